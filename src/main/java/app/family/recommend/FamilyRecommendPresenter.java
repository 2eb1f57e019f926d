/*
 * Keeps the family list for the screen: families accumulates the rows of every page received,
 * while familyList holds the latest response and is handed back to the service with each request.
 * refresh marks that response so the next result replaces the rows, loadMore asks for another page
 * unless the last one was reached, and both share one callback that appends data and tells the
 * view to redraw.
 */
package app.family.recommend;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FamilyRecommendPresenter extends SessionPresenter {

    private FamilyRecommendView view;
    private FamilyService controller;
    private FamilyListP familyList;//家族列表
    private TabMenu tabMenu;
    private List<Family> families;

    public FamilyRecommendPresenter(FamilyRecommendView view) {
        this.view = view;
        this.controller = ControllerManager.getFamilyService();
        families = new ArrayList<>();
    }

    public void setTabMenu(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void applyFamilyList(FamilyListP familyList) {
        if (familyList == null) {
            return;
        }
        // The response's expire time feeds isExpired, which the fragment checks when it becomes
        // visible again.
        setExpireTime(familyList.getExpired_at());
        // A response whose families are null clears the rows; otherwise its families are appended
        // to whatever is already held.
        if (familyList.getFamilies() == null) {
            families.clear();
        }
        this.familyList = familyList;
        if (familyList.getFamilies() != null) {
            families.addAll(familyList.getFamilies());
        }
        view.showEmptyState(families.isEmpty());
    }

    /**
     * 请求列表
     */
    public void refresh() {
        if (familyList != null) {
            // Nulling the stored families marks the next result as a fresh first page: the
            // callback sees the null and clears the accumulated rows before adding the new ones.
            familyList.setFamilies(null);
        }
        view.showProgress();
        if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
            controller.fetchFamilyListByUrl(tabMenu.getUrl(), familyList, familyListCallback);
        } else {
            controller.fetchRecommendedFamilies(familyList, familyListCallback);
        }
    }

    public void loadMore() {
        // Before any list has been applied or loaded familyList is still null, so there is
        // nothing to page from and the request just finishes.
        if (familyList == null || familyList.isLastPaged()) {
            notifyRequestFinish();
        } else {
            //加载更多
            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                controller.fetchFamilyListByUrl(tabMenu.getUrl(), familyList, familyListCallback);
            } else {
                controller.fetchRecommendedFamilies(familyList, familyListCallback);
            }
        }
    }

    private RequestDataCallback<FamilyListP> familyListCallback = new RequestDataCallback<FamilyListP>() {


        @Override
        public void dataCallback(FamilyListP result) {
            super.dataCallback(result);
            // Called before the result is checked, so the view hears that the request finished
            // whether it succeeded, failed or was rejected.
            notifyRequestFinish();
            if (checkCallbackData(result, false)) {
                if (result.isSuccess()) {
                    // Only after a refresh, which nulled familyList's families, are the rows
                    // cleared; a load-more result is appended, so 20 rows plus a 20-row page give
                    // 40.
                    if (familyList != null && familyList.getFamilies() == null) {
                        families.clear();
                    }
                    familyList = result;
                    if (result.getFamilies() != null) {
                        families.addAll(result.getFamilies());
                    }
                    view.showEmptyState(families.isEmpty());
                } else { //失败
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    public void notifyRequestFinish() {
        // Finishing is delayed by 200 ms on a Handler bound to the calling thread's looper rather
        // than done immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    private RequestDataCallback<BaseProtocol> protocolCallback = new RequestDataCallback<BaseProtocol>() {

        @Override
        public void dataCallback(BaseProtocol result) {
            super.dataCallback(result);
            if (checkCallbackData(result, false)) {
                view.showToast(result.getError_reason());
            }

        }
    };


    public boolean isShowRank() {
        return familyList != null && familyList.isIs_show_rank();
    }

    public List<Family> getFamilies() {
        return families;
    }

    public FamilyListP getFamilyList() {
        return familyList;
    }

    public Family getFamily(int position) {
        // Out-of-range positions, including -1 from a detached holder, return null rather than
        // throwing, and callers treat that as no row.
        if (families != null && position >= 0 && position < families.size()) {
            return families.get(position);
        }
        return null;
    }
}
