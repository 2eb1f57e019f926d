/*
 * Marker view type for the status screen's activity; it adds nothing to BaseView.
 */
package app.module.teenagers.status;

import com.app.view.BaseView;

public interface StatusActivityView extends BaseView {
}
