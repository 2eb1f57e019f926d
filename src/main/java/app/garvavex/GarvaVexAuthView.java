package app.garvavex;

import com.app.view.BaseView;

/**
 * <p>
 * 用户推荐列表界面（支持切换）
 * </p>
 *
 */
public interface GarvaVexAuthView extends BaseView {



    /**
     * 刷新页面
     */
    void refreshAdapter(boolean isEmpty);

    /**
     * This is a refresh callback forwarded to the base widget.
     */
    void onRefresh2();

    void onClose();

    /**
     * The argument is the raw pager position of the clicked page.
     */
    void onPrivateMessageClick(int postion);

    void onAvatarClick(int index);

}
