/*
 * Contract through which DynamicDetailPresenter updates its views. Only showList, refreshComments
 * and showDynamic must be implemented; every other method is a default no-op, so each view
 * overrides just the callbacks it handles.
 */
package app.dynamicdetail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.view.BaseView;

public interface DynamicDetailView extends BaseView {

    default void showContentMenu(String content){}

    void showList(boolean empty, int position);

    void refreshComments();

    void showDynamic(Dynamic response);

    default void addComment(DynamicComment comment){};

    default void updateLikeCount(boolean isLike, int position){};

    default void onCommentLongPress(int position){};

    default void removeComment(int commentPosition){};

    default void showGiftPanel(Dynamic dynamic){};

    default void onDynamicDeleted(){};

    default void onCommentClick(final int position){}

    default void updateLikeState(boolean isLike, int likeNum){}
}
