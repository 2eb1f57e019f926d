/*
 * Loads and pages family rankings, either the love list or a user list for the chosen ranking
 * type, and accumulates results in lists the adapters read directly. rankingType picks the branch,
 * and a null type takes the user branch; familyId goes into every request. Each reply replaces the
 * held request object, so the next loadNextPage sends whatever paging state the server returned
 * and checks isLastPaged on it. User replies pass a sequence check so a reply to a superseded
 * request is dropped. Results and errors reach the screen through RankingView.
 */
package app.family.ranking;

import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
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

    /**
     * Compared with equals against rankingType; only LOVE_TYPE selects the love branch, and any
     * other value is sent as the ranking type for users.
     */
    public static String FORTUNE_TYPE = "fortune";
    public static String CHARM_TYPE = "charm";
    public static String LOVE_TYPE = "love";

    private RankingView view;
    private FamilyService controller;
    private UserListP userList;
    private LoveListP loveList;
    private List<User> users;
    private List<Love> loves;
    private int familyId;
    /**
     * Counts first-page user requests; each callback built by userCallbackFor remembers the value
     * current when it was made.
     */
    private int userRequestSeq;

    private String rankingType;

    public RankingPresenter(RankingView view) {
        this.view = view;

        userList = new UserListP();
        loveList = new LoveListP();
        users = new ArrayList<>();
        loves = new ArrayList<>();
        controller = ControllerManager.getFamilyService();
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public String getRankingType() {
        return rankingType;
    }

    /**
     * Setting the users of the request object to null marks a fresh load, and the callback then
     * clears the accumulated list before adding. The family id sent is whatever setFamilyId
     * last stored.
     */
    public void loadFirstPage() {
        MLog.i("getRankingFirst ranking_type->" + rankingType);
        if (LOVE_TYPE.equals(rankingType)) {
            loveList.setUsers(null);
            controller.fetchLoveList(familyId, loveList, loveCallback);
        } else {
            userList.setUsers(null);
            // Incrementing before building the callback invalidates every earlier user callback,
            // including a next-page request still waiting. Example: two quick calls make the
            // sequence 1 then 2; the reply tagged 1 arrives afterwards and is dropped.
            userRequestSeq++;
            controller.fetchFamilyRanking(familyId, rankingType, userList, userCallbackFor(userRequestSeq));
        }
    }

    public void loadNextPage() {
        if (LOVE_TYPE.equals(rankingType)) {
            // isLastPaged is read from the last reply stored in loveList; when it holds, the view
            // is only told loading has finished and no request goes out.
            if (loveList.isLastPaged()) {
                view.requestDataFinish();
            } else {
                controller.fetchLoveList(familyId, loveList, loveCallback);
            }
        } else {
            if (userList.isLastPaged()) {
                view.requestDataFinish();
            } else {
                // Reuses the current sequence number, so a next-page reply counts as current until
                // another first-page load starts.
                controller.fetchFamilyRanking(familyId, rankingType, userList, userCallbackFor(userRequestSeq));
            }
        }
    }

    /**
     * Applies user replies once a userCallbackFor wrapper has let them through; in this class it
     * is never handed to the controller directly.
     */
    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP userListP) {
            // Loading state ends before any check, so it stops on success, error and failed
            // replies alike.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // Null here means loadFirstPage reset the request object or the previous reply
                    // carried no users; either way the accumulated list restarts before adding.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // Keeping the reply as the request object carries its paging state into the
                    // next fetch.
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.showTabs(userListP.getTabs());
                    view.showUserEmpty(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            } else {
                // A reply failing checkCallbackData shows the empty state and leaves the
                // accumulated list as it was.
                view.showUserEmpty(true);
            }
        }
    };

    /**
     * Passes a reply on only if no newer first-page user request has been sent since.
     */
    private RequestDataCallback<UserListP> userCallbackFor(final int seq) {
        return new RequestDataCallback<UserListP>(false, true, this) {
            @Override
            public void dataCallback(UserListP userListP) {
                // Compares with the field at reply time, not when the wrapper was built.
                if (seq == userRequestSeq) {
                    userCallback.dataCallback(userListP);
                }
            }
        };
    }

    /**
     * Handed straight to the controller for first and next pages, so each love reply is applied as
     * it arrives.
     */
    private RequestDataCallback<LoveListP> loveCallback = new RequestDataCallback<LoveListP>(false, true, this) {
        @Override
        public void dataCallback(LoveListP respListP) {
            view.requestDataFinish();
            if (checkCallbackData(respListP, true)) {
                if (respListP.getError() == 0) {
                    if (null == loveList.getUsers()) {
                        loves.clear();
                    }
                    loveList = respListP;
                    if (respListP.getUsers() != null)
                        loves.addAll(respListP.getUsers());
                    view.showLoveEmpty(loves.isEmpty());
                } else {
                    view.showToast(respListP.getError_reason());
                }
            } else {
                view.showLoveEmpty(true);
            }
        }
    };

    /**
     * Returns the live list itself, which replies clear and extend in place; callers see every
     * change.
     */
    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    public List<Love> getLoves() {
        return loves;
    }

    public LoveListP getLoveList() {
        return loveList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Only stored; it takes effect on the next fetch.
     */
    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

}
