/*
 * Sends the family screen's requests through the family and app-data services and passes each
 * answer back to FamilyListView. Every request uses a RequestDataCallback bound to this presenter,
 * and each answer passes checkCallbackData before it is used. loadMyFamily shares one callback
 * that stores the first returned family as currentFamily and on the session user. getMembers and
 * getMember read from that family, so member lookups return null until a family load succeeds.
 */
package app.family.list;

import android.net.Uri;
import android.text.TextUtils;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.List;

public class FamilyListPresenter extends SessionPresenter {

    private AppDataService bannerController;
    private FamilyService familyController;
    private FamilyListView view;
    /**
     * Set only by the my-family callback; the fragment's card click and the member adapter read
     * it.
     */
    private Family currentFamily;

    public FamilyListPresenter(FamilyListView view) {
        this.view = view;
        bannerController = ControllerManager.getAppDataService();
        familyController = ControllerManager.getFamilyService();
    }

    /**
     * An error code of 0 shows the banners for positionName; any other code shows its reason as a
     * toast.
     */
    public void loadBanners(String positionName) {
        bannerController.fetchBanners(positionName, new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP responseObject) {
                handleBanners(responseObject);
            }

            public void handleBanners(BannerListP bannerListP) {
                if (checkCallbackData(bannerListP, true)) {
                    if (bannerListP.getError() == 0) {
                        view.showBanners(bannerListP.getBanners(), positionName);
                    } else {
                        view.showToast(bannerListP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Every call reuses the single familyCallback instance below.
     */
    public void loadMyFamily() {
        familyController.fetchMyFamilies(familyCallback);
    }

    public void createFamily() {
        // Asks the server whether the user may create a family; if so the create page opens,
        // otherwise the reason is shown.
        familyController.fetchCreateFamilyConditions(new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family responseObject) {
                handleCreated(responseObject);
            }

            public void handleCreated(Family success) {
                // The refresh is finished before the check, so the spinner stops even when the
                // response is rejected.
                view.requestDataFinish();
                if (checkCallbackData(success, false)) {
                    if (success.isErrorNone()) {
                        getDataController().showCreateFamily();
                    } else {
                        view.showToast(success.getError_reason());
                    }

                }
            }
        });
    }

    public void loadFamilyList(String keyword) {
        // Progress shows before the request; the handler ends it through requestDataFinish.
        view.showProgress();
        RequestDataCallback<FamilyListP> callback = new RequestDataCallback<FamilyListP>(this) {
            @Override
            public void dataCallback(FamilyListP responseObject) {
                handleFamilyListPage(responseObject);
            }

            public void handleFamilyListPage(FamilyListP familyList) {
                view.requestDataFinish();
                if (checkCallbackData(familyList, false)) {
                    view.showTabs(familyList);
                }
            }
        };
        // A search page (a keyword) lists the families found; otherwise a null first argument
        // requests the list without a page marker.
        if (TextUtils.isEmpty(keyword)) {
            familyController.fetchFamilyListPage(null, callback);
        } else {
            // The keyword is URL-encoded, so "a b" is sent as keyword=a%20b.
            familyController.fetchFamilyListByUrl("/api/families/search?keyword=" + Uri.encode(keyword), null, callback);
        }
    }

    public void searchFamilies(String keyword) {
        // The entered text is passed to searchFamilies; on success the search result page is opened
        // with the same text.
        familyController.searchFamilies(keyword, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol responseObject) {
                handleResult(responseObject);
            }

            public void handleResult(BaseProtocol result) {
                if (checkCallbackData(result, false)) {
                    if (result.isSuccess()) {
                        getDataController().showFamilyList(keyword);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    private RequestDataCallback<FamilyListP> familyCallback = new RequestDataCallback<FamilyListP>(this) {
        @Override
        public void dataCallback(FamilyListP responseObject) {
            handleMyFamily(responseObject);
        }

        public void handleMyFamily(FamilyListP pageP) {
            view.requestDataFinish();
            if (checkCallbackData(pageP, false)) {
                // Only the first family counts: with three families returned, index 0 becomes the
                // current family and the one shown on the card.
                if (pageP.isSuccess() && pageP.getFamilies() != null && !pageP.getFamilies().isEmpty()) {
                    currentFamily = pageP.getFamilies().get(0);
                    getSessionUser().setFamily(currentFamily);
                    view.showFamily(currentFamily);
                } else {
                    // A successful empty list gives the no-family state without a toast; a failure
                    // shows its reason, then the same state. Both cases clear the session user's
                    // family.
                    if (!pageP.isSuccess()) {
                        view.showToast(pageP.getError_reason());
                    }
                    view.showNoFamilyState();
                    getSessionUser().setFamily(null);
                }
            }
        }
    };

    public Family getCurrentFamily() {
        return currentFamily;
    }


    public List<User> getMembers() {
        if (currentFamily != null) return currentFamily.getMembers();
        return null;
    }

    public User getMember(int index) {
        // Out-of-range indexes return null: with three members, index 3 or -1 gives null.
        if (getMembers() != null && getMembers().size() > index && index >= 0) {
            return getMembers().get(index);
        }
        return null;
    }


    @Override
    public BaseView getIView() {
        return view;
    }
}
