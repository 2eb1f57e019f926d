/*
 * Exercises UserApi.getUserInfo against the test server. fetch blocks on a flag that the callback
 * sets, so a found user and an error answer both come back as a User bean, whose isSuccess flag
 * and error reason are then checked.
 */
package com.app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.AppTest;

public class UserApiTest extends AppTest {

    private User fetch(String userId) {
        AtomicReference<User> result = new AtomicReference<>();
        // A separate flag ends the wait, so the wait also ends if the callback hands over null.
        boolean[] called = {false};
        ControllerManager.getUserApi().getUserInfo(userId, "", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                result.set(user);
                called[0] = true;
            }
        });
        waitFor(() -> called[0]);
        return result.get();
    }

    @Test
    public void fetchesAUserOverHttpIntoTheBean() {
        signIn("nickname", "me");
        int other = addUser("nickname", "Lily", "age", 23);
        User user = fetch(String.valueOf(other));
        assertTrue(user.isSuccess());
        assertEquals("Lily", user.getNickname());
        // The age was stored as the number 23 but is read back as the string "23", so the bean
        // exposes it as text.
        assertEquals("23", user.getAge());
    }

    @Test
    public void anErrorAnswerReachesTheCallback() {
        signIn("nickname", "me");
        User user = fetch("999999");
        assertFalse(user.isSuccess());
        assertEquals("user 999999 does not exist", user.getError_reason());
    }
}
