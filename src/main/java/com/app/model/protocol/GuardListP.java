/*
 * Response for a guard list, holding the users in it, one GuardInfo summary, and a ButtonInfo with
 * a button title and the url it opens. All three are plain holders filled from the reply keys
 * users, guard_info and button_info, and each stays null when its key is missing.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;

import java.util.List;

public class GuardListP extends BaseProtocol {

    private List<User> users;
    private GuardInfo guard_info;
    private ButtonInfo button_info;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public void setGuard_info(GuardInfo guard_info) {
        this.guard_info = guard_info;
    }

    public ButtonInfo getButton_info() {
        return button_info;
    }

    public void setButton_info(ButtonInfo button_info) {
        this.button_info = button_info;
    }

    /**
     * Nested holder for the button_info key; click_url is kept as the raw string from the reply.
     */
    public static class ButtonInfo {
        private String title;
        private String click_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }
    }
}
