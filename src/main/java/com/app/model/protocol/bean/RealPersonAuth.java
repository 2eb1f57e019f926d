/*
 * Holds a user's real-person authentication result: numeric statuses, status texts, image URLs,
 * buttons and a score map. Three checks combine real_person_status and avatar_status, and each one
 * treats only the value 1 as passed. All other members only store and return values.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.HashMap;
import java.util.List;

/**
 * 真人认证信息
 */
public class RealPersonAuth extends BaseProtocol {

    /**
     * real_person_status : 1
     * real_person_status_text : 待审核
     * avatar_status : 1
     * result_image :
     * description : 图片审核中，请耐心等待
     * real_person_oss_url :
     * auth_images :
     * auth_imageKeys :
     */
    private int real_person_status;
    private String real_person_status_text;
    private int avatar_status;
    private String avatar_url;
    private String result_image;
    private String real_person_url;
    private String real_person_oss_url;
    private String description;
    private String auth_images;
    private String auth_imageKeys;
    private List<Button> buttons;
    /**
     * A raw HashMap, so its key and value types are not checked, and callers have to cast whatever
     * they read from it.
     */
    private HashMap score;
    private String fail_type;
    private String new_avatar_oss_url;

    public HashMap getScore() {
        return score;
    }

    public void setScore(HashMap score) {
        this.score = score;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    public String getReal_person_url() {
        return real_person_url;
    }

    public void setReal_person_url(String real_person_url) {
        this.real_person_url = real_person_url;
    }

    /**
     * Needs both statuses to equal 1. Because the fields are ints that default to 0, an instance
     * where neither status was set gives false.
     */
    public boolean isAuthSuccess() {
        return avatar_status == 1 && real_person_status == 1;
    }

    /**
     * True only when real_person_status passed and avatar_status did not. For example,
     * avatar_status 2 with real_person_status 1 gives true, while 1 and 1 gives false.
     */
    public boolean isAvatarFail() {
        return avatar_status != 1 && real_person_status == 1;
    }

    /**
     * The mirror of isAvatarFail. When both statuses differ from 1, for example 0 and 0, none of
     * the three checks returns true, so callers need a separate branch for that case.
     */
    public boolean isRealPersonFail() {
        return avatar_status == 1 && real_person_status != 1;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getResult_image() {
        return result_image;
    }

    public void setResult_image(String result_image) {
        this.result_image = result_image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getReal_person_oss_url() {
        return real_person_oss_url;
    }

    public void setReal_person_oss_url(String real_person_oss_url) {
        this.real_person_oss_url = real_person_oss_url;
    }

    public String getAuth_images() {
        return auth_images;
    }

    public void setAuth_images(String auth_images) {
        this.auth_images = auth_images;
    }

    public String getAuth_imageKeys() {
        return auth_imageKeys;
    }

    public void setAuth_imageKeys(String auth_imageKeys) {
        this.auth_imageKeys = auth_imageKeys;
    }

    public String getFail_type() {
        return fail_type;
    }

    public void setFail_type(String fail_type) {
        this.fail_type = fail_type;
    }

    public String getNew_avatar_oss_url() {
        return new_avatar_oss_url;
    }

    public void setNew_avatar_oss_url(String new_avatar_oss_url) {
        this.new_avatar_oss_url = new_avatar_oss_url;
    }

    /**
     * Lists every field except new_avatar_oss_url.
     */
    @Override
    public String toString() {
        return "RealPersonAuth{" +
                "fail_type='" + fail_type + '\'' +
                ", real_person_status=" + real_person_status +
                ", real_person_status_text='" + real_person_status_text + '\'' +
                ", avatar_status=" + avatar_status +
                ", avatar_url='" + avatar_url + '\'' +
                ", result_image='" + result_image + '\'' +
                ", real_person_url='" + real_person_url + '\'' +
                ", real_person_oss_url='" + real_person_oss_url + '\'' +
                ", description='" + description + '\'' +
                ", auth_images='" + auth_images + '\'' +
                ", auth_imageKeys='" + auth_imageKeys + '\'' +
                ", buttons=" + buttons +
                ", score=" + score +
                '}';
    }
}
