/*
 * Callbacks PelnoTorPresenter uses to tell its screen about list and like changes.
 */
package app.pelnotor;

import com.app.view.BaseView;

public interface PelnoTorView extends BaseView {

    /**
     * 动态列表已更新
     */
    void onListUpdated(boolean isEmpty, int position);

    /**
     * 点赞状态已更新
     */
    void onLikeUpdated(boolean isLike, int position);


}
