/*
 * Tests DynamicListPresenter against the server with a stub view. FeedScreen counts list and like
 * updates and keeps the last toast, and setUp clears the server's feeds so that the posted dynamic
 * is the only one, at index 0. Each test refreshes once and waits for one update before liking, so
 * likeDynamic(0) acts on a loaded item.
 */
package app.dynamiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import apiserver.DynamicEndpoints;

public class DynamicListPresenterTest extends DynamicsTestBase {

    /** The feed screen as the presenter sees it: counts list updates. */
    static class FeedScreen implements DynamicView {
        /**
         * Raised both by showDynamics and by updateLikeState, so after one refresh it is 1.
         */
        int updates;
        String toast;

        @Override
        public void showToast(String text) {
            toast = text;
        }

        @Override
        public void showMoreMenu(Dynamic dynamic) {
        }

        @Override
        public void showGiftPanel(Dynamic dynamic) {
        }

        @Override
        public void showDynamics(boolean isEmpty, int pos) {
            updates++;
        }

        @Override
        public void updateLikeState(boolean isLike, int pos) {
            updates++;
        }

        @Override
        public void updateAccostState(boolean isAccost, int pos) {
        }

        @Override
        public void showTabMenus(List<TabMenu> menuList) {
        }
    }

    private final FeedScreen screen = new FeedScreen();
    private DynamicListPresenter presenter;
    private int lily;

    @Before
    public void setUp() {
        // Clearing the feeds makes index 0 the dynamic each test posts.
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        lily = addUser("nickname", "Lily");
        presenter = new DynamicListPresenter(screen);
    }

    @Test
    public void aLikeIsStoredAndShownWithTheServersCount() {
        DynamicEndpoints.Feed feed = post(lily, "sunny day");
        presenter.refresh("/api/feeds");
        waitFor(() -> screen.updates == 1);

        presenter.likeDynamic(0);
        waitFor(() -> presenter.getDynamic(0).isIs_like());
        // The count comes from the server's answer as the string "1", not from the client adding
        // one.
        assertEquals("1", presenter.getDynamic(0).getLike_num());
        assertTrue(feed.likers.contains(me));
    }

    @Test
    public void aSecondLikeIsRefusedWithTheServersReason() {
        DynamicEndpoints.Feed feed = post(lily, "sunny day");
        // The like is stored before loading, so liking again is refused and the likers stay at
        // one.
        feed.likers.add(me);
        presenter.refresh("/api/feeds");
        waitFor(() -> screen.updates == 1);

        presenter.likeDynamic(0);
        waitFor(() -> "Already liked".equals(screen.toast));
        assertEquals(1, feed.likers.size());
    }
}
