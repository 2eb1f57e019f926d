/*
 * One tab of the member list: a paged, pull-to-refresh list of group members for one sex value,
 * backed by MemberListPresenter and MembersAdapter. newInstance stores the group id and sex as
 * arguments. onAfterCreate hands them to the presenter and starts the first refresh, and becoming
 * visible refreshes again. The tab relays selection events up to the parent MembersWidgetView and
 * exposes the selection for the gift sender.
 */
package app.group.members;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import osb.yzxo.pnckmh.R;

public class MembersCategoryFragment extends BaseFragment implements MembersCategoryView {

    private MemberListPresenter presenter;
    private RecyclerView recyclerView;
    private MembersAdapter adapter;
    private MembersWidgetView parentView;

    @Override protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_members_category_scxn);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged rebinds a toggled row in place without a change
        // animation.
        recyclerView.setItemAnimator(null); // 取消动画
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new MembersAdapter(presenter));
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        setShowAd(false);
    }

    @Override protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        Bundle arguments = getArguments();
        int groupId = arguments.getInt("group_id");
        String sex = arguments.getString("sex");
        presenter.setParams(groupId, sex);
        presenter.refresh();
    }

    @Override public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            loadData();
        }
    }

    private void loadData() {
        // getPresenter creates the presenter on first use, so loadData works even if nothing has
        // created it yet.
        if (presenter == null) {
            getPresenter();
        }
        presenter.refresh();
    }

    @Override protected void addViewAction() {
        super.addViewAction();
    }

    @Override public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override public void updateEmptyState(boolean isEmpty) {
        // Reports the finish together with whether the paging object is on its last page, then
        // toggles the empty hint and rebinds all rows.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataSetChanged();
    }

    @Override public void onSelectionCleared() {
        parentView.clearSelectAll();
    }

    /** 初始化 */
    public static MembersCategoryFragment newInstance(int groupId, String sex) {
        Bundle args = new Bundle();
        args.putInt("group_id", groupId);
        args.putString("sex", sex);
        MembersCategoryFragment fragment = new MembersCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MemberListPresenter(this);
        }
        return presenter;
    }

    /**
     * Every row changes between showing and hiding its selection mark, so the whole list is
     * rebound.
     */
    public void setGiftMode(boolean giftMode) {
        adapter.setSelectMode(giftMode);
        adapter.notifyDataSetChanged();
    }

    /** 是否全选礼物对象 */
    public void toggleSelectAll() {
        // Turning select-all off empties the selection; turning it on first copies in every loaded
        // id. The flag flips only after the list is rebuilt, and setSelectAll(false) makes the
        // parent clear its mark.
        if (presenter.isSelectAll()) {
            presenter.getSelectedIds().clear();
        } else {
            presenter.syncSelectedIds();
        }
        presenter.setSelectAll(!presenter.isSelectAll());

        adapter.notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        return presenter.isSelectAll();
    }

    /**
     * Returns this so the call can be chained after newInstance. parentView must be set before any
     * selection callback, since both callbacks dereference it.
     */
    public MembersCategoryFragment setParentView(MembersWidgetView parentView) {
        this.parentView = parentView;
        return this;
    }

    public List<String> getSelectedIds() {
        return presenter.getSelectedIds();
    }

    public int getSelectedCount() {
        return presenter.getSelectedCount();
    }

    @Override public void onSelectionChanged() {
        parentView.updateGiftText();
    }

    public String getSex() {
        return presenter.getSex();
    }
}
