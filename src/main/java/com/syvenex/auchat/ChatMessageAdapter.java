/*
 * Maps each chat message to a layout resource id and returns that id as the RecyclerView view
 * type. getLayoutId hands the view type straight back as the layout to inflate, so the message
 * kind alone picks the item layout. Most kinds have a right and a left variant, chosen by whether
 * the current user sent the message.
 */
package com.syvenex.auchat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.dao.bean.ChatMsgDM;

public abstract class ChatMessageAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    /**
     * Supplies messages by list position; it must be non-null before the list asks for view types,
     * because getItemViewType dereferences it.
     */
    protected ChatPresenter presenter;

    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * The checks run in order and the first match wins, so a tip is tested before every other
     * kind. Dynamic and call messages get a single layout whatever the sender, and a call always
     * uses the left banner.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMsgDM msg = presenter.getMessage(position);
        if (msg.isTip()) {
            return R.layout.item_msg_tip;
        } else if (msg.isText() || msg.isTextGift() || msg.isTextGiftcupid()) {
            return msg.isSelfSend() ? R.layout.item_msg_text_right : R.layout.item_msg_text_left;
        } else if (msg.isImage()) {
            return msg.isSelfSend() ? R.layout.item_msg_img_right : R.layout.item_msg_img_left;
        } else if (msg.isAudio()) {
            return msg.isSelfSend() ? R.layout.item_msg_audio_right : R.layout.item_msg_audio_left;
        } else if (msg.isGift()) {
            return msg.isSelfSend() ? R.layout.item_msg_gift_right : R.layout.item_msg_gift_left;
        } else if (msg.isGameFinger() || msg.isGameDice()) {
            return msg.isSelfSend() ? R.layout.item_msg_game_right : R.layout.item_msg_game_left;
        } else if (msg.isDynamic()) {// 动态消息
            return R.layout.item_msg_dynamic;
        } else if (msg.isCall()) {
            return R.layout.item_msg_dialog_banner_left;
        } else if (msg.isDialogVideo() || msg.isDialogAudio()) {
            return msg.isSelfSend() ? R.layout.item_msg_dialog_right : R.layout.item_msg_dialog_left;
        } else if (msg.isRedPacket()) { // 红包
            return msg.isSelfSend() ? R.layout.item_msg_red_packet_right : R.layout.item_msg_red_packet_left;
        }
        // Any message matching none of the kinds above falls back to the tip layout instead of
        // failing.
        return R.layout.item_msg_tip;
    }
}
