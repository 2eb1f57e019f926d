/*
 * Sends fee-setting changes and price-option queries through the user API controller and reports
 * each result back to the FeeSettingView. The switch updates and savePrice reuse one shared
 * parameter table, clearing it before every request. Every response first goes through
 * checkCallbackData. A switch failure is reported with the requested value so the view can restore
 * the previous state. Price options go to the view only when the response has no error; otherwise
 * its error reason is shown as a toast.
 */
package mine.feesetting;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.Hashtable;

/**
 * 用户通话相关设置
 */
public class FeeSettingPresenter extends SessionPresenter {

	private FeeSettingView view;
	private UserProtocolApi controller;

	public FeeSettingPresenter(FeeSettingView v) {
		view = v;
		controller = ControllerManager.getUserApi();
	}

	/**
	 * Reused by the update methods and cleared before each request, so a request carries only the
	 * one key its method just set.
	 */
	private Hashtable<String, String> requestParams;
	/**
	 * 设置语音拨打开关
	 * @param checked
	 */
	public void setAudioStatus(final boolean checked) {
		if (requestParams == null) {
			requestParams = new Hashtable<>();
		} else {
			requestParams.clear();
		}
		// The switch state is sent as a string flag, so checked true sends dialog_audio_status=1
		// and false sends 0.
		requestParams.put("dialog_audio_status", checked?"1":"0");
		controller.updateUserInfo(requestParams, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				User result = (User) object;
				// If checkCallbackData rejects the response, the view still gets the fail callback
				// so the switch can be flipped back. A non-empty error reason is shown even when
				// the update succeeded.
				if (checkCallbackData(result, true)) {
					if (!TextUtils.isEmpty(result.getError_reason())) {
						view.showToast(result.getError_reason());
					}
					if (result.isSuccess()) {
						view.setAudioStatusSuccess(checked);
					} else {
						view.setAudioStatusFail(checked);
					}
				} else {
					view.setAudioStatusFail(checked);
				}
			}
		});
	}

	/**
	 * 设置视频拨打开关
	 * @param checked
	 */
	public void setVideoStatus(final boolean checked) {
		if (requestParams == null) {
			requestParams = new Hashtable<>();
		} else {
			requestParams.clear();
		}
		// Same flag encoding as the audio switch: checked true sends dialog_video_status=1.
		requestParams.put("dialog_video_status", checked?"1":"0");
		controller.updateUserInfo(requestParams, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				User result = (User) object;
				if (checkCallbackData(result, true)) {
					if (!TextUtils.isEmpty(result.getError_reason())) {
						view.showToast(result.getError_reason());
					}
					if (result.isSuccess()) {
						view.setVideoStatusSuccess(checked);
					} else {
						view.setVideoStatusFail(checked);
					}
				} else {
					view.setVideoStatusFail(checked);
				}
			}
		});
	}
	
	/**
	 * 查询可选价格
	 */
	public void loadPriceOptions(final String type) {
		controller.fetchUserOption(type, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				UserOptionP result = (UserOptionP) object;
				if (checkCallbackData(result, true)) {
					// Only an error-free response reaches the picker. If checkCallbackData rejects
					// the response, nothing is shown at all.
					if (result.isErrorNone()) {
						view.showPriceOptions(type, result.getPrice_options());
					} else {
						view.showToast(result.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * 保存价格
	 * @param type
	 * @param price
	 */
	public void savePrice(final String type, final UserOptionP.Price price) {
		if (requestParams == null) {
			requestParams = new Hashtable<>();
		} else {
			requestParams.clear();
		}
		// The option type is used directly as the field name, so type video_price with price 30
		// sends video_price=30.
		requestParams.put(type, ""+price.getPrice());
		controller.updateUserInfo(requestParams, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				User result = (User) object;
				if (checkCallbackData(result, true)) {
					// The returned user supplies the refreshed price text. The toast shows
					// whatever error reason came back, without checking for success.
					view.updatePriceText(type, result);
					view.showToast(result.getError_reason());
				}
			}
		});
	}

	/**
	 * Gives the base presenter the view it drives.
	 */
	@Override
	public BaseView getIView() {
		return view;
	}
}
