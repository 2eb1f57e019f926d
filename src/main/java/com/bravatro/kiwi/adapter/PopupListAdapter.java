/*
 * Renders a popup menu whose rows join into one rounded block. Only the first row gets rounded top
 * corners, and only the last row gets rounded bottom corners and loses its divider. Taps go to an
 * AdapterView-style listener with the row position.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.braletia.shape.AnsenLinearLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.PopupList;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.List;

public class PopupListAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private List<PopupList> items;
    private int cornerRadius;
    private AdapterView.OnItemClickListener itemClickListener;

    public PopupListAdapter(List<PopupList> items, AdapterView.OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        // Converted from dp once here, so every bind reuses the same pixel radius.
        cornerRadius = DisplayHelper.dp2px(3);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_popup_list;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int position) {
        PopupList dict = items.get(position);
        holder.setText(R.id.tv_text, (CharSequence) dict.getText());
        AnsenLinearLayout itemLL = (AnsenLinearLayout) holder.findView(R.id.ll_item);
        // With a single item, position 0 is also the last row, so both checks apply to it.
        itemLL.setTopLeftRadius(0);
        itemLL.setTopRightRadius(0);
        itemLL.setBottomLeftRadius(0);
        itemLL.setBottomRightRadius(0);
        // The corners were cleared just above because a recycled row may have been the first or
        // last row before. Only the current edges are rounded again.
        if (position == 0) {
            itemLL.setTopLeftRadius(cornerRadius);
            itemLL.setTopRightRadius(cornerRadius);
        }
        if (position == items.size() - 1) {
            holder.setVisibility(R.id.view_line, View.GONE);
            itemLL.setBottomLeftRadius(cornerRadius);
            itemLL.setBottomRightRadius(cornerRadius);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }
        // Runs last, once all four radii for this position are set.
        itemLL.resetBackground();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent argument is null and the position doubles as the id, so the listener
                // can rely on neither a real parent nor an item id.
                itemClickListener.onItemClick(null, v, position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
