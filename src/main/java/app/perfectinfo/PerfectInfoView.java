/*
 * Callbacks that let the profile presenter go home or show a nickname.
 */
package app.perfectinfo;

import com.app.view.BaseView;

public interface PerfectInfoView extends BaseView {

    void navigateHome();

    void showNickname(final String nickname);
}
