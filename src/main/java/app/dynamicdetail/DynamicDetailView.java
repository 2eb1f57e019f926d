package app.dynamicdetail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.view.BaseView;

/**
 * Most methods have empty defaults so each screen implements only the callbacks it uses.
 */
public interface DynamicDetailView extends BaseView {

    default void showMessage(String message){}

    void showList(boolean empty, int position);

    void refreshComments();

    void showDynamic(Dynamic response);

    default void addComment(DynamicComment comment){};

    default void setCommentEnabled(boolean isEnabled, int position){};

    default void onCommentLongPress(int position){};

    default void removeComment(int commentPosition){};

    default void updateDynamic(Dynamic dynamic){};

    default void onDataLoaded(){};

    default void onCommentBound(final int position){}

    default void updateLikeState(boolean isLike, int likeNum){}
}
