/*
 * Screen contract for one user's dynamic list: list refreshes, per-row like and greeting updates,
 * and optional action-dialog and gift-panel hooks that do nothing by default.
 */
package app.userdynamic;

import com.app.model.protocol.bean.Dynamic;
import com.app.view.BaseView;

public interface UserDynamicView extends BaseView {

    public void onDataChanged(boolean empty, int likeCountPosition);

    default void showActionDialog(Dynamic dynamic) {

    }

    default void showGiftPanel(Dynamic dynamic) {

    }

    public void playAccostAnimation(boolean isGreeted, int position);

    public void updateLikeState(boolean isLike, int position);
}
