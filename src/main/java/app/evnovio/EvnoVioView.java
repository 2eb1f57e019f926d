/*
 * Receives the outcome of each setting save, with the sent key and value.
 */
package app.evnovio;

import com.app.view.BaseView;

public interface EvnoVioView extends BaseView{

    void onSettingUpdated(String settingType, boolean value, boolean success);

}
