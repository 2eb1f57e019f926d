/*
 * Renders single-user ranking rows from the presenter's user list, collapsing positions 0 to 2 to
 * zero size and filling rank, nickname, age, level, noble icon and nameplate for the rest. The
 * level comes from fortune or charm info depending on the presenter's ranking type, and tapping a
 * row opens that user's detail through the presenter's data controller.
 */
package app.live.ranking;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import app.live.group.R;

public class RankingAdapter extends BaseRecyclerAdapter<CommonViewHolder>{
    private RankingPresenter source;

    public RankingAdapter(RankingPresenter source) {
        this.source = source;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_group_ranking_jxqg;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // 前三名不在此列表中显示
        if (position < 3) {
            setItemVisibility(holder,false);
            return;
        }
        // Resets size and visibility because a recycled holder may have been collapsed for a
        // top-three position.
        setItemVisibility(holder,true);
        
        User user = source.getUsers().get(position);
        // A null entry returns early, leaving the recycled row's earlier content on screen.
        if (user == null) return;

        holder.setText(R.id.tv_num,""+(position+1));
        holder.setText(R.id.tv_nickname,user.getNickname());
        holder.setTextOrHide(R.id.tv_contribution,user.getRank_value_text());
        holder.loadImage(R.id.iv_avatar,user.getAvatar_url(),R.mipmap.icon_home_default);
        LevelView lvLevel = (LevelView) holder.findView(R.id.lv_level);
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        // Selected state follows whether sex equals 1.
        tvAge.setSelected(user.getSex() == 1 , true);
        holder.setTextOrHide(R.id.tv_age,user.getAge());
        // The ranking type is compared as a string with FORTUNE_TYPE; any other value, null
        // included, shows charm level info.
        lvLevel.setLevel(TextUtils.equals(source.getRankingType(), RankingPresenter.FORTUNE_TYPE)
                ? user.getFortune_level_info()
                : user.getCharm_level_info());
        // Both branches set the visibility, so a recycled row never keeps an earlier user's noble
        // icon.
        if (TextUtils.isEmpty(user.getNoble_icon_url())){
            holder.setVisibility(R.id.iv_noble,View.GONE);
        }else {
            holder.setVisibility(R.id.iv_noble,View.VISIBLE);
            holder.loadImage(R.id.iv_noble,user.getNoble_icon_url());
        }
        // The divider is hidden only for the last entry: with 10 users, position 9 has no line.
        holder.setVisibility(R.id.view_line_split, source.getUsers().size()-1 == position ? View.GONE: View.VISIBLE);
        // The position is stored for userClickListener, which reads it back from the item's tag.
        holder.setItemClick(userClickListener,position);
        SVGAImageView svgaNameplateTag = (SVGAImageView) holder.findView(R.id.svga_nameplate_tag);
        loadNameplate(svgaNameplateTag,user.getNameplate_url());
    }

    private OnNormalClickListener userClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Reads the position tag stored under the item view's id; the unboxing cast throws if
            // no tag is present.
            int position = (int) v.getTag(v.getId());
            User user = source.getUsers().get(position);
            if (user == null) return;
            source.getDataController().showUserDetail(user.getId());
        }
    };

    @Override
    public int getItemCount() {
        return source.getUsers().size();
    }

    public void setItemVisibility(CommonViewHolder holder, boolean isVisibility){

        // The cast assumes the item view sits directly in a RecyclerView; zero size below makes a
        // collapsed row take no space.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (isVisibility) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            layoutParams.width = 0;
            layoutParams.height = 0;
        }
        holder.itemView.setLayoutParams(layoutParams);
    }


    /**
     * 加载铭牌
     */
    private void loadNameplate(SVGAImageView svgaImageView, String url) {
        ImagePresenter imagePresenter = new ImagePresenter(-1);
        if (null == svgaImageView) return;
        // A null or empty URL hides the view, so recycled rows do not keep an earlier nameplate.
        if (TextUtils.isEmpty(url)) {
            svgaImageView.setVisibility(View.GONE);
            return;
        }
        svgaImageView.setVisibility(View.VISIBLE);
        // A URL containing .svga is played as an animation; anything else stops any animation left
        // from a previous bind, then loads a static image into the same view.
        if (url.contains(".svga")) {
            svgaImageView.setSource(url);
        } else {
            svgaImageView.stopAnimation();
            imagePresenter.load(url, svgaImageView);
        }
    }
}
