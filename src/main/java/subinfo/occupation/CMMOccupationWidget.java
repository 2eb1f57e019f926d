/*
 * Shows a two-list occupation picker: main job categories on one side and the sub jobs of the
 * selected category on the other, and hands the picked sub job to the hosting activity as its
 * result. onCreateContent inflates the layout and gives both RecyclerViews vertical layouts.
 * onAfterCreate loads a stored UserOptionP into the presenter and attaches two adapters that read
 * all their rows from that presenter. The presenter changes the selection and calls back through
 * OccupationView to refresh the lists. onAfterCreate dereferences presenter, so getPresenter must
 * have run before it.
 */
package subinfo.occupation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editinfo.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.presenter.BasePresenter;

public class CMMOccupationWidget extends BaseWidget implements OccupationView {

    private OccupationPresenter presenter;
    private RecyclerView mainJobList;
    private RecyclerView subJobList;
    private MainJobAdapter mainJobAdapter;
    private SubJobAdapter subJobAdapter;


    public CMMOccupationWidget(Context context) {
        super(context);
    }

    public CMMOccupationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMOccupationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_occupation);
        mainJobList = (RecyclerView) findViewById(R.id.recyclerview_mainjob);
        mainJobList.setLayoutManager(new LinearLayoutManager(getContext()));
        subJobList = (RecyclerView) findViewById(R.id.recyclerview_subjob);
        subJobList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The option data is fetched from the app controller under a fixed key; if nothing is
        // stored, the widget closes itself rather than showing empty lists.
        UserOptionP userOptionP = (UserOptionP) presenter.getAppController().getExtra("edituser_occupation_tmp", true);
        if (userOptionP == null) {
            finish();
        } else {
            // This must run before the adapters are attached, because it fills the main job list
            // and preselects the first entry, whose sub jobs the second list shows at first.
            presenter.setUserOption(userOptionP);
            mainJobAdapter = new MainJobAdapter(presenter);
            mainJobList.setAdapter(mainJobAdapter);
            subJobAdapter = new SubJobAdapter(presenter);
            subJobList.setAdapter(subJobAdapter);
        }


    }

    @Override
    protected void addViewAction() {

    }


    @Override
    public BasePresenter getPresenter() {
        // The presenter is created lazily on first request and then reused, so the widget and both
        // adapters share one selection state.
        if (null == presenter) {
            presenter = new OccupationPresenter(this);
        }
        return presenter;
    }

    @Override
    public void notifyMainJobChanged(int position) {
        // The position argument is ignored and every row is rebound, since selecting one main job
        // also clears the selected flag on the others.
        if (null != mainJobAdapter) {
            mainJobAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void notifySubJobChanged() {
        if (null != subJobAdapter) {
            subJobAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSubJobSelected(int position) {
        // getSubJob returns null for an invalid position, and the empty check then skips
        // setResult.
        String subJob = presenter.getSubJob(position);
        if (!TextUtils.isEmpty(subJob)) {
            mActivity.setResult(subJob);
        }

    }


}
