/*
 * Describes one user on a seat: seat number, identity, avatar, sex, mic state and mic frame image,
 * with isHostSeat deriving a flag from the seat number.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

public class SeatUser extends BaseProtocol {

    /**
     * A SeatUser whose mic_status was never set reads 0, the same value as MIC_STATUS_CLOSE.
     */
    public static final int MIC_STATUS_OPEN = 1;
    public static final int MIC_STATUS_CLOSE = 0;
    /**
     * In isHostSeat, number -1 marks the host seat, and other values are stored unchanged.
     */
    private int number;
    private String nickname;
    private int user_id;
    private String avatar_url;

    /**
     * Overrides the BaseProtocol accessor with this class's own user_id field.
     */
    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    //    麦位状态：1 开麦中,0 关麦中
    private int mic_status;

    public int getMic_status() {
        return mic_status;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public String getMic_frame_url() {
        return mic_frame_url;
    }

    public void setMic_frame_url(String mic_frame_url) {
        this.mic_frame_url = mic_frame_url;
    }

    private String mic_frame_url;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    private int sex;

    /**
     * The annotation keeps this derived flag out of the mapping handled by JSONField, so it is only
     * worked out from number.
     */
    @JSONField(serialize = false)
    public boolean isHostSeat() {
        // True only for number -1, so a SeatUser built without a number has 0 and is not the host
        // seat, and any seat index of 0 or above returns false.
        return number == -1;
    }

    @Override
    public String toString() {
        // Prints every field except sex.
        return "SeatUser{" +
                "number=" + number +
                ", user_id=" + user_id +
                ", nickname='" + nickname + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", mic_status=" + mic_status +
                ", mic_frame_url='" + mic_frame_url + '\'' +
                '}';
    }
}
