/*
 * Holds the occupation picker's state: the main job list taken from a UserOptionP and the sub job
 * list of the currently selected main job. setUserOption must be called before the lists are read.
 * selectMainJob rewrites the select flags on the MainJob objects, swaps subJobs, and asks the view
 * to refresh both lists. Position lookups catch any exception and return null instead of throwing.
 */
package subinfo.occupation;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.protocol.UserOptionP;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

import java.util.List;

public class OccupationPresenter extends SessionPresenter {
    private OccupationView view;
    private UserProtocolApi appController;

    private UserOptionP userOption;
    private List<UserOptionP.MainJob> mainJobs;
    private List<String> subJobs;

    public OccupationPresenter(OccupationView view) {
        this.view = view;
        this.appController = ControllerManager.getUserApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setUserOption(UserOptionP userOption) {
        this.userOption = userOption;
        this.mainJobs = userOption.getOccupations();
        // The first main job is selected by default
        UserOptionP.MainJob mainJob = getMainJob(0);
        if (mainJob != null) {
            mainJob.setSelect(true);
            subJobs = mainJob.getJobs();
        }
    }

    public List<UserOptionP.MainJob> getMainJobs() {
        return mainJobs;
    }

    public List<String> getSubJobs() {
        return subJobs;
    }

    /**
     * Both a null list and an out-of-range index end in the catch, which logs and returns null.
     */
    public UserOptionP.MainJob getMainJob(int position) {
        UserOptionP.MainJob mainJob = null;
        try {
            mainJob = mainJobs.get(position);
        } catch (Exception e) {
            MLog.e("shizhe",e.getMessage());
        }
        return mainJob;
    }



    public void selectMainJob(int position) {
        UserOptionP.MainJob mainJob = getMainJob(position);
        // An invalid position leaves the flags and the sub list unchanged and triggers no refresh.
        if (mainJob == null) {
            return;
        }

        // Clearing every flag before setting one leaves exactly one main job selected.
        for (UserOptionP.MainJob mainJob1 : mainJobs) {
            mainJob1.setSelect(false);
        }

        mainJob.setSelect(true);
        // Rebinding subJobs is enough for SubJobAdapter, which reads both its count and its rows
        // through this field on the next refresh.
        subJobs = mainJob.getJobs();
        view.notifyMainJobChanged(position);
        view.notifySubJobChanged();
    }

    public String getSubJob(int position) {
        String subJob = null;
        try {
            subJob = subJobs.get(position);
        } catch (Exception e) {
            MLog.e("shizhe",e.getMessage());
        }
        return subJob;
    }

    /**
     * This changes no state; it only forwards the tapped position to the view, which looks up the
     * text itself.
     */
    public void selectSubJob(int position) {
            view.onSubJobSelected(position);
    }

}
