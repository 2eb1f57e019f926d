// Stand-in for the cameraview library (com.androidx.cameraview; not served on any registry): only what this app calls.
package com.androidx.cameraview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Front-camera preview (android.hardware.Camera) that reports preview frames and saves pictures. */
@SuppressWarnings("deprecation")
public class CameraxView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final long FRAME_INTERVAL_MS = 200;

    private final TextureView textureView;
    private CameraCallback callback;
    private boolean mirrorFront;
    private Camera camera;
    private int cameraId = -1;
    private Activity activity;
    private long lastFrameTime;

    public CameraxView(Context context) {
        this(context, null);
    }

    public CameraxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /** Shows the front camera's preview mirrored, like a mirror. */
    public void setMirrorFront(boolean mirrorFront) {
        this.mirrorFront = mirrorFront;
    }

    /** Opens the front camera (or the first one) and starts the preview. */
    public void start(Activity activity) {
        this.activity = activity;
        if (camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (cameraId == -1 || info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                }
            }
            if (cameraId == -1) {
                throw new IOException("no camera");
            }
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            int degrees = displayDegrees();
            int orientation = front ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(orientation);
            textureView.setScaleX(front && !mirrorFront ? -1 : 1);
            camera.setPreviewCallback((data, cam) -> onPreviewFrame(data, cam));
            if (textureView.isAvailable()) {
                startPreview(textureView.getSurfaceTexture());
            }
        } catch (Exception e) {
            stop();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private int displayDegrees() {
        if (activity == null) {
            return 0;
        }
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    private void startPreview(SurfaceTexture texture) {
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private void onPreviewFrame(byte[] data, Camera cam) {
        long now = SystemClock.elapsedRealtime();
        if (callback == null || data == null || now - lastFrameTime < FRAME_INTERVAL_MS) {
            return;
        }
        lastFrameTime = now;
        Camera.Size size = cam.getParameters().getPreviewSize();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap != null) {
            callback.onFrame(bitmap);
        }
    }

    /** Takes a picture, writes it as a JPEG in the cache folder and reports its path. */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        try {
            camera.takePicture(null, null, (data, cam) -> {
                File file = new File(getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }
                if (camera != null) {
                    // the preview stops after a picture; later frames come from the restarted preview
                    camera.setPreviewCallback((frame, c) -> onPreviewFrame(frame, c));
                    camera.startPreview();
                }
                if (callback != null) {
                    callback.onPictureSaved(file.getAbsolutePath());
                }
            });
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /** Stops the preview and lets go of the camera. */
    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (camera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stop();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
