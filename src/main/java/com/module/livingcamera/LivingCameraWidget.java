/*
 * Runs the capture screen for live-person checks. Once camera permission is granted, the camera
 * preview starts and every frame goes to a callback that keeps the latest frame. A tap on the
 * shutter takes one picture, whose saved path is stored as an app extra. The first preview frame
 * after that save is paired with the last frame kept before it. Both frames are written to JPEG
 * files, their paths are stored as a second extra, and the activity result is set. The flags below
 * gate taps and frames, and they keep the camera state across pause and resume.
 */
package com.module.livingcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.androidx.cameraview.CameraCallback;
import com.androidx.cameraview.CameraxView;
import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.module.livingcertif.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LivingCameraWidget extends BaseWidget implements LivingCameraView {
    protected LivingCameraPresenter presenter;
    private CameraxView cameraView;
    /**
     * Holds the most recent preview frame seen before the picture is saved. Each new frame
     * replaces it.
     */
    private Bitmap firstBitmap;
    /**
     * Holds the first frame that arrives after the picture is saved. Once it is set, frames are no
     * longer saved.
     */
    private Bitmap secondBitmap;
    /**
     * Set by onPictureSaved and never cleared. It blocks further shutter taps and changes how
     * onFrame handles frames.
     */
    private boolean photoTaken = false;
    /**
     * True from a shutter tap until an error or a pause. It stops a second takePicture call while
     * one is pending.
     */
    private boolean takingPhoto = false;
    /**
     * Set only when permission is granted. onPause copies it into cameraPaused, so a camera that
     * never started is not started on resume.
     */
    private boolean cameraStarted = false;
    private boolean cameraPaused = false;
    private CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onError(Exception exception) {
            // Clears the pending flag so the shutter can be tapped again after a failed capture.
            takingPhoto = false;
        }

        @Override
        public void onFrame(Bitmap bitmap) {
            // Until the picture is saved, each frame overwrites firstBitmap, so it ends up as the
            // last frame before the capture.
            if (!photoTaken) {
                firstBitmap = bitmap;
            } else if (photoTaken && secondBitmap == null && firstBitmap != null) {
                secondBitmap = bitmap;

                List<String> realPhotos = new ArrayList<>();
                // saveBitmap returns an empty string on failure, so the list always has two
                // entries, and either may be empty.
                String firstPhoto = saveBitmap(firstBitmap);
                String secondPhoto = saveBitmap(secondBitmap);
                realPhotos.add(firstPhoto);
                realPhotos.add(secondPhoto);
                // LivingCertifPresenter reads this key and uploads each path in the list.
                presenter.getAppController().putExtra("real_person_images", realPhotos);
                getActivity().setResult();
            }
        }

        @Override
        public void onPictureSaved(String photoPath) {
            photoTaken = true;
            // LivingCertifWidget.onActivityResult reads this path back as the face photo.
            presenter.getAppController().putExtra("living_photo", photoPath);
        }
    };
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {

        }

        @Override
        public void onForceDenied(int requestCode) {
            // Closes the screen when camera permission is refused for good.
            finish();
        }

        @Override
        public void onPermissionsGranted(int requestCode) {
            // The preview starts only here. Until permission is granted, the camera never runs.
            cameraView.start(getActivity());
            cameraStarted = true;
            MLog.e("morgan", "cameraview onPermissionsGranted");
        }
    };

    public LivingCameraWidget(Context context) {
        super(context);
    }

    public LivingCameraWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCameraWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_camera);
        StatusBarHelper.fullScreen(mActivity);
        cameraView = (CameraxView) findViewById(R.id.cameraview);
        // The callback is attached before permission is requested, so it is in place before the
        // camera can start.
        cameraView.setCallback(cameraCallback);
        //让前置摄像头镜像
        cameraView.setMirrorFront(true);
        PermissionManager.getInstance().requestCamera(permissionCallback, true);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_take_camera, clickListener);
        setViewOnClick(R.id.tv_cancel, clickListener);
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            cameraView.stop();
            // Remembers whether the camera had been started, so onResume restarts only a running
            // camera.
            cameraPaused = cameraStarted;
            // Drops any pending capture so that, after resume, the shutter is not blocked by a
            // picture that never finished.
            takingPhoto = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraPaused && cameraView != null) {
            cameraPaused = false;
            cameraView.start(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onDestroy();

    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_take_camera) {
                try {
                    // Exceptions from takePicture are logged and not rethrown.
                    takePhoto();
                } catch (Exception e) {
                    MLog.e("qrt", " take_camera Exception "+e.toString());
                }
            } else if (v.getId() == R.id.tv_cancel) {
                finish();
            }
        }
    };

    private void takePhoto() {
        //防止重复点击
        if (photoTaken || takingPhoto) {
            return;
        }
        takingPhoto = true;
        cameraView.takePicture();
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on first use and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new LivingCameraPresenter(this);
        }
        return presenter;
    }

    /**
     * Rotates the frame by 270 degrees and mirrors it horizontally, then writes it as a JPEG at
     * quality 100 into the image cache folder. It returns the absolute path, or an empty string
     * for a null bitmap or an IOException.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        String path = FileUtil.getImageCachePath();
        File pictureFile;
        //翻转图片
        Bitmap tmpBitmap;
        Matrix matrix = new Matrix();
        // With the filter flag set, the rotated bitmap swaps its sides: a 640x480 frame becomes
        // 480x640.
        matrix.setRotate(270);
        tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Matrix matrix1 = new Matrix();
        // A scale of -1 on x flips the rotated image left to right.
        matrix1.setScale(-1f, 1f);
        tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix1, true);
        try {
            // The file name is the current time in milliseconds, for example
            // cachePath/1700000000000.jpg.
            pictureFile = new File(path + "/" + System.currentTimeMillis() + ".jpg");
            if (!pictureFile.exists()) {
                pictureFile.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (IOException e) {
            MLog.e("tag", "saveBitmap: " + e.getMessage());
            return "";
        }
        MLog.i("tag", "saveBitmap success: " + pictureFile.getAbsolutePath());
        return pictureFile.getAbsolutePath();
    }

}
