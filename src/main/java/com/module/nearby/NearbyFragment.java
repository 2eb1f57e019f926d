/*
 * Hosts the nearby user list: a single-column SwipeRecyclerView with a banner slider header,
 * pull-to-refresh and load-more, all fed by a NearbyPresenter that getPresenter creates lazily.
 * onFirstLoad either shows a user list handed over through the navigator, or checks location
 * permission and loads banners; the permission check always ends in a refresh. The presenter calls
 * back through the NearbyView methods, and showEmpty chooses between the permission panel and the
 * empty text before redrawing the adapter. Location permission can be requested from the dialog or
 * from the panel button, and a grant re-runs the permission check.
 */
package com.module.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import c.m.auth.nearby.R;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.GeneralDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class NearbyFragment extends ScrollListenerFragment implements com.module.nearby.NearbyView, OnRefreshLoadMoreListener {
    private View headerView;
    private SliderLayout sliderLayout;
    protected GridLayoutManager layoutManager;
    protected NearbyAdapter adapter;
    protected NearbyPresenter presenter;
    protected SwipeRecyclerView recyclerView;
    protected TabMenu menu;
    protected BaseFragment parentFragment;
    /**
     * Holds both location permissions; checkLocationPermission and showEmpty test hasPermissions
     * against this whole array.
     */
    protected String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the panel's start-location button reacts; addViewAction attaches this listener
            // to that button.
            if (view.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView sliderView) {
            // The description carries the banner's redirect URL, which showBanners sets.
            String url = sliderView.getDescription();
            if (!TextUtils.isEmpty(url)) {
                // adSliderClick gets the click first; when it returns true, the URL is not routed.
                if (adSliderClick(sliderView)) {
                    return;
                }
                presenter.getAppController().getRouter().routeUrl(url);
                MLog.i("devlog",
                        "\u70b9\u51fb\u4f4d\u7f6e:" + sliderView.getBundle().getInt("position"));
            }
        }
    };

    /**
     * Android recreates fragments through the public no-arg constructor, which leaves menu and
     * parentFragment null; onCreateContent then takes the parent from getParentFragment, and
     * onFirstLoad skips the menu URL.
     */
    public NearbyFragment() {
    }

    public NearbyFragment(TabMenu tabMenu, BaseFragment baseFragment) {
        menu = tabMenu;
        parentFragment = baseFragment;
    }

    /**
     * Tabs sent by the presenter are ignored here.
     */
    @Override
    public void showTabs(List<TabMenu> list) {
    }

    @Override
    protected void onCreateContent(Bundle bundle) {
        if (parentFragment == null && getParentFragment() != null) {
            parentFragment = ((BaseFragment) getParentFragment());
        }
        setContentView(R.layout.fragment_nearby_auth);
        super.onCreateContent(bundle);
        setShowAd(false);
        // rootView is read only after super.onCreateContent has run.
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new WGridLayoutManager(getActivity(), 1);
        layoutManager = gridLayoutManager;
        recyclerView.setLayoutManager(gridLayoutManager);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_banner, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        // The adapter keeps this presenter reference, so getPresenter must already have created
        // the presenter by now; with null, getItemCount would throw.
        NearbyAdapter nearbyAdapter = new NearbyAdapter(presenter);
        adapter = nearbyAdapter;
        recyclerView.setAdapter(nearbyAdapter);
        sliderLayout = ((SliderLayout) headerView.findViewById(R.id.slider));
        sliderLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        // Sizes the banner to the screen width minus 20dp, with a height of a third of that plus
        // 5dp. For example, on a 1080-pixel-wide screen where 20dp is 60px and 5dp is 15px, the
        // width is 1020 and the height is 340 + 15 = 355.
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        layoutParams.height = (layoutParams.width / 3) + DisplayHelper.dp2px(5);
        sliderLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onFirstLoad() {
        this.className = "NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (menu != null) {
            // The menu URL selects which list request is made; a preloaded list below overrides it
            // with its own apiUrl in onUsersLoaded.
            presenter.setApiUrl(menu.getUrl());
            if (menu.isIs_select()) {
                // Only a selected menu reads the navigator extra; without a menu, or when the
                // extra is missing, userListP stays null.
                userListP = (UserListP) ControllerManager.getNavigator().getExtra("yuanfen", false);
            }
        }
        if (userListP != null) {
            MLog.e("near", "userListP ");
            // With a preloaded list, the permission check, the refresh and the banner load are all
            // skipped.
            presenter.onUsersLoaded(userListP);
        } else {
            checkLocationPermission();
            presenter.loadBanners();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Refreshes only when the fragment is becoming visible and the presenter reports the data
        // expired; when rows exist, it first scrolls to the top so the new list starts in view.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (!(recyclerView == null || adapter == null || presenter.getUsers().size() <= 0)) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refreshUsers();
        }
    }

    public void checkLocationPermission() {
        if (!PermissionManager.getInstance().hasPermissions(permissions)) {
            showLocationDialog("\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u4e2d\u5f00\u542f\u5b9a\u4f4d\u670d\u52a1\u6765\u4f7f\u7528\u9644\u8fd1\u529f\u80fd");
        } else {
            requestLocation();
        }
        // Runs in both branches, so the list loads without waiting for the dialog or the location
        // fetch.
        presenter.refreshUsers();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    protected void requestLocation() {
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                saveLocation((Location) obj);
            }

            public void saveLocation(Location location) {
                // A null location is dropped, keeping the last location in RuntimeData.
                if (location != null) {
                    RuntimeData.getInstance().updateLocation(location);
                }
            }
        };
        // Hides the no-permission panel, since checkLocationPermission calls this only when
        // permission is held.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        ServiceProvider.getNavigator().fetchLocation(callback);
    }

    private void requestLocationPermission() {
        PermissionManager.getInstance().requestLocationOnly(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int i) {
                // A grant hides the panel and re-runs checkLocationPermission, which now fetches
                // the location and refreshes the list again.
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                checkLocationPermission();
            }

            // Denials do nothing, so the no-permission panel keeps whatever visibility it had.
            @Override
            public void onPermissionsDenied(int i, List<PermissionItem> list) {
            }

            @Override
            public void onForceDenied(int i) {
            }
        }, false);
    }

    private void refreshAdapter() {
        // Does nothing until onCreateContent has created the adapter and the list.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void showLocationDialog(String str) {
        GeneralDialog.ConfirmListener listener = new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                // The dialog is built with the tag open_location, and onConfirm checks for that
                // tag before asking for permission.
                if ("open_location".equals(tag)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String tag) {
                // Declining shows the permission panel in place of the empty text.
                setVisibility(R.id.ll_location_no_permission, View.VISIBLE);
                setVisibility(R.id.tv_empty, false);
            }
        };
        GeneralDialog homeDialog = new GeneralDialog(activity, "\u5b9a\u4f4d\u672a\u5f00\u542f", str,
                "\u5f00\u542f\u5b9a\u4f4d", "\u6682\u4e0d", "open_location", listener);
        homeDialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
        homeDialog.show();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused, so the adapter and all callbacks share one presenter.
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showEmpty(boolean empty) {
        // While location permission is missing, the permission panel replaces the empty-state text
        // whatever empty says.
        if (!PermissionManager.getInstance().hasPermissions(permissions)) {
            setVisibility(R.id.ll_location_no_permission, View.VISIBLE);
            setVisibility(R.id.tv_empty, View.GONE);
        } else {
            setVisibility(R.id.ll_location_no_permission, View.GONE);
            setVisibility(R.id.tv_empty, empty);
        }
        // The adapter is redrawn on every call, which is how newly loaded users appear.
        refreshAdapter();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The overload receives whether the last page has been reached, read from the response the
        // presenter stored.
        requestDataFinish(presenter.getUserListP().isLastPaged());
    }

    @Override
    public void showBanners(List<Banner> list) {
        // A null or empty list hides the slider without removing any sliders it already holds.
        if (list == null || list.isEmpty()) {
            sliderLayout.setVisibility(View.GONE);
            return;
        }
        // Clears old sliders so repeated calls do not add duplicates.
        sliderLayout.removeAllSliders();
        if (list.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                DiscoverySliderView discoverySliderView = new DiscoverySliderView(getActivity());
                discoverySliderView.image(list.get(i).getImage_url()).setScaleType(BaseSliderView.ScaleType.Fit);
                discoverySliderView.setOnSliderClickListener(this.bannerClickListener);
                // bannerClickListener reads the index and redirect URL stored here when a banner
                // is tapped.
                discoverySliderView.bundle(new Bundle()).getBundle().putInt("position", i);
                discoverySliderView.description(list.get(i).getRedirect_url());
                sliderLayout.addSlider(discoverySliderView);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
        // A single banner stops auto-cycling and hides the page indicator.
        if (list.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    /**
     * Pull-to-refresh clears the stored users, so the response starts a new list; load-more
     * repeats the request with the stored paging state.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshUsers();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMoreUsers();
    }
}
