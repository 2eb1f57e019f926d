/*
 * Shows a pull-to-refresh list of family notice members for one type and family id. Arguments set
 * at construction are read when the content is created. The presenter is created lazily and given
 * those values before each refresh. Once a page is merged, the presenter calls back through
 * setEmpty, where the fragment ends the refresh state and redraws the list. Pull and load-more
 * gestures are passed on to the presenter.
 */
package app.family.exitnotify;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class FamilyExitFragment extends BaseFragment implements FamilyExitView {
    private RecyclerView recyclerView;
    private FamilyExitAdapter adapter;
    private FamilyExitPresenter presenter;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Arguments must be present here; the two-argument constructor is what stores them.
        type = getArguments().getString("type");
        familyId = getArguments().getString("family_id");
        setContentView(R.layout.fragment_family_exitnotice_vpwh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds the presenter and reads its member list directly.
        recyclerView.setAdapter(adapter = new FamilyExitAdapter(presenter));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    private String type;
    private String familyId;

    public FamilyExitFragment() {
    }

    public FamilyExitFragment(String type, String familyId) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("family_id", familyId);
        setArguments(args);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }


    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Data is reloaded only when the fragment becomes visible and the presenter reports its
        // data as expired.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getMembers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            loadData();
        }
    }

    private void loadData() {
        // The params must be set before refresh, because the request reads the family id and type
        // stored on the presenter.
        getPresenter();
        presenter.setFamilyParams(type, familyId);
        presenter.refresh();
    }

    @Override
    public void setEmpty(boolean isEmpty) {

        // The last-page flag of the most recent response is passed along when the refresh state
        // ends.
        requestDataFinish(presenter.getFamily().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);

        notifyDataSetChanged(adapter);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyExitPresenter(this);
        }
        return presenter;
    }
}
