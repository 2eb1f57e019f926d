/*
 * Drives PelnoTorPresenter with a bare view that only counts list updates: a refresh lists only my
 * own post, and deleting it by id and position empties both the list and the server. Waiting on
 * the count makes each step follow the previous asynchronous reply.
 */
package app.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;

public class PelnoTorPresenterTest extends DynamicsTestBase {

    /** My dynamics list as the presenter sees it. */
    static class MineScreen implements PelnoTorView {
        /**
         * Goes up by one on each onListUpdated call, so it is 1 after the refresh and 2 after the
         * delete.
         */
        int updates;

        @Override
        public void onListUpdated(boolean isEmpty, int position) {
            updates++;
        }

        @Override
        public void onLikeUpdated(boolean success, int position) {
        }
    }

    @Test
    public void myDynamicsAreListedAndOneCanBeDeleted() {
        signInWithProfile("me");
        post(addUser("nickname", "Lily"), "not mine");
        DynamicEndpoints.Feed mine = post(me, "mine");

        MineScreen screen = new MineScreen();
        PelnoTorPresenter presenter = new PelnoTorPresenter(screen);
        presenter.refresh();
        waitFor(() -> screen.updates == 1);
        assertEquals(1, presenter.getDynamics().size());
        assertEquals("mine", presenter.getDynamic(0).getContent());

        // Takes both the server id, to delete on the server, and the list position, 0 here, to
        // drop the row.
        presenter.deleteDynamic(mine.id, 0);
        waitFor(() -> screen.updates == 2);
        assertTrue(presenter.getDynamics().isEmpty());
        assertTrue(!DynamicEndpoints.feeds(server).contains(mine));
    }
}
