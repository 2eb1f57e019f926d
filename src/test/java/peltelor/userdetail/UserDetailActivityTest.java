package peltelor.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.UserDetailActivityCMM;

public class UserDetailActivityTest extends SettingsTestBase {

    @Test
    public void showsAnotherUserAndFollowsThenUnfollows() {
        signInWithProfile("nickname", "me");
        int other = addUser("nickname", "Alice", "age", "25", "monologue", "I like hiking");
        UserDetailActivityCMM activity = open(UserDetailActivityCMM.class, new UserForm(other, "", ""));
        UserDetailPresenter presenter = (UserDetailPresenter) ((UserDetailWidget) activity.findViewById(R.id.widget_userdetail)).getPresenter();
        waitFor(() -> presenter.getUser() != null);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        // the profile tab (peltelor.profile)
        waitFor(() -> visibleTexts(activity).contains("I like hiking"));
        assertFalse(presenter.getUser().isFollowing());
        String pair = userId + ">" + other;
        presenter.toggleFollow();
        waitFor(() -> DiscoveryEndpoints.follows(server).contains(pair) && presenter.getUser().isFollowing());
        presenter.toggleFollow();
        waitFor(() -> !DiscoveryEndpoints.follows(server).contains(pair) && !presenter.getUser().isFollowing());
    }
}
