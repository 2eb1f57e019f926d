/*
 * Shows nearby users in a two-column grid driven by NearbyUserPresenter, with load-more paging and
 * a location-permission check before the first page. onFirstLoad uses a preloaded list from the
 * navigator when the tab is selected. Otherwise it checks permission, fetches the location and
 * loads the first page. Tapping a user with a dialog link stores a snapshot of the list in the
 * data controller under this class's simple name. onResume applies a snapshot found under that
 * name to the presenter and removes it, and other links are opened as URLs.
 */
package app.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.miteza.R;

import com.app.activity.BaseFragment;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.GeneralDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike NearbyFragment, this fragment reports through NearbyView2 and has no parent fragment and
 * no audio handling.
 */
public class P2pNearbyFragment extends BaseFragment implements NearbyView2, OnLoadMoreListener {

    protected RecyclerView recyclerView;
    protected P2pNearbyAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected NearbyUserPresenter presenter;

    protected String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};


    protected TabMenu menu;

    public P2pNearbyFragment() {
    }

    /**
     * The menu supplies the list URL and the is-select flag, and its URL is also the API URL
     * stored in dialog snapshots.
     */
    public P2pNearbyFragment(TabMenu menu) {
        this.menu = menu;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_p2p_nearby);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Only load-more is enabled, and onLoadMore is registered for it in addViewAction.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // Two columns, matching the half-width square cards that the adapter sizes.
        recyclerView.setLayoutManager(layoutManager = new WGridLayoutManager(getActivity(), 2));
        // The adapter is given the presenter field as it stands at this point. getPresenter is the
        // method that creates that presenter.
        recyclerView.setAdapter(adapter = new P2pNearbyAdapter(presenter));

    }

    @Override
    public void onFirstLoad() {
        className = "P2pNearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (this.menu != null) {
            // The tab URL is set as the list path before either branch below runs.
            presenter.setListPath(this.menu.getUrl());

            if (this.menu.isIs_select()) {
                // Only a selected tab takes the "yuanfen" extra. Otherwise userListP stays null
                // and the permission path runs.
                userListP = (UserListP) ControllerManager.getNavigator().getExtra("yuanfen", true);
            }
        }
        if (userListP != null) {
            MLog.e("near", "userListP ");
            // A preloaded list goes to the presenter directly, with no permission check and no
            // first-page load.
            presenter.setUserListData(userListP);
        } else {
            checkPermissionAndLoad();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The key is the runtime class's simple name, the same one onItemClick stores a snapshot
        // under, so a subclass reads and writes its own entry.
        if (presenter.getDataController().hasUserList(getClass().getSimpleName())) {
            UserListP userListP = presenter.getDataController().loadUserList(getClass().getSimpleName());
            if (userListP != null) {
                // Only a snapshot that loads as non-null is applied and then removed. A null one
                // is left in place.
                presenter.setUserListData(userListP);
                // 取出后清除缓存
                presenter.getDataController().removeUserList(getClass().getSimpleName());
            }
        }
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Loads the first page again only when becoming visible with expired data. The scroll to
        // the top is skipped when the list is empty.
        if (this.presenter != null && this.presenter.isExpired() && isVisible) {
            if (this.recyclerView != null && this.adapter != null && this.presenter.getUsers().size() > 0) {
                this.recyclerView.scrollToPosition(0);
            }
            this.presenter.loadFirstPage();
        }
    }

    /**
     * The first page is loaded whether or not permission is held. The load does not wait for the
     * location fetch, whose result only updates RuntimeData.
     */
    public void checkPermissionAndLoad() {
        if (!PermissionManager.getInstance().hasPermissions(permissions)) {
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            requestLocation();
        }
        presenter.loadFirstPage();
    }


    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        if (smartRefreshLayout != null)
            smartRefreshLayout.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) this);
    }

    protected void requestLocation() {
        // Only a non-null location is stored, and nothing reloads when it arrives.
        RequestDataCallback<Location> l = new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(Location location) {
                onLocationReceived(location);
            }

            public void onLocationReceived(Location loc) {
                if (loc != null) {
                    RuntimeData.getInstance().updateLocation(loc);
                }
            }

        };
        // The no-permission block is hidden as soon as the fetch starts.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        ServiceProvider.getNavigator().fetchLocation(l);
    }

    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    /**
     * Granting permission reruns checkPermissionAndLoad, which now fetches the location and loads
     * the first page again. Both denial callbacks do nothing.
     */
    private void requestLocationPermission() {
        PermissionManager.getInstance().requestLocationOnly(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                checkPermissionAndLoad();
            }

            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> denyPermissions) {
            }
        }, false);
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        // Does nothing before the views exist. After that it redraws all rows.
        if (this.adapter == null || this.recyclerView == null) {
            return;
        }
        this.adapter.notifyDataSetChanged();
    }


    protected void showLocationDialog(String message) {
        GeneralDialog.ConfirmListener confirmListener = new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                // Matches the tag passed to the dialog below, so confirming starts the permission
                // request. Cancelling does nothing.
                if ("open_location".equals(tag)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String tag) {
            }
        };

        String confirmText = "开启定位";
        GeneralDialog d = new GeneralDialog(
                activity,
                "定位未开启",
                message,
                confirmText,
                "确定",
                "open_location",
                confirmListener);


        // Both buttons get the same colour value, given here as a literal instead of a resource.
        d.setConfirmTextColor(0xFF9543FE);
        d.setCancelTextColor(0xFF9543FE);

        d.show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more asks the presenter for the next page.
        presenter.loadNextPage();
    }


    @Override
    protected BasePresenter getPresenter() {
        // Created once, on the first call, so every later call returns the same instance the
        // adapter uses.
        if (presenter == null) presenter = new NearbyUserPresenter(this);
        return presenter;
    }


    @Override
    public void showEmpty(boolean empty) {

        // Passes the last-page flag of the presenter's list to requestDataFinish. It then hides
        // the no-permission block, shows the empty text only when empty is true, and redraws every
        // row.
        requestDataFinish(presenter.getUserListData().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, empty);
        refreshAdapter();
    }

    @Override
    public void onItemClick(int idx) {
        // An index with no user, or a user whose click URL is null or empty, does nothing.
        User user = presenter.getUser(idx);
        if (user == null) return;
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        // Dialog links get a snapshot of the list: the page counters, a copy of the users, the API
        // URL and the tapped index. The snapshot is stored under this class name, and that key is
        // published, so the dialog can page on and onResume can take the list back. Without a menu
        // the list came from the general user search, so the dialog pages on from there.
        if (user.getClick_url().startsWith("app://users/dialog")) {
            UserListP p = new UserListP();
            p.setTotal_page(presenter.getUserListData().getTotal_page());
            p.setCurrent_page(presenter.getUserListData().getCurrent_page());

            List<User> array = new ArrayList<>();
            array.addAll(presenter.getUsers());
            p.setUsers(array);
            p.setApiUrl(menu != null ? menu.getUrl() : "/api/user_search");
            p.setSelectIndex(idx);
            // The snapshot and its key are both written before showGarvaVex is called, so both are
            // in place when it runs.
            presenter.getDataController().putUserList(this.getClass().getSimpleName(), p);
            presenter.getAppController().putExtra("user_list_key", this.getClass().getSimpleName());
            presenter.getDataController().showGarvaVex();

        } else {
            // Any other link is handed to openUrl unchanged.
            presenter.getDataController().openUrl(user.getClick_url());
        }
    }

}
