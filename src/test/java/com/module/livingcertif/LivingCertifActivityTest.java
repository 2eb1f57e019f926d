/*
 * Checks real-person certification end to end. Submitting without photos only toasts. Once the
 * camera's extras are placed and the widget's result callback has run, submitting uploads the
 * photo and both frames and sets the user's status to review on the server. The stored names must
 * match uploaded files, and the result screen then shows the review state.
 */
package com.module.livingcertif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.app.controller.ControllerManager;
import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import apiserver.DynamicEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.LivingResultActivityCMM;

public class LivingCertifActivityTest extends SettingsTestBase {

    @Test
    public void thePhotosOfTheCameraAreUploadedForReview() throws Exception {
        signInWithProfile("nickname", "me", "real_person_status", -1);
        LivingCertifActivityCMM activity = open(LivingCertifActivityCMM.class, null);
        click(activity.findViewById(R.id.tv_auth));
        assertEquals(activity.getString(R.string.please_add_real_person), lastToast());
        // what the camera screen (LivingCameraWidget) leaves for this one when it closes
        ControllerManager.getNavigator().putExtra("living_photo", picture());
        ControllerManager.getNavigator().putExtra("real_person_images", Arrays.asList(picture(), picture()));
        ((LivingCertifWidget) activity.findViewById(R.id.widget)).onActivityResult(1, Activity.RESULT_OK, null);
        click(activity.findViewById(R.id.tv_auth));
        Map<String, Object> user = serverUser();
        waitFor(() -> Integer.valueOf(0).equals(user.get("real_person_status")));
        Set<String> uploads = DynamicEndpoints.uploads(server);
        assertTrue(uploads.contains(user.get("real_person_image")));
        // The frames are stored as one comma-joined string, so two frames split into two names.
        String[] images = String.valueOf(user.get("real_person_images")).split(",");
        assertEquals(2, images.length);
        assertTrue(uploads.containsAll(Arrays.asList(images)));
        waitFor(() -> "Submitted for review".equals(lastToast()) && activity.isFinishing());
        LivingResultActivityCMM result = open(LivingResultActivityCMM.class, null);
        assertEquals("In review", ((TextView) result.findViewById(R.id.tv_state)).getText().toString());
    }
}
