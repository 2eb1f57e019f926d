/*
 * Sends a voice-room creation request built from the widget's theme and notification flag, and
 * hands the created room back to the CreateVoiceRoomView.
 */
package app.family.voiceroom;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

/**
 * 创建房间
 */
public class CreateVoiceRoomPresenter extends SessionPresenter {

	private CreateVoiceRoomView view;
	private UserProtocolApi infoController;
	private VoiceRoomApi roomController;

	/**
	 * Null unless setRoomId is called, which the widget does only for a non-empty id; the value is
	 * passed unchanged to createVoiceRoom.
	 */
	private String roomId;

	public CreateVoiceRoomPresenter(final CreateVoiceRoomView view) {
		this.view = view;
		roomController = ControllerManager.getVoiceRoomApi();
		infoController = ControllerManager.getUserApi();
	}

	/**
	 * callNotification is 1 when the notification box is checked and 0 otherwise; the request
	 * sends it as a string.
	 */
	public void createRoom(final String theme,final int callNotification){
		roomController.createVoiceRoom(roomId, theme, String.valueOf(callNotification), FamilyVoiceRoomP.class, new RequestDataCallback() {
			@Override
			public void dataCallback(final Object object) {
				handleRoomResult((FamilyVoiceRoomP) object);
			}

			public void handleRoomResult(final FamilyVoiceRoomP o) {
				if(checkCallbackData(o,true)){
					// Both outcomes toast the server's error_reason; only success reports the room
					// to the view.
					if(o.isSuccess()){
						view.showToast(o.getError_reason());
						view.onRoomCreated(o);
					}else {
						view.showToast(o.getError_reason());
					}
				}
			}
		});
	}

	public void setRoomId(final String roomId) {
		this.roomId = roomId;
	}

	@Override
	public BaseView getIView() {
		return view;
	}
}
