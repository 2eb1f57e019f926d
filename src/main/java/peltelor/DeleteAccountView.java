/*
 * Marker interface that adds nothing to BaseView and types the delete-account screen.
 */
package peltelor;

import com.app.view.BaseView;

public interface DeleteAccountView extends BaseView {
}
