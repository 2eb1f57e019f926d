/*
 * Backs a list or grid widget with ChatMoreItem entries, inflating one cell per item and sending
 * taps to a listener. getView reuses recycled cells through a holder stored as the view's tag, and
 * fills the icon and text only when the item's resource id is non-zero. A tap passes the item's
 * title string, not its position, to OnMoreItemClickListener. The listener field is read when the
 * tap fires, so it can be set or replaced after cells are bound.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinput.R;
import com.braletia.chatinput.model.ChatMoreItem;

import java.util.List;

public class ChatMoreAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ChatMoreItem> items;

    private OnMoreItemClickListener listener;

    public void setListener(OnMoreItemClickListener listener) {
        this.listener = listener;
    }

    public OnMoreItemClickListener getListener() {
        return listener;
    }

    public ChatMoreAdapter(Context context, List<ChatMoreItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty widget; getItem and getView index the list directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_input_more, null);
            holder = new MoreViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoreViewHolder) convertView.getTag();
        }
        final ChatMoreItem item = items.get(position);
        // A zero id skips the call, so a reused cell keeps the icon or text it showed before.
        if (item.getIconRes() != 0) {
            holder.icon.setImageResource(item.getIconRes());
        }
        if (item.getTextRes() != 0) {
            holder.text.setText(item.getTextRes());
        }
        // A new handler is set on every bind, capturing the item now at this position, so a
        // recycled cell reports its current item.
        holder.rootView.setOnClickListener(v -> onItemClick(item, v));
        return convertView;
    }

    private void onItemClick(ChatMoreItem item, View v) {
        if (listener != null) {
            listener.onItemSelected(item.getTitle());
        }
    }

    /**
     * Caches the three child views found once per inflated cell, so rebinding a reused cell skips
     * the lookups.
     */
    public class MoreViewHolder {
        private ImageView icon;
        private TextView text;
        private ViewGroup rootView;

        public MoreViewHolder(View view) {
            icon = view.findViewById(R.id.iv_image);
            rootView = view.findViewById(R.id.root_view);
            text = view.findViewById(R.id.tv_content);
        }
    }

    public interface OnMoreItemClickListener {
        /**
         * The empty default lets callers create the listener without overriding anything; itemType
         * receives the ChatMoreItem title.
         */
        default void onItemSelected(String itemType) {
        }
    }
}
