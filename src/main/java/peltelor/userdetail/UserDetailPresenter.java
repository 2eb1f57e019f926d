/*
 * Loads one user's profile and carries out the profile actions on it: follow, block, ring, audio
 * like, remark, greeting, calls and ability-driven dialogs. loadUser stores the returned User in a
 * field. Later actions read that field, and their callbacks change it in place and post it to the
 * view or EventBus. The first successful load also starts the visit timer that reportVisit turns
 * into seconds viewed. Weex pages opened here go through a callback that intercepts gift links.
 */
package peltelor.userdetail;

import android.text.TextUtils;

import com.app.callback.Callback;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Profile screen presenter. Most actions need a user loaded by loadUser(). follow, unfollow,
 * block, unblock, likeAudio and updateRemark do not check for a null user.
 */
public class UserDetailPresenter extends SessionPresenter {

    private UserDetailView view;
    private UserProtocolApi controller;

    private User user;
    private AbilitiesP abilities;

    private long viewStartTime = 0;
    private boolean firstLoad = true;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        controller = ControllerManager.getUserApi();
    }

    private Callback giftUrlCallback = new Callback() {
        @Override
        public boolean matches(Object root) {
            String url = (String) root;
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                view.showGiftPanel();
                return true;
            }
            return false;
        }

        // Nothing more is done here, because matching has already opened the panel.
        @Override
        public void handle(Object root) {

        }
    };

    @Override
    public void openWeexPage(String url) {
        super.openWeexWithCallback(url, giftUrlCallback);
    }

    public void loadUser(int id) {
        controller.getUserInfo(String.valueOf(id), "user_detail", new RequestDataCallback<User>(false, true, this) {
            @Override
            public void dataCallback(User user) {
                // Loading ends for the view before the data is checked, so failures also clear the
                // loading state.
                view.requestDataFinish();
                if (checkCallbackData(user, true)) {
                    if (user.getError() == user.ERROR_NONE) {
                        UserDetailPresenter.this.user = user;
                        // Only the first successful load starts the timer. Later reloads, such as
                        // the one after a remark change, keep the original start time.
                        if (firstLoad) {
                            viewStartTime = System.currentTimeMillis();
                            firstLoad = false;
                        }
                        view.onUserLoaded(UserDetailPresenter.this.user);
                    } else view.showToast(user.getError_reason());
                }
            }
        });
    }

    public void toggleFollow() {
        if (user == null) return;
        // The cached follow flag decides which request is sent.
        if (user.isFollowing()) {
            unfollow();
        } else {
            follow();
        }
    }

    public void follow() {
        controller.followUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                if (checkCallbackData(object, true)) {
                    if (object.getError() == object.ERROR_NONE) {
                        user.setFollowing(true);
                        // The updated user is posted on the default EventBus so that subscribers
                        // elsewhere learn of the follow change.
                        EventBus.getDefault().post(user);
                        view.onFollowChanged(user);
                    }
                    // The server's reason is shown whether or not the request succeeded.
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    public void unfollow() {
        controller.unfollowUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                if (checkCallbackData(object, true)) {
                    if (object.isSuccess()) {
                        user.setFollowing(false);
                        EventBus.getDefault().post(user);
                        view.onFollowChanged(user);
                    }
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    public void toggleBlock() {
        if (user == null) return;
        if (user.isBlacking()) {
            unblockUser();
        } else {
            blockUser();
        }
    }

    public void blockUser() {
        controller.blockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.isSuccess()) {
                        // Only the local flag changes here, and the view is told through the toast
                        // alone.
                        user.setBlacking(true);
                        view.showToast(obj.getError_reason());
                    } else view.showToast(obj.getError_reason());
                }
            }
        });
    }

    public void unblockUser() {
        controller.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.isSuccess()) {
                        user.setBlacking(false);
                        view.showToast(obj.getError_reason());
                    } else
                        view.showToast(obj.getError_reason());
                }
            }
        });
    }

    public void likeAudio() {
        controller.likeUser(String.valueOf(user.getId()), "audio", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (checkCallbackData(like, true)) {
                    if (like.isSuccess()) {
                        // The animation receives the server's new audio like count.
                        view.playAudioLikeAnimation(like.getAudio_like_num());
                    } else
                        view.showToast(like.getError_reason());
                }
            }
        });
    }

    public void ringUser() {
        if (user == null) return;
        // The ring is sent with the profile source tag and the loaded user's id.
        controller.ringUser("profile", user.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.isSuccess()) {
                        view.showRingSent();
                    }
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    public User getUser() {
        return user;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void startCall(String callType) {
        if (user == null) return;
        // The loaded user and the requested call type are handed to the base controller.
        ControllerManager.getBaseController().startCall(user, callType);
    }

    public void loadDialogAbilities() {
        if (user == null) return;
        controller.fetchAbilities(user.getId(), "dialog", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP object) {
                // Failed or invalid responses leave any earlier abilities in place.
                if (checkCallbackData(object, true) && object.isSuccess()) {
                    abilities = object;
                    view.onAbilitiesLoaded(object);
                }
            }
        });
    }

    /**
     * Returns the first dialog button of the given type that has a tip popup. It returns null when
     * abilities are not loaded, the dialog list is missing or no button matches.
     */
    public DialogButton getDialogButton(String type) {
        if (abilities == null) return null;
        List<DialogButton> dialogs = abilities.getDialog();
        if (dialogs != null) {
            for (DialogButton db : dialogs) {
                if (db.getTip_popup() != null
                        && TextUtils.equals(type, db.getType())) {
                    return db;
                }
            }
        }
        return null;
    }

    public void updateRemark(final String remark) {
        // An unchanged remark sends nothing. TextUtils.equals also treats two nulls as equal, so
        // clearing an already empty remark is skipped.
        if (TextUtils.equals(user.getRemark(), remark)) return;
        view.startRequestData();
        controller.setRemark(String.valueOf(user.getId()),
                remark,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol obj) {
                        view.requestDataFinish();
                        if (checkCallbackData(obj, true)) {
                            if (obj.isSuccess()) {
                                // The remark is applied locally and shown at once, and then the
                                // user is reloaded from the server.
                                user.setRemark(remark);
                                view.showRemark(user);
                                loadUser(user.getId());
                            }
                            view.showToast(obj.getError_reason());
                        }
                    }
                });
    }

    public void loadGreeting() {
        if (user == null) return;
        // The progress shown here is hidden as soon as any response arrives.
        view.showProgress();
        controller.checkGreet(user.getId() + "", new RequestDataCallback<GreetCheck>(this) {
            @Override
            public void dataCallback(GreetCheck obj) {
                view.hideProgress();
                if (checkCallbackData(obj, true)) {
                    if (obj.isSuccess()) {
                        // Only a successful check shows the default greeting; failures show
                        // nothing.
                        view.showGreeting(obj.getDefault_greet());
                    }
                }
            }
        });
    }

    public void reportVisit() {
        if (user == null) return;
        List<NameValuePair> params = new ArrayList<>();
        long now = System.currentTimeMillis();
        // seconds since the profile was first loaded
        if (viewStartTime > 0) {
            // Integer division truncates, so 95,400 ms gives 95 seconds.
            long seconds = (now - viewStartTime) / 1000;
            params.add(new NameValuePair("seconds", seconds + ""));
        }
        params.add(new NameValuePair("type", "visitor"));
        params.add(new NameValuePair("user_id", user.getId() + ""));
        // No callback is passed, so the response is not handled here.
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/users/report", params, null);
    }

}
