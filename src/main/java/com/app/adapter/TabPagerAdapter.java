/*
 * Fragment pager adapter backed by a list of TabMenu entries, each holding a title, style,
 * selection flag and fragment, and tied to a ViewPager and a SlidingTabLayout. setViews comes
 * first; setMenus or addMenu then fill the list. setMenus rebuilds only when a title, style or
 * selection flag differs, then bindPager attaches the adapter and selects the chosen tab. Item ids
 * come from fragment identity and getItemPosition returns POSITION_NONE, so each refresh
 * re-creates the pages.
 */
package com.app.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentPagerAdapter {
    // fragment类名和tag的关联Map
    private Map<String, String> fragmentTags = new HashMap<>();
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<TabMenu> menus = new ArrayList();
    /**
     * Holds the index of the last added menu flagged as selected; setMenus resets it to 0 before
     * rebuilding.
     */
    private int selectedIndex = 0;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * bindPager and a refreshing addMenu do nothing until both views are set here.
     */
    public void setViews(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    public void bindPager() {
        if(viewPager==null||tabLayout==null){return;}
        // Any exception thrown while binding is caught and ignored, leaving the pager as far as it
        // got.
        try {
            viewPager.setAdapter(this);
            tabLayout.setViewPager(viewPager);
            MLog.e("tabmenu", "notifyData " + selectedIndex);
            viewPager.setCurrentItem(selectedIndex, true);
            tabLayout.setCurrentTab(selectedIndex);
        } catch (Exception e) {
        }
    }

    /**
     * Returns a new list of the menus' fragments in tab order, or an empty list.
     */
    public List<Fragment> getFragments() {
        List<Fragment> result = new ArrayList();
        if (menus != null && menus.size() > 0) {
            for (TabMenu tabMenu : menus) {
                result.add(tabMenu.getFragment());
            }
        }
        return result;
    }

    /**
     * Added without refresh, so the pager is not notified until bindPager or a later refresh.
     */
    public void addFragment(Fragment fragment, String title) {
        TabMenu tabMenu = new TabMenu();
        tabMenu.setTitle(title);
        tabMenu.setFragment(fragment);
        addMenu(tabMenu, false);
    }


    /**
     * A match needs both style and title equal (TextUtils.equals treats two nulls as equal); the
     * first match wins.
     */
    public Fragment findFragment(TabMenu menu) {
        if(menu==null||menus.size()==0){return null;}
        for (TabMenu tabMenu : menus) {
            if (TextUtils.equals(menu.getStyle(), tabMenu.getStyle())&&TextUtils.equals(menu.getTitle(), tabMenu.getTitle())) {
                return tabMenu.getFragment();
            }
        }
        return null;
    }

    //tab标签标题
    @Override
    public CharSequence getPageTitle(int position) {
        return  menus.get(position).getTitle();
    }

    /**
     * Menus without a fragment are dropped, so each index equals the menu's position in the list.
     * With two menus already present the new one gets index 2, and if it is selected,
     * selectedIndex becomes 2; when several menus are selected the last one wins.
     */
    public void addMenu(TabMenu tabMenu, boolean isRefresh) {
        if (tabMenu == null || tabMenu.getFragment() == null) {
            return;
        }
        tabMenu.setIndex(menus.size());
        if (tabMenu.isIs_select()) {
            selectedIndex = tabMenu.getIndex();
        }
        menus.add(tabMenu);
        if (isRefresh && tabLayout != null && viewPager != null) {
            notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
            viewPager.setCurrentItem(selectedIndex, true);
        }
    }

    public void setMenus(List<TabMenu> tabMenuList) {
        if (tabMenuList == null) {
            return;
        }

        // Fragments are not compared, so a new list with the same titles, styles and flags is
        // ignored even when it carries new fragments.
        boolean isChanged = false;  // 数据是否发生改变
        int newSize = tabMenuList.size();
        int oldSize = menus.size();

        if (newSize != oldSize) {
            isChanged = true;
        } else {
            // 逐个比较菜单内容
            for (int i = 0; i < newSize; i++) {
                TabMenu newMenu = tabMenuList.get(i);
                TabMenu oldMenu = menus.get(i);
                if (!isSameMenu(newMenu, oldMenu)) {
                    isChanged = true;
                    break;
                }
            }
        }

        MLog.e("tabmenus", "isChanged " + isChanged);
        if (!isChanged) {
            return;
        }

        menus.clear();
        selectedIndex = 0;
        for (TabMenu menu : tabMenuList) {
            addMenu(menu, false);
        }

        bindPager();
    }


    /**
     * 判断两个TabMenu是否相同
     */
    private boolean isSameMenu(TabMenu newMenu, TabMenu oldMenu) {
        // A null on either side counts as a change, so any null entry forces a rebuild, and
        // addMenu then drops it.
        if (newMenu == null || oldMenu == null) {
            return false;
        }

        // 比较标题、样式和选中状态
        if (!(TextUtils.equals(newMenu.getTitle(), oldMenu.getTitle())) ||
                !(TextUtils.equals(newMenu.getStyle(), oldMenu.getStyle())) ||
                newMenu.isIs_select() != oldMenu.isIs_select()) {
            return false;
        }

        return true;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null only when the list is empty.
        if (menus.size() > 0) {
            return menus.get(position).getFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        if (menus != null) {
            return menus.size();
        }

        return 0;
    }

    /**
     * 生成fragment的Tag
     *
     * @param viewId 容器view id
     */
    private static String makeFragmentTag(int viewId, long id) {
        // For container id 5 and id 3 this gives android:switcher:5:3.
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Tags are keyed by the fragment's simple class name, so two tabs of the same class share
        // one key and the later one replaces the earlier.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String className = fragment.getClass().getSimpleName();
        long id = getItemPosition(position);
        String TAG = makeFragmentTag(container.getId(), id);
        fragmentTags.put(className, TAG);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Exceptions thrown by the superclass while removing a page are caught and ignored.
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
        }
    }

    /**
     * Drops fragment references and empties the list without notifying the pager or resetting
     * selectedIndex.
     */
    public void clearMenus() {
        if(menus==null){return;}

        for(TabMenu tabMenu:menus){
            tabMenu.setFragment(null);
        }
        menus.clear();
    }

    @Override
    public long getItemId(int position) {
        // Pages are tagged by their fragment, not their position, so a new fragment setMenus puts
        // at a position is shown instead of the old one kept under that position's tag.
        return System.identityHashCode(menus.get(position).getFragment());
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新时重新创建所有页面
        return POSITION_NONE;
    }
}
