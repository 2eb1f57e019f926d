/*
 * Response for a sign-in view: a title, an is_complete flag and the daily_bonus list of SignIn
 * entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignIn;

import java.util.List;

public class SignInListP extends BaseProtocol {

    private String title;
    private boolean is_complete;
    private List<SignIn> daily_bonus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The getter name isIs_complete keeps the bean property name is_complete, so it maps back to
     * the reply key of that name.
     */
    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public List<SignIn> getDaily_bonus() {
        return daily_bonus;
    }

    public void setDaily_bonus(List<SignIn> daily_bonus) {
        this.daily_bonus = daily_bonus;
    }
}
