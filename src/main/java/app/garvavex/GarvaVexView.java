package app.garvavex;

import com.app.view.BaseView;

/**
 * <p>
 * 用户推荐列表界面（支持切换）
 * </p>
 *
 */
public interface GarvaVexView extends BaseView {



    /**
     * 刷新页面
     */
    void refreshAdapter(boolean isEmpty);

    /**
     * Pauses the playing video; the presenter calls it before a call starts.
     */
    void pauseVideo();

    void onClose();

    /**
     * The argument is the raw pager position, not an index within the list.
     */
    void onPrivateMessageClick(int postion);

    void onFollowClick(int index);

    void onAvatarClick(int index);
}
