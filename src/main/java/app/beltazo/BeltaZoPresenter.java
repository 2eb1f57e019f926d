/*
 * Holds the User being edited, sends it to UserProtocolApi.completeProfile and reports back to
 * BeltaZoView. setUser must be called before saveProfile or uploadAvatar, which read the user
 * without a null check. uploadAvatar uploads the local avatar file, swaps in the returned URL and
 * then calls saveProfile whether or not the upload produced one.
 */
package app.beltazo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.weex.WeexCallback;

public class BeltaZoPresenter extends
        SessionPresenter {

    private User user;
    private UserProtocolApi profileController;
    private BeltaZoView view;

    public BeltaZoPresenter(BeltaZoView view) {
        this.view = view;
        profileController = ControllerManager.getUserApi();
    }


    /**
     * 保存信息
     */
    public void saveProfile() {
        String avatar_path = "";
        // A null avatar URL is treated as "".
        String avatarUrl = user.getAvatar_url() == null ? "" : user.getAvatar_url();
        // A local path, or "", is sent as avatar_path. A remote URL sends "" instead and shows a
        // fresh progress dialog. After a failed upload the user still holds the local path, so
        // that path goes out here.
        if (!avatarUrl.startsWith("http://") && !avatarUrl.startsWith("https://")) {
            avatar_path = avatarUrl;
        } else {
            view.hideProgress();
            view.showProgress(R.string.loading, true, true);
        }
        profileController.completeProfile(user, avatar_path, new RequestDataCallback() {
            @Override
            public void dataCallback(Object data) {
                handleSaveResult((User) data);
            }

            public void handleSaveResult(User bean) {
                // Progress is ended before the result check, so it ends on rejected results too.
                view.requestDataFinish();
                if (!checkCallbackData(bean, true)) {
                    return;
                }

                // An error code of 0 means success; any other code shows the server's reason.
                if (bean.getError() == 0) {
                    view.onSaveSuccess();
                } else {
                    view.showToast(bean.getError_reason());
                }
            }
        });
    }


    /**
     * 阿里云上传头像
     */
    public void uploadAvatar() {
        view.showProgress(R.string.loading, false, true);
        ControllerManager.getAppDataService().uploadFile(user.getAvatar_url(), "user", new WeexCallback() {
            @Override
            public void weexCallback(String msg, JSONObject params) {
                if (!TextUtils.isEmpty(msg)) {
                    // A non-empty msg is taken as the uploaded URL, so the following saveProfile
                    // sends avatar_path "".
                    user.setAvatar_url(msg);
                } else {
                    MLog.i("devlog", "阿里云上传失败");
                }
                saveProfile();
            }
        }, null);
    }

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
