/*
 * Renders paired ranking entries as list rows, reading the list from the shared RankingPresenter
 * on every bind and count, so the presenter's list owns the data. Positions 0 to 2 are kept but
 * collapsed to zero size. Later rows show both members, and an avatar tap opens that member's
 * detail through the presenter's data controller.
 */
package app.live.ranking;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Love;

import app.live.group.R;

public class LoveRankingAdapter extends BaseRecyclerAdapter<CommonViewHolder>{
    /**
     * Shared source. getLoves() must return the same list to getItemCount and bindData, or
     * positions and entries go out of step.
     */
    private RankingPresenter source;

    public LoveRankingAdapter(RankingPresenter source) {
        this.source = source;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_group_love_ranking_ileo;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {

        // 前三名不在此列表中显示
        if (position < 3) {
            // The top rows still count as adapter items, so position N maps to list entry N and
            // they are only shrunk: a list of 10 gives 10 items, 7 of them visible.
            setItemVisibility(holder,false);
            return;
        }
        // Needed because holders are recycled: a holder first bound at position 1 would otherwise
        // stay collapsed when rebound at position 5.
        setItemVisibility(holder,true);
        
        Love love = source.getLoves().get(position);
        // A null entry returns without clearing anything, so the row keeps whatever a recycled
        // holder last showed.
        if (love == null) return;

        // Displayed rank is one-based, so position 3 shows as 4.
        holder.setText(R.id.tv_num,""+(position+1));
        holder.setText(R.id.tv_left_name,love.getLeft_nickname());
        // Selected state follows whether each sex field equals 0; the layout's selectors decide
        // how that looks.
        holder.setSelected(R.id.tv_left_name,love.getLeft_sex() == 0);
        holder.setSelected(R.id.tv_right_name,love.getRight_sex() == 0);
        holder.setText(R.id.tv_right_name,love.getRight_nickname());
        holder.setTextOrHide(R.id.tv_contribution,love.getRank_value_text());
        holder.loadImage(R.id.iv_right_avatar,love.getRight_avatar(),R.mipmap.icon_home_default);
        holder.loadImage(R.id.iv_left_avatar,love.getLeft_avatar(),R.mipmap.icon_home_default);
        // Both avatars carry the same position, which the listener reads back to find the pair
        // before choosing a side by view id.
        holder.setOnClick(R.id.iv_right_avatar,itemClickListener,position);
        holder.setOnClick(R.id.iv_left_avatar,itemClickListener,position);
    }

    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Reads the position tag stored under the clicked view's own id; the unboxing cast
            // throws if no tag was set.
            int position = (int) v.getTag(v.getId());
            Love love = source.getLoves().get(position);
            if (love == null) return;

            // The clicked view id decides whose user id opens the detail screen.
            if (v.getId() == R.id.iv_right_avatar){
                source.getDataController().showUserDetail(love.getRight_user_id());
            }else if (v.getId() == R.id.iv_left_avatar){
                source.getDataController().showUserDetail(love.getLeft_user_id());
            }
        }
    };

    @Override
    public int getItemCount() {
        return source.getLoves().size();
    }

    public void setItemVisibility(CommonViewHolder holder, boolean isVisibility){

        // The cast assumes the item view sits directly in a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (isVisibility) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            // Zero width and height, applied through setLayoutParams below, make the hidden row
            // take no space in the list.
            layoutParams.width = 0;
            layoutParams.height = 0;
        }
        holder.itemView.setLayoutParams(layoutParams);
    }
}
