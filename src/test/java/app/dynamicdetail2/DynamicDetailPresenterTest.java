package app.dynamicdetail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;

public class DynamicDetailPresenterTest extends DynamicsTestBase {

    /** The detail screen as the presenter sees it. */
    static class DetailScreen implements DynamicDetailView {
        Dynamic shown;
        DynamicComment added;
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
        presenter.uploadPushToken(feed.id);
    }

    @Test
    public void theDetailShowsTheDynamicAndItsComments() {
        presenter.loadDynamic();
        waitFor(() -> screen.shown != null);
        assertEquals("my cat", screen.shown.getContent());

        presenter.addComment("", "", "So cute");
        waitFor(() -> screen.added != null);
        int listed = screen.listed;
        presenter.refreshComments();
        waitFor(() -> screen.listed > listed);
        assertEquals("So cute", presenter.getComments().get(0).getMessage());
        assertEquals(me, presenter.getComments().get(0).getUser_id());
    }

    @Test
    public void aReplyNamesTheRepliedUserAndNoticesThePoster() {
        presenter.addComment(String.valueOf(lily), "", "Thanks");
        waitFor(() -> screen.added != null);
        assertEquals("Reply Lily: Thanks", feed.comments.get(0).get("message"));
        Map<String, Object> notice = DynamicEndpoints.notices(server, lily).get(0);
        assertEquals("comment", notice.get("type"));
        assertEquals(me, notice.get("user_id"));
    }

    @Test
    public void deletingACommentRemovesItsRow() {
        presenter.addComment("", "", "typo");
        waitFor(() -> screen.added != null);
        presenter.likeComment(screen.added.getId(), 0);
        waitFor(() -> screen.removed == 0);
        assertTrue(feed.comments.isEmpty());
    }

    @Test
    public void anEmptyCommentIsRefusedWithTheServersReason() {
        presenter.addComment("", "", " ");
        waitFor(() -> "Write a comment".equals(screen.toast));
        assertTrue(feed.comments.isEmpty());
    }
}
