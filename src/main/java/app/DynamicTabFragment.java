package app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.adapter.TabPagerAdapter;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.app.util.Util;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.util.ChatUtil;

import app.dynamic.list.DynamicFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Top dynamic screen: a banner slider, a pager of feed tabs, a follow-tab red dot and an
 * unread-notice badge, all driven by EventBus codes.
 */
public class DynamicTabFragment extends BaseFragment implements DynamicListView {

    private DynamicPresenter presenter;
    protected SliderLayout slider;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView createDynamicButton;
    private ImageView guideView;
    private AnsenTextView unreadCountView;
    private View unreadLayout;
    private DynamicFragment allFeedFragment;
    private DynamicFragment followFeedFragment;
    private TabPagerAdapter tabAdapter;
    private List<TabMenu> tabMenus;
    /**
     * Makes sure the two default tabs are added only once when loads keep returning nothing.
     */
    private boolean emptyTabsLoaded = false;
    /**
     * -1 means no follow tab exists; every dot and refresh check tests this first.
     */
    private int followTabIndex = -1;
    private boolean shouldScrollToTop = true;

    private BaseSliderView.OnSliderClickListener sliderListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView baseSliderView) {
            final String url = baseSliderView.getDescription();
            if (!TextUtils.isEmpty(url)) {
                // An ad click handled by adSliderClick stops the URL from also being opened.
                if (adSliderClick(baseSliderView)) return;
                presenter.getAppController().getRouter().routeUrl(url);
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_tab_dynamic);
        super.onCreateContent(savedInstanceState);
        // Registered here and unregistered in onDestroy; both must stay paired.
        EventBus.getDefault().register(this);
        slider = (SliderLayout) findViewById(R.id.slider);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_dynamic_top);
        viewPager = (ViewPager) findViewById(R.id.vp_container_main_dynamic);
        createDynamicButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        guideView = (ImageView) findViewById(R.id.iv_dynamic_guide);
        unreadLayout = findViewById(R.id.rl_dynamic_unread);
        unreadCountView = (AnsenTextView) findViewById(R.id.tv_dynamic_unread_count);
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Keeps up to four neighbouring tabs alive so switching does not reload their feeds.
        viewPager.setOffscreenPageLimit(4);
        tabAdapter.setViews(viewPager, tabLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        setNeedStatistical(false);

        // Restores the unread badge from the stored count before any event arrives.
        Integer count = (Integer) presenter.getAppController().getExtra("show_dynamic_notice_count", false);
        if (count != null && count > 0) {
            unreadCountView.setText(count.toString());
            unreadCountView.setVisibility(View.VISIBLE);
        }
    }

    private void handleTabs(final List<TabMenu> menuList) {
        if (menuList != null && menuList.size() > 0) {
            reInitFragments(menuList);
        } else {
            // Without server tabs, "全部" and "关注" are built by hand and the follow tab is fixed at
            // index 1.
            allFeedFragment = DynamicFragment.newInstance("/api/feeds");
            tabAdapter.addFragment(allFeedFragment, "全部");
            followFeedFragment = DynamicFragment.newInstance("/api/feeds/follow");
            tabAdapter.addFragment(followFeedFragment, "关注");
            followTabIndex = 1;
            tabAdapter.bindPager();
            Boolean hasNotice = (Boolean) presenter.getAppController().getExtra("show_follow_dynamic_notice", false);
            if (hasNotice != null && hasNotice) {
                showFollowTabDot(followTabIndex);
            }
        }
        updateGuideVisibility();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (tabAdapter != null) {
            List<Fragment> fragments = tabAdapter.getFragments();
            for (Fragment fragment : fragments) {
                // Only added fragments are told, as detached ones have no view to react.
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
        if (isVisible) {
            updateGuideVisibility();
        }
    }

    @Override
    public void onFirstLoad() {
        className = "DynamicTabFragment";
        super.onFirstLoad();
        presenter.loadDynamicList();
    }

    @Override
    public void showDynamicList(DynamicListP dynamicListP) {
        if (dynamicListP != null) {
            // A non-null response is cached under "dynamictab" before the tabs are rebuilt.
            ControllerManager.getNavigator().putExtra("dynamictab", dynamicListP);
            handleTabs(dynamicListP.getTabs());
        } else if (!emptyTabsLoaded) {
            handleTabs(null);
            emptyTabsLoaded = true;
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(createDynamicButton, clickListener);
        setViewClickListener(unreadLayout, clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        params.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        params.height = DisplayHelper.dp2px(100);
        slider.setLayoutParams(params);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new DynamicPresenter(this);
        return presenter;
    }

    @Override
    protected int getCurrentFragmentIndex() {
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }

    @Override
    public void reInitFragments(final List<TabMenu> menus) {
        // Before the fragment is attached the child fragment manager cannot be used, so this
        // retries every 100 ms until it is added.
        if (!isAdded()) {
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(menus);
                }
            }, 100L);
            return;
        }
        if (menus == null || tabAdapter == null || menus.size() == 0) {
            return;
        }
        tabMenus = menus;
        for (int i = 0; i < menus.size(); i++) {
            final TabMenu menu = menus.get(i);
            // Reuses a fragment already held for the menu so its state survives a reload.
            Fragment fragment = tabAdapter.findFragment(menu);
            if (fragment == null) {
                fragment = new DynamicFragment(menu, this, menu.getTitle());
            }
            // The follow tab is found by its URL, not its position; if several match, the last one
            // wins.
            if ("/api/feeds/follow".equals(menu.getUrl())) {
                followTabIndex = i;
            }
            menu.setFragment(fragment);
        }
        tabAdapter.setMenus(menus);
        Boolean hasNotice = (Boolean) presenter.getAppController().getExtra("show_follow_dynamic_notice", false);
        if (hasNotice != null && hasNotice) {
            showFollowTabDot(followTabIndex);
        }
    }

    private void showFollowTabDot(int index) {
        if (index == -1) return;
        // Skips the call while the tab strip has fewer tabs than the index.
        if (tabLayout.getTabCount() > index) {
            tabLayout.showMsg(index, 0);
            tabLayout.setMsgMargin(index, -5.0f, 0.0f);
            tabLayout.setDotSize(index, 8);
        }
    }

    private void hideFollowTabDot(int index) {
        if (tabLayout.getTabCount() > index) {
            tabLayout.hideMsg(index);
            tabLayout.setDotSize(index, 8);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer what) {
        // Code 16 refreshes the badge from storage, 17 hides it and 28 marks new follow posts.
        if (what == 16) {
            Integer count = (Integer) presenter.getAppController().getExtra("show_dynamic_notice_count", false);
            if (count == null || count <= 0) {
                unreadCountView.setVisibility(View.GONE);
            } else {
                unreadCountView.setText(count.toString());
                unreadCountView.setVisibility(View.VISIBLE);
            }
        } else if (what == 17) {
            unreadCountView.setVisibility(View.INVISIBLE);
        } else if (what == 28) {
            // Away from the follow tab the dot is shown; on it the feed is reloaded instead.
            // tabMenus is null when the default tabs are used, so this branch expects server tabs.
            if ((tabLayout.getCurrentTab() != followTabIndex && followTabIndex != -1)
                    && tabMenus.size() > followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                showFollowTabDot(followTabIndex);
            } else {
                if (tabLayout.getCurrentTab() == followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                    TabMenu menu = tabMenus.get(followTabIndex);
                    if (menu != null && menu.getFragment() != null) {
                        Fragment fragment = menu.getFragment();
                        if (fragment instanceof DynamicFragment) {
                            if (fragment.isAdded()) {
                                ((DynamicFragment) fragment).loadDynamicData();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Each pull to refresh makes the following onFinishRefresh scroll back to the top once.
        shouldScrollToTop = true;
        // A null tabMenus means the default two tabs: tab 0 refreshes the full feed, any other tab
        // the follow feed.
        if (tabMenus == null) {
            if (tabLayout.getCurrentTab() == 0) {
                if (allFeedFragment != null) {
                    if (allFeedFragment.isAdded())
                        allFeedFragment.loadDynamicData();
                    return;
                }
            }
            if (followFeedFragment != null)
                if (followFeedFragment.isAdded())
                    followFeedFragment.loadDynamicData();
        }
        else {
            // Errors from a bad tab index or a non-DynamicFragment tab are swallowed, so the
            // refresh just does nothing.
            try {
                TabMenu menu = tabMenus.get(tabLayout.getCurrentTab());
                if ("/api/feeds".equals(menu.getUrl())) {
                    DynamicFragment fragment = (DynamicFragment) menu.getFragment();
                    if (fragment.isAdded()) {
                        fragment.loadDynamicData();
                    }
                } else {
                    DynamicFragment fragment = (DynamicFragment) menu.getFragment();
                    if (fragment.isAdded()) {
                        fragment.loadDynamicData();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Opening the follow tab clears its dot and stored flag, posts 29, and records that
            // the user is inside the follow feed.
            if (position == followTabIndex) {
                hideFollowTabDot(position);
                presenter.getAppController().putExtra("show_follow_dynamic_notice", false);
                EventBus.getDefault().post(29);
                presenter.getAppController().putExtra("is_in_follow_dynamic", true);
            } else {
                presenter.getAppController().putExtra("is_in_follow_dynamic", false);
            }
        }
    };

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_create_dynamic) {
                setVisibility(guideView, View.GONE);
                presenter.getDataController().showCreateDynamic();
            } else if (id == R.id.rl_dynamic_unread) {
                // Posting 17 hides this screen's badge as the unread list opens.
                EventBus.getDefault().post(17);
                presenter.getDataController().showPelvoFen();
            }
        }
    };

    @Override
    public void customBus(Object object) {
        if (object instanceof CustomBus) {
            CustomBus bus = (CustomBus) object;
            // 31 and 24 slide the create button in, and today's guide too if it has not been seen
            // today; 32 and 23 slide them out. Every CustomBus is then passed to the activity.
            if (bus.getWhat() == 31 || bus.getWhat() == 24) {
                ChatUtil.toggleSlide(createDynamicButton, true);
                // The guide time is stored per user, so each account sees the guide once a day.
                long time = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
                if (time == 0 || !Util.isToday(time)) {
                    ChatUtil.toggleSlide(guideView, true);
                }
            }
            if (bus.getWhat() == 32 || bus.getWhat() == 23) {
                ChatUtil.toggleSlide(createDynamicButton, false);
                if (guideView != null && guideView.isShown()) {
                    ChatUtil.toggleSlide(guideView, false);
                }
            }
            if (getActivity() != null)
                ((BaseActivity) getActivity()).customBus(bus);
        }
    }

    private void updateGuideVisibility() {
        long  time= SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
        // 今天未查看过引导页时才显示引导页
        if (time == 0 || !Util.isToday(time)) {
            setVisibility(guideView, View.VISIBLE);
        } else {
            setVisibility(guideView, View.GONE);
        }
    }

    public void refreshContent() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        if (smartRefreshLayout != null && shouldScrollToTop) {
            shouldScrollToTop = false;
            // Posted so the scroll happens after the refresh layout has finished its own layout
            // pass.
            smartRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh(0);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (slider != null) {
            slider.stopAutoCycle();
            slider = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
