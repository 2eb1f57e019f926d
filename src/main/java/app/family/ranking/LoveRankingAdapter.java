/*
 * Binds love ranking entries from the presenter's live list into rows, each showing a ranked pair
 * with two avatars, two names and a value. Rows for positions 0 to 2 are collapsed to zero size,
 * so this list starts at rank 4, while the item count still covers the whole list. Tapping either
 * avatar looks the entry up by position at tap time and asks the presenter's data controller to
 * show that side's user.
 */
package app.family.ranking;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.family.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Love;

public class LoveRankingAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private RankingPresenter presenter;

    public LoveRankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_family_love_ranking_xtgz;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int pos) {
        // Holders are recycled, so a row collapsed here can be reused for a later position; the
        // visible call just below undoes the collapse on every other bind.
        if (pos < 3){ //只显示排名3以后的
           setItemVisible(holder, false);
           return;
        }
        setItemVisible(holder, true);
        Love love = presenter.getLoves().get(pos);
        if (love == null) return;
        // Rank text is one-based: position 3 shows "4".
        holder.setText(R.id.tv_num, (CharSequence) (pos + 1 + ""));
        holder.setText(R.id.tv_left_name, (CharSequence) love.getLeft_nickname());
        // A sex value of 0 puts that name view in the selected state; each side is checked on its
        // own.
        holder.setSelected(R.id.tv_left_name, love.getLeft_sex() == 0);
        holder.setSelected(R.id.tv_right_name, love.getRight_sex() == 0);
        holder.setText(R.id.tv_right_name, (CharSequence) love.getRight_nickname());
        holder.setText(R.id.tv_contribution, love.getRank_value_text());
        holder.loadImageCenterInside(R.id.iv_right_avatar, love.getRight_avatar(), R.mipmap.icon_home_default);
        holder.loadImageCenterInside(R.id.iv_left_avatar, love.getLeft_avatar(), R.mipmap.icon_home_default);

        holder.setOnClick(R.id.iv_right_avatar, itemClickListener, pos);
        holder.setOnClick(R.id.iv_left_avatar, itemClickListener, pos);
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including the three collapsed rows, so positions line up with
        // indexes in the presenter's list.
        return presenter.getLoves().size();
    }

    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The tag stored under the clicked view's own id is cast to Integer as the position
            // passed to setOnClick, and the entry is read again from the live list at tap time.
            int pos = (Integer) view.getTag(view.getId());
            Love love = presenter.getLoves().get(pos);
            if (love == null) return;
            if (view.getId() == R.id.iv_right_avatar) {
                presenter.getDataController().showUserDetail(love.getRight_user_id());
            } else if (view.getId() == R.id.iv_left_avatar) {
                presenter.getDataController().showUserDetail(love.getLeft_user_id());
            }
        }
    };


    /**
     * Collapsing sets both GONE and a 0 by 0 size so the row takes no room in the RecyclerView.
     * Showing resets full width and wrapped height because a recycled holder may arrive collapsed.
     */
    public void setItemVisible(CommonViewHolder holder, boolean visible) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (visible) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;

        }
        holder.itemView.setLayoutParams(param);
    }

}
