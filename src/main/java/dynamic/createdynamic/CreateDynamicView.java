/*
 * Callbacks the presenter uses to drive the compose screen: clicks, list changes, audio limits,
 * upload failure and publish success.
 */
package dynamic.createdynamic;

import com.app.model.protocol.bean.Dynamic;
import com.app.view.BaseView;

public interface CreateDynamicView extends BaseView {

    void onItemClick(int position);

    void onPublishSuccess(Dynamic dynamic);

    void onMediaListChanged(boolean isEmpty);

    void updateAudioLimits();

    void onItemRemoved(int position);

    void onUploadFailed();

}
