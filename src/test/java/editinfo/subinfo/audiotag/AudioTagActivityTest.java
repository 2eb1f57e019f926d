package editinfo.subinfo.audiotag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import apiserver.DynamicEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.AudioTagActivityCMM;

public class AudioTagActivityTest extends SettingsTestBase {

    @Test
    public void aRecordedVoiceTagIsUploadedAndSaved() throws Exception {
        signInWithProfile("nickname", "me");
        AudioTagActivityCMM activity = open(AudioTagActivityCMM.class, null);
        CMMAudioTagWidget widget = activity.findViewById(R.id.widget);
        // what the recorder reports: a clip under the minimum, then a kept clip
        widget.voiceListener.onTime(3);
        assertEquals(activity.getString(R.string.audio_tag_too_short, 3), lastToast());
        File clip = File.createTempFile("voice", ".aac");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        widget.voiceListener.onProgress(clip.getPath(), 4500);
        waitFor(() -> "4".equals(serverUser().get("audio_duration")));
        assertTrue(DynamicEndpoints.uploads(server).contains(serverUser().get("audio_oss_url")));
        waitFor(activity::isFinishing);
    }
}
