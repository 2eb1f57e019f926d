/*
 * Keeps client-side state for a voice room's seats and applies server pushes to that state, to the
 * audio engine and to a VoiceHallView. The constructor registers for "voice_room" socket messages,
 * which arrive in onData. setVoiceRoom loads a room snapshot and rebuilds the user-id index of
 * seated users, and later pushes edit that index. The local user's seat status moves between 0, 1
 * (pending after a successful takeMic) and 2 (seated), driven by seatCallback and by pushes; seat
 * changes for the local user also switch the Agora client role and the mute state.
 * setVoiceHallView must be called before pushes or request results arrive.
 */
package com.app.voicehall.presenter;

import android.text.TextUtils;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.ControllerManager;
import com.app.controller.VoiceRoomApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.voicehall.view.VoiceHallView;
import com.app.xagoravideo.AgoraRendererManager;

import java.util.Hashtable;
import java.util.List;

public class VoiceHallPresenter extends SessionPresenter implements ResultListener {

    private VoiceHallView view;
    private VoiceRoomBaseP voiceRoom;
    /**
     * Seated users keyed by user id, host included. It is null until the first setVoiceRoom, and
     * the accessors below do nothing on it before then.
     */
    private Hashtable<Integer, SeatUser> seatUsers;
    private VoiceRoomApi roomApi;
    /**
     * Local user's seat state: 0 off seat, 1 pending, 2 seated, as read by isSeatPending and
     * isSeatAccepted.
     */
    private SeatUserStatus seatUserStatus = null;
    // Seat pushes (upper_mic, lower_mic) handled so far: a room answer asked for before one may lack it.
    protected int seatPushes = 0;

    public VoiceHallPresenter() {
        seatUserStatus = new SeatUserStatus();
        // Subscribes this presenter to "voice_room" messages, which are delivered to onData.
        WebSocketManager.getInstance().register(getClass(),"voice_room",false,this);
        roomApi = ControllerManager.getVoiceRoomApi();
    }

    public void setVoiceHallView(VoiceHallView view) {
        this.view = view;
    }

    /**
     * Synchronized like updateSeatStatus. Each call replaces the whole index, so entries added by
     * pushes for the previous room are dropped.
     */
    public synchronized void setVoiceRoom(VoiceRoomBaseP room) {
        this.voiceRoom = room;
        if (seatUsers == null) {
            seatUsers = new Hashtable<>();
        }
        seatUsers.clear();
        indexSeatUsers();
    }

    public VoiceRoomBaseP getVoiceRoom() {
        return voiceRoom;
    }

    public SeatUserStatus getSeatUserStatus() {
        return seatUserStatus;
    }

    /**
     * The host goes in first, so a mic entry with the same user id replaces it. A room with no
     * mics list leaves only the host indexed.
     */
    private void indexSeatUsers() {
        if (voiceRoom == null) return;
        if (voiceRoom.getHost() != null) {
            seatUsers.put(voiceRoom.getHost().getUser_id(), voiceRoom.getHost());
        }
        if (voiceRoom.getMics() == null) return;
        for (SeatUser seatUser : voiceRoom.getMics()) {
            seatUsers.put(seatUser.getUser_id(), seatUser);
        }
    }

    public SeatUser getSeatUser(int userId) {
        if (seatUsers == null) return null;
        return seatUsers.get(userId);
    }

    public void putSeatUser(int userId, SeatUser seatUser) {
        if (seatUsers != null) {
            seatUsers.put(userId, seatUser);
        }
    }

    public void removeSeatUser(int userId) {
        if (seatUsers != null) {
            seatUsers.remove(userId);
        }
    }

    /**
     * 0 stands for no room, which requestSeat treats as invalid because it needs an id of at least
     * 1.
     */
    public int getRoomId() {
        if (voiceRoom == null) return 0;
        return voiceRoom.getId();
    }

    /**
     * Does nothing when no room is loaded; on success, seatCallback marks the request as pending.
     */
    public void requestSeat(int position) {
        if (getRoomId() < 1) return;
        roomApi.takeMic(getRoomId(),position,seatCallback);
    }

    /**
     * Role 2 is the role a lower_mic push applies; it takes effect only under the conditions
     * checked in switchAgoraRole.
     */
    public void switchToAudience() {
        switchAgoraRole(2, RuntimeData.getInstance().getUserId());
    }

    public void leaveMic() {
        // The result is ignored here; the seat list and the status change only through onData.
        roomApi.leaveMic(getRoomId(),new RequestDataCallback<BaseProtocol>(){
            @Override
            public void dataCallback(BaseProtocol object) {
            }
        }) ;
    }

    public void respondToInvite(int roomId, int inviterId, String responseType) {
        roomApi.respondToInvite(roomId, inviterId, responseType, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                if (checkCallbackData(object,false)) {
                    showToast(object.getError_reason());
                }
            }
        });
    }

    public void openMic(RequestDataCallback<BaseProtocol> callback) {
        roomApi.openMic(getRoomId(),callback);
    }

    public void closeMic(RequestDataCallback<BaseProtocol> callback) {
        roomApi.closeMic(getRoomId(),callback);
    }

    @Override
    public void onError(int reqCode) {

    }

    @Override
    public BaseView getIView() {
        return null;
    }

    @Override
    public void onData(String key, List list) {
        // Each message in the list is handled by the first matching type check, and messages of
        // other types are skipped.
        if (TextUtils.equals(key, "voice_room")) {
            if (list == null) return;
            for (VoiceRoom room : (List<VoiceRoom>) list) {
                SeatUser seatUser = room.toSeatUser();
                if (room.isUpperMic()) {
                    seatPushes++;
                    // The pushed user id is an int and the runtime id is a String, so the id is
                    // converted before comparing.
                    if (TextUtils.equals(String.valueOf(room.getUser_id()),RuntimeData.getInstance().getUserId())) {
                        updateSeatStatus(2);
                        setMicMuted(false);
                    }
                    MLog.d("voice_room",seatUser.toString());
                    // The view is asked which seat it currently shows this user on, and that seat
                    // is cleared before the new entry is stored. This way a user who changes seats
                    // is not drawn twice.
                    SeatUser tmp = new SeatUser();
                    // view is used here without a null check, so setVoiceHallView must run
                    // before any push arrives.
                    tmp.setNumber(view.getSeatNumber(seatUser.getUser_id()));
                    view.clearSeat(tmp);
                    putSeatUser(room.getUser_id(), seatUser);
                    switchAgoraRole(1, String.valueOf(room.getUser_id()));
                    view.onSeatUserUpdated(seatUser);
                } else if (room.isLowerMic()) {
                    seatPushes++;
                    if (TextUtils.equals(String.valueOf(room.getUser_id()),RuntimeData.getInstance().getUserId())) {
                        updateSeatStatus(0);
                    }
                    // A push without a seat number falls back to the view's mapping, so clearSeat
                    // still knows which seat to empty.
                    if (seatUser.getNumber() == 0) {
                        seatUser.setNumber(view.getSeatNumber(seatUser.getUser_id()));
                    }
                    view.clearSeat(seatUser);
                    removeSeatUser(room.getUser_id());
                    switchAgoraRole(2, String.valueOf(room.getUser_id()));
                } else if (room.isChangeMicStatus()) {
                    if (TextUtils.equals(""+room.getUser_id(),RuntimeData.getInstance().getUserId())) {
                        // A mic_status of 1 opens the local mic; any other value mutes it.
                        setMicMuted(room.getMic_status() != 1);
                        view.onMicMuteChanged(room.getMic_status() != 1);
                    }
                    // Another user's mic change only refreshes that user's seat entry, and only
                    // when the user is indexed.
                    SeatUser user = getSeatUser(room.getUser_id());
                    if (user != null) {
                        user.setMic_status(room.getMic_status());
                        view.onSeatUserUpdated(user);
                    }
                } else if (room.isAuthRemind()) {
                    int num = room.getNum();
                    if (voiceRoom != null) {
                        voiceRoom.setAuth_num(num);
                    }
                    view.onAuthRemind(num);
                } else if (room.isInvite()) {
                    view.onInvite(room);
                } else if (room.isTips()) {
                    // Tips are shown only while a room with a positive id is loaded.
                    if (voiceRoom != null && getRoomId() > 0) {
                        showToast(room.getContent());
                    }
                } else if (room.isAuthResult()) {
                    // An auth result with status 2 resets the local seat state to 0, and the
                    // message is shown either way.
                    if (room.getStatus() == 2) {
                        updateSeatStatus(0);
                    }
                    showToast(room.getContent());
                } else if (room.isMicFrameUpdate()) {
                    SeatUser user = getSeatUser(room.getUser_id());
                    if (user != null) {
                        user.setMic_frame_url(room.getMic_frame_url());
                        view.onSeatUserUpdated(user);
                    }
                }
            }
        }
    }

    /**
     * Does nothing until both the status object and the view exist, so calls made before
     * setVoiceHallView are dropped.
     */
    public synchronized void updateSeatStatus(int status) {
        if (this.seatUserStatus == null || view == null) return;
        seatUserStatus.updateStatus(status);
        view.onSeatStatusUpdated(seatUserStatus);
    }

    // Only the local user's role is switched, and only while the engine is in mode 3
    private void switchAgoraRole(int role, String userId) {
        if (!TextUtils.equals(userId, RuntimeData.getInstance().getUserId())) {
            return;
        }
        if (AgoraRendererManager.getInstance().isJoined() && AgoraRendererManager.getInstance().getJoinedRole() == 3)
            AgoraRendererManager.getInstance().setClientRole(role);
    }

    public void setMicMuted(boolean muted) {
        AgoraRendererManager.getInstance().muteLocalAudio(muted);
    }

    public void setSpeakerEnabled(boolean enabled) {
        AgoraRendererManager.getInstance().setSpeakerphone(enabled);
    }

    public void showToast(String text) {
        ControllerManager.getBaseController().showToast(text);
    }

    public boolean isSeatAccepted() {
        if (this.voiceRoom == null  || this.seatUserStatus == null)
            return false;
        if (this.seatUserStatus.getStatus() == 2)
            return true;
        return false;
    }

    public boolean isSeatPending() {
        if (this.voiceRoom == null  || this.seatUserStatus == null)
            return false;
        if (this.seatUserStatus.getStatus() == 1)
            return true;
        return false;
    }


    /**
     * On a successful takeMic, the view reloads and the local state becomes 1 (pending). The
     * server message is shown whenever checkCallbackData passes, whether or not the request
     * succeeded.
     */
    private RequestDataCallback<BaseProtocol> seatCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol object) {
            super.dataCallback(object);
            if (checkCallbackData(object,false)) {
                if (object.isSuccess()){
                    view.onRefresh();
                    updateSeatStatus(1);
                }
                showToast(object.getError_reason());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
