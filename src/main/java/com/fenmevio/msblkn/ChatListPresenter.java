/*
 * Presenter for a chat list screen that combines three data sources: a menu strip from the server,
 * a locally cached and paged chat list held by ChatListDM, and several one-off server calls for
 * abilities, notices, matching and pairing. The menu strip has a banner row kept at index 0 and a
 * visitor row added from socket pushes. The constructor registers this object for the
 * "interaction", "family" and "chat" socket actions, and onDestroy unregisters them. Chat list
 * work runs on the IO executor, and notifyDataChanged moves back to the main thread before the
 * view reloads. The loading flag keeps next-page loads from overlapping.
 */
package com.fenmevio.msblkn;

import android.text.TextUtils;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.AppDataService;
import com.app.controller.ChatApi;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter is the ResultListener passed to WebSocketManager, so socket events for its
 * registered actions reach onData and onError here.
 */
public class ChatListPresenter extends SessionPresenter
        implements ResultListener {

    public ChatListView view;

    private final int pageStart = 1;

    /**
     * True while a next-page load is running, so loadNextPageAfter skips new requests. It is
     * cleared by refreshChatList, loadPrePage, the early return in loadNextPageAfter, or a
     * nextPage call that returns true.
     */
    private boolean loading;

    private UserProtocolApi userController;

    /**
     * Menu rows shown above the chats. When a banner row exists it sits at index 0, and a visitor
     * row inserted by applyInteraction goes right after it.
     */
    private List<Menu> menus;

    /**
     * Last successful menu response, passed back to the view on banner and visitor updates. It
     * stays null until loadMenus succeeds, so those updates can hand the view null.
     */
    private MenuListP menuListP;

    /**
     * Set whenever a banner row is inserted and never reset.
     */
    private boolean bannerMenuAdded = false;

    private AppDataService purviewController;

    /**
     * Last successful purview response. closePurviewSetting does nothing while it is null.
     */
    private PurviewNotify purviewNotify;

    private List<Banner> banners;

    private ChatApi chatController;

    /**
     * Each of the three registrations is keyed by this class, so the single unregister in
     * onDestroy removes all of them.
     */
    public ChatListPresenter(ChatListView view) {
        loading = false;
        this.view = view;
        menus = new ArrayList<>();
        banners = new ArrayList<>();
        chatController = ControllerManager.getChatApi();
        purviewController = ControllerManager.getAppDataService();
        userController = ControllerManager.getUserApi();
        WebSocketManager.getInstance()
                .register(getClass(), "interaction", false, this);
        WebSocketManager.getInstance()
                .register(getClass(), "family", false, this);
        WebSocketManager.getInstance()
                .register(getClass(), "chat", false, this);

    }


    /**
     * Replaces menus with the server list and reports it with flag true. On a failed response it
     * only shows a toast, and the current menus stay as they are.
     */
    public void loadMenus() {
        chatController.getMenuList(new RequestDataCallback<MenuListP>() {
            @Override
            public void dataCallback(MenuListP object) {
                handleMenuList(object);
            }

            public void handleMenuList(MenuListP object) {
                if (checkCallbackData(object, true)) {
                    if (object.isSuccess()) {
                        menus.clear();
                        if (object.getList() != null) {
                            menus.addAll(object.getList());
                        }
                        // An empty server list, or one whose first entry has no banner, gets a
                        // banner row built from the current banners. That list may still be empty
                        // if loadBanners has not answered yet.
                        if (menus.isEmpty() || menus.get(0).getBanner() == null) {
                            //add banner item
                            Menu menu = new Menu();
                            menu.setBanner(banners);
                            menus.add(0, menu);
                            bannerMenuAdded = true;
                        }
                        menuListP = object;
                        view.onMenuListLoaded(object, true);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public boolean isBannerMenuAdded() {
        return bannerMenuAdded;
    }

    /**
     * Fetches the banners for the "chat" placement. A missing or empty banner list returns
     * silently, without changing the menus or calling the view.
     */
    public void loadBanners() {
        purviewController.fetchBanners("chat",
                new RequestDataCallback<BannerListP>() {
                    @Override
                    public void dataCallback(BannerListP object) {
                        handleBannerList(object);
                    }

                    public void handleBannerList(BannerListP object) {
                        if (checkCallbackData(object, true)) {
                            if (object != null && object.isSuccess()) {
                                if (object.getBanners() == null || object.getBanners().size() == 0) {
                                    return;
                                }
                                // Banners are replaced on each load, so repeated loads do not
                                // duplicate the existing entries.
                                banners.clear();
                                banners.addAll(object.getBanners());
                                // Uses the same check as loadMenus, so whichever response arrives
                                // first inserts the banner row. A later banner load then finds it
                                // at index 0 and skips the insert.
                                if (menus.isEmpty() || menus.get(0).getBanner() == null) {
                                    //add banner item
                                    Menu menu = new Menu();
                                    menu.setBanner(banners);
                                    menus.add(0, menu);
                                    bannerMenuAdded = true;
                                }
                                // Flag false marks this as a partial update. menuListP is still
                                // null here if the menus have not loaded yet.
                                view.onMenuListLoaded(menuListP, false);
                            } else {
                                view.showToast(object.getError_reason());
                            }
                        }
                    }

                });
    }

    /**
     * A banner row inserted by loadBanners alone makes menus non-empty, so this call will not
     * fetch menus after that.
     */
    public void loadMenusIfEmpty() {
        if (menus == null || menus.isEmpty()) {
            loadMenus();
        }
    }

    /**
     * Socket status codes map to the view's tips: 3 and 6 show loading, 4 and 5 hide the
     * bad-network tip, and 0 (connected) hides the tip too. Other codes are only logged.
     */
    @Override
    public void onError(int error) {
        MLog.e("message_status", error + "");
        switch (error) {
            case 3:
            case 6:
                view.showLoadingTip();
                break;
            case 4:
            case 5:
                view.hideTip(R.string.ws_connect_tip_net_bad);
                break;
            case 0:
                view.onSocketConnected();
                break;
        }

    }

    /**
     * Each action is expected to carry at least one element of the matching type at index 0. An
     * empty list fails on get(0).
     */
    @Override
    public void onData(String action, List datas) {
        if (TextUtils.equals(action, "interaction")) {
            InterAction interAction = (InterAction) datas.get(0);
            // Visitor interactions update the visitor row in the menu strip. All other
            // interactions go to the view.
            if (interAction.isVisitor()) {
                applyInteraction(interAction);
            } else {
                view.handleInterAction(interAction);
            }
        } else if (TextUtils.equals(action, "family")) {
            MemberGroup memberGroup = (MemberGroup) datas.get(0);
            // Kick, disband and join events each reload the whole menu list. Other family events
            // are ignored.
            if (memberGroup.isKick()) {
                loadMenus();
            } else if (memberGroup.isDisband()) {//解散家族
                loadMenus();
            } else if (memberGroup.isJoin()) {
                loadMenus();
            }
        } else if (TextUtils.equals(action, "chat")) {
            // Any chat push only refreshes the assistant unread count.
            view.updateAssistantUnread();
        }
    }

    /**
     * Uses the last menu whose isVisitor is true. A new visitor row is inserted after the banner
     * row: [banner, A, B] becomes [banner, visitor, A, B], and [A, B] becomes [visitor, A, B]. An
     * existing row gets its count, titles and icon updated, but keeps its type and click URL.
     */
    private void applyInteraction(InterAction interAction) {
        Menu currentMenu = null;
        for (Menu menu : menus) {
            if (menu.isVisitor()) {
                currentMenu = menu;
            }
        }
        if (currentMenu == null) {
            currentMenu = new Menu();
            currentMenu.setTip_num(interAction.getNum());
            currentMenu.setTitle(interAction.getTitle());
            currentMenu.setSub_title(interAction.getSub_title());
            currentMenu.setType(interAction.getAction());
            currentMenu.setClick_url(interAction.getClick_url());
            currentMenu.setIcon(interAction.getAvatar_url());
            if (menus == null || menus.size() <= 0) {
                menus.add(0, currentMenu);
            } else {
                if (menus.get(0).getBanner() == null) {
                    menus.add(0, currentMenu);
                } else {
                    menus.add(1, currentMenu);
                }
            }
        } else {
            currentMenu.setTip_num(interAction.getNum());
            currentMenu.setTitle(interAction.getTitle());
            currentMenu.setSub_title(interAction.getSub_title());
            currentMenu.setIcon(interAction.getAvatar_url());
        }
        view.onMenuListLoaded(menuListP, false);
    }

    /**
     * Counts only the rows currently cached by ChatListDM, not every stored chat.
     */
    public int getChatCount() {

        return ChatListDM.size();
    }

    /**
     * Clears loading first, so a load stuck in progress cannot block paging after the first page
     * is reloaded on the IO thread.
     */
    public void refreshChatList() {
        loading = false;
        MLog.i("chatlist", "firstPage forBackgroundTasks before");
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MLog.i("chatlist", "firstPage forBackgroundTasks");
                ChatListDM.firstPage();
                notifyDataChanged();
            }
        });

    }

    /**
     * Trims the cached chat list when the user scrolls back toward the top. With dropCount = 150 and minRowsBelow =
     * 200, a list of 400 rows viewed at position 150 leaves 250 below, so rows from index 250
     * onward are dropped, keeping 250. Debug builds use 15 and 20 so the trimming can be seen with
     * few rows.
     */
    public void loadPrePage(int position) {
        // Clearing loading lets a next-page load start again after rows are trimmed.
        loading = false;
        int dropCount;
        int minRowsBelow;

        if (MLog.debug) {
            dropCount = 15;
            minRowsBelow = 20;
        } else {
            dropCount = 150;
            minRowsBelow = 200;
        }

        // Nothing is trimmed unless at least minRowsBelow rows lie below the given position, so the visible
        // rows always survive the cut.
        if (ChatListDM.size() - position < minRowsBelow) {
            return;
        }
        MLog.i("chatlist", "prePage,count:" + ChatListDM.size() + ",pos" + position);

        // The cut point depends only on the list size. The guard above gives position ≤ size −
        // minRowsBelow < size − dropCount, so the row at position is kept.
        ChatListDM.removeAfter(ChatListDM.size() - dropCount);
        this.notifyDataChanged();
    }

    /**
     * Passes 20 as the position, so a load starts only when the cache holds at most 40 rows.
     */
    public void loadNextPage() {
        loadNextPageAfter(20);
    }

    /**
     * Here size is a position in the list. With 100 cached rows, size 70 leaves 30 rows beyond it
     * (more than 20), so nothing loads; size 85 leaves 15, so the next page loads.
     */
    public void loadNextPageAfter(int size) {
        if (ChatListDM.size() - size > 20) {
            loading = false;
            return;
        }
        if (loading) {
            return;
        }
        loading = true;

        MLog.i("chatlist", "count:" + ChatListDM.size() + ",nextPage:" + size);
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // When nextPage returns false, loading stays true and later calls return early.
                // The view is notified either way.
                if (ChatListDM.nextPage()) {
                    loading = false;
                }
                notifyDataChanged();
            }
        });
    }

    /**
     * Off the main thread it posts itself to the main executor, where the repeated call finds the
     * main thread. That way the view methods run only on the main thread.
     */
    private void notifyDataChanged() {
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.reloadList(false);
        } else {
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged();
                }
            });
        }
    }

    /**
     * Deletes the local row, then asks the server to delete its messages, keyed by the family id
     * for family or family-tourist chats and by the user id for other chats. The EventBus post
     * happens only for a non-null item.
     */
    public void deleteChat(ChatListDM item) {
        if (item == null) {
            return;
        }

        if (item != null) {
            item.delete();
            if (item.isFamily() || item.isFamilyTourist()) {
                deleteChatMessages(String.valueOf(item.getExtInfo().getFamily_id()), "family");
            } else {
                deleteChatMessages(String.valueOf(item.getUserId()), "user");
            }
        }

        // Posts the integer 30 on the default EventBus for other subscribers; clearAllChats posts
        // 10.
        EventBus.getDefault().post(30);

    }

    /**
     * Local tables and the cache are wiped, and the view reloads before the server call. The
     * screen empties even if the remote delete fails.
     */
    public void clearAllChats() {
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatListDM.clear();
        view.reloadList(false);

        // The id "-1" with a null type is the request used for deleting every chat.
        deleteChatMessages("-1", null);

        EventBus.getDefault().post(10);
    }

    /**
     * The server result is ignored and nothing is reported to the view.
     */
    private void deleteChatMessages(final String id, final String type) {
        chatController.deleteChatMessages(id, type,
                new RequestDataCallback<BaseProtocol>(true) {
                    @Override
                    public void dataCallback(BaseProtocol object) {
                        handleDeleteResult(object);
                    }

                    public void handleDeleteResult(BaseProtocol object) {
                    }
                });
    }

    public ChatListDM getChat(int position) {
        return ChatListDM.get(position);
    }

    public void showChatOptions(ChatListDM chat) {
        view.showItemOptionsDialog(chat);
    }

    public void notifyChatChanged(int position) {
        view.onChatChanged(position);
    }


    public List<Menu> getMenus() {
        return menus;
    }

    public String getLastContent(int index) {
        // Keyed by the chat's user id plus the current user's id, as the chat screen saves its
        // draft, so each conversation and account keeps its own last content.
        return SPManager.getInstance().getString("lastContent" + getChat(index).getUserId() + getSessionUser().getId());
    }

    /**
     * Unregisters by class, matching how the constructor registered all three socket actions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregister(getClass());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * A null chat or an unknown action does nothing.
     */
    public void handleChatAction(String action, ChatListDM chatListDM) {
        if (chatListDM == null) {
            return;
        }
        if (TextUtils.equals(action, "cancel_top")) {
            chatListDM.setToTop(false);
            view.showToast("取消置顶成功");
        } else if (TextUtils.equals(action, "set_top")) {
            // A chat whose status is 1 is left unpinned, with no toast.
            if (chatListDM.getStatus() == 1) return;
            chatListDM.setToTop(true);
            view.showToast("置顶成功");
        } else if (TextUtils.equals(action, "check")) {
            checkSecretlySee(chatListDM);
        } else if (TextUtils.equals(action, "delete_chat")) {
            view.showDeleteChatDialog(chatListDM);
        }
    }

    /**
     * Asks the server about the "secretly_see" ability for the chat's user. With no payload it
     * shows the dialog; with a payload it passes the payload to showRecharge.
     */
    public void checkSecretlySee(final ChatListDM chat) {
        userController.fetchAbilities(chat.getUserId(), "secretly_see", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP object) {
                handleSecretlySee(object);
            }

            public void handleSecretlySee(AbilitiesP object) {
                if (checkCallbackData(object, true)) {
                    if (object.isSuccess()) {
                        if (object.getSecretly_see() == null) {
                            //显示窥屏弹窗
                            view.showSecretlySeeDialog(chat);
                        } else {
                            //送窥屏
                            getDataController().showRecharge(object.getSecretly_see());
                        }
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });

    }

    public PurviewNotify getPurviewNotify() {
        return purviewNotify;
    }

    /**
     * Caches the response so closePurviewSetting can later read its client URL.
     */
    public void loadPurviewNotify(int chat_match_count, int unread_count) {
        purviewController.fetchPurviewNotify(chat_match_count, unread_count, new RequestDataCallback<PurviewNotify>() {
            @Override
            public void dataCallback(PurviewNotify object) {
                handlePurviewNotify(object);
            }

            public void handlePurviewNotify(PurviewNotify object) {
                if (checkCallbackData(object, true)) {
                    if (object.isSuccess()) {
                        purviewNotify = object;
                        view.showPurviewNotify(object);
                    } else
                        view.showToast(object.getError_reason());
                }
            }
        });
    }

    public void closePurviewSetting(int status) {
        if (purviewNotify == null) {
            return;
        }
        String action_type = (TextUtils.isEmpty(purviewNotify.getClient_url()) ||
                !purviewNotify.getClient_url().startsWith("app://meet_permission_setting")) ?
                "chatlist" : "meet";

        ControllerManager.getAppDataService().submitGeneralResultWithExtras(
                String.valueOf(BaseRuntimeData.getInstance().getUserId()),
                "close_purview_setting", action_type, String.valueOf(status),
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        handlePurviewResult(object);
                    }

                    public void handlePurviewResult(GeneralResultP object) {
                        // The response goes to the base callback handling only; no view update
                        // happens here.
                        super.dataCallback(object);
                    }
                });

    }


    /**
     * Every request reuses the single callback stored in onlineMatchingCallback.
     */
    public void requestOnlineMatching() {
        userController.getOnlineMatching(onlineMatchingCallback);
    }

    /**
     * Built once when the presenter is created, with the presenter passed to the callback.
     */
    private RequestDataCallback<OnlineMatching> onlineMatchingCallback = new RequestDataCallback<OnlineMatching>(this) {
        @Override
        public void dataCallback(OnlineMatching object) {
            handleOnlineMatching(object);
        }

        public void handleOnlineMatching(OnlineMatching object) {
            if (checkCallbackData(object, true)) {
                if (object.isSuccess()) {
                    view.showOnlineMatches(object);
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    /**
     * Shows progress, then uploads the file on a new thread instead of the pool. An empty upload
     * URL ends the progress with a failure toast; otherwise the URL is sent to the matched users.
     */
    public void uploadAndSend(final String filePath, final int kind, final OnlineMatching onlineMatching) {
        view.showProgress(R.string.loading, false, true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl = ControllerManager.getAppDataService()
                        .uploadFile(filePath, "user");
                MLog.i("ansen", "fileOssUrl:" + fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    view.requestDataFinish();
                    view.showToast("发送失败！");
                } else {
                    sendToUsers(fileOssUrl, kind, onlineMatching);
                }
            }
        });
        thread.start();
    }

    public MenuListP getMenuListP() {
        return menuListP;
    }

    /**
     * Indices include the banner and visitor rows, so a system menu right after the banner row
     * returns 1. It returns -1 when menus is empty or no row is a system menu.
     */
    public int getSystemMenuIndex() {
        if (menus == null || menus.isEmpty()) return -1;
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).isSystem()) return i;
        }
        return -1;
    }

    /**
     * Joins the user ids with commas and no trailing comma: ids 7, 9 and 12 give "7,9,12". Without
     * users it shows a failure toast and ends the progress without any request.
     */
    private void sendToUsers(String fileOssUrl, int kind, OnlineMatching matching) {
        List<User> users = matching.getUsers();
        StringBuilder uids = new StringBuilder();
        if (users == null || users.isEmpty()) {
            view.showToast("发送失败");
            view.requestDataFinish();
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            uids.append(users.get(i).getId());
            if (i != users.size() - 1) {
                uids.append(",");
            }
        }

        userController.sendPairing(uids.toString(), fileOssUrl, kind, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol object) {
                handleSendResult(object);
            }

            public void handleSendResult(BaseProtocol object) {
                // Progress ends before the check, so it closes on every response.
                view.requestDataFinish();
                if (checkCallbackData(object, true)) {
                    view.onSendSuccess();
                    // The toast text comes from the response's error_reason field, even after a
                    // successful send.
                    view.showToast(object.getError_reason());
                }
            }
        });
    }
}
