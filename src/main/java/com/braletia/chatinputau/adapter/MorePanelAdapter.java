/*
 * Binds the items of a more-actions panel to icon-and-text cells and sends each tap to
 * MorePanelClickListener with the item's key. The item keyed "send_redpacket" carries a tip badge
 * that stays visible until it is first tapped. That state lives in the SPManager boolean
 * "chat_input_send_redpacket_tip", so it holds across binds and panels. BottomTipListener is told
 * when a row's tip is hidden.
 */
package com.braletia.chatinputau.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinputau.R;
import com.braletia.chatinputau.model.MoreItem;
import com.braletia.shape.AnsenTextView;
import com.app.util.SPManager;

import java.util.List;

public class MorePanelAdapter extends BaseAdapter {

    private List<MoreItem> items;

    private LayoutInflater inflater;

    private BottomTipListener bottomTipListener;
    private MorePanelClickListener morePanelClickListener;

    @Override
    public int getCount() {
        // A null list gives an empty panel.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_input_more, null);
            viewHolder = new MoreViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MoreViewHolder) convertView.getTag();
        }

        final MoreItem info = items.get(position);
        // A resource id of 0 leaves the view's current icon or text unchanged.
        if (info.getIconRes() != 0) {
            viewHolder.icon.setImageResource(info.getIconRes());
        }
        if (info.getTextRes() != 0) {
            viewHolder.text.setText(info.getTextRes());
        }

        // The tip shows only for the red packet item while the flag is still false. Every other
        // row, and this one once the flag is set, takes the else branch.
        if (TextUtils.equals("send_redpacket", info.getKey()) && !SPManager.getInstance().getBoolean
                ("chat_input_send_redpacket_tip")) {
            viewHolder.tip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tip.setVisibility(View.GONE);
            // This fires on each bind of a row without a visible tip, so the listener can get
            // repeated GONE calls for the same key.
            if (bottomTipListener != null) {
                bottomTipListener.onTipVisibilityChanged(info.getKey(), View.GONE);
            }
        }

        final MoreViewHolder finalViewHolder = viewHolder;
        viewHolder.root.setOnClickListener(v -> {
            handleClick(info, finalViewHolder, v);
        });
        return convertView;
    }

    private void handleClick(MoreItem info, MoreViewHolder finalViewHolder, View v) {
        // The first tap on the red packet item sets the flag, so later binds hide its tip. After
        // that this check fails and only the click is forwarded.
        if (TextUtils.equals("send_redpacket", info.getKey()) && !SPManager.getInstance().getBoolean
                ("chat_input_send_redpacket_tip")) {
            SPManager.getInstance().putBoolean("chat_input_send_redpacket_tip", true);
            finalViewHolder.tip.setVisibility(View.GONE);
            if (bottomTipListener != null) {
                bottomTipListener.onTipVisibilityChanged(info.getKey(), View.GONE);
            }
        }

        // The click is forwarded after the tip handling, whether or not the tip was shown.
        if (morePanelClickListener != null) {
            morePanelClickListener.onItemClick(info.getKey());
        }
    }

    public class MoreViewHolder {
        private ImageView icon;
        private ViewGroup root;
        private TextView text;
        private AnsenTextView tip;

        public MoreViewHolder(View itemView) {
            icon = itemView.findViewById(R.id.iv_image);
            root = itemView.findViewById(R.id.root_view);
            text = itemView.findViewById(R.id.tv_content);
            tip = itemView.findViewById(R.id.tv_tip);
        }
    }

    public interface MorePanelClickListener {
        /**
         * The empty default body lets implementers leave this out, in which case taps are ignored.
         */
        default void onItemClick(String key) {

        }

        ;
    }

    public interface BottomTipListener {
        void onTipVisibilityChanged(String key, int visibility);
    }
}
