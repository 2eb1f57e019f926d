/*
 * Checks that UserDynamicPresenter, given a user id, lists only that user's dynamics, newest
 * first. UserScreen is a minimal view that only counts onDataChanged calls. The test waits on that
 * count as the sign that a refresh has delivered data.
 */
package app.userdynamic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.dynamiclist.DynamicsTestBase;

public class UserDynamicPresenterTest extends DynamicsTestBase {

    /** A user's dynamics list as the presenter sees it. */
    static class UserScreen implements UserDynamicView {
        /**
         * The number of onDataChanged calls; it rises above zero once a refresh has delivered the
         * list.
         */
        int updates;

        @Override
        public void onDataChanged(boolean empty, int likeCountPosition) {
            updates++;
        }

        /**
         * The greeting and like callbacks are left empty, because this test neither greets nor
         * likes.
         */
        @Override
        public void playAccostAnimation(boolean isGreeted, int position) {
        }

        @Override
        public void updateLikeState(boolean isLike, int position) {
        }
    }

    @Test
    public void aUsersPageListsOnlyThatUsersDynamics() {
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        int tom = addUser("nickname", "Tom");
        post(lily, "Lily's walk");
        post(tom, "Tom's lunch");
        post(lily, "Lily's book");

        UserScreen screen = new UserScreen();
        UserDynamicPresenter presenter = new UserDynamicPresenter(screen);
        // The user id must be set before refresh so the request asks for Lily's dynamics.
        presenter.setUserId(lily);
        presenter.refresh();
        waitFor(() -> screen.updates > 0);
        assertEquals(2, presenter.getDynamics().size());
        // Lily posted her walk before her book, so index 0 holding the book shows newest-first
        // order. The two entries show that Tom's post is left out.
        assertEquals("Lily's book", presenter.getDynamic(0).getContent());
        assertEquals("Lily's walk", presenter.getDynamic(1).getContent());
    }
}
