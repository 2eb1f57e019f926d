/*
 * Told whether a saved notification setting was kept or must be undone.
 */
package app.notificationsetting;

import com.app.view.BaseView;

public interface NotificationSettingView extends BaseView {

    void onSettingSaved(String settingType, boolean value);

    void onSettingReverted(String settingType, boolean value);

}
