/*
 * Maps each chat position in a family chat list to a row layout id, which doubles as the view
 * type. Most message kinds get a left or right variant, chosen by whether the current user sent
 * the chat.
 */
package app.family.chat;

import app.family.ui.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Chat;

/**
 * @描述 聊天消息Adapter
 */
public abstract class ChatMessageAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

	/**
	 * getItemViewType reads chats from it, so it must be set before the list binds.
	 */
	protected FamilyChatPresenter data;

	@Override
	protected int getLayoutRes() {
		return 0;
	}

	@Override
	protected int getLayoutId(int position) {
		return position;
	}


	@Override
	public int getItemViewType(int position) {
		// First match wins: null chats share the tip layout, finger and dice games share one pair
		// of layouts, and anything unmatched gets the undefined layout.
		Chat chat = data.getChatAt(position);
		if (chat == null) {
			return R.layout.item_family_msg_tip_nooa;
		}

		if (chat.isTip()) {
			return R.layout.item_family_msg_tip_nooa;
		}

		if (chat.isText()) {
			return chat.isSelfSend() ? R.layout.item_family_msg_text_right : R.layout.item_family_msg_text_left;
		}

		if (chat.isImage()) {
			return chat.isSelfSend() ? R.layout.item_family_msg_img_right_tqnk : R.layout.item_family_msg_img_left_rxea;
		}

		if (chat.isAudio()) {
			return chat.isSelfSend() ? R.layout.item_family_msg_audio_right_oggw : R.layout.item_family_msg_audio_left_ubor;
		}

		if (chat.isGift()) {
			return chat.isSelfSend() ? R.layout.item_family_msg_gift_right_yjmq : R.layout.item_family_msg_gift_left_bodt;
		}

		if (chat.isGameFinger() || chat.isGameDice()) {
			return chat.isSelfSend() ? R.layout.item_family_msg_game_right_qzsv : R.layout.item_family_msg_game_left_vect;
		}
		
		if (chat.isRedPacket()) {
			return chat.isSelfSend() ? R.layout.item_family_msg_red_packet_right_zonn : R.layout.item_family_msg_red_packet_left_ksao;
		}
		return R.layout.item_family_msg_undefined_yjfy;
	}
}
