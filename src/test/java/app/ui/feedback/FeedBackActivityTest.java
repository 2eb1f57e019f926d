package app.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.Map;

import apiserver.SettingsEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.FeedBackActivityCMM;

public class FeedBackActivityTest extends SettingsTestBase {

    private FeedBackActivityCMM writeFeedback(String text) {
        signInWithProfile();
        FeedBackActivityCMM activity = open(FeedBackActivityCMM.class, null);
        click(layout(activity.findViewById(R.id.recyclerview_type)).getChildAt(1));
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(text);
        click(activity.findViewById(R.id.tv_commit));
        return activity;
    }

    private static boolean received() {
        return SettingsEndpoints.advises(server).stream().anyMatch(a -> Integer.valueOf(userId).equals(a.get("user_id")));
    }

    @Test
    public void feedbackIsSentWithTheChosenType() {
        writeFeedback("The app closes when I open a chat");
        waitFor(FeedBackActivityTest::received);
        Map<String, Object> advise = SettingsEndpoints.advises(server).get(SettingsEndpoints.advises(server).size() - 1);
        assertEquals("bug", advise.get("advise_type"));
        assertEquals("The app closes when I open a chat", advise.get("content"));
        waitFor(() -> "Thank you for your feedback".equals(lastToast()));
    }

    @Test
    public void aTooShortTextIsRefused() {
        FeedBackActivityCMM activity = writeFeedback("short");
        assertEquals(activity.getString(R.string.no_less_8), lastToast());
        assertTrue(!received());
    }
}
