// Stand-in for FaceUnity's texture camera (com.faceunity.app.fu.FuTextureCamera of the FaceUnity demo kit), which
// no public registry serves. It opens no camera: it keeps its facing and run flag and tells its listener what a
// real camera would report when started, switched and resumed.
package com.faceunity.app.fu;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;

import io.agora.rtc.mediaio.IVideoSource;

public class FuTextureCamera implements IVideoSource {

    public interface OnCaptureListener {
        int onTextureBufferAvailable(int textureId, byte[] cameraNv21Byte, int imageWidth, int imageHeight);

        void onCapturerStarted();

        void onCapturerStopped();

        void onCaptureClose();

        void onCameraSwitched(int cameraId, int frontCameraOrientation);

        void onCameraOpenFailed(String errorMsg);

        void onCameraError(int error);
    }

    /** While false the camera delivers no frames. */
    public boolean isRun = true;

    private final int width;
    private final int height;
    private boolean facingFront = true;
    private OnCaptureListener listener;

    public FuTextureCamera(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOnCaptureListener(OnCaptureListener listener) {
        this.listener = listener;
    }

    public EGLContext getEglContext() {
        return EGL14.EGL_NO_CONTEXT;
    }

    public boolean isFacingFront() {
        return facingFront;
    }

    public void switchCameraFacing() {
        facingFront = !facingFront;
        if (listener != null) {
            listener.onCameraSwitched(facingFront ? 1 : 0, facingFront ? 270 : 90);
        }
    }

    /** Restarts capture: the listener hears the capturer start again. */
    public void onResume() {
        if (listener != null) {
            listener.onCapturerStarted();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
