/*
 * Chooses a row layout for each group chat message from its kind and from whether the current user
 * sent it, and uses that layout resource directly as the view type. Tips, text, images, audio,
 * gifts, games and red packets each have layouts, with right and left variants for the sender's
 * and others' messages. Kinds outside these fall back to a single undefined layout.
 */
package app.chat2;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Chat;

import app.social.group.R;

public abstract class GroupMsgAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * Must be assigned before the list asks for view types, since getItemViewType reads every
     * message through it.
     */
    protected GroupChatPresenter dataSource;

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing message is drawn with the tip layout rather than failing the bind.
        Chat chat = dataSource.getChatAt(position);
        if (chat == null) {
            return R.layout.item_group_msg_tip_qiny;
        } else if (chat.isTip()) {
            return R.layout.item_group_msg_tip_qiny;
        } else if (chat.isText()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_text_right_aikt : R.layout.item_group_msg_text_left_ouoj;
        } else if (chat.isImage()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_img_right_wgyg : R.layout.item_group_msg_img_left_ndui;
        } else if (chat.isAudio()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_audio_right_bqbv : R.layout.item_group_msg_audio_left_ubbn;
        } else if (chat.isGift()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_gift_right_xlbh : R.layout.item_group_msg_gift_left_bqbv;
        } else if (chat.isGameFinger() || chat.isGameDice()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_game_right_lvhy : R.layout.item_group_msg_game_left_fxqc;
        } else if (chat.isRedPacket()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_red_packet_right_yeum : R.layout.item_group_msg_red_packet_left_csnt;
        } else {
            // Any message kind not matched above gets this layout on both sides.
            return R.layout.item_group_msg_undefined_tcle;
        }
    }

    // the view type is the layout resource itself
    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }
}
