package ui.covervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;

import apiserver.DynamicEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.CoverVideoActivityCMM;

public class CoverVideoActivityTest extends SettingsTestBase {

    @Test
    public void theAddAreaOpensThePickerAndThePickedVideoIsSaved() throws Exception {
        signInWithProfile("nickname", "me", "cover_status", -1);
        CoverVideoActivityCMM activity = open(CoverVideoActivityCMM.class, null);
        RecyclerView examples = activity.findViewById(R.id.tv_examples);
        waitFor(() -> examples.getAdapter().getItemCount() == 1);
        ViewGroup page = (ViewGroup) examples.getParent(); // the add area is the page's own fl_content (each example has one too)
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.fl_content) {
                click(page.getChildAt(i));
            }
        }
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickedPicture());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_close).getVisibility());
        click(activity.findViewById(R.id.tv_commit));
        waitFor(activity::isFinishing);
        Object key = serverUser().get("cover_video_oss_url");
        assertTrue(DynamicEndpoints.uploads(server).contains(key));
        assertEquals(server.getBaseUrl() + "/" + key, serverUser().get("cover_url"));
    }

    @Test
    public void theScreenHasItsTitleLabelledButtonsAndABackArrow() {
        signInWithProfile("nickname", "me", "cover_status", -1);
        CoverVideoActivityCMM activity = open(CoverVideoActivityCMM.class, null);
        assertEquals("封面视频", ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());
        assertEquals("Save cover video", ((TextView) activity.findViewById(R.id.tv_commit)).getText().toString());
        assertEquals("Remove", ((TextView) activity.findViewById(R.id.tv_close)).getText().toString());
        click(activity.findViewById(R.id.view_top_left));
        assertTrue(activity.isFinishing());
    }
}
