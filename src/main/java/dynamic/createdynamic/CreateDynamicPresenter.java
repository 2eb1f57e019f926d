/*
 * Holds the post being composed (the media list and the limits) and does the network work for it.
 * loadConfig replaces the default limits of 6 images, 15 s audio and 60 s video, then tells the
 * view. Publishing shows progress, then on a new thread uploads the voice clip if any, then each
 * media file in list order. The resulting URLs are joined with commas and sent with the text, the
 * city and the first item's media type. Any failed upload stops the chain, clears the progress and
 * reports through onUploadFailed.
 */
package dynamic.createdynamic;

import android.text.TextUtils;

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
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 */
public class CreateDynamicPresenter extends SessionPresenter {

    private CreateDynamicView view;
    private UserProtocolApi dataController;
    /**
     * The same list object is handed out by getMediaList. The widget adds to it directly and the
     * adapter reads it, so all three share it.
     */
    private List<LocalMedia> mediaList;
    private DynamicConfiguration dynamicConfig;//动态配置信息
    private int maxImageCount = 6;
    private int maxAudioDuration = 15;
    private int maxVideoDuration = 60;

    public CreateDynamicPresenter(CreateDynamicView view) {
        this.view = view;
        mediaList = new ArrayList<>();
        dataController = ControllerManager.getUserApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    /**
     * 有语音时，上传语音和图片.
     * 不支持带语音视频
     */
    public void publishWithVoice(String content, String voiceUrl, long seconds) {
        // The progress shown here is cleared by requestDataFinish, either on an upload failure or
        // in the post reply.
        view.showProgress(R.string.loading, false, true);
        new Thread(() -> uploadMediaAndPublish(voiceUrl, content, seconds)).start();
    }

    /**
     * 上传录制的语音
     */
    private void uploadMediaAndPublish(String voiceUrl, String content, long seconds) {
        // The voice clip is uploaded first, so if it fails no image uploads are tried.
        String voice = ControllerManager.getAppDataService().uploadFile(voiceUrl, "feed");
        if (TextUtils.isEmpty(voice)) {
            view.requestDataFinish();
            view.onUploadFailed();
            return;
        }

        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < getMediaList().size(); i++) {
            LocalMedia image = getMedia(i);
            String mediaUrl = ControllerManager.getAppDataService().uploadFile(image.getPath(), "feed");
            if (TextUtils.isEmpty(mediaUrl)) {
                view.requestDataFinish();
                MLog.i("tarvo", "阿里云上传失败");
                view.onUploadFailed();
                return;
            }
            urls.append(mediaUrl);
            // Adds a comma after each URL but the last, so three uploads give "a,b,c".
            urls.append(i == (getMediaList().size() - 1) ? "" : ",");
        }

        // Needs at least one item. publish returns on an empty list before choosing this path.
        sendDynamic(content, voice, String.valueOf(seconds), urls.toString(), PictureMimeType.getMimeType(getMedia(0).getMimeType()));
    }

    public void publishText(String content) {
        view.showProgress(R.string.loading, false, true);
        //上传多个图片文件
        new Thread(() -> uploadMediaAndPublishText(content)).start();
    }

    private void uploadMediaAndPublishText(String content) {
        StringBuilder urls = new StringBuilder();
        //上传图片
        for (int i = 0; i < getMediaList().size(); i++) {
            LocalMedia image = getMedia(i);
            String url = ControllerManager.getAppDataService().uploadFile(image.getPath(), "feed");
            if (TextUtils.isEmpty(url)) {
                view.requestDataFinish();
                MLog.i("tarvo", "阿里云上传失败");
                view.onUploadFailed();
                return;
            }
            urls.append(url);
            urls.append(i == (getMediaList().size() - 1) ? "" : ",");
        }

        //发布动态
        sendDynamic(content, "", "", urls.toString(), PictureMimeType.getMimeType(getMedia(0).getMimeType()));
    }

    private void sendDynamic(String content, String voice, String duration, String images, int type) {
        dataController.createDynamic(content, getLocationCity(), voice, duration, images, type, new RequestDataCallback() {
            @Override
            public void dataCallback(Object responseInfo) {
                handleDynamic((Dynamic) responseInfo);
            }

            public void handleDynamic(Dynamic dynamic) {
                view.requestDataFinish();
                // The server's reason text is shown in both outcomes. Only success closes the
                // screen.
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

    /**
     * If the config fails, the defaults stay, and the limits in the recorder stay as they were.
     */
    public void loadConfig() {
        dataController.getDynamicConfiguration(new RequestDataCallback() {
            @Override
            public void dataCallback(int responseCode, Object responseInfo) {
                onConfigLoaded(responseCode, (DynamicConfiguration) responseInfo);
            }

            public void onConfigLoaded(int responseCode, DynamicConfiguration config) {
                if (checkCallbackData(config, true)) {
                    if (config.isSuccess()) {
                        dynamicConfig = config;
                        maxImageCount = dynamicConfig.getImage_num();
                        maxAudioDuration = dynamicConfig.getAudio_duration();
                        maxVideoDuration = dynamicConfig.getVideo_duration();
                        view.updateAudioLimits();
                    } else {
                        view.showToast(config.getError_reason());
                    }
                }
            }
        });
    }

    public DynamicConfiguration getDynamicConfig() {
        return dynamicConfig;
    }

    /**
     * Removing a video restores the image limit, from the config when loaded and otherwise to 6.
     * The list then shrinks and the view is told twice: first to refresh, then that an item was
     * removed.
     */
    public void removeMedia(int position) {
        //移除的是视频
        if (PictureMimeType.isHasVideo(getMedia(position).getMimeType())) {
            //如果配置获取到了
            if (dynamicConfig != null) {
                maxImageCount = dynamicConfig.getImage_num();
            } else {//没获取到
                maxImageCount = 6;
            }
        }
        mediaList.remove(position);
        view.onMediaListChanged(mediaList.isEmpty());
        view.onItemRemoved(position);
    }

    /**
     * True on the first video match; an empty list gives false.
     */
    public boolean hasVideo() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (PictureMimeType.isHasVideo(mediaList.get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True on the first image match; an empty list gives false.
     */
    public boolean hasImage() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (PictureMimeType.isHasImage(mediaList.get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    public void handleItemClick(int position) {
        view.onItemClick(position);
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public void setMaxImageCount(int count) {
        maxImageCount = count;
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
        return mediaList;
    }

    /**
     * Returns an empty string when no location is known, so the post is sent with an empty city.
     */
    public String getLocationCity() {
        Location location = RuntimeData.getInstance().getLocation();
        if (location != null) {
            MLog.i("tarvo", "getLocationCity location.getCity:" + location.getCity());
            return location.getCity();
        }
        return "";
    }
}
