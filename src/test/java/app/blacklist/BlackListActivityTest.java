/*
 * Checks the blacklist screen through its widget's presenter. Each test seeds a number of new
 * users into the signed-in user's server blacklist before the screen opens. The tests cover
 * loading in pages and removing a user, two removals made back to back, and a removal the server
 * refuses.
 */
package app.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.List;

import apiserver.SettingsEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.BlackListActivityCMM;

public class BlackListActivityTest extends SettingsTestBase {

    private BlackListActivityCMM activity;

    /**
     * Blocked users must be added before open(), so the screen's first request sees them. The
     * activity is kept in the field for the tests to use.
     */
    private BlackListPresenter openWithBlocked(int count) {
        signInWithProfile("nickname", "me");
        List<Integer> blocked = SettingsEndpoints.blacklist(server, userId);
        for (int i = 0; i < count; i++) {
            blocked.add(addUser("nickname", "Blocked" + i, "age", 20));
        }
        activity = open(BlackListActivityCMM.class, null);
        return (BlackListPresenter) ((BlackListWidgetCMM) activity.findViewById(R.id.widget)).getPresenter();
    }

    @Test
    public void pagesThroughTheBlacklistAndRemovesAUser() {
        BlackListPresenter presenter = openWithBlocked(25);
        // The first load holds 20 of the 25 users. Swiping up loads the remaining 5.
        waitFor(() -> presenter.getUsers().size() == 20);
        swipeUpUntil(activity.findViewById(R.id.recyclerview), () -> presenter.getUsers().size() == 25);
        int first = presenter.getUser(0).getId();
        presenter.removeUser(0);
        waitFor(() -> presenter.getUsers().size() == 24);
        assertFalse(SettingsEndpoints.blacklist(server, userId).contains(first));
    }

    @Test
    public void twoQuickRemovalsDropTheirOwnRows() {
        BlackListPresenter presenter = openWithBlocked(3);
        waitFor(() -> presenter.getUsers().size() == 3);
        int kept = presenter.getUser(2).getId();
        // Both removals are issued before either reply, so positions 0 and 1 still name the first
        // two users. Only the user at position 2 must remain.
        presenter.removeUser(0);
        presenter.removeUser(1);
        waitFor(() -> presenter.getUsers().size() == 1);
        assertEquals(kept, presenter.getUser(0).getId());
    }

    @Test
    public void aRefusedRemovalKeepsTheRowAndShowsWhy() {
        BlackListPresenter presenter = openWithBlocked(1);
        waitFor(() -> presenter.getUsers().size() == 1);
        // With the server list emptied, the server refuses the removal, so the row must stay and
        // the reason must show.
        SettingsEndpoints.blacklist(server, userId).clear();
        presenter.removeUser(0);
        waitFor(() -> "This user is not in your blacklist".equals(lastToast()));
        assertEquals(1, presenter.getUsers().size());
    }
}
