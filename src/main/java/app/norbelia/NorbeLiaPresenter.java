/*
 * Presenter for the two-tab viewers screen; it only keeps the view and returns it as its BaseView.
 */
package app.norbelia;

import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

/**
 * 谁看过我 看过谁
 */
public class NorbeLiaPresenter extends SessionPresenter {

  private NorbeLiaView view;

  public NorbeLiaPresenter(NorbeLiaView view) {
    this.view = view;
  }

  @Override
  public BaseView getIView() {
    return view;
  }

}
