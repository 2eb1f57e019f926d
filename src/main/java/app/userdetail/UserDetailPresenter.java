/*
 * Loads one user's profile for the detail screen, keeps it in the user field and shows it, then
 * fetches the dialog buttons that user offers. Follow, blacklist, remark and call actions all act
 * on that stored user. The toggles, startCall and reportVisit return early while no profile has
 * loaded, so loadUser must succeed first. The visit report measures time from the first successful
 * load.
 */
package app.userdetail;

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
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserDetailPresenter extends SessionPresenter {

    private UserDetailView  view;
    private UserProtocolApi userController;
    /**
     * Set only by a successful loadUser; null until then.
     */
    private User            user;
    /**
     * Set only by a successful loadAbilities response; findDialogButton reads it.
     */
    private AbilitiesP      abilities;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        userController = ControllerManager.getUserApi();
    }

    // 拦截 app://gifts 链接
    private Callback urlInterceptor = new Callback() {
                                        @Override
                                        public boolean matches(Object obj) {
                                            String url = (String) obj;
                                            // Only gift links are intercepted; for them the
                                            // gift panel is opened and true marks the URL as
                                            // handled.
                                            if (!TextUtils.isEmpty(url)
                                                    && url.startsWith("app://gifts")) {
                                                view.showGiftPanel();
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }

                                        @Override
                                        public void handle(Object obj) {

                                        }
                                    };

    @Override
    public void openWeexPage(String url) {
        // Passes the interceptor along so gift links open the gift panel.
        super.openWeexWithCallback(url, urlInterceptor);
    }

    /**
     * Requests the profile, ends the loading state, and on error code 0 stores and shows the user
     * and then loads that user's abilities. Any other error code shows its reason as a toast.
     */
    public void loadUser(final int user_id) {
        userController.getUserInfo(String.valueOf(user_id), "user_detail",
                new RequestDataCallback<User>(false, true, this) {

                    @Override
                    public void dataCallback(User user) {
                        onUserLoaded(user);
                    }

                    public void onUserLoaded(User user) {
                        view.requestDataFinish();
                        if (checkCallbackData(user, true)) {
                            if (user.getError() == 0) {
                                UserDetailPresenter.this.user = user;
                                // Only the first successful load starts the visit clock; later
                                // reloads, such as the one after a remark change, leave it
                                // running.
                                if (firstLoad) {
                                    visitStartTime = System.currentTimeMillis();
                                    firstLoad = false;
                                }
                                view.showUser(UserDetailPresenter.this.user);
                                loadAbilities(user.getId());
                            } else {
                                view.showToast(user.getError_reason());
                            }
                        }
                    }

                });
    }

    /**
     * Picks unfollow or follow from the stored user's current follow flag.
     */
    public void toggleFollow() {
        if (null == user) {
            return;
        }
        if (user.isFollowing()) {
            unfollow();
        } else {
            follow();
        }
    }

    /**
     * On error code 0 the stored user is marked as followed, posted on the event bus for other
     * subscribers and redrawn. The reason text is toasted for every checked response, success
     * included.
     */
    public void follow() {
        userController.followUser(user.getId(), new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol result) {
                handleResult(result);
            }

            public void handleResult(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        user.setFollowing(true);
                        EventBus.getDefault().post(user);
                        view.updateFollow(user); 
                    }
                    view.showToast(result.getError_reason()); 
                }
            }

        });
    }

    /**
     * Mirrors follow, but judges success by isSuccess and clears the follow flag.
     */
    public void unfollow() {

        userController.unfollowUser(user.getId(), new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol result) {
                handleResult(result);
            }

            public void handleResult(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        user.setFollowing(false);
                        EventBus.getDefault().post(user);
                        view.updateFollow(user);
                    }
                    view.showToast(result.getError_reason());
                }
            }

        });
    }
    
    /**
     * Picks unblock or block from the stored user's current blacklist flag.
     */
    public void toggleBlacklist() { 
        if (null == user) {
            return;
        }
        if (user.isBlacking()) {
            removeFromBlacklist();
        } else {
            addToBlacklist();
        }
    }
    
    /**
     * A successful response sets the blacklist flag on the stored user. The reason is toasted
     * either way. The view is not redrawn here.
     */
    public void addToBlacklist() { 
        userController.blockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP result) {
                handleResult(result);
            }
            public void handleResult(GeneralResultP result) {
                if(checkCallbackData(result,true))
                {
                    if(result.isSuccess())
                    {
                        user.setBlacking(true);  
                        view.showToast(result.getError_reason());
                    }
                    else
                    {
                        view.showToast(result.getError_reason());
                    }
                }
            }

        });
    }
     
    public void removeFromBlacklist() { 
        userController.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP result) {
                handleResult(result);
            }
            public void handleResult(GeneralResultP result) {
                if(checkCallbackData(result,true))
                {
                    if(result.isSuccess())
                    {
                        user.setBlacking(false);  
                        view.showToast(result.getError_reason());
                    }
                    else
                    {
                        view.showToast(result.getError_reason());
                    }
                }
            }

        });
    }

    public User getUser() {
        return this.user;
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    public void startCall(String callType) {
        if (null == this.user) {
            return;
        }
        // The call is started for the stored user with the given call kind.
        ControllerManager.getBaseController().startCall(this.user, callType);
    }

    /**
     * Loads the dialog buttons (call kinds) the shown user offers, which findDialogButton reads.
     */
    private void loadAbilities(int userId) {
        userController.fetchAbilities(userId, "dialog", new RequestDataCallback<AbilitiesP>() {

            @Override
            public void dataCallback(AbilitiesP abilitiesP) {
                if (checkCallbackData(abilitiesP, true) && abilitiesP.isSuccess()) {
                    // A failed response leaves the previous abilities in place, which is null
                    // before the first success.
                    abilities = abilitiesP;
                }
            }

        });
    }

    /**
     * Returns the first button whose type equals the given type and that has a tip popup. For
     * example, if the list holds a "video" button without a popup and then one with a popup, the
     * second one is returned. The result is null before abilities load or when nothing matches.
     */
    public DialogButton findDialogButton(String type) {
        if (null == abilities) {
            return null;
        }
        List<DialogButton> buttons = abilities.getDialog();
        if (null == buttons) {
            return null;
        }
        for (DialogButton button : buttons) {
            if (null == button.getTip_popup()) {
                continue;
            }
            if (TextUtils.equals(type, button.getType())) {
                return button;
            }
        }
        return null;
    }

    public void updateRemark(final String remark) {
        // Shows the loading state, which the callback ends.
        view.startRequestData();
        userController.setRemark(String.valueOf(user.getId()), remark, new RequestDataCallback<BaseProtocol>(this) {

            @Override
            public void dataCallback(BaseProtocol result) {
                handleResult(result);
            }

            public void handleResult(BaseProtocol result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    // On success the remark is set locally and shown at once, then the profile is
                    // reloaded from the server.
                    if (result.isSuccess()) {
                        user.setRemark(remark);
                        view.updateRemark(user);
                        loadUser(user.getId());
                    }
                    view.showToast(result.getError_reason());
                }
            }

        });
    }

    /**
     * visitStartTime stays 0 until the first successful load, and reportVisit reads 0 as "not
     * started".
     */
    private boolean firstLoad      = true;
    private long    visitStartTime = 0;

    /**
     * Posts a visitor report for the stored user. It includes whole seconds since the first load
     * once the clock has started. For example, a start 95,500 ms ago gives 95500 / 1000 = 95
     * seconds. No callback is passed for the result.
     */
    public void reportVisit() {
        if (null == user) {
            return;
        }
        List<NameValuePair> list = new ArrayList<>();
        long curr = System.currentTimeMillis();
        if (visitStartTime > 0) {
            long seconds = ((curr - visitStartTime) / 1000);
            list.add(new NameValuePair("seconds", seconds + ""));
        }
        list.add(new NameValuePair("type", "visitor")); 
        list.add(new NameValuePair("user_id", user.getId() + ""));  
        HTTPCaller.Instance().post(GeneralResultP.class,
                "/api/users/report", list, null);
    }
}
