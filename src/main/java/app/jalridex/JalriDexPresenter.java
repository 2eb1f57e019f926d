/*
 * Backs the video goddess widget with user API requests: it loads the user, submits the
 * application and updates the avatar. The avatar update has two steps: uploadAvatar uploads the
 * file, then saveAvatarUrl stores the returned URL in the profile. Results return through
 * JalriDexView methods. A successful application marks the session user as under review before
 * showApplyResult is called.
 */
package app.jalridex;

import android.text.TextUtils;

import app.miteza.R;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.weex.WeexCallback;

import java.util.Hashtable;

public class JalriDexPresenter extends SessionPresenter {
    private JalriDexView view;
    private UserProtocolApi userController;


    public JalriDexPresenter(JalriDexView view) {
        this.view = view;
        userController = ControllerManager.getUserApi();
    }

    public void loadUser() {
        // Only a reply that passes the data check and reports success reaches showUserStatus.
        userController.getUserInfo(new RequestDataCallback<User>() {

            @Override
            public void dataCallback(User object) {
                handleUser(object);
            }

            public void handleUser(final User user) {
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (user.isSuccess()) {
                    view.showUserStatus(user);
                }
            }
        });
    }

    /**
     * 申请videoGoddess
     */
    public void applyJalriDex() {
        userController.joinVideoDating(new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                handleApply(object);
            }

            public void handleApply(final BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) {
                    return;
                }
                if (baseProtocol.isSuccess()) {
                    // The session user is changed before the view is told, so the widget's click
                    // check sees status 0 right away.
                    getSessionUser().setVideo_goddess_status(0);//待审核
                    getSessionUser().setVideo_goddess_status_text("审核中");
                    view.showApplyResult(baseProtocol);
                } else {
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    /**
     * 上传头像图片，上传前先展示loading框
     *
     * @param avatarPath
     */
    public void uploadAvatar(String avatarPath) {
        // The progress shown here is closed by requestDataFinish in saveAvatarUrl, or in the
        // callback when the upload fails.
        view.showProgress(R.string.loading, false, true);
        //阿里云上传
        ControllerManager.getAppDataService().uploadFile(avatarPath, "user", new WeexCallback() {
            @Override
            public void weexCallback(String value, JSONObject params) {
                // An empty value counts as a failed upload: the progress is closed and a failure
                // toast is shown. A non-empty value is passed on as the avatar URL.
                if (!TextUtils.isEmpty(value)) {
                    saveAvatarUrl(value);
                } else {
                    MLog.i("jdoe", "阿里云上传失败");
                    view.requestDataFinish();
                    view.showToast(R.string.upload_fail);
                }
            }
        }, null);
    }

    /**
     * 保存头像url至服务器
     *
     * @param avatarUrl
     */
    public void saveAvatarUrl(String avatarUrl) {
        // The profile update sends only the avatar URL, under the key avatar_oss_url.
        final Hashtable<String, String> map = new Hashtable<>();
        map.put("avatar_oss_url", avatarUrl);
        userController.updateUserInfo(map, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                handleUser(object);
            }

            public void handleUser(User user) {
                // The progress from uploadAvatar is closed first, before the data check, so it
                // ends even on a rejected reply.
                view.requestDataFinish();
                if (!checkCallbackData(user, false)) {
                    return;
                }
                if (user.isSuccess()) {
                    // On success the widget redraws the avatar label from the session user.
                    view.refreshAvatarStatus();//刷新头像完成状态
                } else {
                    view.showToast(user.getError_reason());
                }

            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
