/*
 * Holds the ranking state behind the group ranking dialog: the current type, the group id, the
 * last reply for each list, and the users and loves gathered so far. requestFirstPage and
 * loadNextPage ask the group chat service for pages and pass the last reply back in. The callbacks
 * append the results and report to the RankingView. Fortune and charm share the user list and its
 * handler, while love has its own. First-page user requests carry a sequence number so that
 * replies to superseded requests are dropped.
 */
package app.live.ranking;

import com.app.controller.ControllerManager;
import com.app.controller.GroupChatService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RankingPresenter extends SessionPresenter {
    private RankingView view;
    /**
     * Type values are compared with equals, and showTabs in the dialog looks for the same words in
     * tab URLs.
     */
    public static String FORTUNE_TYPE = "fortune";
    public static String CHARM_TYPE = "charm";
    public static String LOVE_TYPE = "love";

    private String rankingType;
    private UserListP userListResponse;
    private LoveListP loveListResponse;
    private List<User> users;
    private List<Love> loves;

    private GroupChatService rankingController;
    private int groupId;
    /**
     * Counts first-page user requests; userCallbackFor compares against it to drop stale replies.
     */
    private int userRequestSeq;

    public RankingPresenter(RankingView view) {
        super();
        this.view = view;
        this.userListResponse = new UserListP();
        this.loveListResponse = new LoveListP();
        this.users = new ArrayList<User>();
        this.loves = new ArrayList<Love>();
        this.rankingController = ControllerManager.getGroupChatService();
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public String getRankingType() {
        return rankingType;
    }

    public void requestFirstPage() {
        MLog.i("getRankingFirst ranking_type->" + this.rankingType);

        if (LOVE_TYPE.equals(this.rankingType)) {
            // Clearing users on the held reply marks the next reply as a first page, so the
            // handler empties the gathered list before adding to it.
            loveListResponse.setUsers(null);
            // The group's id (set through setGroupId) is sent on both first and next-page requests.
            this.rankingController.fetchGroupLoveList(groupId, loveListResponse, loveCallback);
        } else {
            userListResponse.setUsers(null);
            // A new sequence number causes replies to earlier user requests, such as one from a
            // tab just left, to be ignored.
            userRequestSeq++;
            this.rankingController.fetchGroupRanking(groupId, this.rankingType, userListResponse, userCallbackFor(userRequestSeq));
        }

    }

    /**
     * Fetches the next page of the current type and passes the last reply back to the service.
     * When that reply is marked last paged, no request is sent and requestDataFinish stops the
     * spinners.
     */
    public void loadNextPage() {
        if (LOVE_TYPE.equals(rankingType)) {
            if (loveListResponse.isLastPaged()) {
                this.view.requestDataFinish();
            } else {
                this.rankingController.fetchGroupLoveList(groupId, loveListResponse, loveCallback);
            }
        } else {
            if (userListResponse.isLastPaged()) {
                this.view.requestDataFinish();
            } else {
                // Reuses the current sequence number, so this reply is kept unless a new first
                // page is requested before it arrives.
                this.rankingController.fetchGroupRanking(groupId, this.rankingType, userListResponse, userCallbackFor(userRequestSeq));
            }
        }
    }

    public List<User> getUsers() {
        return this.users;
    }

    public UserListP getUserListResponse() {
        return this.userListResponse;
    }

    public List<Love> getLoves() {
        return this.loves;
    }

    public LoveListP getLoveListResponse() {
        return this.loveListResponse;
    }


    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback(false, true, this) {

        @Override
        public void dataCallback(Object result) {
            handleUserList((UserListP) result);
        }

        // Stops the spinners first. For a reply that checkCallbackData accepts with error 0, it
        // appends the users, keeps the reply as the latest one for paging, and updates the tabs
        // and the empty state. A first page of 20 followed by a second page of 20 leaves 40 users.
        // A nonzero error shows its reason, and a rejected reply marks the list empty.
        public void handleUserList(UserListP result) {
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {
                    if (userListResponse.getUsers() == null) {
                        users.clear();
                    }
                    userListResponse = result;
                    if (result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    }
                    view.showTabs(result.getTabs());
                    view.setUserEmpty(users.isEmpty());
                } else {
                    view.showToast(result.getError_reason());
                }
            } else {
                view.setUserEmpty(true);
            }
        }
    };

    /**
     * Passes a reply on only if no newer first-page user request has been sent since.
     */
    private RequestDataCallback<UserListP> userCallbackFor(final int seq) {
        return new RequestDataCallback<UserListP>(false, true, this) {
            @Override
            public void dataCallback(UserListP result) {
                // Example: the fortune first page is sent as 1 and then charm as 2, so the late
                // fortune reply sees 1 ≠ 2 and is dropped.
                if (seq == userRequestSeq) {
                    userCallback.dataCallback(result);
                }
            }
        };
    }

    private RequestDataCallback<LoveListP> loveCallback = new RequestDataCallback(false, true, this) {

        @Override
        public void dataCallback(Object result) {
            handleLoveList((LoveListP) result);
        }

        // Same flow as the user handler, but for the love list, with no tabs and no sequence
        // check.
        public void handleLoveList(LoveListP result) {
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {
                    if (loveListResponse.getUsers() == null) {
                        loves.clear();
                    }
                    loveListResponse = result;
                    if (result.getUsers() != null) {
                        loves.addAll(result.getUsers());
                    }
                    view.setLoveEmpty(loves.isEmpty());
                } else {
                    view.showToast(result.getError_reason());
                }
            } else {
                view.setLoveEmpty(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Must be set before requestFirstPage; an id that is never set stays 0.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
