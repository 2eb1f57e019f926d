package app.guard;

import android.os.Handler;
import android.text.TextUtils;

import com.app.callback.Callback;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;

import java.util.ArrayList;
import java.util.List;

public class GuardPresenter extends SessionPresenter {
    private GuardView view;
    private List<User> users;
    private GuardInfo guardInfo;
    private GuardListP.ButtonInfo buttonInfo;


    private UserProtocolApi controller;
    private String tag = "guard_me";


    private GuardListP guardList;
    private int guardType;

    public GuardPresenter(GuardView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.guardList = new GuardListP();
        this.controller = ControllerManager.getUserApi();
    }

    /**
     * 处理 app://gifts 链接
     */
    private Callback urlHandler = new Callback() {
        @Override
        public boolean matches(Object object) {
            String url = (String) object;
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                view.showGiftPanel();
                return true;
            }
            return false;
        }

        @Override
        public void handle(Object object) {
        }
    };

    @Override
    public void openWeexPage(String uri) {
        super.openWeexWithCallback(uri, urlHandler);
    }

    public void reload() {
        // Clearing the users marks the next response as a fresh first page, which empties the
        // collected list.
        guardList.setUsers(null);
        view.showProgress();
        controller.fetchGuardRanking(guardType, guardList, guardListCallback);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        if (guardList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            controller.fetchGuardRanking(guardType, guardList, guardListCallback);
        }
    }

    public void finishLoadingDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls requestDataFinish 200 ms later on the calling thread's looper, so the
                // loading indicator ends even though no request was made.
                view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback<GuardListP> guardListCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleGuardList((GuardListP) object);
        }

        public void handleGuardList(GuardListP listP) {
            // The loading indicator ends before validation, so invalid and error responses also
            // stop it.
            view.requestDataFinish();
            if (!checkCallbackData(listP, true)) {
                return;
            }
            if (listP.getError() == 0) {
                // Checked on the previous guardList before it is replaced.
                if (guardList.getUsers() == null) {
                    users.clear();
                }

                guardList = listP;
                guardInfo = guardList.getGuard_info();
                buttonInfo = guardList.getButton_info();
                if (guardList.getUsers() != null) {
                    users.addAll(listP.getUsers());
                }
                view.onDataLoaded(users.isEmpty());
            } else {
                // On a nonzero error the reason is toasted, and the collected users and guardList
                // stay as they were.
                view.showToast(listP.getError_reason());
            }
        }
    };

    public GuardInfo getGuardInfo() {
        return guardInfo;
    }

    public GuardListP.ButtonInfo getButtonInfo() {
        return buttonInfo;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // An out-of-range position returns null instead of throwing. For example, position 5 with
        // 3 users returns null, which onUserClick relies on.
        try {
            return users.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void onUserClick(int position) {
        if (getUser(position) != null) {
            view.openUserProfile(getUser(position));
        }
    }

    public GuardListP getGuardList() {
        return guardList;
    }

    /**
     * Only stores the tag; nothing is sent.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setGuardType(int guardType) {
        // Every fetch uses this value, so it must be set before reload.
        this.guardType = guardType;
    }
}
