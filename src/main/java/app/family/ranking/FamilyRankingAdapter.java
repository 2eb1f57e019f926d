/*
 * Renders a ranked user list from RankingPresenter and collapses the first three rows to zero
 * size, so the list shows only rank four onward. Each shown row gets its rank number, nickname,
 * contribution text, avatar, age, a level taken from fortune or charm info depending on the
 * presenter's ranking type, an optional noble icon and an optional nameplate. A row tap reads the
 * row's position back from the view tag and opens that user's details through the presenter. A
 * nameplate URL containing ".svga" is played as an animation; any other URL is loaded as a still
 * image.
 */
package app.family.ranking;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

public class FamilyRankingAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private RankingPresenter presenter;

    public FamilyRankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_family_ranking_bnkk;
    }

    @Override
    protected void bindData(final CommonViewHolder holder, int position) {
        //隐藏头部三个
        if (position < 3) {
            setItemVisible(holder, false);
            return;
        }
        // Recycled holders may come from a collapsed top row, so every shown row must restore its
        // size and visibility.
        setItemVisible(holder, true);
        User user = presenter.getUsers().get(position);
        // A null entry leaves the row without new data.
        if (user == null)
            return;
        // Ranks are 1-based: position 3 shows "4".
        holder.setText(R.id.tv_num, position + 1 + "");
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setTextOrHide(R.id.tv_contribution, user.getRank_value_text());
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_home_default);
        LevelView levelView = (LevelView) holder.findView(R.id.lv_level);
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        tvAge.setSelected(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        //设置等级
        if (TextUtils.equals(presenter.getRankingType(), RankingPresenter.FORTUNE_TYPE)) {
            levelView.setLevel(user.getFortune_level_info());
        } else {
            levelView.setLevel(user.getCharm_level_info());
        }
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        // The split line is hidden only on the last row.
        holder.setVisibility(R.id.view_line_split, presenter.getUsers().size() - 1 == position ? View.GONE : View.VISIBLE);
        // The click listener reads this position back from the view's tag keyed by its own id.
        holder.setItemClick(itemClickListener, position);
        loadNameplate((SVGAImageView) holder.findView(R.id.svga_nameplate_tag), user.getNameplate_url());
    }

    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int position = (int) v.getTag(v.getId());
            User user = presenter.getUsers().get(position);
            if (user == null)
                return;
            presenter.getDataController().showUserDetail(user.getId());
        }
    };

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    /**
     * true restores wrap-content height and full width; false sets GONE with zero size so the row
     * takes no space.
     */
    public void setItemVisible(CommonViewHolder holder, boolean hideOrshow) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                holder.itemView.getLayoutParams();
        if (hideOrshow) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        // The params are set again so the changed size takes effect.
        holder.itemView.setLayoutParams(params);
    }

    private void loadNameplate(SVGAImageView svgImageView, String nameplate) {
        ImagePresenter imagePresenter = new ImagePresenter(-1);
        if (svgImageView == null) return;
        if (TextUtils.isEmpty(nameplate)) {
            svgImageView.setVisibility(View.GONE);
            return;
        }

        svgImageView.setVisibility(View.VISIBLE);
        // The test matches ".svga" anywhere in the URL, not just at the end.
        if (nameplate.contains(".svga")) {
            svgImageView.playSvga(nameplate);
        } else {
            svgImageView.setStopped(true);
            imagePresenter.load(nameplate, svgImageView);
        }
    }
}
