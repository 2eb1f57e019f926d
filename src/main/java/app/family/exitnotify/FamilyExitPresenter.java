/*
 * Loads paged family notices for a family id and type, and keeps the members gathered so far in
 * one list that the adapter reads. Refresh and load-more both call the same service with the last
 * received Family, which serves as paging state. They share one callback that merges the result
 * and notifies the view.
 */
package app.family.exitnotify;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FamilyExitPresenter extends SessionPresenter {
    private FamilyExitView view;
    private List<User> members;
    private Family cpFamily;
    private String type;
    private String familyId;

    public FamilyExitPresenter(FamilyExitView view) {
        this.view = view;
        this.cpFamily = new Family();
        members = new ArrayList<>();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void refresh() {
        // Nulling the members here is the signal the callback checks to tell a refresh from a
        // load-more.
        cpFamily.setMembers(null);
        familyController.fetchFamilyNotices(familyId, type, cpFamily, familyCallback);
    }

    private FamilyService familyController = ControllerManager.getFamilyService();



    private RequestDataCallback familyCallback = new RequestDataCallback<Family>() {

        @Override
        public void dataCallback(Family obj) {
            handleFamily(obj);
        }

        public void handleFamily(Family fm) {
            view.requestDataFinish();
            if (!checkCallbackData(fm, true)) {
                return;
            }
            if (fm.getError() == 0) {
                // A refresh clears the member list before the first page is added
                if (cpFamily.getMembers() == null) {
                    members.clear();
                }
                // The response replaces the paging state, so the next load-more continues from it.
                cpFamily = fm;
                if (cpFamily.getMembers() != null) {
                    members.addAll(cpFamily.getMembers());
                }
                view.setEmpty(members.isEmpty());
            } else {
                // On a non-zero error code the list is left unchanged and only the reason is
                // shown.
                view.showToast(fm.getError_reason());
            }

        }
    };

    public void loadMore() {
        // When the last page was already received, no request is sent, but the loading state still
        // ends after 200 ms.
        if (cpFamily.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            familyController.fetchFamilyNotices(familyId, type, cpFamily, familyCallback);
        }
    }

    public void finishLoadingDelayed() {
        // The no-argument Handler posts to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public Family getFamily() {
        return cpFamily;
    }

    public List<User> getMembers() {
        return members;
    }

    public User getMember(int i) {
        return members.get(i);
    }

    public void setFamilyParams(String type, String familyId) {
        this.familyId = familyId;
        this.type = type;
    }
}
