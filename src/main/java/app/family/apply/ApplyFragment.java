/*
 * Hosts the application list for one family and one type, both carried in the arguments bundle.
 * onCreateContent reads the arguments and finds the views, then onAfterCreate wires the
 * RecyclerView to an adapter that shares this fragment's presenter. The first load, and any later
 * return to view while the presenter reports it is expired, go through requestApplyList, which
 * creates the presenter if needed, passes the params and loads page one. The agree and ignore
 * buttons send "1" or "2" to the presenter's batch review. The presenter calls back showEmptyState
 * to redraw and resetSelectAll to clear the selection.
 */
package app.family.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.listener.OnNormalClickListener;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ApplyFragment extends BaseFragment implements ApplyView {
    
    private RecyclerView recyclerView;
    private ApplyAdapter adapter;
    private ApplyPresenter presenter;
    private TextView agreeButton;
    private TextView ignoreButton;
    private LinearLayout selectAllLayout;
    private AnsenImageView selectAllIcon;
    private String type;
    private String familyId;
    
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Needs the arguments that the two-argument constructor sets.
        type = getArguments().getString("type");
        familyId = getArguments().getString("family_id");
        setContentView(R.layout.fragment_family_apply_lber);
        // smartRefreshLayout is not declared here; it is inherited from BaseFragment.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllIcon = (AnsenImageView) findViewById(R.id.iv_select_all);
        ignoreButton = (TextView) findViewById(R.id.tv_ignore);
        agreeButton = (TextView) findViewById(R.id.tv_agree);
    }
    
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // With no item animator, the full notifyDataSetChanged refreshes redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
                .VERTICAL, false));
        // The adapter gets the presenter field as it stands here, so the presenter must already
        // exist, since getItemCount calls it.
        recyclerView.setAdapter(adapter = new ApplyAdapter(presenter));
    }
    
    /**
     * Android needs a public no-argument constructor to recreate a fragment; the values then come
     * back from the saved arguments.
     */
    public ApplyFragment() {
    }
    
    /**
     * Values go into the arguments bundle rather than fields so they survive recreation.
     */
    public ApplyFragment(String type, String familyId) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("family_id", familyId);
        setArguments(args);
    }
    
    @Override
    protected void addViewAction() {
        super.addViewAction();
        agreeButton.setOnClickListener(clickListener);
        ignoreButton.setOnClickListener(clickListener);
        selectAllLayout.setOnClickListener(clickListener);
    }
    
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_agree) {
                presenter.handleApply("1");
            } else if (id == R.id.tv_ignore) {
                presenter.handleApply("2");
            } else if (id == R.id.ll_select_all) {
                // The header icon and the presenter's selectAll flag are separate booleans; they
                // stay in step because both flip here and resetSelectAll clears both.
                if (selectAllIcon.isSelected()) {
                    selectAllIcon.setSelected(false);
                } else {
                    selectAllIcon.setSelected(true);
                }
                presenter.toggleSelectAll();
            }
        }
    };
    
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        requestApplyList();
    }
    
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the fragment is visible and the presenter reports it is expired; a
        // null presenter means no load has happened yet.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getMembers()
                    .size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            // Clears the selection first so users picked before the reload are not sent in the
            // next review.
            resetSelectAll();
            requestApplyList();
        }
    }
    
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }
    
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }
    
    private void requestApplyList() {
        // Called for its side effect of creating the presenter if none exists yet.
        getPresenter();
        presenter.setFamilyParams(type, familyId);
        presenter.loadFirstPage();
    }
    
    @Override
    public void showEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes whether the last loaded page was the final one.
        requestDataFinish(presenter.getFamily().isLastPaged());
        notifyDataSetChanged(adapter);
    }
    
    @Override
    public void resetSelectAll() {
        // Guarded because the icon is set only in onCreateContent, while the presenter can call
        // this from a callback.
        if (selectAllIcon != null)
            selectAllIcon.setSelected(false);
        presenter.clearSelection();
    }
    
    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created lazily and only once, and the adapter and callbacks all share
        // it.
        if (presenter == null)
            presenter = new ApplyPresenter(this);
        return presenter;
    }
}
