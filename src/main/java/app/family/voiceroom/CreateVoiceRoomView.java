/*
 * Callback through which CreateVoiceRoomPresenter reports a created room.
 */
package app.family.voiceroom;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.view.BaseView;

/**
 * 创建房间 view 接口
 */
public interface CreateVoiceRoomView extends BaseView {

	void onRoomCreated(final FamilyVoiceRoomP room);
}
