/*
 * View callback for redrawing the whole follow list or one row.
 */
package app.dalvato.mailbox;

import com.app.view.BaseView;

public interface FollowView extends BaseView {
    void onDataChanged(boolean isEmpty, int position);

}
