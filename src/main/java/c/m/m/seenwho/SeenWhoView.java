/*
 * Lets the visitor presenter tell its screen to redraw rows.
 */
package c.m.m.seenwho;

import com.app.view.BaseView;

public interface SeenWhoView extends BaseView {

    void refreshItems(boolean isEmpty, int position);

}
