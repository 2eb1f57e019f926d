package app.recommend;

import com.app.view.BaseView;

/**
 * View contract for showing an empty state and a count.
 */
public interface RecommendView extends BaseView {
    void showEmpty(boolean empty);

    void showCount(int count);

}
