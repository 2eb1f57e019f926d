/*
 * Loads a user's medal wall page by page, and loads a single medal's detail, passing the results
 * to a MedalView. medals holds every page received since the last reload and is the list
 * MedalAdapter reads. medalsListPage is both the paging state passed to each fetch and the last
 * response. setUserId must be called before loadMedals, because every request sends the stored id,
 * which starts at zero.
 */
package medal;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class MedalPresenter extends SessionPresenter {

    private MedalView view;

    private UserProtocolApi controller;
    private List<Medals> medals;
    private MedalsListP medalsListPage;
    private int userId;

    public MedalPresenter(MedalView view) {
        this.view = view;
        controller = ControllerManager.getUserApi();

        medals = new ArrayList<>();
        medalsListPage = new MedalsListP();
    }

    public void loadMedals() {
        // Nulling the page's medal list marks a fresh load: the callback sees null and clears the
        // accumulated list before adding the first page.
        medalsListPage.setMedals(null);
        view.showProgress();
        controller.fetchMedals(String.valueOf(userId), medalsListPage, medalsCallback);
    }

    public void loadMoreMedals() {
        // When the last page is already loaded, no request is made and the view's refresh state is
        // ended after a short delay.
        if (medalsListPage.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            controller.fetchMedals(String.valueOf(userId), medalsListPage, medalsCallback);
        }
    }

    /**
     * One callback instance serves both the first load and load-more, so both paths share the same
     * merge logic.
     */
    private RequestDataCallback<MedalsListP> medalsCallback = new RequestDataCallback<MedalsListP>(false, true, this) {
        @Override
        public void dataCallback(MedalsListP object) {
            handleMedalsList(object);
        }

        protected void handleMedalsList(MedalsListP object) {
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {

                if (object.isSuccess()) {
                    // Null here means loadMedals started this round, so earlier pages are dropped.
                    // During load-more the previous response still holds its list, so new pages
                    // append. With pages of 9, one load-more gives 18, and a reload brings the
                    // list back to 9.
                    if (medalsListPage.getMedals() == null) {
                        medals.clear();
                    }
                    // The response replaces the page object, so the next load-more sends the
                    // paging state it carries.
                    medalsListPage = object;
                    if (medalsListPage.getMedals() != null) {
                        medals.addAll(medalsListPage.getMedals());
                    }
                    // True tells the view the list is empty so it can show its empty hint.
                    view.onListUpdated(medals.isEmpty());
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    public void loadMedalDetail(int medalId) {
        view.showProgress(R.string.loading, false, true);
        controller.fetchMedalDetail(String.valueOf(userId), String.valueOf(medalId), new RequestDataCallback<Medals>(false, true, this) {
            @Override
            public void dataCallback(Medals object) {
                handleMedalDetail(object);
            }

            protected void handleMedalDetail(Medals object) {
                view.requestDataFinish();
                if (checkCallbackData(object, true)) {
                    if (object.isSuccess()) {
                        // Stamps the viewed user's id onto the medal before the view shows it.
                        object.setUserid(userId);
                        view.showMedalDetail(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    public MedalsListP getMedalsListPage() {
        return medalsListPage;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public Medals getMedal(int position) {
        // Returns null only for an empty list; a non-empty list still throws for an out-of-range
        // position.
        if (medals != null && medals.size() > 0) {
            return medals.get(position);
        } else {
            return null;
        }
    }



    /**
     * The no-argument Handler binds to the calling thread's looper, so this must run on a looper
     * thread such as the main thread. The view's refresh state ends 200 ms later.
     */
    public void finishRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }
}
