/*
 * Callbacks that PrivacySettingPresenter invokes after each save. The revert methods receive the
 * value the user tried to set, and updateChatMatchingSwitch's isSend tells whether the server
 * accepted it.
 */
package app.privacysetting;

import com.app.view.BaseView;

public interface PrivacySettingView extends BaseView {

    void revertGiftSwitch(boolean isChecked);

    void onHiddenGiftSaved(boolean isChecked);

    void revertCharmSwitch(boolean isChecked);

    void onHiddenFractionSaved(boolean isChecked);

    void updateMyGuardTip(boolean isChecked);

    void revertMyGuardSwitch(boolean isChecked);

    void updateChatMatchingSwitch(String key, boolean value, boolean isSend);

}
