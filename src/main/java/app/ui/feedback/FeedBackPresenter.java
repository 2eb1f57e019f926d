/*
 * Holds the feedback form's state: the list of types, the chosen type, the picked images and a cap
 * of 4 images. It submits that state through AppDataService. When images exist, each one is
 * uploaded on a new thread and the returned paths are joined into one string before sending.
 * Without images, the feedback is sent at once with an empty string. Adapters and the widget read
 * and change the lists directly through the getters.
 */
package app.ui.feedback;

import android.text.TextUtils;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FeedBackType;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FeedBackPresenter extends SessionPresenter {
    private FeedBackView view;
    private AppDataService controller;
    private List<FeedBackType> feedBackTypes;
    private List<LocalMedia> selectedImages;
    private FeedBackType selectedType;
    private int maxImageCount = 4;

    public FeedBackPresenter(FeedBackView view) {
        this.view = view;
        feedBackTypes = new ArrayList<>();
        selectedImages = new ArrayList<>();
        controller = ControllerManager.getAppDataService();
    }

    /**
     * selectedType must be set before this runs, because sendFeedback calls getType() on it.
     */
    public void submitFeedback(final String content) {
        view.showProgress(R.string.loading, false, true);
        if (selectedImages.size() > 0) {
            // The loop waits on each uploadFile return value in turn, so this work runs off the
            // calling thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "";
                    for (int i = 0; i < selectedImages.size(); i++) {
                        LocalMedia media = getImage(i);
                        //上传图片到阿里云
                        String imagePath = ControllerManager.getAppDataService().uploadFile(media.getPath(), "advises");
                        if (TextUtils.isEmpty(imagePath)) {
                            MLog.i("feedback_dev", "阿里云上传失败");
                        } else {
                            MLog.i("feedback_dev","宽度:"+media.getWidth()+" 高度:"+media.getHeight());
                            // Example: uploads returning "a.jpg" and "b.jpg" build "a.jpg,b.jpg,",
                            // keeping the trailing comma; a failed upload adds nothing.
                            url += imagePath + ",";
                        }
                    }
                    // An empty url here means that no upload returned a path.
                    if (TextUtils.isEmpty(url)) {
                        view.hideProgress();
                        view.showToast(R.string.upload_fail);
                    }
                    sendFeedback(content, url);
                }
            }).start();
        } else {
            sendFeedback(content, "");
        }
    }

    /**
     * 反馈建议
     */
    public void sendFeedback(String content, String mUrl) {
        // The type key, such as "feature", comes from the entries the widget adds to the type
        // list.
        controller.submitFeedback(selectedType.getType(), content, mUrl, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onProtocolResult((BaseProtocol) object);
            }

            public void onProtocolResult(BaseProtocol baseProtocol) {
                // requestDataFinish is called on every reply, before any check on it.
                view.requestDataFinish();
                // The error_reason toast appears only when checkCallbackData passes, and only an
                // error code of 0 counts as success.
                if (checkCallbackData(baseProtocol, false)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        view.onFeedBackSuccess(baseProtocol);
                    }
                }
            }
        });
    }

    /**
     * The index must lie within the type list, or List.get throws IndexOutOfBoundsException.
     */
    public FeedBackType getFeedBackType(int index) {
        return feedBackTypes.get(index);
    }

    public List<FeedBackType> getFeedBackTypes() {
        return feedBackTypes;
    }

    public LocalMedia getImage(int index) {
        return selectedImages.get(index);
    }

    /**
     * Returns the live list, which the widget appends picker results to and both the adapter and
     * the counter read.
     */
    public List<LocalMedia> getImages() {
        return selectedImages;
    }

    public FeedBackType getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(FeedBackType type) {
        this.selectedType = type;
    }

    public void onImageClick(int position) {
        view.onImageClick(position);
    }

    /**
     * The position must be a real image index; afterwards the view is told to refresh the counter.
     */
    public void removeImage(int position) {
        selectedImages.remove(position);
        view.updateImageNumber();
    }


    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 获取允许选择的最大数量
     */
    public int getMaxImageCount() {
        return maxImageCount;
    }
}
