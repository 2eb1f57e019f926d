/*
 * Lets the presenter pass guide image URLs back to the screen.
 */
package app.permission;

import com.app.view.BaseView;

public interface PermissionSettingView extends BaseView{

    void showImages(String[] items);
}
