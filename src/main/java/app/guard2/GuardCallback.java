package app.guard2;

import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

/**
 * Callbacks from guard operations back to the view.
 */
public interface GuardCallback extends BaseView {

    void showUserActions(User user);

    void onGuardRemove(GuardRemove guardRemove, String type);

    /**
     * isEmpty is true when no guard users were loaded.
     */
    void onDataLoaded( boolean isEmpty);
}
