/*
 * Shows one row per chat in a quick-reply list and marks each row with a red-packet icon, a gift
 * icon or an unread count, in that order of priority. One shared click listener maps the tapped
 * view back to its chat. It hands the chat to the callback set through setListener, or opens the
 * user's detail page when no callback is set.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.controller.ControllerManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.FastReplyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速回复列表适配器
 */
public class FastReplyAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private List<ChatListDM> items = new ArrayList<>();
    private FastReplyListView.FastReplyCallback listener;
    /**
     * This listener is shared by all rows. It reads the row index from the tag stored under the
     * clicked view's own id, and bindData supplies that index by passing the position to
     * setItemClick. A missing tag or an index outside the list throws, and the exception is caught
     * and printed, so the tap does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                ChatListDM item = items.get((Integer) view.getTag(view.getId()));
                if (item != null) {
                    if (listener != null)
                        listener.onChatSelected(item);
                    else
                        ControllerManager.getBaseController().showUserDetail(item.getUserId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public FastReplyAdapter(List<ChatListDM> list) {
        items = list;
    }

    public void setListener(FastReplyListView.FastReplyCallback listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the list reference; nothing here redraws the rows.
     */
    public void setItems(List<ChatListDM> items) {
        this.items = items;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_fast_reply;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        ChatListDM item = items.get(position);
        if (item == null)
            return;
        holder.loadImage(R.id.iv_avatar, item.getAvatar_url(), BaseUtil.getDefaultAvatar(item.getSex()));
        // Both indicators start hidden because a recycled row may still show the previous chat's
        // icon or count.
        holder.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
        holder.setVisibility(R.id.iv_image, View.INVISIBLE);
        ExtInfo extInfo = item.getExtInfo();
        if ((item.isRedPacket() || (extInfo != null && extInfo.getShowRedPacket() == 1) ||
                item.isRewardMoney())) {
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            holder.setImageRes(R.id.iv_image, R.mipmap.icon_fast_reply_red);
        } else if (item.isGift() || item.isTextGift() ||
                item.isTextGiftCupid()) {
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            holder.setImageRes(R.id.iv_image, R.mipmap.icon_fast_reply_gift);
        } else {
            holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            String count = String.valueOf(item.getUnReadCount());
            // The badge holds at most two characters: 9 unread shows "9", and 12 shows "9+".
            if (item.getUnReadCount() > 9) {
                count = "9+";
            }
            holder.setText(R.id.tv_unread_count, (CharSequence) count);
        }
        holder.setItemClick(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
