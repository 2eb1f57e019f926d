/*
 * View contract for the speed-dating screen: show a fetched match state, or close the screen.
 */
package app.module.speeddating;

import com.app.model.protocol.bean.SpeedDating;
import com.app.view.BaseView;

public interface SpeedDatingView2 extends BaseView {


    void showDating(SpeedDating speedDating);

    void exit();


}
