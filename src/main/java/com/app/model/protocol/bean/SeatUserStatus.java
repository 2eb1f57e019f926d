/*
 * Tracks the current user's seat state, starting at STATUS_HIDE with no SeatUser. The overloads
 * that take a user id or a SeatUser change state only when that id, turned into a string, equals
 * RuntimeData's user id, while updateStatus(int) always applies.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.RuntimeData;

public class SeatUserStatus {

    public static final int STATUS_HIDE = -1;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_APPLY_WAITING = 1;
    public static final int STATUS_ON_MIC = 2;
    private int status = STATUS_HIDE;
    private SeatUser seatUser = null;

    public int getStatus() {
        return status;
    }

    public SeatUser getSeatUser() {
        return seatUser;
    }

    public void updateStatus(int user_id, int status) {
        if (TextUtils.equals(RuntimeData.getInstance().getUserId(), String.valueOf(user_id))) {
            this.status = status;
        }
    }

    public void updateStatus(int status) {
        this.status = status;
    }

    /**
     * seatUser must not be null, because its id is read first, and a match stores both the status
     * and the seat user.
     */
    public void updateStatus(SeatUser seatUser, int status) {
        if (TextUtils.equals(RuntimeData.getInstance().getUserId(), String.valueOf(seatUser.getUser_id()))) {
            this.status = status;
            this.seatUser = seatUser;
        }
    }
}
