package editinfo.subinfo.audiotag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import apiserver.DynamicEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.AudioTagActivityCMM;
import c.m.m.activity.EditInfoActivityCMM;

public class AudioTagActivityTest extends SettingsTestBase {

    @Test
    public void aRecordedVoiceTagIsUploadedSavedAndShown() throws Exception {
        signInWithProfile("nickname", "me", "audio_status", -1);
        EditInfoActivityCMM edit = open(EditInfoActivityCMM.class, null);
        RecyclerView rows = layoutAll(edit.findViewById(R.id.recyclerview));
        click(rows.getChildAt(7)); // the voice tag's row
        AudioTagActivityCMM activity = (AudioTagActivityCMM) next();
        CMMAudioTagWidget widget = activity.findViewById(R.id.widget);
        // what the recorder reports: a clip under the minimum, then a kept clip
        widget.voiceListener.onTime(3);
        assertEquals(activity.getString(R.string.audio_tag_too_short, 3), lastToast());
        File clip = File.createTempFile("voice", ".aac");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        widget.voiceListener.onProgress(clip.getPath(), 4500);
        waitFor(activity::isFinishing);
        returnResult(edit, activity);
        Object key = serverUser().get("audio_oss_url");
        assertTrue(DynamicEndpoints.uploads(server).contains(key));
        assertEquals(server.getBaseUrl() + "/" + key, serverUser().get("audio_url"));
        assertEquals("4", serverUser().get("audio_duration"));
        assertEquals(View.VISIBLE, layoutAll(rows).getChildAt(7).findViewById(R.id.rl_has_audio).getVisibility());
    }
}
