/*
 * Callbacks letting the occupation presenter refresh its widget's lists and report a pick.
 */
package subinfo.occupation;

import com.app.view.BaseView;

public interface OccupationView extends BaseView {

    void notifyMainJobChanged(int position);

    void notifySubJobChanged();

    void onSubJobSelected(int position);

}
