/*
 * Callbacks through which VoiceHallPresenter drives the room screen. Each has a no-op default, so
 * an implementer overrides only the events it shows.
 */
package com.app.voicehall.view;

import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.view.BaseView;

public interface VoiceHallView extends BaseView {

    default void onRefresh() {
    }

    default void onAuthRemind(int num) {
    }

    default void onSeatUserUpdated(SeatUser seatUser) {
    }

    default void onSeatStatusUpdated(SeatUserStatus seatUserStatus) {

    }

    default void onInvite(VoiceRoom voiceRoom) {
    }

    default void onMicMuteChanged(boolean muted) {

    }

    /**
     * If this is not overridden, 0 is the seat number handed to clearSeat.
     */
    default int getSeatNumber(int userId) {
        return 0;
    }

    /**
     * Receives a SeatUser whose number names the seat to empty. The presenter may pass a new
     * object that carries only that number.
     */
    default void clearSeat(SeatUser seatUser) {
    }

}
