/*
 * Drives the main screen: on creation it checks the WebSocket connection and asks for an app
 * update check, then it reacts to "interaction", "chat" and "order" pushes. Interaction pushes set
 * app-controller extras, update the session user or post integer event codes on the default
 * EventBus, and chat pushes are forwarded to the ChatView. Schema URLs are routed either to a
 * private-dialog fetch or to openWeex. Main-menu tabs from the client config are indexed by code
 * in a map that exists only after buildMenuMap runs.
 */
package com.app.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.ControllerManager;
import com.app.controller.DialogService;
import com.app.controller.UserProtocolApi;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.view.ChatView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends SessionPresenter implements ResultListener {
    private DialogService dialogController;
    private UserProtocolApi userController;
    private ChatView view;
    private Map<String, TabMenu> menuMap;

    public MainPresenter(ChatView view) {
        super();
        dialogController = ControllerManager.getDialogService();
        userController = ControllerManager.getUserApi();
        // One instance listens to three tags; a single unregister by class in onDestroy removes
        // them.
        WebSocketManager.getInstance().register(this.getClass(), "interaction", false, this);
        WebSocketManager.getInstance().register(this.getClass(), "chat", false, this);
        WebSocketManager.getInstance().register(this.getClass(), "order", false, this);
        this.view = view;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Ensures the socket is connected and asks the app controller to check for updates,
        // passing false.
        WebSocketManager.getInstance().checkConnection();
        getAppController().checkUpdate(false);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void openSchemaUrl(String client_schema_url) {
        // Empty or null URLs do nothing; only the dialogs-detail prefix is handled here and every
        // other URL goes to openWeex.
        if (TextUtils.isEmpty(client_schema_url)) return;
        if (client_schema_url.startsWith("app://dialogs/detail")) {
            showDialogDetail(client_schema_url);
        } else {
            openWeex(client_schema_url);
        }
    }

    /**
     * 显示私信详情
     */
    private void showDialogDetail(String client_schema_url) {
        ClientUrl clientUrl = new ClientUrl(client_schema_url);
        // The dialog to fetch is named by the URL's "id" query parameter.
        String did = clientUrl.getQuery("id");
        dialogController.fetchAgoraDialog(did, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog result) {
                handleDialog(result);
            }

            public void handleDialog(AgoraDialog result) {
                if (checkCallbackData(result, true)) {
                    // An error code of 0 shows the dialog; any other code shows the server's
                    // reason.
                    if (result.getError_code() == 0) {//成功
                        MLog.d("casey", "dialogDetail " + result.toString());
                        ControllerManager.getBaseController().showAgoraDialog(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 速配关闭
     */
    public void closeDating(String uid) {
        // Sends a "close" speed-dating action for the given user id.
        dialogController.sendSpeedDatingAction(uid, "close", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating result) {
                handleCloseResult(result);
            }

            /**
             * 关闭结果
             */
            public void handleCloseResult(SpeedDating result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    // Only failures are reported; a successful close shows nothing.
                    if (result.getError() != 0) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 获取当前用户信息
     */
    public void loadCurrentUser() {
        // Called when an "order" push arrives, to fetch fresh user info.
        userController.getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                handleUser(result);
            }

            public void handleUser(User result) {
            }
        });
    }

    /**
     * 获取配置中的主页面菜单按钮
     */
    public List<TabMenu> getMainMenus() {
        ClientConfigP configP = getClientConfig();
        // Returns null when no client config is available yet.
        if (configP == null) return null;
        return configP.getMain_menus();
    }

    /**
     * 构建菜单Map
     */
    public void buildMenuMap() {
        // Created lazily. Repeated calls add or overwrite entries by code and never remove stale
        // ones; with duplicate codes the later menu wins.
        if (menuMap == null) {
            menuMap = new Hashtable<>();
        }
        if (getMainMenus() == null || getMainMenus().isEmpty()) return;
        for (TabMenu menu : getMainMenus()) {
            // Menus without a code are skipped, since they could not be looked up by code.
            if (!TextUtils.isEmpty(menu.getCode())) {
                menuMap.put(menu.getCode(), menu);
            }
        }
    }

    /**
     * 获取菜单Map
     */
    public Map<String, TabMenu> getMenuMap() {
        // Null until buildMenuMap has run once.
        return menuMap;
    }

    @Override
    public void onData(String type, List list) {
        // Empty or null payloads are ignored for every tag.
        if (list == null || list.size() == 0) return;
        if (TextUtils.equals(type, "order")) {
            // The order payload itself isn't read; the push only triggers a user refetch.
            loadCurrentUser();//获取最新的用户信息
        } else if (TextUtils.equals(type, "interaction")) {//互动
            InterAction interAction = (InterAction) list.get(0);
            // Flags are tested in order and only the first match is handled.
            if (interAction.isFeedNotice()) {//最新动态
                getAppController().putExtra("show_dynamic_notice_count", interAction.getNum());
                // Stores the notice count as an extra, then posts an integer event code for
                // subscribers.
                EventBus.getDefault().post(16);
            } else if (interAction.isFollowFeedNotify()) {
                getAppController().putExtra("show_follow_dynamic_notice", true);
                EventBus.getDefault().post(28);
            } else if (interAction.isNewFans()) {
                User user = getSessionUser();
                // Updates the session user in place, so other readers see the new fan counts.
                user.setNew_follow_me_num(interAction.getNum());
                user.setFollow_me_num(String.valueOf(interAction.getFollow_me_num()));
                EventBus.getDefault().post(37);
            } else if (interAction.isGuideUpdateProfile()) {
                view.onInteraction(interAction);
            }
        } else if (TextUtils.equals(type, "chat")) {//普通聊天消息
            // Each message in the batch is checked; only normal messages from normal users reach
            // the view.
            for (int i = 0; i < list.size(); i++) {
                ChatMsgDM chatMsgDM = (ChatMsgDM) list.get(i);
                if (chatMsgDM.isNormalUser() && chatMsgDM.isNormalMessage()) {//普通用户
                    if (MLog.debug)
                        MLog.d("robin", "内容:" + chatMsgDM.getContent() + " 内容类型:" + chatMsgDM.getType());
                    view.onChatMessage(chatMsgDM);//普通用户
                }
            }
        }
    }

    @Override
    public void onError(int statusCode) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all three registrations made in the constructor.
        WebSocketManager.getInstance().unregister(this.getClass());
    }
}
