/*
 * Opens the dynamic detail screen on a post seeded on the server and follows the comment flow:
 * listing, sending, replying and deleting. Each step is confirmed in the Feed's comments on the
 * server. The activity takes its argument from the navigator's extras, so the UserForm is put
 * there before the activity is built. The loaded comments are read back through the first
 * fragment's presenter. Sends go straight to the widget's chatInputCallback, after waiting out the
 * double-click guard that the send path checks.
 */
package app.dynamicdetail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceProvider;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.DynamicComment;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.DynamicDetailActivityCMM;

public class DynamicDetailActivityTest extends DynamicsTestBase {

    @Test
    public void theDetailListsCommentsAndSendsACommentAReplyAndADelete() {
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        DynamicEndpoints.Feed feed = post(lily, "my cat");
        DynamicEndpoints.comment(server, lily, feed, "first!");

        // as AppNavigator.showDynamicDetail opens it
        ServiceProvider.getNavigator().putExtra("intent_form", new UserForm(feed.id, false));
        DynamicDetailActivityCMM activity = Robolectric.buildActivity(DynamicDetailActivityCMM.class).setup().get();
        // The header count changes from none to 1 once the server's comment has loaded.
        waitFor(() -> visibleTexts(activity).contains("评论(1)"));
        List<DynamicComment> comments = commentsOf(activity);
        assertEquals("first!", comments.get(0).getMessage());

        CMMDynamicDetailWidget widget = activity.findViewById(R.id.widget);
        send(widget, "So cute");
        waitFor(() -> visibleTexts(activity).contains("评论(2)"));
        assertEquals("So cute", feed.comments.get(1).get("message"));

        // Tapping Lily's comment makes the next send a reply, which the server stores prefixed
        // with "Reply Lily: ".
        widget.onCommentTapped(comments.get(0), 0);
        send(widget, "Thanks");
        waitFor(() -> feed.comments.size() == 3);
        assertEquals("Reply Lily: Thanks", feed.comments.get(2).get("message"));

        // my own comment's menu offers Delete
        widget.onCommentLongPressed(comments.get(1), 1);
        clickItem(ShadowDialog.getLatestDialog(), "Delete");
        waitFor(() -> feed.comments.size() == 2);
        assertTrue(feed.comments.stream().noneMatch(c -> "So cute".equals(c.get("message"))));
    }

    private static List<DynamicComment> commentsOf(DynamicDetailActivityCMM activity) {
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        return ((DynamicDetailPresenter) ((DynamicCommentFragment) tab).getPresenter()).getComments();
    }

    private static void send(CMMDynamicDetailWidget widget, String text) {
        waitOutDoubleClick();
        widget.chatInputCallback.onSend(0, text);
    }

    private static void clickItem(Dialog dialog, String text) {
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // The dialog's RecyclerView has no rows until it is measured and laid out, so it is given
        // a fixed 1080 by 1920 area first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                click(row);
                return;
            }
        }
        // Reached only when no row's tv_name equals the text.
        throw new AssertionError("no item " + text);
    }
}
