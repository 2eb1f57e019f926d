/*
 * Callbacks through which the presenter and adapter reach the screen: media taps, list changes,
 * limit updates, publish success and upload failure. onUploadFailed may arrive from a background
 * upload thread.
 */
package app.createdynamic;

import com.app.model.protocol.bean.Dynamic;
import com.app.view.BaseView;

public interface CreateDynamicView extends BaseView {
    /**
     * 添加或预览点击
     */
    void onMediaClick(int position);

    /**
     * 发布成功
     */
    void onPublishSuccess(Dynamic dynamic);

    /**
     * 图片/视频改变
     */
    void onMediaListChanged(boolean empty);

    /**
     * 音频时间改变
     */
    void updateAudioLimits();

    /**
     * 删除图片/视频后回调
     */
    void onMediaRemoved(int position);

    /**
     * 发布失败
     */
    void onUploadFailed();

}
