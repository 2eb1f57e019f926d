/*
 * Keeps the loaded users for one family list and makes every server call for that list through
 * FamilyService. members grows page by page, while memberPage holds the latest response and is
 * passed with each fetch. listType picks fetchFamilyMembers for 1 and fetchFamilyBlackList for 2.
 * The mute, unmute, kick, role and transfer actions each take a list position. They do nothing
 * when that position is out of range or the family id is 0; on success they update the local user
 * before telling the view. setFamily must run before refresh, or nothing loads.
 */
package app.family.members.list;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.view.BaseView;
import com.app.presenter.SessionPresenter;

import java.util.ArrayList;
import java.util.List;

public class MemberListPresenter extends SessionPresenter {

    private MemberListView view;
    private List<User> members;//会员列表
    private Family memberPage;//会员分页信息和列表
    private Family family;
    private FamilyService familyController;
    private int listType = 1;

    public MemberListPresenter(MemberListView view) {
        this.view = view;
        this.members = new ArrayList<User>();
        this.memberPage = new Family();
        familyController = ControllerManager.getFamilyService();
    }

    public void refresh() {
        // No family, or an id of 0, means setFamily has not supplied one, so nothing is requested.
        if (family == null || family.getId() == 0) {
            return;
        }
        // Clearing memberPage's members marks a fresh load, so the callback empties the
        // accumulated list before adding the first page instead of appending to it.
        memberPage.setMembers(null);
        view.showProgress();
        if (listType == 1) {
            familyController.fetchFamilyMembers(family.getId(), memberPage, membersCallback);
        } else if (listType == 2) {
            familyController.fetchFamilyBlackList(family.getId(), memberPage, membersCallback);
        }
    }

    public void loadMore() {
        // At the last page nothing is requested, and the load-more indicator is closed after a
        // short delay.
        if (memberPage.isLastPaged()) {
            finishRefreshDelayed();
            return;
        }
        if (listType == 1) {
            familyController.fetchFamilyMembers(family.getId(), memberPage, membersCallback);
        } else if (listType == 2) {
            familyController.fetchFamilyBlackList(family.getId(), memberPage, membersCallback);
        }
    }

    public void finishRefreshDelayed() {
        // Handler() binds to the calling thread's looper, so requestDataFinish runs on that thread
        // after 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback<Family> membersCallback = new RequestDataCallback(false, true) {
        @Override
        public void dataCallback(Object object) {
            handleFamily((Family) object);
        }

        public void handleFamily(Family familyBean) {
            view.requestDataFinish();
            if (checkCallbackData(familyBean, true)) {
                if (familyBean.getError() == 0) {
                    // A null list here means refresh started this load. After loadMore, the
                    // previous response's list is non-null, so the page is appended; for example,
                    // 20 rows plus a page of 20 gives 40.
                    if (memberPage.getMembers() == null) {
                        members.clear();
                    }
                    // The response replaces memberPage, so the next fetch continues from it and
                    // its last-page flag is the one checked.
                    memberPage = familyBean;
                    if (familyBean.getMembers() != null) {
                        members.addAll(familyBean.getMembers());
                    }
                    // -1 asks the fragment to redraw the full list.
                    view.onListUpdated(-1, members.isEmpty());
                } else {
                    view.showToast(familyBean.getError_reason());
                }
            }
        }
    };

    public void unforbidMember(final int position) {
        if (getMember(position) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        // The server's message is shown on both success and failure. The position is looked up
        // again in the reply, and the null check covers a list that shrank in the meantime.
        familyController.unmuteFamilyMember(family.getId(), getMember(position).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol) object);
            }

            public void handleResult(BaseProtocol resp) {
                view.requestDataFinish();
                if (checkCallbackData(resp, false)) {
                    if (resp.isSuccess() && getMember(position) != null) {
                        getMember(position).setForbidden(false);
                    }
                    view.showToast(resp.getError_reason());
                }
            }
        });
    }

    public void forbidMember(final int position) {
        if (getMember(position) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        // Same flow as unforbidMember, setting the forbidden flag to true instead.
        familyController.muteFamilyMember(family.getId(), getMember(position).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol) object);
            }

            public void handleResult(BaseProtocol resp) {
                view.requestDataFinish();
                if (checkCallbackData(resp, false)) {
                    if (resp.isSuccess() && getMember(position) != null) {
                        getMember(position).setForbidden(true);
                    }
                    view.showToast(resp.getError_reason());
                }
            }
        });
    }

    public void removeMember(final int position) {
        if (getMember(position) == null || family.getId() == 0) {
            return;
        }
        // The user object is captured now, so the reply removes that user even if the positions
        // have shifted.
        final User member = getMember(position);
        view.showProgress();
        familyController.kickFamilyMember(family.getId(), getMember(position).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol) object);
            }

            public void handleResult(BaseProtocol resp) {
                view.requestDataFinish();
                if (checkCallbackData(resp, false)) {
                    if (resp.isSuccess()) {
                        if (members.contains(member)) {
                            // Removes the local row for that user without a reload, and syncs
                            // memberPage to the shortened list.
                            getMembers().remove(member);
                            memberPage.setMembers(members);
                            view.onListUpdated(-1, members.isEmpty());
                        }
                        // The server's message is shown whether or not the user was still in the
                        // list.
                        view.showToast(resp.getError_reason());
                    } else {
                        view.showToast(resp.getError_reason());
                    }
                }
            }
        });
    }

    public void setMemberRole(final int position, final int type) {
        if (getMember(position) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        familyController.setFamilyElder(family.getId(), getMember(position).getId(), type, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol) object);
            }

            public void handleResult(BaseProtocol resp) {
                view.requestDataFinish();
                if (checkCallbackData(resp, false)) {
                    if (resp.isSuccess()) {
                        if (getMember(position) != null) {
                            // Mirrors the server change locally: type 0 sets role 3 with the
                            // member label, and type 1 sets role 2 with the elder label. Only that
                            // row is then redrawn, and success shows no toast.
                            getMember(position).setRole(type == 0 ? 3 : 2);
                            getMember(position).setRole_text(type == 0 ? "成员" : "长老");
                            view.onListUpdated(position, members.isEmpty());
                        }
                    } else {
                        view.showToast(resp.getError_reason());
                    }
                }
            }
        });
    }

    public void transferFamily(final int position) {
        if (getMember(position) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        familyController.transferFamily(family.getId(), getMember(position).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol) object);
            }

            public void handleResult(BaseProtocol resp) {
                view.requestDataFinish();
                if (checkCallbackData(resp, false)) {
                    if (resp.isSuccess()) {
                        // A successful transfer ends the screen through the fragment's
                        // onFamilyQuit. The message goes through the data controller rather than
                        // the view.
                        view.onFamilyQuit();
                    }
                    getDataController().showToast(resp.getError_reason());
                }
            }
        });
    }


    /**
     * Forwards to the view; in the fragment, this opens the action menu.
     */
    public void itemClicked(int position) {
        view.onItemClick(position);
    }

    public List<User> getMembers() {
        return members;
    }

    public Family getMemberPage() {
        return memberPage;
    }

    public void setFamily(int listType, Family family) {
        this.family = family;
        this.listType = listType;
    }

    public Family getFamily() {
        return family;
    }

    /**
     * Returns null for a negative or too-large index, for example position 5 in a list of 5, or -1
     * when nothing is selected.
     */
    public User getMember(int position) {
        if (members == null || position < 0 || position >= members.size()) {
            return null;
        }
        return members.get(position);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public int getListType() {
        return listType;
    }
}
