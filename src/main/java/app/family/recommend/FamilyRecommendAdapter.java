/*
 * Binds families held by the presenter into RecyclerView rows, asking the presenter for the count,
 * for each row's family and for whether ranks are shown. Each holder gets one click listener,
 * shared by the join button and the whole row, that looks up the family at click time and opens
 * the button's client URL.
 */
package app.family.recommend;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.views.LevelView;

public class FamilyRecommendAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private FamilyRecommendPresenter presenter;

    public FamilyRecommendAdapter(FamilyRecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        // Evaluated against the presenter's latest response; before any response arrives
        // isShowRank is false, which gives the plain layout.
        if (presenter.isShowRank()){
            return R.layout.item_family_recommend_rank_adapter;
        }else {
            return R.layout.item_family_recommend_adapter_ekup;
        }
    }

    @Override
    protected void bindData(CommonViewHolder holder,int position) {
        Family family = presenter.getFamily(position);
        // getFamily returns null outside the list, so the row is hidden; the else branch is needed
        // because a recycled holder may have been hidden before.
        if (family == null){
            holder.itemView.setVisibility(View.GONE);
            return;
        }else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.loadImage(R.id.iv_avatar, family.getAvatar_url(), R.mipmap.icon_default_avatar);
        //名称
        holder.setText(R.id.tv_name, family.getName());
        //成员
        holder.setText(R.id.tv_member_num, family.getUser_num()+"人");
        //活跃
        holder.setText(R.id.tv_active_num, family.getActive_score_text());
        holder.setText(R.id.tv_active, family.getRank_text());
        //描述
        holder.setText(R.id.tv_detail, family.getDescriptions());
        // Only the first ten rows are numbered, one-based: position 0 shows 1, positions 0, 1 and
        // 2 each get their own colour, and 3 to 9 share another. Otherwise the badge is INVISIBLE,
        // which keeps its space.
        if (presenter.isShowRank() && position <10){
            holder.setVisibility(R.id.tv_rank, View.VISIBLE);
            //排名
            holder.setText(R.id.tv_rank, String.valueOf(position+1));
            if (position == 0){
                holder.setTextColor(R.id.tv_rank, 0xFFFFC05B);
            }else if (position == 1){
                holder.setTextColor(R.id.tv_rank, 0xFF99AED3);
            }else if (position == 2){
                holder.setTextColor(R.id.tv_rank, 0xFFCD9F6B);
            }else {
                holder.setTextColor(R.id.tv_rank, 0xFFB8B8B8);
            }
        }else {
            holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
        }
        holder.itemView.setTag(family);

        LevelView levelView = holder.getLevelView(R.id.levelView);
        if (levelView != null) {
            levelView.setLevel(family.getLevel_info());
        }
        AutoSvgaImageView svgaTag = (AutoSvgaImageView)holder.findView(R.id.svga_tag);
        TagInfo tag_info = family.getTag();
        if (tag_info!= null){
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            if (tag_info.isSvga()){
                svgaTag.load(tag_info.getTag_url());
            }else {
                holder.loadImage(R.id.svga_tag,tag_info.getTag_url());
            }
        }else {
            // Stopping the animation and clearing the drawable keeps a recycled holder from still
            // showing or playing the previous row's tag.
            holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
            svgaTag.stopAnimation();
            svgaTag.setImageDrawable(null);
        }
        Button button_info = family.getButton_info();
        // Only a status of exactly 1 shows the voice-room icon and label.
        if (family.getVoice_room_status() == 1) {
            holder.setVisible(R.id.iv_voice_room_status, true);
            holder.setVisible(R.id.tv_voice_room_status, true);
            holder.setImageResCompat(R.id.iv_voice_room_status, R.mipmap.iocn_voice_room_status);
        } else {
            holder.setVisible(R.id.iv_voice_room_status, false);
            holder.setVisible(R.id.tv_voice_room_status, false);
        }
        //加入
        if (button_info != null) {
            // Selection is the inverse of the flag, so a highlighted button is drawn unselected.
            holder.setSelected(R.id.tv_join, !button_info.isIs_highlight());
            holder.setText(R.id.tv_join, button_info.getContent());
        } else {
            // Without server button data the label comes from the membership flag, and a click on
            // such a row does nothing.
            holder.setText(R.id.tv_join, family.isIs_join()?"进入":"加入");
        }

    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // Made once per holder, not per bind, so the listener must resolve its family from the
        // holder's position at click time.
        JoinClickListener clickListener = new JoinClickListener(holder);
        holder.setOnClick(R.id.tv_join, clickListener);
        holder.itemView.setOnClickListener(clickListener);

    }

    @Override
    public int getItemCount() {
        return presenter.getFamilies().size();
    }

    private class JoinClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        JoinClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // getAdapterPosition can be -1 once the holder is detached, and getFamily turns that
            // into null, which ends the click here.
            Family family = presenter.getFamily(holder.getAdapterPosition());
            if (family == null){
                return;
            }
            Button button_info = family.getButton_info();
            if (button_info == null) {
                return;
            }
            //客户端URL
            presenter.getDataController().openUrl(button_info.getClient_url());
        }
    }

}
