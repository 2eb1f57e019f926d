/*
 * Opens the auth build's user detail screen for another user, Alice, who has one follower. It
 * checks her fan count and nickname, then taps follow and waits for the server to record the
 * follow. Follows are kept as "follower>followed" strings in a server-side set.
 */
package app.userdetail;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.UserDetailActivityCMMAuth;

/** The user detail page of the review ("auth") build. */
public class UserDetailAuthActivityTest extends SettingsTestBase {

    @Test
    public void showsTheUserWithTheirFansAndFollowsThem() {
        signInWithProfile("nickname", "me");
        int other = addUser("nickname", "Alice", "age", "25");
        // Bob follows Alice, which gives her exactly one fan before the screen opens.
        DiscoveryEndpoints.follows(server).add(addUser("nickname", "Bob") + ">" + other);
        UserDetailActivityCMMAuth activity = open(UserDetailActivityCMMAuth.class, new UserForm(other, "", ""));
        TextView fans = activity.findViewById(R.id.tv_fans);
        // The fan label joins a separator, the count and 粉丝, so one fan reads as this exact
        // string.
        waitFor(() -> fans.getText().toString().equals("|  1粉丝"));
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        click(activity.findViewById(R.id.tv_follow));
        // The new entry runs from the signed-in user to Alice.
        waitFor(() -> DiscoveryEndpoints.follows(server).contains(userId + ">" + other));
    }
}
