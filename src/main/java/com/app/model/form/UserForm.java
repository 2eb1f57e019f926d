/*
 * Holds the arguments for opening a user or dynamic screen. Each of the two argument constructors
 * fills one target and leaves the other's fields at their defaults.
 */
package com.app.model.form;

/**
 * Opens a user (by userid) or a dynamic (by dynamicid) screen. action asks the screen for a step
 * on opening (e.g. "gift"); from names the screen it was opened from.
 */
public class UserForm extends Form {

    /**
     * These public fields can be set directly or through the setters below; both write the same
     * field.
     */
    public int userid;
    public String dynamicid;
    public boolean isNeedStartShowSofterInput;
    public String action;
    public String from;
    public String family_id;
    public boolean secretlySee;
    public int pos;
    public int sex;
    private String nickName;
    private String avatar_url;

    /**
     * Leaves userid 0 and every text field null.
     */
    public UserForm() {
    }

    public UserForm(int userid, String nickName, String avatar_url) {
        this.userid = userid;
        this.nickName = nickName;
        this.avatar_url = avatar_url;
    }

    /**
     * Sets only the dynamic fields; userid stays 0.
     */
    public UserForm(String dynamicid, boolean isNeedStartShowSofterInput) {
        this.dynamicid = dynamicid;
        this.isNeedStartShowSofterInput = isNeedStartShowSofterInput;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    /**
     * secretlySee has a getter but no setter, so it is set by assigning the public field.
     */
    public boolean isSecretlySee() {
        return secretlySee;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
