/*
 * FragmentPagerAdapter over parallel lists of fragments and tab titles, filled in order by
 * addFragment. As each page is instantiated, it records the fragment's simple class name against
 * the tag its fragment is stored under. Callers can then get that tag from getFragmentTag and look
 * the live fragment up in the FragmentManager.
 */
package com.app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能：TAB切换适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Keyed by simple class name, so two pages of the same fragment class share one entry and the
     * last one instantiated wins.
     */
    private Map<String, String> fragmentTags = new HashMap<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null || fragments.size() == 0)
            return null;
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 添加Fragment
     *
     * @param fragment Fragment对象
     * @param title    Tab标签标题
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
        // ask for it again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // 记录每个itemPosition对应fragment name
        String fragmentName = fragment.getClass().getSimpleName();
        // getItemId is not overridden here, so the id is the position itself; for position 2 the
        // name ends in ":2".
        long itemId = getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);
        fragmentTags.put(fragmentName, name);
        return fragment;
    }

    /**
     * 系统生成的 Fragment tag 格式
     */
    private static String makeFragmentName(int viewId, long id) {
        // Must keep the same shape as the tag FragmentPagerAdapter gives the fragments it adds, or
        // the recorded tags will not find them.
        return "android:switcher:" + viewId + ":" + id;
    }

    public String getFragmentTag(String fragmentName) {
        return fragmentTags.get(fragmentName);
    }
}
