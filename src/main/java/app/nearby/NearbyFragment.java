/*
 * Shows a one-column list of nearby users with paged loading and per-row audio, and makes the
 * first load depend on location permission. onFirstLoad either hands a preloaded user list from
 * the navigator to the presenter or calls checkPermissionAndLoad. That method shows a dialog that
 * leads to a permission request, or fetches the location, and then reloads the list. The presenter
 * reports back through NearbyView callbacks such as showEmptyView and playAccostAnimation, and the
 * adapter reads its rows from the same presenter. Adapter audio is paused when the fragment is
 * hidden or paused, and stopped before a reload or on destroy.
 */
package app.nearby;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.GeneralDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * Pull-to-refresh is off in this fragment and only load-more runs. Each finished load is passed on
 * to parentFragment through requestDataFinish.
 */
public class NearbyFragment extends ScrollListenerFragment implements NearbyView, OnRefreshListener, OnLoadMoreListener {

    protected RecyclerView recyclerView;
    protected NearbyAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected NearbyPresenter presenter;

    /**
     * Both location permissions are passed together to hasPermissions in checkPermissionAndLoad.
     */
    protected String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Parent that is told to finish its refresh in requestDataFinish. When it stays null, that
     * notice is skipped.
     */
    protected BaseFragment parentFragment;
    protected TabMenu menu;
    public NearbyFragment() {
    }

    /**
     * Used when a tab creates the fragment. The menu supplies the list URL and the is-select flag
     * read in onFirstLoad.
     */
    public NearbyFragment(TabMenu menu, BaseFragment p) {
        this.menu = menu;
        this.parentFragment = p;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // With the no-argument constructor parentFragment is unset, so it falls back to the
        // hosting fragment. A parent given to the constructor takes precedence.
        if (this.parentFragment == null && this.getParentFragment() != null) {
            this.parentFragment = (BaseFragment) this.getParentFragment();
        }
        setContentView(R.layout.fragment_nearby);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        // Pull-to-refresh is turned off and only load-more stays on. onLoadMore is wired to it in
        // addViewAction.
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new WGridLayoutManager(getActivity(), 1));
        SpaceItemDecoration space = new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0);
        recyclerView.addItemDecoration(space);
        // The adapter is given the presenter field as it stands at this point. getPresenter is the
        // method that creates that presenter.
        recyclerView.setAdapter(adapter = new NearbyAdapter(presenter));

    }

    @Override
    public void onFirstLoad() {
        className="NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (this.menu != null) {
            // The tab's URL is set as the list path before either branch below runs.
            presenter.setListPath(this.menu.getUrl());

            if (this.menu.isIs_select()) {
                // Only a selected tab takes the "yuanfen" extra from the navigator. An unselected
                // tab or a missing extra leaves userListP null.
                userListP = (UserListP) ControllerManager.getNavigator().getExtra("yuanfen", true);
            }
        }
        // A preloaded list goes straight to the presenter, which skips the permission check, the
        // location fetch and the reload.
        if (userListP != null) {
            MLog.e("near","userListP ");
            presenter.onUserListLoaded(userListP);
        } else {
            checkPermissionAndLoad();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the fragment becomes visible and the presenter reports its data as
        // expired. The scroll to the top is skipped when the list is empty.
        if (this.presenter != null && this.presenter.isExpired() && isVisible) {
            if (this.recyclerView != null && this.adapter != null && this.presenter.getUsers().size() > 0) {
                this.recyclerView.scrollToPosition(0);
            }
            this.presenter.reload();
        }
        // Hiding the fragment pauses any playing audio rather than stopping it, the same as
        // onPause.
        if (this.adapter != null && !isVisible && this.adapter.isAudioPlaying()) {
            this.adapter.pauseAudio();
        }
    }

    /**
     * Reloads whether or not permission is held. Without permission, the dialog offers a
     * permission request, and granting it comes back here through requestLocationPermission. The
     * reload does not wait for fetchLocation, whose result only updates RuntimeData.
     */
    public void checkPermissionAndLoad() {
        if (!PermissionManager.getInstance().hasPermissions(permissions)) {
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            requestLocation();
        }
        // Playing audio is stopped, not paused, before the list is reloaded.
        if (adapter != null && adapter.isAudioPlaying())
            adapter.stopAudio();
        presenter.reload();
    }


    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        recyclerView.addOnScrollListener(onScrollListener);
        // Registers this fragment for load-more, which calls presenter.loadMore. The null check
        // guards the layout looked up in onCreateContent.
        if (smartRefreshLayout != null)
            smartRefreshLayout.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) this);
    }

    protected void requestLocation() {
        // The callback only stores a non-null location in RuntimeData. A null result is dropped,
        // and nothing is reloaded when a location arrives.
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
        // The no-permission block is hidden as soon as the fetch starts, before any result
        // arrives.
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
     * Granting permission hides the no-permission block and reruns checkPermissionAndLoad, which
     * now fetches the location and reloads again. Both denial callbacks do nothing, so the list
     * stays as already loaded.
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
        // Does nothing until onCreateContent has built the adapter and the list. After that it
        // redraws every row.
        if (this.adapter == null || this.recyclerView == null) {
            return;
        }
        this.adapter.notifyDataSetChanged();
    }


    protected void showLocationDialog(String message) {
        GeneralDialog.ConfirmListener confirmListener = new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                // The tag matches the one given to the dialog constructor below, so confirming
                // starts the permission request. Cancelling does nothing.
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
                "暂不",
                "open_location",
                confirmListener);

        d.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
        d.show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks the presenter for the next page.
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止播放，但不等于销毁
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放资源
        if (adapter != null) {
            adapter.stopAudio();
        }
    }


    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter once, on the first call, so every later call returns the same
        // instance the adapter uses.
        if (presenter == null) presenter = new NearbyPresenter(this);
        return presenter;
    }


    @Override
    public void showEmptyView(boolean empty) {
        // Passes the last-page flag of the presenter's list to requestDataFinish. It then hides
        // the no-permission block, shows the empty text only when empty is true, and redraws all
        // rows.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, empty);
        refreshAdapter();
    }

    @Override
    public void playAccostAnimation(boolean isPlay, int position) {
        //出现点赞效果
        if (recyclerView != null) {
            // findViewByPosition returns null for a row that is not laid out, so an off-screen
            // position plays nothing.
            View contentView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (contentView != null) {
                SVGAImageView svgaImageView = contentView.findViewById(R.id.svga_accost);
                AnsenTextView viewById = contentView.findViewById(R.id.iv_svga_container);
                // A new callback replaces any earlier one on this view. When the single loop
                // finishes, the container is marked selected unless it already is.
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onFinished() {
                        if (viewById != null && !viewById.isSelected()) {
                            viewById.setSelected(true, true);
                        }
                    }
                });
                svgaImageView.setLoops(1);
                svgaImageView.setSource("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Each finished load also tells the parent, when there is one, to end its refresh.
        if (this.parentFragment != null)
            this.parentFragment.onFinishRefresh();
    }

    @Override
    public void showTabMenus(List<TabMenu> tabMenus) {
    }
}
