/*
 * Keeps the paged list of users applying for a seat in a voice room, and sends the accept, reject
 * and cancel requests to the voice room API. The room given to setRoom supplies the id that every
 * request needs. List responses arrive in listCallback, which merges them into the shared users
 * list that the adapter reads directly, then tells the view to refresh. After a successful review
 * or cancel, a manager's list is reloaded from the first page.
 */
package com.module.voiceroom.apply;

import com.app.controller.ControllerManager;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApplyListPresenter extends SessionPresenter {

    private VoiceRoomApi controller;
    private ApplyView view;
    /**
     * This is the same list instance the adapter counts and binds from, so it is cleared and
     * refilled, never replaced.
     */
    private List<User> users;
    /**
     * Holds the last list response, which is handed back with each page request. A null users
     * field marks a pending reload, and its last-page flag stops loadMore.
     */
    private VoiceAuthListP authList;
    /**
     * Stays zero until setRoom, so every request is skipped until a room with a positive id is
     * set.
     */
    private int roomId = 0;
    private FamilyVoiceRoomP room;

    public ApplyListPresenter(ApplyView view) {
        this.view = view;
        controller = ControllerManager.getVoiceRoomApi();
        users = new ArrayList<>();
        authList = new VoiceAuthListP();
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    public void setRoom(FamilyVoiceRoomP room) {
        this.room = room;
        roomId = room.getId();
    }

    public FamilyVoiceRoomP getRoom() {
        return room;
    }

    /**
     * A non-manager who withdraws their own application gets the dialog closed and an integer
     * event posted on the default EventBus; a manager's list is reloaded instead.
     */
    private RequestDataCallback<BaseProtocol> cancelApplyCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol s) {
            super.dataCallback(s);
            if (checkCallbackData(s, false)) {
                view.showToast(s.getError_reason());
                if (room.isManager()) {
                    reload();
                } else {
                    view.close();
                    EventBus.getDefault().post(43);
                }
            }
        }
    };
    private RequestDataCallback<BaseProtocol> reviewCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol s) {
            super.dataCallback(s);
            if (checkCallbackData(s, false)) {
                if (room.isManager()) {
                    reload();
                }
                view.showToast(s.getError_reason());
            }
        }
    };

    public void cancelApply() {
        if (roomId < 1) return;
        controller.cancelMicApply(roomId, cancelApplyCallback);
    }

    /**
     * The adapter passes 1 for accept and 0 for reject.
     */
    public void review(int userId, int status) {
        if (roomId < 1) return;
        controller.setUserAuthStatus(roomId, userId, status, reviewCallback);
    }

    /**
     * requestDataFinish runs first, so spinners stop even when the response is rejected. Example:
     * reload nulls authList's users, so a first page of 10 replaces the old rows with those 10; a
     * next page of 5 is appended, giving 15.
     */
    private RequestDataCallback<VoiceAuthListP> listCallback = new RequestDataCallback<VoiceAuthListP>(false, true, this) {
        @Override
        public void dataCallback(VoiceAuthListP s) {
            view.requestDataFinish();
            if (checkCallbackData(s, true)) {
                if (s.isSuccess()) {
                    if (authList.getUsers() == null) {
                        users.clear();
                    }
                    authList = s;
                    if (s.getUsers() != null) {
                        users.addAll(s.getUsers());
                    }
                    view.updateEmptyState(users.isEmpty());
                } else {
                    view.onListLoadFailed();
                    view.showToast(s.getError_reason());
                }
            }
        }
    };

    public void reload() {
        if (roomId < 1) return;
        // Nulling the users here is the signal listCallback uses to clear the old rows before
        // adding the new page.
        authList.setUsers(null);
        controller.getVoiceAuthList(roomId, authList, listCallback);
    }

    public void loadMore() {
        if (roomId < 1) return;
        // On the last page no request is made, but the view still has to stop its load-more
        // spinner.
        if (authList.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        controller.getVoiceAuthList(roomId, authList, listCallback);
    }

    public VoiceAuthListP getAuthList() {
        return authList;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUserAt(int position) {
        // Returns null for any position outside the list instead of throwing.
        if (users == null || users.size() <= position || position < 0) {
            return null;
        }
        return users.get(position);
    }
}
