package app.guard2;

import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

/**
 * Callbacks from guard operations back to the view.
 */
public interface GuardCallback extends BaseView {

    void onUserUpdated(User user);

    void onGuardRemove(GuardRemove guardRemove, String toast);

    /**
     * remove is true when a guard was removed.
     */
    void onGuardStateChanged( boolean remove);
}
