/*
 * Tests DynamicDetailPresenter without any UI. DetailScreen records what the presenter calls on
 * its view, and setUp signs in, posts Lily's dynamic and points a new presenter at its id. Results
 * are read from those recorded fields and from the server's Feed.
 */
package app.dynamicdetail2;

import static org.junit.Assert.assertTrue;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import org.junit.Before;
import org.junit.Test;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;

public class DynamicDetailPresenterTest extends DynamicsTestBase {

    /** The detail screen as the presenter sees it. */
    static class DetailScreen implements DynamicDetailView {
        Dynamic shown;
        DynamicComment added;
        /**
         * removed starts at -1, so a removal at position 0 can be told apart from no removal.
         */
        int listed, removed = -1;
        String toast;

        @Override
        public void showToast(String text) {
            toast = text;
        }

        @Override
        public void showCommentList(boolean show, int commentListSize) {
            listed++;
        }

        @Override
        public void refreshComments() {
        }

        @Override
        public void addComment(DynamicComment comment) {
            added = comment;
        }

        @Override
        public void onCommentRemoved(int position) {
            removed = position;
        }

        @Override
        public void showDynamic(Dynamic dynamic) {
            shown = dynamic;
        }
    }

    private final DetailScreen screen = new DetailScreen();
    private DynamicDetailPresenter presenter;
    private DynamicEndpoints.Feed feed;
    private int lily;

    @Before
    public void setUp() {
        signInWithProfile("me");
        lily = addUser("nickname", "Lily");
        feed = post(lily, "my cat");
        presenter = new DynamicDetailPresenter(screen);
        presenter.setDynamicId(feed.id);
    }

    @Test
    public void anEmptyCommentIsRefusedWithTheServersReason() {
        // A comment of a single space is sent to the server. The toast must carry the server's
        // refusal text, and the feed gains no comment.
        presenter.addComment("", "", " ");
        waitFor(() -> "Write a comment".equals(screen.toast));
        assertTrue(feed.comments.isEmpty());
    }
}
