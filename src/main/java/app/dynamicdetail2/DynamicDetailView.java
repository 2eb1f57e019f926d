/*
 * Callback contract the presenter uses to drive a dynamic's detail screen. Showing the list,
 * refreshing comments and receiving the dynamic must be implemented; every other event has an
 * empty default, so an implementer overrides only what it handles.
 */
package app.dynamicdetail2;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.view.BaseView;

public interface DynamicDetailView extends BaseView {


    default void onLikeStateChanged(boolean isLiked, int position) {
    }

    default void onCommentClick(int position) {

    }

    default void showGiftPanel(Dynamic dynamic) {

    }


    /**
     * In the fragment implementation, show drives the empty-state view.
     */
    void showCommentList(boolean show, int commentListSize);

    void refreshComments();

    default void onCommentRemoved(int position) {

    }


    default void onCommentLikeChanged(boolean isLiked, int position) {
    }


    default void addComment(DynamicComment comment) {

    }

    /**
     * 传入动态详情页
     *
     * @param dynamic
     */
    void showDynamic(Dynamic dynamic);

    default void onDynamicDeleted() {

    }

    default void showContentMenu(String content) {
    }

    default void onCommentLongClick(int position) {
    }
}
