/*
 * Keeps the chat list screen in step with the list held by ChatListDM. Paging work runs on the IO
 * executor, and each load ends in notifyView, which moves to the main executor before it touches
 * the view. The loading flag stops a second next-page load from starting while one is still
 * running. Deleting one chat or all chats removes the data locally first, then sends a delete
 * request whose reply is ignored, and posts an Integer on the default EventBus. Menu actions,
 * saved drafts and the purview notice are all resolved through positions in the view's shown list.
 */
package app.dalvato;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.app.chat.WebSocketManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ChatApi;
import com.app.controller.ControllerManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatListPresenter extends SessionPresenter {

    private static String TAG = "chatlist";

    public ChatListView view;

    private ChatApi controller;
    private CountDownTimer countDownTimer;

    /**
     * Set just before a background next-page load starts. It is cleared when nextPage() returns
     * true, by loadFirstPage and loadPrePage, or when loadNextPage finds enough items left.
     */
    private boolean loading;
    private final int version;

    /**
     * The last successful PurviewNotify; it stays null until loadPurview gets a successful reply.
     */
    private PurviewNotify purview;
    private List<Menu> menus;

    public ChatListPresenter(ChatListView view) {
        this.version = 1;
        this.loading = false;
        this.view = view;
        this.menus = new ArrayList<>();
        this.controller = ControllerManager.getChatApi();
    }

    /**
     * Clears loading first, so that a next-page load left hanging from an earlier list does not
     * block scrolling on the fresh first page.
     */
    public void loadFirstPage() {
        loading = false;
        MLog.i(TAG, "firstPage forBackgroundTasks before");
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MLog.i(TAG, "firstPage forBackgroundTasks");
                ChatListDM.firstPage();
                notifyView();
            }
        });
    }

    public void loadPrePage(int pos) {
        loading = false;
        // Trims the list when the user is far above its end. In a release build, with size 250 and
        // pos 40, 250 - 40 = 210 is not below 200, so removeAfter(250 - 150 = 100) is called. In
        // debug builds the limits drop to 15 and 20.
        int preLimit = MLog.debug ? 15 : 150;
        int limit2 = MLog.debug ? 20 : 200;
        if (ChatListDM.size() - pos < limit2) {
            return;
        }
        MLog.i(TAG, "prePage,count:" + ChatListDM.size() + ",pos" + pos);
        ChatListDM.removeAfter(ChatListDM.size() - preLimit);
        notifyView();
    }

    public void loadNextPage() {
        loadNextPage(20);
    }

    /**
     * Loads only when at most 20 items lie past itemCount. With size 50 and itemCount 20, 30 > 20,
     * so it returns and resets loading. With size 35, 15 is not above 20, so a load starts.
     */
    public void loadNextPage(int itemCount) {
        if (ChatListDM.size() - itemCount > 20) {
            loading = false;
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        MLog.i(TAG, "count:" + ChatListDM.size() + ",nextPage:" + itemCount);
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // When nextPage() returns false, loading stays true, and further calls return
                // early until loadFirstPage, loadPrePage or the size check reset it. The view is
                // told either way.
                if (ChatListDM.nextPage()) {
                    loading = false;
                }
                notifyView();
            }
        });
    }

    /**
     * Called from a worker thread, it reposts itself to the main executor, where the second call
     * takes the first branch and updates the view.
     */
    private void notifyView() {
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.refreshList(false);
        } else {
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    notifyView();
                }
            });
        }
    }

    /**
     * A null chat returns without posting any event. The local row is deleted before the server
     * request. Family and family-tourist chats are sent by family id with type "family", and all
     * others by user id with type "user".
     */
    public void deleteChat(ChatListDM chatListDM) {
        if (chatListDM != null) {
            chatListDM.delete();
        } else {
            return;
        }
        if (chatListDM != null) {
            if (chatListDM.isFamily() || chatListDM.isFamilyTourist()) {
                deleteServerChat(String.valueOf(chatListDM.getExtInfo().getFamily_id()), "family");
            } else {
                deleteServerChat(String.valueOf(chatListDM.getUserId()), "user");
            }
        }
        EventBus.getDefault().post(30);
    }

    /**
     * Empties both database tables and the in-memory list before the view is refreshed, so the
     * refresh already shows an empty list.
     */
    public void clearAll() {
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatListDM.clear();
        view.refreshList(false);
        // An id of "-1" with a null type is sent after a full wipe, in place of a single
        // conversation.
        deleteServerChat("-1", (String) null);
        EventBus.getDefault().post(10);
    }

    private void deleteServerChat(String chatId, String type) {
        controller.deleteChatMessages(chatId, type, new RequestDataCallback<BaseProtocol>(true) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleDeleteResult(baseProtocol);
            }

            // Intentionally empty; the server response to the delete request is not used.
            public void handleDeleteResult(BaseProtocol baseProtocol) {
            }
        });
    }

    /**
     * Positions are read against the view's shown list, so callers pass adapter positions and not
     * indexes into ChatListDM.
     */
    public ChatListDM getChat(int pos) {
        return view.getShownChat(pos);
    }

    public void setChatOnTop(int pos) {
        view.openItem(pos);
    }

    public String getLastContent(int pos) {
        // The key joins "lastContent", the chat's user id and the current user id, as the chat
        // screen saves its draft, so saved drafts stay apart per conversation and account.
        return SPManager.getInstance().getString("lastContent" + getChat(pos).getUserId() + getSessionUser().getId());
    }

    public PurviewNotify getPurview() {
        return purview;
    }

    /**
     * Only a successful reply replaces purview and shows the notice. A failed reply shows its
     * error_reason and keeps the earlier purview.
     */
    public void loadPurview(int type, int tt) {
        ControllerManager.getAppDataService().fetchPurviewNotify(type, tt, new RequestDataCallback<PurviewNotify>() {
            @Override
            public void dataCallback(PurviewNotify purviewNotify) {
                onPurviewResult(purviewNotify);
            }

            public void onPurviewResult(PurviewNotify purviewNotify) {
                if (checkCallbackData(purviewNotify, true)) {
                    if (purviewNotify.isSuccess()) {
                        purview = purviewNotify;
                        view.showNotice(purview);
                    } else {
                        view.showToast(purviewNotify.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Cancels the countdown timer if one is set, and unregisters this class from WebSocketManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        WebSocketManager.getInstance().unregister(getClass());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * A null chat at the position, or an unknown action, does nothing. "set_top" is ignored when
     * the chat's status is 1, and "delete_chat" only opens a confirmation dialog.
     */
    public void handleMenuAction(String action, int position) {
        ChatListDM listDM = getChat(position);
        if (listDM == null)
            return;
        if (TextUtils.equals(action, "cancel_top")) {
            listDM.setToTop(false);
            view.showToast("取消置顶成功");
            return;
        }
        if (TextUtils.equals(action, "set_top")) {
            if (listDM.getStatus() == 1) {
                return;
            }
            listDM.setToTop(true);
            view.showToast("置顶成功");
            return;
        }
        if (TextUtils.equals(action, "delete_chat")) {
            view.showDeleteDialog(listDM);
        }
    }
}
