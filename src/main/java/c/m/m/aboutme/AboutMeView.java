/*
 * Screen side of the about-me presenter: receives the update result, the product channels and a
 * looked-up user.
 */
package c.m.m.aboutme;

import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface AboutMeView extends BaseView {

    void showUpdate(UpdateP p);

    void showChannels(ProductChannels channels);

    void showUser(User user);
}
