/*
 * Fills in and submits the feedback screen: an optional picked picture, the second type row and
 * the text. A full submission must reach the server with its type, its text and a picture URL that
 * matches an upload. A text that is too short is refused with a toast, and nothing is sent.
 */
package app.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.Map;

import apiserver.DynamicEndpoints;
import apiserver.SettingsEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.FeedBackActivityCMM;

public class FeedBackActivityTest extends SettingsTestBase {

    private FeedBackActivityCMM writeFeedback(String text, Intent pictures) {
        signInWithProfile();
        FeedBackActivityCMM activity = open(FeedBackActivityCMM.class, null);
        if (pictures != null) {
            ((FeedBackWidgetCMM) activity.findViewById(R.id.widget)).onActivityResult(15, Activity.RESULT_OK, pictures);
        }
        // The second type row, index 1, is the one the server records as "bug".
        click(layout(activity.findViewById(R.id.recyclerview_type)).getChildAt(1));
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(text);
        click(activity.findViewById(R.id.tv_commit));
        return activity;
    }

    private static boolean received() {
        // Integer.valueOf boxes userId so that equals can compare it with the Integer the server
        // stored.
        return SettingsEndpoints.advises(server).stream().anyMatch(a -> Integer.valueOf(userId).equals(a.get("user_id")));
    }

    @Test
    public void feedbackIsSentWithTheChosenTypeAndPicture() throws Exception {
        writeFeedback("The app closes when I open a chat", pickedPicture());
        waitFor(FeedBackActivityTest::received);
        Map<String, Object> advise = SettingsEndpoints.advises(server).get(SettingsEndpoints.advises(server).size() - 1);
        assertEquals("bug", advise.get("advise_type"));
        assertEquals("The app closes when I open a chat", advise.get("content"));
        // Commas are taken out of file_oss_url, which leaves the single uploaded path to look up.
        String picture = String.valueOf(advise.get("file_oss_url")).replace(",", "");
        assertTrue(picture, DynamicEndpoints.uploads(server).contains(picture));
        waitFor(() -> "Thank you for your feedback".equals(lastToast()));
    }

    @Test
    public void aTooShortTextIsRefused() {
        FeedBackActivityCMM activity = writeFeedback("short", null);
        // The no_less_8 string is the toast shown for the short text.
        assertEquals(activity.getString(R.string.no_less_8), lastToast());
        assertTrue(!received());
    }
}
