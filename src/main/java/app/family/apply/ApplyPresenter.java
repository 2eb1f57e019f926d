/*
 * Loads paged join-application notices for a family through FamilyService and keeps the growing
 * member list and the users picked for review. The family field holds the latest page response.
 * loadFirstPage marks a restart by setting its members to null, and the callback reads that to
 * clear the list and the selection before appending. handleApply joins the selected ids with
 * commas and sends them with a state; on success, members are swapped for the returned records.
 * Selection lives both in each User's select flag and in selectedUsers, and the selection methods
 * keep the two aligned.
 */
package app.family.apply;

import android.os.Handler;
import android.text.TextUtils;

import bzq.vnui.pccnth.R;

import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class ApplyPresenter extends SessionPresenter {
    
    private ApplyView view;
    private FamilyService controller;
    private List<User> members;
    private List<User> selectedUsers;
    private Family family;
    private String type;
    private String familyId;
    /**
     * Mirrors the select-all header icon; clearSelection sets it back to false.
     */
    private boolean selectAll = false;
    
    public ApplyPresenter(ApplyView view) {
        super();
        this.view = view;
        this.controller = com.app.controller.ControllerManager.getFamilyService();
        this.family = new Family();
        this.members = new ArrayList<>();
        this.selectedUsers = new ArrayList<>();
    }
    
    @Override
    public BaseView getIView() {
        return view;
    }
    
    public void loadFirstPage() {
        // A null member list is the restart marker that handleFamily checks; the family object is
        // passed with the request.
        family.setMembers(null);
        controller.fetchFamilyNotices(familyId, type, family, listCallback);
    }
    
    public void loadNextPage() {
        // Past the last page no request is sent; the refresh UI is just told it is finished.
        if (family.isLastPaged()) {
            finishRefreshLater();
            return;
        }
        controller.fetchFamilyNotices(familyId, type, family, listCallback);
    }
    
    public void finishRefreshLater() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }
    
    private RequestDataCallback listCallback = new RequestDataCallback<Family>() {
        @Override
        public void dataCallback(Family family) {
            handleFamily(family);
        }
        
        public void handleFamily(Family family) {
            // Finishes the refresh indicator before any check, so it stops even on bad data or an
            // error.
            view.requestDataFinish();
            if (!checkCallbackData(family, true))
                return;
            if (family.getError() == 0) {
                // Only true right after loadFirstPage, before the first response replaces family.
                if (ApplyPresenter.this.family.getMembers() == null) {
                    members.clear();
                    view.resetSelectAll();
                }
                //同一页已加载过则忽略
                if (ApplyPresenter.this.family.getMembers() != null && family
                        .getCurrent_page() == ApplyPresenter.this.family.getCurrent_page()) {
                    return;
                }
                // Keeping the newest page lets isLastPaged and current_page reflect the latest
                // response.
                ApplyPresenter.this.family = family;
                if (family.getMembers() != null) {
                    members.addAll(family.getMembers());
                }
                view.showEmptyState(members.isEmpty());
            } else {
                view.showToast(family.getError_reason());
            }
        }
    };
    
    public List<User> getMembers() {
        return members;
    }
    
    public User getMember(int poistion) {
        return members.get(poistion);
    }
    
    public void setFamilyParams(String type, String familyId) {
        this.familyId = familyId;
        this.type = type;
    }
    
    public void handleApply(String state) {
        // Selected ids 5 and 9 give "5,9," with a trailing comma.
        String userIds = "";
        for (User user : selectedUsers) {
            userIds += user.getId() + ",";
        }
        // An empty selection shows a toast and sends no request.
        if (TextUtils.isEmpty(userIds)) {
            view.showToast(R.string.please_select_user);
            return;
        }
        MLog.i("marlo", "status: " + state);
        MLog.i("marlo", "user_ids: " + userIds);
        controller.reviewJoinApplications(familyId, userIds, state, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                handleApplyResult(family);
            }
            
            public void handleApplyResult(Family family) {
                if (checkCallbackData(family, true)) {
                    if (family.isSuccess()) {
                        // Clears the selection list and the header after a successful review.
                        view.resetSelectAll();
                        if (family.getMembers() != null) {
                            User member;
                            // Each member is replaced by the first returned user with the same id;
                            // members not in the response stay as they are, so the list size never
                            // changes.
                            for (int i = 0; i <= members.size() - 1; i++) {
                                member = members.get(i);
                                for (User temp : family.getMembers()) {
                                    if (member.getId() == temp.getId()) {
                                        members.set(i, temp);
                                        break;
                                    }
                                }
                            }
                            view.showEmptyState(members.isEmpty());
                        }
                    }
                    // The server's reason text is toasted whether or not the review succeeded.
                    view.showToast(family.getError_reason());
                }
            }
        });
    }
    
    public void toggleSelectAll() {
        // Flips the state, then changes only status-0 users whose flag differs, so none is added
        // twice to selectedUsers.
        selectAll = !selectAll;
        for (User user : members) {
            if (user.getAuth_status() == 0) {
                if (selectAll) {
                    if (!user.isSelect()) {
                        user.setSelect(true);
                        setUserSelected(user, true);
                    }
                } else {
                    if (user.isSelect()) {
                        user.setSelect(false);
                        setUserSelected(user, false);
                    }
                }
            }
        }
        // Used here to redraw every row's check icon.
        view.showEmptyState(members.isEmpty());
    }
    
    public void setUserSelected(User user, boolean isSelected) {
        if (isSelected) {
            // No duplicate check here; callers test the user's flag first.
            selectedUsers.add(user);
        } else {
            try {
                selectedUsers.remove(user);
                
            } catch (Exception e) {
            
            }
        }
    }
    
    public Family getFamily() {
        return family;
    }
    
    public void clearSelection() {
        selectedUsers.clear();
        selectAll = false;
    }
    
    public void checkAllSelected() {
        // Returns at the first status-0 member still selected; otherwise the header and selection
        // are reset.
        for (User user : members) {
            if (user.getAuth_status() == 0 && user.isSelect()) {
                return;
            }
        }
        view.resetSelectAll();
    }
}
