/*
 * Wraps a beauty-filter camera pipeline behind the CameraView interface. createLocalSurfaceview
 * lazily builds the renderer and a texture camera, whose capture callbacks pass each frame through
 * the renderer and record camera state in navigator extras. start and stop only flip the camera's
 * isRun flag. faceunityCameraIsReadyRelease and cameraReTryPermissions read those extras back to
 * judge whether the camera is released or has stalled. createLocalSurfaceview must run first,
 * because the preview, listener and switch methods act on the objects it creates and otherwise do
 * nothing or pass null.
 */
package com.faceunity;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.view.CameraView;
import com.app.xagoravideo.AgoraRendererManager;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.faceunity.app.fu.FuTextureCamera;
import com.faceunity.ui.BeautyControlView;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;

public class BeautyImp implements CameraView {
    private static final String FACEUNITY_CAMERA_STATUS = "FACEUNITY_CAMERA_STATUS";
    private static final String FACEUNITY_CAMERA_DATA_UPDATE_TIME = "FACEUNITY_CAMERA_DATA_UPDATE_TIME";
    private FuTextureCamera mFuTextureCamera;
    private FURenderer mFURenderer;
    /**
     * Set only by onCameraError with code 2; nothing in this class clears it afterwards.
     */
    private boolean cameraUsedByOtherApp = false;


    @Override
    public SurfaceView createLocalSurfaceview() {
        Context context = RuntimeData.getInstance().getContext();
        // Without a context, neither the renderer nor the camera is built and callers get no view.
        if (context == null) {
            return null;
        }
        // The renderer is built once, and the beauty parameters are initialised before it is
        // constructed.
        if (mFURenderer == null){
            FURenderer.initBeautyParameter();
            initFURenderer(context);
        }
        // Guards creation of the shared camera so concurrent callers get a single instance, though
        // each call still returns a new surface view.
        synchronized (this) {
            if (mFuTextureCamera == null) {
                mFuTextureCamera = new FuTextureCamera( context, 640, 360);
                mFuTextureCamera.setOnCaptureListener(new FuTextureCamera.OnCaptureListener() {
                    @Override
                    public int onTextureBufferAvailable(
                            int textureId, byte[] cameraNv21Byte,
                            int imageWidth, int imageHeight) {
                        // Each frame stamps the current time into the extras, which
                        // cameraReTryPermissions reads to detect stalled capture; the renderer's
                        // result is handed back to the camera.
                        updateCameraDataStatus();
                        return mFURenderer.onDrawFrame(cameraNv21Byte,textureId,imageWidth,imageHeight);
                    }

                    @Override
                    public void onCapturerStarted() {
                        MLog.i("beauty","onCapturerStarted() called");
                        mFURenderer.onSurfaceCreated();
                        // A true status marks the camera as busy, so faceunityCameraIsReadyRelease
                        // reports it as not released.
                        setFaceunityCameraStatus(true);
                    }

                    @Override
                    public void onCapturerStopped() {
                        MLog.i("beauty","onCapturerStopped() called");
                        mFURenderer.onSurfaceDestroyed();
                    }

                    @Override
                    public void onCaptureClose() {
                        MLog.i("beauty","onCaptureClose() ");
                        // Closing clears the busy status so the camera reads as released again.
                        setFaceunityCameraStatus(false);
                    }

                    @Override
                    public void onCameraSwitched(int cameraId, int frontCameraOritation) {
                        MLog.i("beauty",
                                "onCameraSwitched() called with: facing = [" + cameraId + "], orientation = [" + frontCameraOritation + "]" );
                        mFURenderer.onCameraChange(cameraId, frontCameraOritation);
                    }

                    @Override
                    public void onCameraOpenFailed(String errorMsg) {
                        MLog.i("beauty","onCameraOpenFailed()");
                        // A failed open also marks the camera as not busy.
                        setFaceunityCameraStatus(false);
                    }

                    @Override
                    public void onCameraError(int error) {
                        MLog.i("beauty","onCameraError()"+error);
                        // error 2: the camera is in use by another app
                        if(error == 2){
                            cameraUsedByOtherApp = true;
                        }
                    }
                });
            }
            AgoraSurfaceView localCameraView = new AgoraSurfaceView(context);
            // Sharing the camera's EGL context lets this view draw the texture frames the camera
            // produces.
            localCameraView.init(mFuTextureCamera.getEglContext());
            localCameraView.setBufferType(MediaIO.BufferType.TEXTURE);
            localCameraView.setPixelFormat(MediaIO.PixelFormat.TEXTURE_2D);

            return localCameraView;
        }
    }

    private void initFURenderer(Context context){
        // Limits face tracking to one face.
        mFURenderer = new FURenderer
                .Builder(context)
                .maxFaces(1)
                .inputTextureType(1)
                .build();
    }

    @Override
    public void setFaceunityPreview(IVideoSink remote,int uid,  boolean isSmall , SurfaceView surfaceView,    int renderType,
                         int bufType) {
        AgoraRendererManager
                .getInstance()
                .setupAll(mFuTextureCamera,remote,uid,  isSmall,  surfaceView,   renderType,bufType);

    }

    @Override
    public void setOnFUControlListener(View beautyControlView) {
        if(beautyControlView instanceof BeautyControlView){
            ((BeautyControlView) beautyControlView).setOnFUControlListener(mFURenderer);
        }
    }


    @Override
    public void stop() {
        if(mFuTextureCamera != null){
            mFuTextureCamera.isRun = false;
        }
    }

    @Override
    public boolean faceunityCameraIsReadyRelease() {
        // A missing value or any exception counts as not busy, so the method returns true. For
        // example, a stored true returns false.
        Boolean isReady = false;
        try {
            isReady = (Boolean) ServiceProvider.getNavigator().getExtra(FACEUNITY_CAMERA_STATUS, false);
            if(isReady == null){
                isReady = false;
            }
        }catch (Exception e){
            isReady = false;

        }
        MLog.r("faceunityCameraIsReadyRelease:" + !isReady);
        return !isReady;
    }

    @Override
    public void start() {
        if(mFuTextureCamera != null){
            mFuTextureCamera.isRun = true;
        }
    }

    private void setFaceunityCameraStatus(boolean status){
        ServiceProvider.getNavigator().putExtra(FACEUNITY_CAMERA_STATUS,status);
    }

    private void updateCameraDataStatus(){
        long update = System.currentTimeMillis();
        ServiceProvider.getNavigator().putExtra(FACEUNITY_CAMERA_DATA_UPDATE_TIME,update);
    }

    @Override
    public boolean cameraReTryPermissions(boolean doCheck) {
        if(doCheck){
            long now = System.currentTimeMillis();
            // A null timestamp, meaning no frame has been recorded, means no retry.
            Long tryTime = (Long) ServiceProvider.getNavigator().getExtra(FACEUNITY_CAMERA_DATA_UPDATE_TIME, false);
            if(tryTime == null){
                return false;
            }
            // Fires only when frames have stopped for over a second. For example, a last frame at
            // t and now at t+1500 gives 1500 > 1000, so the camera is resumed if running and true
            // is returned; at t+800 the result is false.
            if(tryTime > 0 && (now - tryTime) > 1000){
                if(mFuTextureCamera != null && mFuTextureCamera.isRun){
                    // Errors from resuming are swallowed, and the method still reports true.
                    try {
                        mFuTextureCamera.onResume();
                    }catch (Exception e){

                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 切换摄像头
     */
    @Override
    public void switchBeautyCamera() {
        if(mFuTextureCamera != null){
            mFuTextureCamera.switchCameraFacing();
        }
    }

    /**
     * Switches only when the camera is not already front-facing, so it always ends up facing
     * front.
     */
    public void switchFacingFont() {
        if(mFuTextureCamera != null){
            if(!mFuTextureCamera.isFacingFront()) {
                mFuTextureCamera.switchCameraFacing();
            }
        }
    }
    @Override
    public boolean isCameraUsedByOtherApp() {
        return cameraUsedByOtherApp;
    }

    public void gotoBeautySetting() {
        CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        // Does nothing when the current activity is not usable, so the settings screen is only
        // started from a live activity.
        if(!Util.isActivityUseable(activity)){
            return;
        }
        ControllerManager.getBaseController().startActivity(BeautyOptionsSettingActivity.class,"");
    }
}
