/*
 * Hosts a tabbed pager of member lists for the Family passed in as the screen parameter, and
 * closes the screen when no Family arrives. onCreateContent inflates the layout and creates the
 * pager adapter. onAfterCreate then fills that adapter with one or two MemberListFragment pages
 * and attaches it to the ViewPager and tab strip, so the adapter must exist before onAfterCreate
 * runs. getPresenter creates the presenter lazily.
 */
package app.family.members;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import bzq.vnui.pccnth.R;

import com.app.adapter.FragmentTabAdapter;
import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;
import app.family.members.list.MemberListFragment;
import com.flyco.tablayout.SlidingTabLayout;

public class LcvjFamilyMembersWidget extends BaseWidget implements FamilyMembersView {

    private FragmentTabAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FamilyMembersPresenter presenter;
    private MemberListFragment memberFragment, touristFragment;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_person_smur);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentTabAdapter(getActivity().getSupportFragmentManager());
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, backClickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_title_back);
        // A missing parameter, or one of another type, leaves family null, and the screen closes
        // instead of building tabs.
        Family family = null;
        try {
            family = (Family) getParam();
        } catch (Exception ignored) {
        }
        if (family == null) {
            finish();
            return;
        }
        memberFragment = new MemberListFragment();
        memberFragment.showMembers(1, family);
        // The first tab title shows the head count from the Family; for example, user_num 12 gives
        // "家族成员(12人)".
        pagerAdapter.addFragment(memberFragment, "家族成员(" + family.getUser_num() + "人)");
        // In transfer mode only the members tab exists, so the indicator is hidden. The visitor
        // tab is added only when the presenter allows it; otherwise there is again a single tab
        // with no indicator.
        if (!TextUtils.isEmpty(family.getAction()) && TextUtils.equals("transfer", family.getAction())) {
            // 转让家族时不显示游客
            tabLayout.setIndicatorHeight(0);
        } else if (presenter.isSupportFamilyTourist()) {
            touristFragment = new MemberListFragment();
            touristFragment.showMembers(2, family);
            pagerAdapter.addFragment(touristFragment, "游客成员");
        } else {
            tabLayout.setIndicatorHeight(0);
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps the neighbouring page loaded, so switching tabs does not rebuild its list.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    private OnNormalClickListener backClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The listener is bound only to view_top_left, but it checks the id again before
            // closing the screen.
            if (view.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    public LcvjFamilyMembersWidget(Context context) {
        super(context);
    }

    public LcvjFamilyMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LcvjFamilyMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new FamilyMembersPresenter(this);
        }
        return presenter;
    }
}
