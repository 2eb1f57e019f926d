/*
 * Tests the comments screen: another user's comment on my dynamic is listed with her nickname, and
 * tapping the row opens the inline input. Sending through the presenter stores a reply prefixed
 * with her name and hides the input again.
 */
package app.pelvofen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.PelvoFenActivityCMM;

public class PelvoFenActivityTest extends DynamicsTestBase {

    @Test
    public void aCommentOnMyDynamicIsListedAndAnsweredInline() {
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        DynamicEndpoints.Feed feed = post(me, "my cat");
        DynamicEndpoints.comment(server, lily, feed, "So cute");

        PelvoFenActivityCMM activity = Robolectric.buildActivity(PelvoFenActivityCMM.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Rows are bound only after the list is measured and laid out at a screen size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());

        // Tapping the row picks the comment to answer and shows the input.
        click(row);
        View input = activity.findViewById(R.id.chat_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        CMMPelvoFenWidget widget = activity.findViewById(R.id.widget);
        ((PelvoFenPresenter) widget.getPresenter()).sendComment("Thank you");
        waitFor(() -> feed.comments.size() == 2);
        // The reply follows the first comment at index 1 and carries the "Reply Lily: " prefix.
        assertEquals("Reply Lily: Thank you", feed.comments.get(1).get("message"));
        waitFor(() -> input.getVisibility() == View.GONE);
    }
}
