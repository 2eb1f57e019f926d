package app.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dynamiclist.DynamicFragment;
import app.dynamiclist.R;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Host fragment for the dynamic feed tabs, slider, create button and unread badge.
 */
public class DynamicTabFragment extends BaseFragment implements DynamicTabView {

    private ViewPager viewPager;                    // 动态分页
    private SlidingTabLayout tabLayout;         // 顶部的动态tab栏
    private ImageView createDynamicButton;  // 发动态按钮
    private View unreadLayout;                  // 动态未读消息区
    private AnsenTextView unreadCountView;          // 动态未读消息数量
    protected SliderLayout sliderLayout;          // 幻灯片
    private ImageView createGuideImage;         // 动态引导图

    private DynamicListPresenter presenter;
    private List<TabMenu> tabMenus;
    private DynamicFragment allFeedsFragment;   // 全部
    private DynamicFragment followFeedsFragment;// 关注
    private TabPagerAdapter tabAdapter;
    /**
     * Ensures the fallback tabs from a null response are added only once, because addFragment
     * appends each time.
     */
    private boolean emptyTabsHandled = false;
    /**
     * Stays -1 when no tab uses the follow URL; showTabMessage ignores -1.
     */
    private int followTabIndex = -1; //当前的关注列表所在的 tab 下标位置，从0开始
    private BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
          
        public void onSliderClick(BaseSliderView slider) {
            String linkUrl = slider.getDescription();
            if (!TextUtils.isEmpty(linkUrl)) {
                if (adSliderClick(slider)) {
                    return;
                }
                presenter.getAppController().getRouter().routeUrl(linkUrl);
            }
        }
    };
    /**
     * Entering the follow tab clears its badge and notice flag, posts event 29 and records that
     * the user is in the follow feed; leaving any other way clears that flag.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position == followTabIndex) {
                hideTabMessage(position);
                presenter.getAppController().putExtra("show_follow_dynamic_notice", Boolean.valueOf(false));
                EventBus.getDefault().post(29);
                presenter.getAppController().putExtra("is_in_follow_dynamic", Boolean.valueOf(true));
            } else {
                presenter.getAppController().putExtra("is_in_follow_dynamic", Boolean.valueOf(false));
            }
        }
    };
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
          
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_create_dynamic) {
                setVisibility(createGuideImage, View.GONE);
                presenter.getDataController().showCreateDynamic();

            } else if (id == R.id.rl_dynamic_unread) {
                EventBus.getDefault().post(17);
                presenter.getDataController().showPelvoFen();
            }
        }
    };
    /**
     * Starts true so the first onFinishRefresh also finishes the refresh layout.
     */
    private boolean refreshPending = true;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_tab_dynamic_aut);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);

        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_dynamic_top);
        viewPager = (ViewPager) findViewById(R.id.vp_container_main_dynamic);
        createDynamicButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        createGuideImage = (ImageView) findViewById(R.id.iv_dynamic_guide);
        unreadLayout = findViewById(R.id.rl_dynamic_unread);
        unreadCountView = (AnsenTextView) findViewById(R.id.tv_dynamic_unread_count);
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(4);
        tabAdapter.setViews(viewPager, tabLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);

        setNeedStatistical(false);
        // Restores the unread badge from the stored count; zero or missing leaves it hidden.
        Integer count = (Integer) presenter.getAppController().getExtra("show_dynamic_notice_count", false);
        if (count != null && count > 0) {
            unreadCountView.setText(count.toString());
            unreadCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Server tabs take priority; with none, fixed "all" and "follow" tabs are added with follow at
     * index 1, and tabMenus stays null.
     */
    private void initTabs(List<TabMenu> tabs) {
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            tabAdapter.addFragment(allFeedsFragment = DynamicFragment.newInstance("/api/feeds"), "全部"); // 第1个页面
            tabAdapter.addFragment(followFeedsFragment = DynamicFragment.newInstance("/api/feeds/follow"), "关注"); // 第2个页面
            followTabIndex = 1;
            tabAdapter.bindPager();
            Boolean show = (Boolean) presenter.getAppController().getExtra("show_follow_dynamic_notice", false);
            if (show != null && show) showTabMessage(followTabIndex);
        }
        updateGuideVisibility();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (tabAdapter != null) {
            for (Fragment fragment : tabAdapter.getFragments()) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }

        if(isVisible){
            updateGuideVisibility();
        }
    }

    @Override
    public void onFirstLoad() {
        // className must be set before super.onFirstLoad.
        className = "DynamicTabFragment";
        super.onFirstLoad();
        presenter.loadDynamicList();
    }

    @Override
    public void showDynamicList(DynamicListP dynamicListP) {
        // A non-null result is cached under "dynamictab" before tabs are built.
        if (dynamicListP != null) {
            ControllerManager.getNavigator().putExtra("dynamictab", dynamicListP);
            initTabs(dynamicListP.getTabs());
        } else if (!emptyTabsHandled) {
            initTabs((List<TabMenu>) null);
            emptyTabsHandled = true;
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
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        layoutParams.height = DisplayHelper.dp2px(100);
        sliderLayout.setLayoutParams(layoutParams);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new DynamicListPresenter(this);
        return presenter;
    }

    @Override
    protected int getCurrentFragmentIndex() {
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }


    @Override
       public void reInitFragments(final List<TabMenu> tabs) {
        // Tabs cannot be set up before the fragment is attached, so this retries every 100ms until
        // isAdded is true.
        if (!isAdded()) {
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(tabs);
                }
            }, 100L);
            return;
        }
        // Empty input leaves the current tabs unchanged.
        if (tabs == null || tabAdapter == null || tabs.size() == 0) return;
        tabMenus = tabs;
        for (int i = 0; i < tabs.size(); i++) {
            TabMenu tabMenu = tabs.get(i);
            // Reuses an existing fragment for a menu so its state is kept across reloads.
            Fragment fragment = tabAdapter.findFragment(tabMenu);
            if (fragment == null) {
                fragment = new DynamicFragment(tabMenu, this, tabMenu.getTitle());
            }
            if ("/api/feeds/follow".equals(tabMenu.getUrl())) followTabIndex = i;
            tabMenu.setFragment(fragment);
        }
        tabAdapter.setMenus(tabs);
        Boolean show = (Boolean) presenter.getAppController().getExtra("show_follow_dynamic_notice", false);
        if (show != null && show) showTabMessage(followTabIndex);
    }

    private void showTabMessage(int position){
        if(position==-1) return;
        // Positions at or past the tab count are ignored.
        if (tabLayout.getTabCount() > position) {
            tabLayout.showMsg(position, 0);
            tabLayout.setMsgMargin(position, -5.0F, 0.0F);
            tabLayout.setDotSize(position, 8);
        }
    }

    private void hideTabMessage(int position) {
        if (tabLayout.getTabCount() > position) {
            tabLayout.hideMsg(position);
            tabLayout.setDotSize(position, 8);
        }
    }

    @Subscribe
    
    public void onEventMainThread(Integer what) {
        // 16 refreshes the unread badge from the stored count, 17 hides it while keeping its
        // space, and 28 is a follow-feed update.
        if (what == 16) {
            Integer count = (Integer) presenter.getAppController().getExtra("show_dynamic_notice_count", false);
            if (count != null && count > 0) {
                unreadCountView.setText(count.toString());
                unreadCountView.setVisibility(View.VISIBLE);
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        } else if (what == 17) {
            unreadCountView.setVisibility(View.INVISIBLE);
        } else if (what == 28) {
            // Off the follow tab, a badge is shown; on it, the follow feed reloads. Both branches
            // read tabMenus, which is null when the fallback tabs are used.
            if (tabLayout.getCurrentTab() != followTabIndex && followTabIndex != -1 && tabMenus.size() > followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                showTabMessage(followTabIndex);
            } else if (tabLayout.getCurrentTab() == followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                TabMenu menu = tabMenus.get(followTabIndex);
                if (menu != null && menu.getFragment() != null) {
                    Fragment fragment = menu.getFragment();
                    if (fragment instanceof DynamicFragment && fragment.isAdded()) ((DynamicFragment) fragment).reloadData();
                }
            }
        }
    }

    @Override

    public void onRefresh(RefreshLayout refreshLayout) {
        // Marks that the next onFinishRefresh must close the pull-to-refresh header.
        refreshPending = true;
        // With fallback tabs, tab 0 is "all" and any other tab is treated as "follow".
        if (tabMenus == null) {
            if (tabLayout.getCurrentTab() == 0 && allFeedsFragment != null) {
                if (allFeedsFragment.isAdded()) allFeedsFragment.reloadData();
                return;
            }
            if (followFeedsFragment != null && followFeedsFragment.isAdded()) {
                followFeedsFragment.reloadData();
            }
            return;
        }
        // Any failure here, such as a tab index past tabMenus, is dropped and the refresh reloads
        // nothing.
        try {
            TabMenu menu = tabMenus.get(tabLayout.getCurrentTab());
            if ("/api/feeds".equals(menu.getUrl())) {
                DynamicFragment fragment = (DynamicFragment) menu.getFragment();
                if (fragment.isAdded()) fragment.reloadData();
            } else {
                DynamicFragment fragment = (DynamicFragment) menu.getFragment();
                if (fragment.isAdded()) fragment.reloadData();
            }
        } catch (Exception e) {
        }
    }

    @Override
      
    public void customBus(Object what) {
        if (what instanceof CustomBus) {
            CustomBus bus = (CustomBus) what;
            // Events 31 and 24 slide the create button in and also show the guide if it was not
            // dismissed today; 32 and 23 slide both out.
            if (bus.getWhat() == 31 || bus.getWhat() == 24) {
                ChatUtil.toggleSlide(createDynamicButton, true);
                long time = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
                if (time == 0 || !Util.isToday(time)) ChatUtil.toggleSlide(createGuideImage, true);
            }
            if (bus.getWhat() == 32 || bus.getWhat() == 23) {
                ChatUtil.toggleSlide(createDynamicButton, false);
                if (createGuideImage != null && createGuideImage.isShown())
                    ChatUtil.toggleSlide(createGuideImage, false);
            }

            // The event is always passed on to the host activity, which must be a BaseActivity.
            if (getActivity() != null)
                ((BaseActivity) getActivity()).customBus(bus);
        }
    }

    /**
     * The guide shows when no dismissal time is stored for this user, or when that time is not
     * today.
     */
    private void updateGuideVisibility() {
        long time = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
        if (time == 0 || !Util.isToday(time)) setVisibility(createGuideImage, View.VISIBLE);
        else setVisibility(createGuideImage, View.GONE);
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        if (smartRefreshLayout != null && refreshPending) {
            refreshPending = false;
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
        // Slider work is stopped and the reference dropped before the fragment is destroyed.
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
            sliderLayout = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initView() {}
}
