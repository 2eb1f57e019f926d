/*
 * Lets the presenter tell the screen a phrase was saved.
 */
package app.norvirio;

import com.app.view.BaseView;

public interface NorviRioView extends BaseView {
    public void onSaveSuccess();
}
