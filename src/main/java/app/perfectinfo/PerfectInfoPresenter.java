/*
 * Drives a profile-completion screen. It keeps one User object that it shares with its view, fills
 * in a nickname suggested by the server, and sends the finished profile to the user API. setUser
 * must run before the other methods, because they read or write that object. A remote avatar URL
 * is saved with an empty upload URL. A local path goes to uploadAvatar first, which then always
 * calls saveProfile. Replies come back through callbacks that show errors as toasts or send the
 * view home.
 */
package app.perfectinfo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.view.BaseView;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.weex.WeexCallback;

public class PerfectInfoPresenter extends SessionPresenter {

    private PerfectInfoView view;
	private UserProtocolApi dataController;
	private User user;

	public PerfectInfoPresenter(PerfectInfoView iView) {
		this.view = iView;
		dataController = ControllerManager.getUserApi();
	}

	/**
	 * 获取数据
	 */
	public void loadProfile() {
		dataController.getRandomNickname(new RequestDataCallback<User>() {

			@Override
			public void dataCallback(User object) {
				onProfileLoaded(object);
			}
		});
	}

	/**
	 * 保存资料
	 */
	public void saveProfile() {
		String uploadUrl = "";
		// A null getAvatar_url() is treated as "". When the widget finds it empty it still calls
		// this method, and "" falls into the else branch with an empty upload URL.
		String avatarUrl = user.getAvatar_url() == null ? "" : user.getAvatar_url();
		if (avatarUrl.startsWith("http://") || avatarUrl.startsWith("https://")) {
			uploadUrl = "";
			view.hideProgress();
			view.showProgress(R.string.loading, true, true);
		} else {
			uploadUrl = avatarUrl;
		}
		dataController.completeProfile(user, uploadUrl, new RequestDataCallback<User>() {

			@Override
			public void dataCallback(User object) {
				onProfileSaved(object);
			}
		});
	}

	/**
	 * 请求头像上传到阿里云服务器
	 */
	public void uploadAvatar() {
		view.showProgress(R.string.loading, false, true);
		ControllerManager.getAppDataService().uploadFile(user.getAvatar_url(), "user", new WeexCallback() {
			@Override
			public void weexCallback(String data, JSONObject event) {
				if (!TextUtils.isEmpty(data)) {
					user.setAvatar_url(data);
				} else {
					MLog.i("ansen", "阿里云上传失败");
				}
				// Runs whether or not the upload succeeded, so a failed upload still saves the
				// profile with the local path.
				saveProfile();
			}
		}, null);
	}

	//--------------------------------------------Data--------------------------------------------//
	public void onProfileLoaded(User user) {
		if (checkCallbackData(user, true)) {
			// Here user is the response, not the field; only its nickname is copied into
			// this.user.
			if (user.getError() == 0) {
				this.user.setNickname(user.getNickname());
				view.showNickname(user.getNickname());
			} else {
				view.showToast(user.getError_reason());
			}
		}
	}

	private void onProfileSaved(User user) {
		// Called before the checks so that the view's request state ends for every response.
		view.requestDataFinish();
		if (checkCallbackData(user, true)) {
			if (user.getError() == 0) {
				view.navigateHome();
			} else {
				view.showToast(user.getError_reason());
			}
		}
	}

	//--------------------------------------------Setter and Getter--------------------------------------------//
	public void setUser(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	@Override
	public BaseView getIView() {
		return view;
	}
}
