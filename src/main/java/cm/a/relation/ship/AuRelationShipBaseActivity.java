/*
 * Shows a three-tab screen of visitors, fans and followed users, each page a fragment in a
 * ViewPager bound to a sliding tab strip. onCreateContent inflates the layout and creates the
 * pager adapter, and onAfterCreate later fills that adapter, binds the pager and picks the first
 * tab, so the two must run in that order. The fans tab carries a red dot while the current user's
 * new-follower count is above zero. Opening that tab resets the count, hides the dot and posts the
 * integer 38 on the default EventBus.
 */
package cm.a.relation.ship;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cm.relation.ship.fans.FansFragment;
import cm.a.relation.ship.follow.FollowFragment;
import cm.a.relation.ship.visitor.VisitorFragment;

import com.app.activity.BaseActivity;
import com.app.adapter.FragmentTabAdapter;
import com.app.controller.ControllerManager;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;

public class AuRelationShipBaseActivity extends BaseActivity {
    private FollowFragment followFragment;
    private FansFragment fansFragment;
    private VisitorFragment visitorsFragment;


    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Index 1 is the fans tab because onAfterCreate adds visitors, fans and follows in
            // that order.
            if (position == 1) {
                ControllerManager.getUserApi().getCurrentUser().setNew_follow_me_num(0);
                hideRedDot(position);
                EventBus.getDefault().post(38);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_au_relation_ship);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // A fragment is built only when the field is still null, so an instance that already
        // exists is reused.
        if (fansFragment == null) {
            fansFragment = new FansFragment();
        }
        if (visitorsFragment == null) {
            visitorsFragment = new VisitorFragment();
        }


        if (followFragment == null) {
            followFragment = new FollowFragment();
        }
        // The order of these calls fixes the tab indexes as visitors 0, fans 1 and follows 2,
        // which the red-dot code, the page listener and the parameter mapping below all rely on.
        pagerAdapter.addFragment(visitorsFragment, "访客");
        pagerAdapter.addFragment(fansFragment, "粉丝");
        pagerAdapter.addFragment(followFragment, "关注");

        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, every page stays within the retained range, so
        // switching tabs does not tear fragments down.
        viewPager.setOffscreenPageLimit(3);
        //viewpager绑定tablayout
        tabLayout.setViewPager(viewPager);
        //如果有新关注你的，显示红点
        if (ControllerManager.getUserApi().getCurrentUser().getNew_follow_me_num() > 0) {
            // Tab 1 is the fans tab, matching the count that onPageSelected resets.
            showRedDot(1);
        }
        //显示默认的坐标
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);

        //显示默认支持的坐标
        String intentToNextPage = getParamStr();
        // A parameter that matches none of the three strings, or is null, leaves the pager on tab
        // 0 as set just above; "friends_fragment" also maps to tab 0.
        if ("friends_fragment".equals(intentToNextPage)) {
            viewPager.setCurrentItem(0);
        } else if ("fans_fragment".equals(intentToNextPage)) {
            viewPager.setCurrentItem(1);
        } else if ("follow_fragment".equals(intentToNextPage)) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * This field is initialized when the activity instance is created, so it is already set when
     * addViewAction attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };


    /**
     * 显示新的数字红点
     */
    private void showRedDot(int position) {
        // The index must be below the tab count; otherwise only an error is logged and the tab
        // strip is not touched.
        if (tabLayout.getTabCount() > position) {
            tabLayout.showMsg(position, 0);
            tabLayout.setMsgMargin(position, -12.0F, 0.0F);
            tabLayout.setDotSize(position, 9);
        } else {
            MLog.e("relation_tag", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    /**
     * 隐藏新的数字红点
     */
    private void hideRedDot(int position) {
        // This uses the same bounds guard as showRedDot and sets the dot size back to 8, down from
        // the 9 that showRedDot uses.
        if (tabLayout.getTabCount() > position) {
            tabLayout.hideMsg(position);
            tabLayout.setDotSize(position, 8);
        } else {
            MLog.e("relation_tag", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }
}
