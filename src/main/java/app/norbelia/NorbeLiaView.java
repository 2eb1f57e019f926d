/*
 * Adds nothing to BaseView; NorbeLiaWidgetCMM implements it for its presenter.
 */
package app.norbelia;

import com.app.view.BaseView;

public interface NorbeLiaView extends BaseView {
}
