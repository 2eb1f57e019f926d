/*
 * Sends a live-person check to the server. uploadAuthPhotos runs on an IO thread and uploads the
 * face photo first. It then uploads each frame path stored by the camera screen and builds a
 * comma-joined list of their URLs, plus a matching list of signatures. requestAuth submits the
 * three strings. Its callback hides progress, shows the server's reason and, on success, copies
 * the new status into the session user before notifying the view.
 */
package com.module.livingcertif;

import android.text.TextUtils;

import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.util.RSAUtil;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class LivingCertifPresenter extends SessionPresenter {
    private UserProtocolApi certifModel;
    private LivingCertifView view;

    /**
     * The frame list is cached per face photo. A second upload with the same path reuses this list
     * instead of reading the extra again.
     */
    private String lastImagePath;
    private List<String> cachedImages = new ArrayList<>();

    public LivingCertifPresenter(LivingCertifView view) {
        this.view = view;
        certifModel = ControllerManager.getUserApi();
    }

    public void uploadAuthPhotos(String imagePath) {
        // Progress is hidden either on the face-upload failure path or in the auth callback.
        view.showProgress(R.string.loading, false, true);
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // An empty URL means the face upload failed. Progress is hidden and nothing is
                // submitted.
                String fileOssUrl = ControllerManager.getAppDataService().uploadFile(imagePath, "user");
                MLog.d("riley", "fileOssUrl:" + fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    // This code runs on the IO thread, so the view call is posted to the main
                    // executor.
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });
                    MLog.i("casey", "阿里云上传失败");
                    return;
                }
                String ossPhotos = "";
                String fileSigns = "";
                List<String> realPhotos;

                if (TextUtils.equals(lastImagePath, imagePath)) {
                    realPhotos = cachedImages;
                } else {
                    // On a new path, the frames are read from the extra stored by the camera
                    // screen. They are then remembered together with that path.
                    realPhotos = (List<String>) getAppController().getExtra("real_person_images", true);
                    cachedImages = realPhotos;
                    lastImagePath = imagePath;
                }

                if (realPhotos != null) {
                    // When the list is null, both strings stay empty and the request is still
                    // sent.
                    for (String photo : realPhotos) {
                        String localOssUrl = ControllerManager.getAppDataService().uploadFile(photo, "user");
                        // URLs are joined with a trailing comma. For two frames uploaded as a and
                        // b, the result is "a,b,".
                        ossPhotos = ossPhotos + localOssUrl + ",";
                        // Each signature is the MD5 of the file's SHA-1 with the user id appended.
                        // Signatures are joined the same way as the URLs.
                        String sha1 = RSAUtil.getSha1ByFileName(photo) + RuntimeData.getInstance().getUserId();
                        fileSigns = fileSigns + RSAUtil.getMd5(sha1) + ",";
                    }
                }

                requestAuth(fileOssUrl, ossPhotos, fileSigns);
            }
        });
    }

    public void requestAuth(String faceUrl, String listUrls, String faceSign) {
        certifModel.submitRealPersonAuth(faceUrl, listUrls, faceSign, new RequestDataCallback<RealPersonAuth>() {
            @Override
            public void dataCallback(RealPersonAuth object) {
                onAuthResult(object);
            }

            public void onAuthResult(RealPersonAuth result) {
                view.hideProgress();
                // The reason is shown only when checkCallbackData accepts the result. The session
                // status and the view update happen only when the result also reports success.
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isSuccess()) {
                        getSessionUser().setReal_person_status(result.getReal_person_status());
                        getSessionUser().setReal_person_status_text(result.getReal_person_status_text());
                        view.onAuthResult(result);
                    }
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
