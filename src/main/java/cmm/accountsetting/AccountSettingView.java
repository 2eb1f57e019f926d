/*
 * These are the callbacks the presenter uses to refresh the menu list and to report a menu click.
 */
package cmm.accountsetting;

import com.app.model.protocol.bean.Menu;
import com.app.view.BaseView;

public interface AccountSettingView extends BaseView {

    void refreshList();

    void onMenuClick(Menu menu);

}
