package app.recommend;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.miteza.CMMP2pVideoWidget;
import app.miteza.R;

import com.app.activity.BaseFragment;
import com.app.controller.ControllerManager;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class P2pRecommendFragment extends BaseFragment implements RecommendView {

    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected P2pRecommendAdapter adapter;
    protected P2pRecommendPresenter presenter;
    protected TabMenu tabMenu;
    /**
     * Notified on every data load through onDataLoaded, including loads that come back empty.
     */
    private CMMP2pVideoWidget.GuideListener listener;

    public P2pRecommendFragment() { }

    /**
     * The tab supplies the category url and whether a preloaded list may be used. With the
     * no-argument constructor both steps are skipped and the default search list is requested.
     */
    public P2pRecommendFragment(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    public void setListener(CMMP2pVideoWidget.GuideListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_p2p_recommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // With no item animator, the full redraws from notifyDataSetChanged after each page run
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new WGridLayoutManager(getActivity(), 2));
        // The adapter reads through the same presenter that the request callback fills, so
        // refreshAdapter shows whatever the presenter last stored.
        recyclerView.setAdapter(adapter = new P2pRecommendAdapter(presenter));
    }

    @Override
    public void onFirstLoad() {
        className = "P2pRecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if(tabMenu != null){
            // The tab url is set first, but applyUserList below replaces it with the handed list's
            // own api url.
            presenter.setCategoryUrl(tabMenu.getUrl());
            if(tabMenu.isIs_select()){
                userListP = (UserListP) ControllerManager.getNavigator().getExtra("yuanfen", true);
            }
        }

        // A handed-over list is shown directly without a network request. Otherwise page one is
        // fetched.
        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            presenter.applyUserList(userListP);
        } else {
            MLog.e("recommend", "onFirstLoad");
            MLog.i("ansen", "P2pRecommendFragment onFirstLoad");
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreCachedList();
    }


    private void restoreCachedList() {
        // Uses the same key that onItemClick stores under. Removing the entry after applying it
        // means a stored list is applied at most once.
        if (presenter.getDataController().hasUserList(getClass().getSimpleName())) {
            UserListP userListP = presenter.getDataController().loadUserList(getClass().getSimpleName());
            if (userListP != null) {
                presenter.applyUserList(userListP);
                presenter.getDataController().removeUserList(getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        if(null!=presenter){
            // Reloads only when the fragment is becoming visible and the presenter reports its
            // data as expired. It scrolls to the top first so page one is shown from its start.
            if (presenter.isExpired() && visible) {
                // Skips the scroll on an empty list.
                if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                MLog.i("ansen", "P2pRecommendFragment onFragmentVisibleChange");
                presenter.loadFirstPage();
            }
        }
    }

    public void loadData() {
        MLog.i("ansen", "P2pRecommendFragment getFirst");
        showProgress();
        presenter.loadFirstPage();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused, so the adapter, callbacks and lifecycle methods all share one
        // list.
        if (presenter == null) {
            presenter = new P2pRecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // isEmpty toggles the empty-state view. isLastPaged tells the refresh layout whether more
        // pages can be loaded.
        setVisibility(R.id.tv_empty, isEmpty);
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
        if(listener != null) {
            listener.onGuideNeeded();
        }
    }


    @Override
    public void onItemClick(int pos) {
        // getUser returns null for any position outside the list, so stale or invalid positions
        // end here.
        User user = presenter.getUser(pos);
        if (user == null)
            return;
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        if (user.getClick_url().startsWith("app://users/dialog")) {
            // Hand the loaded list and the clicked position over to the users dialog
            UserListP userList = new UserListP();
            userList.setCurrent_page(presenter.getUserList().getCurrent_page());
            userList.setTotal_page(presenter.getUserList().getTotal_page());
            // Copies into a new list, so pages the presenter appends later do not change the list
            // handed to the dialog.
            List<User> users = new ArrayList<>();
            users.addAll(presenter.getUsers());
            userList.setUsers(users);
            if(tabMenu != null){
                userList.setApiUrl(tabMenu.getUrl());
            } else {
                // Without a tab, this fixed path is recorded as the list's api url.
                userList.setApiUrl("/api/user_search/video_category/1");
            }
            userList.setSelectIndex(pos);
            presenter.getDataController().putUserList(getClass().getSimpleName(), userList);
            // The extra holds the key under which the list was stored, not the list itself.
            presenter.getAppController().putExtra("user_list_key", getClass().getSimpleName());
            presenter.getDataController().showGarvaVex();
        } else {
            // Any other non-empty click url is opened directly.
            presenter.getDataController().openUrl(user.getClick_url());
        }
    }
}
