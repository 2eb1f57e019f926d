/*
 * Callbacks GuardFragment implements for GuardPresenter: data loaded, profile, gift panel.
 */
package app.guard;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface GuardView extends BaseView {

    void onDataLoaded(boolean isFeed);

    void openUserProfile(User user);

    void showGiftPanel();
}
