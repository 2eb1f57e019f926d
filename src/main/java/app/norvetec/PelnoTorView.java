package app.norvetec;

import com.app.view.BaseView;

/**
 * Callbacks from PelnoTorPresenter to the feed screen.
 */
public interface PelnoTorView extends BaseView {

    /** 动态列表内容更新 */
    void onListUpdated(boolean isEmpty, int position);

    /** 点赞操作成功 */
    void onLikeChanged(boolean isLiked, int position);

}
