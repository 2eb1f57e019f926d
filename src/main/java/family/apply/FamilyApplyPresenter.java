/*
 * Session presenter whose only behavior is returning the view it was built with from getIView.
 */
package family.apply;

import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class FamilyApplyPresenter extends SessionPresenter {

    private FamilyApplyView view;

    public FamilyApplyPresenter(FamilyApplyView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
