/*
 * Tests the voice tag screen. The first test goes from the edit-info list to the voice tag screen.
 * It calls the widget's voice listener directly, as the recorder would, then checks the upload,
 * the saved profile fields and the row shown after return. The second test resets the permission
 * manager and checks that a denied microphone leads to the app's details settings.
 */
package editinfo.subinfo.audiotag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.permission.PermissionManager2;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import apiserver.DynamicEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.AudioTagActivityCMM;
import c.m.m.activity.EditInfoActivityCMM;

public class AudioTagActivityTest extends SettingsTestBase {

    @Test
    public void aRecordedVoiceTagIsUploadedSavedAndShown() throws Exception {
        // The profile starts with audio_status -1.
        signInWithProfile("nickname", "me", "audio_status", -1);
        EditInfoActivityCMM edit = open(EditInfoActivityCMM.class, null);
        // layoutAll lays the list out so its row views exist as children.
        RecyclerView rows = layoutAll(edit.findViewById(R.id.recyclerview));
        // next() returns the activity this click started.
        click(rows.getChildAt(7)); // the voice tag's row
        AudioTagActivityCMM activity = (AudioTagActivityCMM) next();
        CMMAudioTagWidget widget = activity.findViewById(R.id.widget);
        // what the recorder reports: a clip under the minimum, then a kept clip
        widget.voiceListener.onTime(3);
        assertEquals(activity.getString(R.string.audio_tag_too_short, 3), lastToast());
        File clip = File.createTempFile("voice", ".aac");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        // A clip of 4500 ms at this path. The saved audio_duration of "4" shows the milliseconds
        // are cut down to whole seconds.
        widget.voiceListener.onProgress(clip.getPath(), 4500);
        waitFor(activity::isFinishing);
        // Hands the voice screen's result back to the edit screen, which then saves the profile.
        returnResult(edit, activity);
        // The stored key must be an uploaded name, and audio_url must be the server base URL, a
        // slash and that key.
        Object key = serverUser().get("audio_oss_url");
        assertTrue(DynamicEndpoints.uploads(server).contains(key));
        assertEquals(server.getBaseUrl() + "/" + key, serverUser().get("audio_url"));
        assertEquals("4", serverUser().get("audio_duration"));
        // The list is laid out again after the return. Row 7 must now show rl_has_audio.
        assertEquals(View.VISIBLE, layoutAll(rows).getChildAt(7).findViewById(R.id.rl_has_audio).getVisibility());
    }

    @Test
    public void aMicrophoneDeniedForGoodLeadsToTheAppSettings() {
        // A fresh PermissionManager2, so no earlier denial from another test is counted.
        PermissionManager2.getInstance().setInstance(new PermissionManager2()); // no denial counted yet, as at a fresh start
        signInWithProfile("nickname", "me");
        AudioTagActivityCMM activity = open(AudioTagActivityCMM.class, null);
        click(activity.findViewById(R.id.iv_record));
        // the system answers at once, as it does for a permission denied for good
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // The denial arrives at once, with the request code the screen used.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog that follows the denial must start the application-details
        // settings screen.
        click(dialog.findViewById(R.id.tv_confirm));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
