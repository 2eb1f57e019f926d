/*
 * Screen callbacks through which the profile presenter reports loaded users, follow and remark
 * changes, rings, greetings, gift panel, audio likes and abilities.
 */
package peltelor.userdetail;

import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface UserDetailView extends BaseView {

    void onFollowChanged(User user);

    void onUserLoaded(User user);

    void showRingSent();

    void showRemark(User user);

    void showGiftPanel();

    void showGreeting(String msg);

    void playAudioLikeAnimation(String likeCount);

    void onAbilitiesLoaded(AbilitiesP abilitiesP);

}
