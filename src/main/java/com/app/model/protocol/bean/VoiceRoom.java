/*
 * Carries one voice room event: action names the event, and the other fields give the room,
 * family, inviter, user and mic data that the event uses. Each is… method compares action with one
 * fixed string through TextUtils.equals, so a null or unknown action makes every one of them
 * false. They are all marked JSONField(serialize = false), so fastjson does not write them as
 * extra properties next to action. toSeatUser turns the event's user part into a SeatUser.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class VoiceRoom {

    /**
     * upper_mic lower_mic change_mic_status auth_remind auth_result invite tips mic_frame_update create close
     */
    private String action;
    private int id;
    private int family_id;
    private int inviter_id;
    private int user_id;
    private String nickname;
    private String avatar_url;
    private int sex;
    private int number;
    private int mic_status;
    private String mic_frame_url;
    private int num;
    private int status;
    private String content;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public int getInviter_id() {
        return inviter_id;
    }

    public void setInviter_id(int inviter_id) {
        this.inviter_id = inviter_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Copies seven fields into a fresh SeatUser: user_id, nickname, avatar_url, sex, number,
     * mic_status and mic_frame_url. Room id, family_id, inviter_id, num, status, content and
     * action are not carried over. The setters here replace fields rather than edit them, so later
     * changes to this event do not reach the copy.
     */
    public SeatUser toSeatUser() {
        SeatUser seatUser = new SeatUser();
        seatUser.setUser_id(user_id);
        seatUser.setNickname(nickname);
        seatUser.setAvatar_url(avatar_url);
        seatUser.setSex(sex);
        seatUser.setNumber(number);
        seatUser.setMic_status(mic_status);
        seatUser.setMic_frame_url(mic_frame_url);
        return seatUser;
    }

    /**
     * Without this flag fastjson would write the result as one more property of the object; the
     * same holds for each check below.
     */
    @JSONField(serialize = false)
    public boolean isUpperMic() {
        // The literal is never null, so a null action gives false here rather than matching.
        return TextUtils.equals("upper_mic", action);
    }

    @JSONField(serialize = false)
    public boolean isLowerMic() {
        return TextUtils.equals("lower_mic", action);
    }

    @JSONField(serialize = false)
    public boolean isChangeMicStatus() {
        return TextUtils.equals("change_mic_status", action);
    }

    @JSONField(serialize = false)
    public boolean isAuthRemind() {
        return TextUtils.equals("auth_remind", action);
    }

    @JSONField(serialize = false)
    public boolean isAuthResult() {
        return TextUtils.equals("auth_result", action);
    }

    @JSONField(serialize = false)
    public boolean isInvite() {
        return TextUtils.equals("invite", action);
    }

    @JSONField(serialize = false)
    public boolean isTips() {
        return TextUtils.equals("tips", action);
    }

    @JSONField(serialize = false)
    public boolean isMicFrameUpdate() {
        return TextUtils.equals("mic_frame_update", action);
    }

    @JSONField(serialize = false)
    public boolean isCreate() {
        return TextUtils.equals("create", action);
    }

    @JSONField(serialize = false)
    public boolean isClose() {
        // Matching is exact and case-sensitive, so "Close" or " close" makes every check false.
        return TextUtils.equals("close", action);
    }
}
