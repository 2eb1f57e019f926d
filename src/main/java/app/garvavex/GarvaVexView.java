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
     * This is a refresh callback that implementers forward to their base widget.
     */
    void onRefresh2();

    void onClose();

    /**
     * The argument is the raw pager position, not an index within the list.
     */
    void onPrivateMessageClick(int postion);

    void onFollowClick(int index);

    void onAvatarClick(int index);
}
