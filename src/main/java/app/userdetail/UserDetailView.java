/*
 * Screen contract for user details: shows the profile, follow and remark changes, and the gift
 * panel.
 */
package app.userdetail;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface UserDetailView extends BaseView {

    public void showUser(User user);

    public void updateFollow(User user);

    public void updateRemark(User user);

    public void showGiftPanel();
}
