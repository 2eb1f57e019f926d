/*
 * Displays a list of Gift medals, each with its price as text and its image, and reports taps
 * through OnGiftClickListener. setGifts replaces the list and redraws every row. getItemCount
 * reads the list size directly, so setGifts must run before the RecyclerView queries the adapter.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Gift;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * @Describe 功能描述：勋章适配器
 */
public class MedalDetailAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private List<Gift> gifts;
    private OnGiftClickListener listener;

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_medal_detail;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        final Gift gift = gifts.get(position);
        // A null entry keeps its slot in the list but binds nothing, and no click handler is
        // attached for it.
        if (gift != null) {
            holder.setText(R.id.tv_diamonds, String.valueOf(gift.getPrice()));
            holder.loadImage(R.id.iv_medal, gift.getImage_url());
            // The listener field is read when the tap happens rather than when the row binds. A
            // listener set later through setListener still receives clicks on rows already bound.
            holder.itemView.setOnClickListener(new OnNormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (listener != null) {
                        listener.onGiftClick(gift);
                    }
                }
            });
        }

    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public interface OnGiftClickListener {
        void onGiftClick(Gift gift);
    }
}
