/*
 * Pairs two users, a left one and a right one, each with an id, nickname, avatar and sex, plus one
 * rank value text. It is a plain BaseProtocol bean with getters and setters and no logic.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Love extends BaseProtocol {

    /**
     * The left and right sides are set independently. Ids default to 0 when unset, and nothing
     * checks that the two ids differ or that a side is complete.
     */
    private int left_user_id;
    private String left_nickname;
    private String left_avatar;
    private int left_sex;
    private int right_user_id;
    private String right_nickname;
    private String right_avatar;
    private int right_sex;
    /**
     * rank_value_text is display text rather than a number, so any ranking by this value must
     * parse it first.
     */
    private String rank_value_text;

    public String getRank_value_text() {
        return rank_value_text;
    }

    public void setRank_value_text(String rank_value_text) {
        this.rank_value_text = rank_value_text;
    }

    public int getLeft_user_id() {
        return left_user_id;
    }

    public void setLeft_user_id(int left_user_id) {
        this.left_user_id = left_user_id;
    }

    public int getRight_user_id() {
        return right_user_id;
    }

    public void setRight_user_id(int right_user_id) {
        this.right_user_id = right_user_id;
    }

    public String getLeft_nickname() {
        return left_nickname;
    }

    public void setLeft_nickname(String left_nickname) {
        this.left_nickname = left_nickname;
    }

    public String getLeft_avatar() {
        return left_avatar;
    }

    public void setLeft_avatar(String left_avatar) {
        this.left_avatar = left_avatar;
    }

    public int getLeft_sex() {
        return left_sex;
    }

    public void setLeft_sex(int left_sex) {
        this.left_sex = left_sex;
    }

    public String getRight_nickname() {
        return right_nickname;
    }

    public void setRight_nickname(String right_nickname) {
        this.right_nickname = right_nickname;
    }

    public String getRight_avatar() {
        return right_avatar;
    }

    public void setRight_avatar(String right_avatar) {
        this.right_avatar = right_avatar;
    }

    public int getRight_sex() {
        return right_sex;
    }

    public void setRight_sex(int right_sex) {
        this.right_sex = right_sex;
    }
}
