/*
 * Checks the living-photo camera screen in Robolectric. allowTheFrontCamera grants the permission
 * and registers a front camera before the screen opens. takeAPicture then reads CameraxView's
 * private camera and feeds a preview frame before and after a shutter tap. The screen finishes and
 * leaves file paths in the navigator's extras: the photo under living_photo and the frames under
 * real_person_images. One test opens the screen fresh, the other after a full background and
 * foreground cycle.
 */
package com.module.livingcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.androidx.cameraview.CameraxView;
import com.app.controller.ControllerManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.LivingCameraActivityCMM;

public class LivingCameraActivityTest extends SettingsTestBase {

    /** The front camera's frames before and after the picture are left for the certification page. */
    @Test
    public void takesAPictureAndLeavesItWithTwoFrames() throws Exception {
        signInWithProfile("nickname", "me");
        allowTheFrontCamera();
        LivingCameraActivityCMM activity = open(LivingCameraActivityCMM.class, null);
        takeAPicture(activity);
        List<String> frames = ControllerManager.getNavigator().getExtra("real_person_images", false);
        assertEquals(2, frames.size());
        assertTrue(new File(frames.get(1)).isFile());
        assertTrue(new File((String) ControllerManager.getNavigator().getExtra("living_photo", false)).isFile());
    }

    /** Back from the background, the preview runs again and the picture can still be taken. */
    @Test
    public void takesAPictureAfterTheAppWasInTheBackground() throws Exception {
        signInWithProfile("nickname", "me");
        allowTheFrontCamera();
        ActivityController<LivingCameraActivityCMM> screen = Robolectric.buildActivity(LivingCameraActivityCMM.class).setup();
        // After this cycle the camera must be open again on resume, or takeAPicture's null check
        // fails.
        screen.pause().stop().restart().start().resume();
        LivingCameraActivityCMM activity = screen.get();
        takeAPicture(activity);
    }

    private static void allowTheFrontCamera() {
        // A single front-facing camera is registered at index 0, so the view has a camera to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /** Lets the preview run, feeds a frame, taps the shutter and feeds the second frame. */
    private static void takeAPicture(LivingCameraActivityCMM activity) throws Exception {
        // The camera is a private field of CameraxView, read by reflection so its ShadowCamera can
        // be reached.
        Field field = CameraxView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.findViewById(R.id.cameraview));
        assertNotNull(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized for a YUV 4:2:0 preview at 1.5 bytes per pixel; a 640 by 480 preview,
        // for example, gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        ShadowCamera shadow = Shadow.extract(camera);
        // the preview hands on one frame each 200 ms of its clock, which starts near 0 in a test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadow.invokePreviewCallback(frame);
        click(activity.findViewById(R.id.tv_take_camera));
        // The second idle repeats the wait, so the frame fed after the shutter also gets through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadow.invokePreviewCallback(frame);
        // The screen finishes only once it has the picture and both frames.
        waitFor(activity::isFinishing);
    }
}
