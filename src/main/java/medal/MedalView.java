/*
 * Callbacks MedalPresenter uses to push list changes and medal details to its screen.
 */
package medal;

import com.app.model.protocol.bean.Medals;
import com.app.view.BaseView;

public interface MedalView extends BaseView {

    void onListUpdated(boolean isClearAll);
    void showMedalDetail(Medals medals);
}
