/*
 * Hosts three relationship lists in a swipeable tab bar: follows, fans and friends, in that order
 * at indexes 0, 1 and 2. onCreateContent finds the views and builds the adapter. onAfterCreate
 * reuses or creates the fragments and wires the pager. onSaveInstanceState stores fragment tags so
 * a recreated activity can find the same fragments again. A red dot on the fans tab reflects the
 * current user's new-follower count, and both the dot and that count are cleared when the fans
 * page is selected.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import c.m.m.module.fans.FansFragment;

import com.app.adapter.FragmentTabAdapter;
import com.app.activity.BaseActivity;
import com.app.controller.ControllerManager;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RelationshipActivityCMM extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FansFragment followFragment;
    private c.m.m.module.fans2.FansFragment fansFragment;
    private c.m.m.module.fans3.FansFragment friendsFragment;
    private FragmentTabAdapter pagerAdapter;
    private ImageView questionIcon;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_relationship_cmm);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        questionIcon = (ImageView) findViewById(R.id.iv_question);

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        List<String> tags = new ArrayList<>();
        if (savedInstanceState != null) {
            // After recreation the saved tags are read in the order friends, fans, follow, which
            // is the index order the lookups below rely on.
            tags.add((String) savedInstanceState.getCharSequence(FriendsFragment));
            tags.add((String) savedInstanceState.getCharSequence(FansFragment));
            tags.add((String) savedInstanceState.getCharSequence(MyFollowFragment));

            friendsFragment = (c.m.m.module.fans3.FansFragment) getSupportFragmentManager().findFragmentByTag(tags.get(0));

            fansFragment = (c.m.m.module.fans2.FansFragment) getSupportFragmentManager().findFragmentByTag(tags.get(1));
            followFragment = (FansFragment) getSupportFragmentManager().findFragmentByTag(tags.get(2));
        }

        // Any fragment not found by tag is created new here, and so is every fragment on a fresh
        // start.
        if (fansFragment == null) {
            fansFragment = new c.m.m.module.fans2.FansFragment();
        }
        if (friendsFragment == null) {
            friendsFragment = new c.m.m.module.fans3.FansFragment();
        }
        if (followFragment == null) {
            followFragment = new FansFragment();
        }

        // The order of the add calls fixes the tab indexes; showTabDot(1) and the position check
        // in onPageSelected both assume fans sits at index 1.
        pagerAdapter.addFragment(followFragment, "关注");
        pagerAdapter.addFragment(fansFragment, "粉丝");
        pagerAdapter.addFragment(friendsFragment, "好友");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 exceeds the two neighbours a middle page can have, so all three fragments
        // stay attached while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        if (ControllerManager.getUserApi().getCurrentUser().getNew_follow_me_num() > 0) {
            showTabDot(1);
        }

        // Page 0 is the default; the route parameter below may then move to fans or friends, and
        // any other or missing value leaves the follow tab selected.
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);

        String paramStr = getParamStr();

        if ("follow_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(0);
        } else if ("fans_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(1);
        } else if ("friends_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * These names serve both as keys in the saved-state Bundle and as the names passed to the
     * adapter's getFragmentTag.
     */
    private static final String FriendsFragment = "FriendsFragment";
    private static final String FansFragment = "FansFragment";
    private static final String MyFollowFragment = "MyFollowFragment";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence(FriendsFragment, pagerAdapter.getFragmentTag(FriendsFragment));
        outState.putCharSequence(MyFollowFragment, pagerAdapter.getFragmentTag(MyFollowFragment));
        outState.putCharSequence(FansFragment, pagerAdapter.getFragmentTag(FansFragment));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(topBarClickListener);
        questionIcon.setOnClickListener(topBarClickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //选中了粉丝页面要消除提示红点
            if (position == 1) {
                // Zeroing the stored count keeps the dot from being shown again by the check in
                // onAfterCreate; the event posted after it is left to subscribers elsewhere.
                ControllerManager.getUserApi().getCurrentUser().setNew_follow_me_num(0);
                hideTabDot(position);
                EventBus.getDefault().post(38);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void showTabDot(int tabIndex) {
        // Index guard: with the three tabs added above, indexes 0 to 2 pass, and any larger index
        // only logs an error.
        if (tabLayout.getTabCount() > tabIndex){
            tabLayout.showMsg(tabIndex, 0);
            // The dot is shifted left by 12 and sized 9; hideTabDot sets the size back to 8.
            tabLayout.setMsgMargin(tabIndex, -12f, 0);
            tabLayout.setDotSize(tabIndex, 9);
        } else{
            MLog.e("devlog","数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    private void hideTabDot(int tabIndex) {
        if (tabLayout.getTabCount() > tabIndex){
            tabLayout.hideMsg(tabIndex);
            tabLayout.setDotSize(tabIndex, 8);
        } else{
            MLog.e("devlog","数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }


    private View.OnClickListener topBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes the screen; the question icon routes to the intimacy rule page.
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                ControllerManager.getNavigator().getRouter().routeUrl("url://m/intimacy/rule");
            }
        }
    };
}
