/*
 * Opens the PictureSelector gallery, camera and preview screens, and the library's video player,
 * over the activity RuntimeData reports as current. Each entry point returns silently when
 * Util.isActivityUseable rejects that activity. Image and video picks both go through select,
 * which builds one chain and starts it for a result: request code 15 by default for images and the
 * avatar, 14 for video and 909 for the camera. The picks come back in the activity's result
 * Intent, which getSelectResult turns into a list with normalised paths.
 */
package com.app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.base.R;
import com.app.model.RuntimeData;
import com.melvetro.beeprobe.Probe;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectUtil {


    /**
     * 选择头像
     */
    public static void selectAvatar() {
        // One item, with the crop and compress flags set and the camera shown, under request code
        // 15.
        selectImage(1, true, true);
    }


    /**
     * 选图
     */
    public static void selectImage(int selectType, boolean isCrop, boolean isCompress) {
        // The defaults show the camera and use request code 15.
        selectImage(selectType, isCrop, isCompress, true, 15);
    }

    /**
     * 选图
     *
     * @param requestCode 回调标识
     */
    public static void selectImage(int selectType, boolean isCrop, boolean isCompress, boolean showCamera, int requestCode) {
        // selectType also picks the selection mode: 1 gives mode 1 for a single pick, and any
        // other value gives mode 2 for several.
        int mode = 2;

        if (selectType == 1) {
            mode = 1;
        }

        // Four columns in the grid. The video length limits are 0 here because they apply only to
        // video selection.
        select(PictureMimeType.ofImage(), selectType, 4, mode, showCamera, isCrop, isCompress, 0, 0, 0, requestCode);
    }

    /**
     * 选视频
     */
    public static void selectVideo(int selectType, boolean isCrop, int maxSelectFileSize, int videoMinSecond, int videoMaxSecond) {
        // Uses request code 14 by default.
        selectVideo(selectType, isCrop, maxSelectFileSize, videoMinSecond, videoMaxSecond, 14);
    }

    /**
     * 选视频
     *
     * @param requestCode 回调标识
     */
    public static void selectVideo(int selectType, boolean isCrop, int maxSelectFileSize, int videoMinSecond, int videoMaxSecond, int requestCode) {
        int mode = 2;
        if (selectType == 1) {
            mode = 1;
        }

        // Video picks always show the camera and pass true for the compress flag.
        select(PictureMimeType.ofVideo(), selectType, 4, mode, true, isCrop, true, maxSelectFileSize, videoMinSecond, videoMaxSecond, requestCode);
    }

    /**
     * @param requestCode 回调标识
     */
    public static void select(int type, int selectType, int maxSelectNum, int mode, boolean showCamera, boolean isCrop, boolean isCompress, int maxSelectFileSize, int videoMinSecond, int videoMaxSecond, int requestCode) {
        // The activity is read from RuntimeData at call time, so the result goes back to whichever
        // activity is current.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        // The crop frame is a fixed 1:1 square with its grid shown, and scaling and rotation are
        // allowed. isAndroidQTransform asks for the Android Q copy paths that getSelectResult
        // prefers, and images load through GlideEngine.
        PictureSelector.create(activity)
                .openGallery(type)
                .imageSpanCount(maxSelectNum)
                .maxSelectNum(selectType)
                .selectionMode(mode)
                .isCamera(showCamera)
                .compress(isCrop)
                .showCropFrame(true)
                .enableCrop(isCompress)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(false)
                .scaleEnabled(true)
                .showCropGrid(true)
                .isAndroidQTransform(true)
                .videoMaxSecond(videoMinSecond)
                .videoMinSecond(maxSelectFileSize)
                .recordVideoSecond(videoMaxSecond)
                .rotateEnabled(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode);
    }


    /**
     * Previews a single path at position 0.
     */
    public static void preview(String uri) {
        List<LocalMedia> localMediaList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(uri);
        localMediaList.add(media);
        preview(0, localMediaList);
    }


    /**
     * Each URL is wrapped in a LocalMedia with only its path set; position is the index in urls
     * shown first.
     */
    public static void previewUrls(int position, String[] urls) {
        List<LocalMedia> localMediaList = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            LocalMedia media = new LocalMedia();
            media.setPath(urls[i]);
            localMediaList.add(media);
        }
        preview(position, localMediaList);
    }

    /**
     * 图片预览
     */
    public static void preview(int position, List<LocalMedia> localMediaList) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        // Uses the default picture style and, with isNotPreviewDownload false, leaves download
        // enabled in the preview.
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, localMediaList);
    }


    /**
     * 打开相机拍照
     */
    public static void openCamera() {
        openCamera(false);
    }

    /**
     * Captures an image with a 1:1 crop ratio and returns it under request code 909; the flag is
     * passed to enableCrop.
     */
    public static void openCamera(boolean compress) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .enableCrop(compress)
                .withAspectRatio(1, 1)
                .forResult(909);
    }

    /**
     * Empty paths are ignored. The library's player activity is started directly, with the path
     * and a flag marking it as an external preview.
     */
    public static void playVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        Intent intent = new Intent(activity, PictureVideoPlayActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("isExternalPreviewVideo", true);
        activity.startActivity(intent);
    }

    public static List<LocalMedia> getSelectResult(Intent intent) {
        List<LocalMedia> ret = PictureSelector.obtainMultipleResult(intent);

        // When SdkVersionUtils.isQ() is true, each item's path is replaced with its Android Q copy
        // path, or with its real path if that copy path is empty. This loop runs before the null check below, so a null result here would
        // throw.
        if (SdkVersionUtils.isQ()) {
            for (LocalMedia localMedia : ret) {
                if (!TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                    localMedia.setPath(localMedia.getAndroidQToPath());
                } else {
                    localMedia.setPath(localMedia.getRealPath());
                }
            }
        }

        // A non-null result also triggers a recordOnce call with the current user id.
        if (ret != null) {
            Probe.getInstance().recordOnce(RuntimeData.getInstance().getUserId());
        }

        return ret;
    }


}
