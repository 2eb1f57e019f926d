/*
 * Adds the callback the presenter calls when the profile is saved.
 */
package app.beltazo;

import com.app.view.BaseView;

public interface BeltaZoView extends BaseView {
    /**
     * 保存成功
     */
    void onSaveSuccess();
}
