/*
 * Callbacks through which FansPresenter reports loads and follow changes.
 */
package c.m.m.module.fans2;

import com.app.view.BaseView;

public interface FansView extends BaseView {
    void onDataLoaded(boolean countNull);

    void onFollowed(int position);

    void onUnfollowed(int position);
}
