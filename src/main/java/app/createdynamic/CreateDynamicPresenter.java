/*
 * Holds the post draft's media list and its limits, loads server limits, and uploads files before
 * submitting the post. Limits start at 6 images, 15 s audio and 60 s video; a successful
 * loadConfiguration replaces them and calls view.updateAudioLimits. Publishing shows progress and
 * moves to a new thread, which uploads the audio (if any) and then each media file in list order.
 * Any empty upload URL stops the work and reports onUploadFailed. Otherwise the comma-joined URLs
 * go to createDynamic, whose result closes the screen on success.
 */
package app.createdynamic;

import android.text.TextUtils;

import app.dynamiclist.R;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.Location;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class CreateDynamicPresenter extends SessionPresenter {
    private CreateDynamicView view;
    private int maxImageCount = 6;//最大图片数量
    private int maxAudioDuration = 15;//最大语音秒数
    private int maxVideoDuration = 60;//最大视频时长
    private DynamicConfiguration configuration;
    private List<LocalMedia> mediaList;
    private UserProtocolApi dataManager;

    public CreateDynamicPresenter(CreateDynamicView view) {
        this.view = view;
        mediaList = new ArrayList<LocalMedia>();
        dataManager = ControllerManager.getUserApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    //包含图片、语音，发布动态
    public void publishWithVoice(String content, String audioFile, long duration) {
        view.showProgress(R.string.loading, false, true);
        // The work runs on a new thread because uploadFile returns the URL directly from the
        // calling thread.
        new Thread(() -> uploadMediaAndPublish(audioFile, content, duration)).start();
    }

    private void uploadMediaAndPublish(String audioFile, String content, long duration) {
        //上传语音
        String audioUrl = ControllerManager.getAppDataService().uploadFile(audioFile,
                "feed");
        // An empty URL means failure: progress is closed and no media is uploaded.
        if (TextUtils.isEmpty(audioUrl)) {
            view.requestDataFinish();
            view.onUploadFailed();
            return;
        }
        StringBuilder urlBuilder = new StringBuilder();
        // Two images give "urlA,urlB"; no comma follows the last URL.
        for (int i = 0; i < getMediaList().size(); i++) {
            LocalMedia localMedia = getMedia(i);
            String url = ControllerManager.getAppDataService().uploadFile(localMedia.getPath(),
                    "feed");
            if (TextUtils.isEmpty(url)) {
                view.requestDataFinish();
                MLog.i("jorun", "阿里云上传失败");
                view.onUploadFailed();
                return;
            }
            urlBuilder.append(url);
            urlBuilder.append(i == getMediaList().size() - 1 ? "" : ",");//图片上传成功
        }
        // The post type comes from the first item's MIME type; getMedia(0) needs a non-empty list,
        // which publish ensures before calling.
        submitDynamic(content, audioUrl, String.valueOf(duration),
                urlBuilder.toString(), PictureMimeType.getMimeType(getMedia(0).getMimeType()));
    }

    //不含语音，发布动态
    public void publishText(String content) {
        view.showProgress(R.string.loading, false, true);
        new Thread(() -> uploadMediaAndPublishText(content)).start();
    }

    private void uploadMediaAndPublishText(String content) {
        StringBuilder urlBuilder = new StringBuilder();
        for (int i = 0; i < getMediaList().size(); i++) {
            LocalMedia localMedia = getMedia(i);
            String url = ControllerManager.getAppDataService().uploadFile(localMedia.getPath(),
                    "feed");
            if (TextUtils.isEmpty(url)) {
                view.requestDataFinish();
                MLog.i("jorun", "阿里云上传失败");
                view.onUploadFailed();
                return;
            }
            urlBuilder.append(url);
            urlBuilder.append(i == getMediaList().size() - 1 ? "" : ",");
        }
        // Without voice, the audio URL and duration are sent as empty strings.
        submitDynamic(content, "", "",
                urlBuilder.toString(), PictureMimeType.getMimeType(getMedia(0).getMimeType()));
    }

    private void submitDynamic(String content, String audioUrl, String duration, String imageUrl, int dynamicType) {
        // The city is taken at submit time and is an empty string when no location is known.
        dataManager.createDynamic(content, getLocationCity(), audioUrl, duration,
                imageUrl, dynamicType, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onDynamicResult((Dynamic) object);
                    }

                    public void onDynamicResult(Dynamic dynamic) {
                        view.requestDataFinish();
                        // Only a result accepted by checkCallbackData is handled; either way, the
                        // server's error_reason is shown as a toast.
                        if (checkCallbackData(dynamic, true)) {
                            if (dynamic.isSuccess()) {
                                view.showToast(dynamic.getError_reason());
                                view.onPublishSuccess(dynamic);
                            } else {
                                view.showToast(dynamic.getError_reason());
                            }
                        }
                    }
                });
    }

    public void loadConfiguration() {
        dataManager.getDynamicConfiguration(new RequestDataCallback() {
            @Override
            public void dataCallback(int tag, Object object) {
                onConfigResult(tag, (DynamicConfiguration) object);
            }

            public void onConfigResult(int tag, DynamicConfiguration dynamicConfiguration) {
                if (checkCallbackData(dynamicConfiguration, true)) {
                    if (dynamicConfiguration.isSuccess()) {
                        // All three limits are copied only on success, so a failed load keeps the
                        // defaults.
                        configuration = dynamicConfiguration;
                        maxImageCount = configuration.getImage_num();
                        maxAudioDuration = configuration.getAudio_duration();
                        maxVideoDuration = configuration.getVideo_duration();
                        view.updateAudioLimits();
                    } else {
                        view.showToast(dynamicConfiguration.getError_reason());
                    }
                }
            }
        });
    }

    public DynamicConfiguration getConfiguration() {
        return configuration;
    }

    public void removeMedia(int position) {
        // The MIME type must be read before removal; deleting a video restores the image limit
        // from configuration, or 6, undoing the limit of 1 the widget sets.
        if (PictureMimeType.isHasVideo(getMedia(position).getMimeType())) {
            //删除视频后恢复图片数量上限
            if (configuration != null) {
                maxImageCount = configuration.getImage_num();
            } else {
                maxImageCount = 6;
            }
        }
        // Removal is by index, so later items shift down by one.
        mediaList.remove(position);
        view.onMediaListChanged(mediaList.isEmpty());
        view.onMediaRemoved(position);
    }

    public boolean hasVideo() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (PictureMimeType.isHasVideo(mediaList.get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasImage() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (PictureMimeType.isHasImage(mediaList.get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The adapter does not reach the view itself; this forwards the tap to onMediaClick.
     */
    public void previewMedia(int position) {
        view.onMediaClick(position);
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    public int getMaxAudioDuration() {
        return maxAudioDuration;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public LocalMedia getMedia(int position) {
        return mediaList.get(position);
    }

    public List<LocalMedia> getMediaList() {
        // Returns the live list; the widget appends picker results to it directly.
        return mediaList;
    }

    /**
     * Returns an empty string without a location, which the widget treats as a reason to hide the
     * city label.
     */
    public String getLocationCity() {
        Location location = RuntimeData.getInstance().getLocation();
        if (location != null) {//获取地理位置所在市
            MLog.i("jorun","getLocationCity location.getCity:"+location.getCity());
            return location.getCity();
        }
        return "";
    }

}
