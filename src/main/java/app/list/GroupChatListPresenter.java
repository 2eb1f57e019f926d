/*
 * Loads group chats page by page and keeps one growing list that the adapter displays. The last
 * response object is reused as the next request, so its paging state decides what the next fetch
 * returns. A refresh clears the request's groups, and the callback treats that as a fresh load
 * that empties the list before adding results. Joining a group hands a successful response to the
 * data controller or shows the error reason.
 */
package app.list;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.GroupChatService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListPresenter extends SessionPresenter {

    private GroupChatListView view;
    private GroupChatService controller;

    /**
     * Doubles as the outgoing request and the record of the last page received.
     */
    private GroupChatListP data;
    /**
     * Shared by reference with the adapter, so it is changed in place and never replaced.
     */
    private List<GroupChat> groups;

    public GroupChatListPresenter(GroupChatListView view) {
        this.view = view;
        this.controller = ControllerManager.getGroupChatService();
        data = new GroupChatListP();
        groups = new ArrayList<>();
    }

    public void refresh() {
        // no groups on the request marks a fresh load, so the result replaces the list
        data.setGroups(null);
        controller.fetchGroupChatList(data, groupListCallback);
    }

    public void loadNextPage() {
        // On the last page no request is sent; only the loading indicator is stopped.
        if (data.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            controller.fetchGroupChatList(data, groupListCallback);
        }
    }

    public void joinGroup(int position) {
        // getGroup throws for a position outside the list.
        final GroupChat group = getGroup(position);
        controller.enterGroupChat(String.valueOf(group.getId()), "", new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat obj) {
                // Only a response that passes checkCallbackData is acted on.
                if (checkCallbackData(obj, true)) {
                    if (obj.isSuccess()) {
                        getDataController().onGroupChat(obj);
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    public void finishLoadingDelayed() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one; the view is told to finish 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public GroupChatListP getData() {
        return data;
    }

    public List<GroupChat> getGroups() {
        return groups;
    }

    public GroupChat getGroup(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return groups.get(position);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    private RequestDataCallback<GroupChatListP> groupListCallback = new RequestDataCallback<GroupChatListP>() {
        @Override
        public void dataCallback(GroupChatListP obj) {
            onGroupsLoaded(obj);
        }

        public void onGroupsLoaded(GroupChatListP obj) {
            // Called before any checks, so the loading indicator stops even when the request
            // fails.
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                // error code 0 means success
                switch (obj.getError()) {
                    case 0:
                        // Checks the request that was sent: after refresh it had no groups, so old
                        // entries are cleared. For example, a refresh returning 20 groups leaves
                        // 20; the next page's 20 are appended, giving 40.
                        if (data.getGroups() == null) {
                            groups.clear();
                        }
                        // Must come after the check above, because it replaces the request with
                        // the response, and the next page is fetched with it.
                        data = obj;
                        if (obj.getGroups() != null) {
                            groups.addAll(obj.getGroups());
                        }
                        view.onDataLoaded(groups.isEmpty());
                        break;
                    default:
                        view.showToast(obj.getError_reason());
                        break;
                }
            }
        }
    };
}
