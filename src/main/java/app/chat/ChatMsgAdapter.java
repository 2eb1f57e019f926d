/*
 * Chooses the row layout for each chat message from its type and sender. The layout resource id
 * itself serves as the view type, and getLayoutId hands it back unchanged for inflation.
 * Subclasses must set presenter before rows are queried, because every lookup goes through
 * presenter.getMessage.
 */
package app.chat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.dao.bean.ChatMsgDM;

public abstract class ChatMsgAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    protected ChatPresenter presenter;
    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run top to bottom and the first match wins, so tips take precedence over every
        // other flag. Self-sent messages get the right-side layout. For example, a self image
        // gives item_msg_img_right. Call, dynamic and card-pair messages use one layout whatever
        // the sender, and unknown types fall back to the tip layout.
        ChatMsgDM dm = presenter.getMessage(position);

        //1.首先是什么类型
        if (dm.isTip()) {
            return R.layout.item_msg_tip;
        } else if (dm.isText() || dm.isTextGift() || dm.isTextGiftcupid()){
            if(dm.isSelfSend()) {
                return R.layout.item_msg_text_right;
            }else{
                return R.layout.item_msg_text_left;
            }
        }else if (dm.isImage()) {
            return  dm.isSelfSend()?R.layout.item_msg_img_right:R.layout.item_msg_img_left;
        }else if (dm.isAudio()) {
            return dm.isSelfSend()?R.layout.item_msg_audio_right:R.layout.item_msg_audio_left;
        }else if (dm.isGift()) {
            return dm.isSelfSend()?R.layout.item_msg_gift_right:R.layout.item_msg_gift_left;
        }else if (dm.isGameFinger()||dm.isGameDice()) {
            return  dm.isSelfSend()?R.layout.item_msg_game_right:R.layout.item_msg_game_left;
        }else if (dm.isDynamic()){
            return R.layout.item_msg_dynamic;
        }else if (dm.isCall()){
            return R.layout.item_msg_dialog_banner_left;
        }else if (dm.isDialogVideo()||dm.isDialogAudio()){
            return dm.isSelfSend()?R.layout.item_msg_dialog_right:R.layout.item_msg_dialog_left;
        }else if (dm.isRedPacket()) {
            return dm.isSelfSend()?R.layout.item_msg_red_packet_right:R.layout.item_msg_red_packet_left;
        }else if (dm.isCardPair()) {
            return R.layout.item_msg_card_pair_cmm;
        }
        //默认的消息类型
        return R.layout.item_msg_tip;
    }

}
