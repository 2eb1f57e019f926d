/*
 * Hosts the yuanfen tab pager, whose tabs are built once after the presenter's user-list reply.
 * With no menus it falls back to three local tabs (nearby, recommend, latest) and opens on the
 * second. With menus, reInitFragments maps each menu style to a fragment and reuses any the
 * adapter already holds. Visibility changes are passed on to each child BaseFragment that is
 * added.
 */
package app.yuanfen.tab;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.m.auth.yuanfen.R;
import app.recommend.newset.NewsetFragment;
import app.recommend.usergrid.UserGridFragment;

import com.app.activity.BaseFragment;
import com.app.adapter.TabPagerAdapter;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.notch.NotchManager;
import com.app.presenter.BasePresenter;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.nearby.NearbyFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class YuanfenTabFragment extends BaseFragment implements TabListView, OnRefreshListener {

    protected TabPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;
    protected TabPresenter presenter;
    public NearbyFragment nearbyFragment;
    private boolean emptyRequested;
    private NewsetFragment latestFragment;
    private UserGridFragment recommendFragment;
    private View rootView;
    private List<TabMenu> tabMenus;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_yuanfen_tab_cmm_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rootView = findViewById(R.id.ll_rootview);
        // Keeps two pages alive on each side of the current one, so all three local tabs stay
        // created.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
        NotchManager.getInstance().adjustViewForNotch(getActivity(), rootView);
    }


    protected synchronized void setupTabs(final List<TabMenu> finalMenus) {
        // Until the fragment is attached, the call retries every 100 ms on the main executor,
        // because the child fragment manager and getString need an attached fragment.
        if (!isAdded()) {
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupTabs(finalMenus);
                }
            }, 100);
            return;
        }
        // The pager is built only once; later calls, such as those from repeated user-list
        // replies, do nothing.
        if (pagerAdapter != null) return;
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.setViews(viewPager, tabLayout);
        // The adapter must exist first, because reInitFragments returns early while pagerAdapter
        // is null.
        if (finalMenus != null && finalMenus.size() > 0) {
            reInitFragments(finalMenus);
        } else { // 使用本地tab
            pagerAdapter.addFragment(this.nearbyFragment = new NearbyFragment(), getString(R.string.nearby_person));
            pagerAdapter.addFragment(this.recommendFragment = new UserGridFragment(), "推荐");
            pagerAdapter.addFragment(this.latestFragment = new NewsetFragment(), "最新");
            pagerAdapter.bindPager();
            // Index 1 is the recommend tab, the second of the three local tabs.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        this.presenter.loadUserList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (pagerAdapter != null) {
            List<Fragment> fragments = pagerAdapter.getFragments();
            // Only children that are already added receive the change.
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    if (fragment.isAdded())
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily, so every later call returns the same presenter.
        if (this.presenter == null) {
            this.presenter = new TabPresenter(this);
        }
        return this.presenter;
    }

    @Override
    protected int getCurrentFragmentIndex() {
        // Falls back to 0 before the tab layout has been found.
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }

    @Override
    public void showUserList(UserListP userListP) {
        // A null response builds the local tabs at most once, tracked by emptyRequested; a
        // non-null one is stored under "yuanfen" before the tabs are built.
        if (userListP == null) {
            if (!emptyRequested) {
                setupTabs(null);
                emptyRequested = true;
            }
            return;
        }
        ControllerManager.getNavigator().putExtra("yuanfen", userListP);
        setupTabs(null);
    }

    @Override
    public void reInitFragments(List<TabMenu> tabMenus) {
        // Does nothing for an empty menu list or before setupTabs has created the adapter.
        if (tabMenus == null || pagerAdapter == null || tabMenus.size() == 0) {
            return;
        }
        this.tabMenus = tabMenus;
        // A menu whose style is not recommend, near or newset gets no fragment, but it stays in
        // the list handed to setMenus.
        for (int i = 0; i < tabMenus.size(); i++) {
            TabMenu tabMenu = tabMenus.get(i);
            Fragment fragment;
            if ("recommend".equals(tabMenu.getStyle())) {
                // Reuses the fragment the adapter already holds for this menu, so calling this
                // again does not create duplicates.
                fragment = pagerAdapter.findFragment(tabMenu);
                if (fragment == null) {
                    fragment = new UserGridFragment(tabMenu, this);
                    this.recommendFragment = (UserGridFragment) fragment;
                }
                tabMenu.setFragment(fragment);

            } else if ("near".equals(tabMenu.getStyle())) {
                fragment = pagerAdapter.findFragment(tabMenu);
                if (fragment == null) {
                    fragment = new NearbyFragment(tabMenu, this);
                    this.nearbyFragment = (NearbyFragment) fragment;
                }
                tabMenu.setFragment(fragment);
            } else if ("newset".equals(tabMenu.getStyle())) {
                fragment = pagerAdapter.findFragment(tabMenu);
                if (fragment == null) {
                    fragment = new NewsetFragment(tabMenu, this);
                    this.latestFragment = (NewsetFragment) fragment;
                }
                tabMenu.setFragment(fragment);
            }

        }
        // Runs only after every recognised menu has its fragment attached.
        pagerAdapter.setMenus(tabMenus);
    }
}
