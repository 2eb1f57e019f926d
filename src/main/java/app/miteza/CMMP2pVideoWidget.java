/*
 * Drives a video-discovery screen made of a banner slider, a pull-to-refresh layout and a tabbed
 * pager of recommend and nearby fragments. onCreateContent binds the views. onAfterCreate then
 * sizes the banner and asks the presenter for banners and the tab list. The presenter answers
 * through showBanners and onUserListLoaded, and onUserListLoaded builds the tabs only once.
 * Pull-to-refresh reloads the current tab and closes the spinner after a fixed delay. A recommend
 * fragment built from the configured tabs can trigger a guide overlay on the window's decor view,
 * and a tap on the overlay removes it.
 */
package app.miteza;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.nearby.P2pNearbyFragment;
import app.recommend.P2pRecommendFragment;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.ControllerManager;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class CMMP2pVideoWidget extends BaseWidget implements MiteZaView {

    protected SliderLayout bannerSlider;
    protected SlidingTabLayout tabLayout;
    protected ViewPager viewPager;
    protected TabPagerAdapter tabAdapter;

    private List<TabMenu> tabMenus;

    private P2pNearbyFragment nearbyFragment;
    private P2pRecommendFragment recommendFragment;

    /**
     * Set after a null tab list has produced the fixed tabs, so later null results skip setupTabs.
     */
    private boolean fallbackShown = false;

    private MiteZaPresenter presenter;

    private boolean firstLoad = true;

    private FrameLayout decorView;//用于添加引导页ViewGroup对象

    private ViewGroup guideView;//引导页，包括女神引导页和男生引导页

    private ImageView knowImage;//引导图片

    public CMMP2pVideoWidget(Context context) {
        super(context);
    }

    public CMMP2pVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMP2pVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_miteza_widget);

        bannerSlider = (SliderLayout) findViewById(R.id.slider);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is enabled; this screen has no load-more.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Width is screen width minus 20dp and height is a fixed 89dp. For example, with a 1080px
        // screen and dp2px scaling by 3, the slider is 1020px wide and 267px tall.
        ViewGroup.LayoutParams params = bannerSlider.getLayoutParams();
        params.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        params.height = DisplayHelper.dp2px(89);
        bannerSlider.setLayoutParams(params);
        // presenter is assigned only in getPresenter, so that must have run before this point or
        // these calls throw NullPointerException.
        presenter.loadBanners();
        presenter.loadUserList();
    }

    @Override
    protected void addViewAction() {
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily on first call; later calls return the same presenter.
        if (presenter == null) {
            presenter = new MiteZaPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showBanners(List<Banner> banners) {
        // After onDestroy has cleared the slider, a late banner response does nothing.
        if (bannerSlider == null) {
            return;
        }
        // Old slides are removed first, so each result replaces the previous set instead of
        // appending to it.
        bannerSlider.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            bannerSlider.setVisibility(VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView tmp = new DiscoverySliderView(getActivity());
                tmp.image(banners.get(i).getImage_url()).setScaleType(BaseSliderView.ScaleType.Fit);
                tmp.setOnSliderClickListener(bannerClickListener);
                // Each slide stores its index in a bundle under "position".
                tmp.bundle(new android.os.Bundle()).getBundle().putInt("position", i);
                // The redirect url is kept as the slide's description, and bannerClickListener
                // reads it back from there.
                tmp.description(banners.get(i).getRedirect_url());
                bannerSlider.addSlider(tmp);
            }
        } else {
            bannerSlider.setVisibility(GONE);
        }
        // With exactly one banner, auto-cycling stops and the page indicator is hidden. With none
        // or several banners, cycling and the indicator are left as they were.
        if (banners != null && banners.size() == 1) {
            bannerSlider.stopAutoCycle();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    private OnClickListener guideClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reacts only when the clicked view has one of the two guide root ids. It hides the
            // guide and then removes it from the decor view.
            if (v.getId() == R.id.rl_video_goddess_guide || v.getId() == R.id.rl_video_call_guide) {
                guideView.setVisibility(GONE);
                dismissGuide();
            }

        }
    };

    /**
     * Returns false here, so every slide with a url is routed. A subclass can return true to stop
     * the routing.
     */
    public boolean interceptBannerClick(BaseSliderView slider) {
        return false;
    }

    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.getDescription();
            // The hook and the router are reached only for slides whose description is non-empty.
            if (!TextUtils.isEmpty(url)) {
                if (interceptBannerClick(slider)) return;
                presenter.getAppController().getRouter().routeUrl(url);
            }
        }
    };

    @Override
    public void onUserListLoaded(UserListP userList) {
        // A null list builds the fixed two-tab layout only once. A non-null list is stored on the
        // base controller under "miteza" before its tab menus are passed to setupTabs.
        firstLoad = false;
        if (userList == null) {
            if (!fallbackShown) {
                setupTabs(null);
                fallbackShown = true;
            }
            return;
        }
        ControllerManager.getBaseController().putUserList("miteza", userList);
        setupTabs(userList.getTabs());
    }

    public interface GuideListener {
        void onGuideNeeded();
    }

    private GuideListener guideListener = new GuideListener() {
        @Override
        public void onGuideNeeded() {
            // The guide is shown only when the stored flag is false and the session user's goddess
            // status is not 1. The flag is saved before showing, so the guide appears once while
            // the preference holds.
            if (!presenter.isGuideShown() && presenter.getSessionUser().getVideo_goddess_status() != 1) {
                presenter.setGuideShown(true);
                showGuide();
            }
        }
    };

    private void showGuide() {
        // The guide is added to the activity window's decor view, so it lies over the whole
        // screen, including the status bar area.
        decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        if (decorView != null) {
            // Men get the video-call guide and everyone else gets the goddess guide. The layout is
            // inflated with no parent and attached by the addView call that follows.
            guideView = (ViewGroup) LayoutInflater.from(getContext()).inflate
                    (presenter.getSessionUser().isMan() ? R.layout.cmm_layout_video_call_guide : R.layout.cmm_layout_video_goddess_guide, null);
            decorView.addView(guideView);
            layoutGuide();
        }
    }

    private void layoutGuide() {
        if (presenter.getSessionUser().isMan()) {
            knowImage = (ImageView) guideView.findViewById(R.id.iv_video_call_know);
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) knowImage.getLayoutParams();
            // The top margin is pager top plus status bar plus half of (screen width minus 30dp),
            // minus 80dp. For example, with width 1080, density 3, pager top 600 and status bar
            // 72: margin is 495, and the top margin is 600+72+495-240 = 927px. getTop is relative
            // to the pager's parent and is 0 before layout.
            int margin = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;

            MLog.d("marlow", "viewpager.getTop():" + viewPager.getTop());

            llp.topMargin = viewPager.getTop() + DisplayHelper.getStatusBarHeight(getContext())  + margin - DisplayHelper.dp2px(80);
            knowImage.setLayoutParams(llp);
        } else {
            RelativeLayout rlJalriDex = (RelativeLayout) guideView.findViewById(R.id.rl_video_goddess_guide);
            // The status bar height is used as top padding so the goddess guide content starts
            // below the status bar.
            rlJalriDex.setPadding(0, DisplayHelper.getStatusBarHeight(getContext()), 0, 0);

        }
        guideView.setOnClickListener(guideClickListener);
    }

    public void dismissGuide() {
        // decorView and guideView are set only in showGuide, so this must not be called before a
        // guide has been shown.
        decorView.removeView(guideView);
    }

    public void setupTabs(List<TabMenu> tabs) {
        // Tabs are built only once. Any later call returns here, including a call with a real tab
        // list after the fallback tabs were built.
        if (tabAdapter != null) {
            return;
        }
        tabAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        tabAdapter.setViews(viewPager, tabLayout);
        // 全部都是动态配置的类型
        if (tabs != null && tabs.size() > 0) {
            // 导入后台配置的
            addTabFragments(tabs);
            // With one configured tab the tab strip is hidden; with two or more it is shown.
            if (tabs.size() == 1) {
                if (tabLayout != null)
                    tabLayout.setVisibility(GONE);
            } else {
                if (tabLayout != null)
                    tabLayout.setVisibility(VISIBLE);
            }
        } else {
            // 为空的话显示固定类型
            tabAdapter.addFragment(recommendFragment = new P2pRecommendFragment(), "推荐");
            tabAdapter.addFragment(nearbyFragment = new P2pNearbyFragment(),
                    getString(R.string.nearby_person));
            tabAdapter.bindPager();
        }
    }

    public void addTabFragments(List<TabMenu> tabs) {
        // Needs a non-empty list and an adapter that setupTabs has already created.
        if (tabs == null || tabAdapter == null || tabs.size() == 0) {
            return;
        }
        // Storing the menus makes onRefresh take the per-tab path through refreshCurrentTab.
        tabMenus = tabs;
        for (TabMenu tab : tabs) {
            if ("recommend".equals(tab.getStyle())) {
                // A fragment the adapter already holds for this tab is reused. Only a newly
                // created one updates the recommendFragment field and receives the guide listener.
                Fragment fragment = tabAdapter.findFragment(tab);
                if (fragment == null) {
                    fragment = new P2pRecommendFragment(tab);
                    recommendFragment = (P2pRecommendFragment) fragment;
                    recommendFragment.setListener(guideListener);
                }
                tab.setFragment(fragment);
            } else if ("near".equals(tab.getStyle())) {
                Fragment fragment = tabAdapter.findFragment(tab);
                if (fragment == null) {
                    fragment = new P2pNearbyFragment(tab);
                    nearbyFragment = (P2pNearbyFragment) fragment;
                }
                tab.setFragment(fragment);
            }
        }
        tabAdapter.setMenus(tabs);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Without configured menus, tab 0 is treated as recommend and any other index as nearby,
        // matching the fallback order.
        if (tabMenus == null) {
            if (tabLayout.getCurrentTab() == 0 && recommendFragment != null) {
                MLog.i("perrin","MiteZaWidget onRefresh");
                recommendFragment.loadData();
            } else {
                if (nearbyFragment != null) {
                    nearbyFragment.checkPermissionAndLoad();
                }
            }
        } else {
            refreshCurrentTab();
        }
        // The spinner closes after a fixed 1500 ms, whether or not the load has finished.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                smartRefreshLayout.finishRefresh();
            }
        }, 1500);
    }

    /**
     * The tab's fragment is cast according to its style, and these locals shadow the fields of the
     * same name. An out-of-range index, a null fragment or a failed cast is swallowed by the
     * catch, and the refresh then does nothing.
     */
    private void refreshCurrentTab() {
        try {
            int position = tabLayout.getCurrentTab();
            TabMenu tab = tabMenus.get(position);
            if ("near".equals(tab.getStyle())) {
                P2pNearbyFragment nearbyFragment = (P2pNearbyFragment) tab
                        .getFragment();
                nearbyFragment.checkPermissionAndLoad();
            } else {
                P2pRecommendFragment recommendFragment = (P2pRecommendFragment) tab.getFragment();
                MLog.i("perrin","MiteZaWidget refreshData");
                recommendFragment.loadData();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Stopping the cycle and clearing the field before base teardown makes later showBanners
        // calls return early.
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }
        super.onDestroy();
    }

}
