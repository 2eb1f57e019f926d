/*
 * Callback contract through which UserPresenter hands loaded user data to its screen.
 */
package qen.izam.uzinmo;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface UserInfoView extends BaseView {
    /**
     * 展示用户资料
     *
     * @param user 用户
     */
    void showUserInfo(User user);
}
