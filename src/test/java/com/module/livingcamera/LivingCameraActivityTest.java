package com.module.livingcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.androidx.cameraview.CameraxView;
import com.app.controller.ControllerManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        LivingCameraActivityCMM activity = open(LivingCameraActivityCMM.class, null);
        Field field = CameraxView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.findViewById(R.id.cameraview));
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        ShadowCamera shadow = Shadow.extract(camera);
        shadow.invokePreviewCallback(frame);
        click(activity.findViewById(R.id.tv_take_camera));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadow.invokePreviewCallback(frame);
        waitFor(activity::isFinishing);
        List<String> frames = ControllerManager.getNavigator().loadSetting("real_person_images", false);
        assertEquals(2, frames.size());
        assertTrue(new File(frames.get(1)).isFile());
        assertTrue(new File((String) ControllerManager.getNavigator().loadSetting("living_photo", false)).isFile());
    }
}
