/*
 * Response with a describe text and a users list of User entries; each is null when its key is
 * missing from the reply.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.User;

import java.util.List;

public class VoiceAuthListP extends BaseProtocol {

    private String describe;
    private List<User> users;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
