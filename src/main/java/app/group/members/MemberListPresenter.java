/*
 * Loads one group's members for one sex value, page by page, and holds the selection used for
 * batch gifting. refresh empties the paging object's user list and fetches. loadMore reuses the
 * same paging object so the controller can request the next page. requestCallback merges each
 * response into users and reports back through the view. Selection is kept as selectedIds plus a
 * selectAll flag. setParams must run first, because refresh does nothing while groupId is 0 or sex
 * is empty.
 */
package app.group.members;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.GroupChatService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class MemberListPresenter extends SessionPresenter {

    private int groupId;
    private String sex;
    private boolean selectAll;
    private int totalCount;

    private MembersCategoryView view;
    private UserListP userList;
    private List<User> users;
    private List<String> selectedIds;
    private GroupChatService controller;

    public MemberListPresenter(MembersCategoryView view) {
        this.view = view;
        userList = new UserListP();
        users = new ArrayList<User>();
        selectedIds = new ArrayList<String>();
        controller = ControllerManager.getGroupChatService();
    }

    public void refresh() {
        // Without both parameters there is nothing to query, so the call returns at once and the
        // view gets no finish callback.
        if (groupId == 0 || TextUtils.isEmpty(sex)) return;
        // Nulling the users marks the next response as a first page: the callback sees null and
        // clears the accumulated list before adding the new page.
        userList.setUsers(null);
        controller.fetchGroupMembers(String.valueOf(groupId), sex, userList, requestCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the view still gets requestDataFinish after 200
        // ms so its load-more indicator stops.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            controller.fetchGroupMembers(String.valueOf(groupId), sex, userList, requestCallback);
        }
    }

    public User getUser33(int position) {
        return users.get(position);
    }

    public List<User> getUsers() {
        return users;
    }

    public void setParams(int groupId, String sex) {
        this.groupId = groupId;
        this.sex = sex;
    }

    public UserListP getUserList() {
        return userList;
    }

    public String getSex() {
        return sex;
    }

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public void finishRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * Turning select-all off also tells the view to clear its select-all mark; turning it on sends
     * no notification.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        if (!selectAll) {
            view.onSelectionCleared();
        }
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    /**
     * Reports whether the user id is in the selection.
     */
    public boolean isSelected(String userId) {
        return selectedIds.contains(userId);
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override public BaseView getIView() {
        return view;
    }

    /**
     * Replaces the selection with the ids of every loaded user; members not yet paged in are not
     * included.
     */
    public void syncSelectedIds() {
        selectedIds.clear();
        for (User user : users) {
            selectedIds.add(String.valueOf(user.getId()));
        }
    }

    public int getSelectedCount() {
        // With select-all on, this reports the server's total instead of the loaded ids. For
        // example, 20 loaded of 57 total reports 57.
        return selectAll ? totalCount : selectedIds.size();
    }

    public void notifyChange() {
        view.onSelectionChanged();
    }

    private RequestDataCallback<UserListP> requestCallback = new RequestDataCallback<UserListP>() {
        @Override public void dataCallback(UserListP obj) {
            handleUserList(obj);
        }

        public void handleUserList(UserListP userList) {
            view.requestDataFinish();
            if (checkCallbackData(userList, true)) {
                if (userList.getError() == 0) {
                    // 保存用户信息
                    if (MemberListPresenter.this.userList.getUsers() == null) {
                        MemberListPresenter.this.users.clear();
                    }
                    MemberListPresenter.this.userList = userList;
                    // totalCount is taken only from the first successful response and is never
                    // reset, so later totals are ignored.
                    if (totalCount == 0) {
                        totalCount = MemberListPresenter.this.userList.getTotal_entries();
                    }
                    if (userList.getUsers() != null) {
                        MemberListPresenter.this.users.addAll(userList.getUsers());
                    }

                    view.updateEmptyState(MemberListPresenter.this.users.isEmpty());
                } else {
                    view.showToast(userList.getError_reason());
                }
            }
        }
    };
}
