/*
 * Callbacks the presenter uses to redraw rows and route menu clicks.
 */
package app.mysetting;

import com.app.model.protocol.bean.Menu;
import com.app.view.BaseView;

public interface MySettingView extends BaseView {

    void refreshView();

    void onMenuClick(Menu menu);

}
