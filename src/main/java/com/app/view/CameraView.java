/*
 * Camera screen contract covering start and stop, switching the beauty camera, permission retries,
 * checks for a camera held by another app, and local preview setup taking an Agora IVideoSink and
 * a SurfaceView.
 */
package com.app.view;

import android.view.SurfaceView;
import android.view.View;

import io.agora.rtc.mediaio.IVideoSink;

public interface CameraView {

    void start();
    void stop();

    void switchBeautyCamera();

    boolean cameraReTryPermissions(boolean isVideo);

    boolean isCameraUsedByOtherApp();

    boolean faceunityCameraIsReadyRelease();

    void setFaceunityPreview(IVideoSink iVideoSink, int surfaceType, boolean enableOngLPreview, SurfaceView localFrame, int mEncodeWidth, int mEncodeHeight);

    void setOnFUControlListener(View fuView);

    SurfaceView createLocalSurfaceview();

}
