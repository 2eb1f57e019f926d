package app.miteza;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.view.BaseView;

import java.util.List;

/**
 * The callbacks have empty defaults, so a view implements only the ones it needs.
 */
public interface MiteZaView extends BaseView {

    default void showBanners(List<Banner> banners) {
    }

    default void onUserListLoaded(UserListP result) {
    }

    /** The screen refreshes its title's right button (the goddess entry). */
    default void updateRightText() {
    }
}
