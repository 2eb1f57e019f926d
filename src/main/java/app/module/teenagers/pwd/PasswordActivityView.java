/*
 * Marker view type for the password screen's activity; it adds nothing to BaseView.
 */
package app.module.teenagers.pwd;

import com.app.view.BaseView;

public interface PasswordActivityView extends BaseView {
}
