package app.recommend;

import com.app.view.BaseView;

/**
 * View contract for the loaded list (empty or not) and a click on a user.
 */
public interface RecommendView extends BaseView {
    void onDataLoaded(boolean empty);

    void onItemClick(int position);

}
