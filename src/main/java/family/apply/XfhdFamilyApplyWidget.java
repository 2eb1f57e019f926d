/*
 * Widget showing two tabbed pages for one family: join applications and exit notices.
 * onCreateContent inflates the layout and builds the fragment adapter. onAfterCreate, which must
 * run later, reads the family id passed as a parameter, adds both fragments and binds the pager
 * and tabs. The presenter is created lazily on first request.
 */
package family.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import app.family.ui.R;
import app.family.apply.ApplyFragment;
import app.family.exitnotify.FamilyExitFragment;

import com.app.activity.BaseWidget;
import com.app.adapter.FragmentTabAdapter;
import com.app.presenter.BasePresenter;
import com.flyco.tablayout.SlidingTabLayout;

public class XfhdFamilyApplyWidget extends BaseWidget implements FamilyApplyView {


    public XfhdFamilyApplyWidget(Context context) {
        super(context);
    }

    public XfhdFamilyApplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XfhdFamilyApplyWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private FamilyApplyPresenter presenter;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_apply_vfrb);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentTabAdapter(mActivity.getSupportFragmentManager());

    }

    @Override
    protected void addViewAction() {

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        final String familyId = getParamStr();
        // With no family id the pager gets no adapter and stays empty.
        if (TextUtils.isEmpty(familyId)) return;
        pagerAdapter.addFragment(new ApplyFragment("auth", familyId), "加入申请");
        pagerAdapter.addFragment(new FamilyExitFragment("exit_notify", familyId), "退出通知");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is torn down when switching.
        viewPager.setOffscreenPageLimit(2);
        // Bound after setAdapter because the tab layout builds its tabs from the pager's adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyApplyPresenter(this);
        }
        return presenter;
    }
}
