/*
 * Widget that shows two fragment pages under a sliding tab strip: loading the layout creates the
 * pager and tabs and links them, and first display selects the first page. The back button closes
 * the screen, and the presenter is made on first request.
 */
package app.norbelia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.renlenex.R;
import app.renlenex.RenleNexFragment;
import c.m.m.seenwho.SeenWhoFragment;

import com.app.adapter.FragmentTabAdapter;
import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.presenter.BasePresenter;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 被看过，看过他的主页
 */
public class NorbeLiaWidgetCMM extends BaseWidget implements NorbeLiaView {
  private SlidingTabLayout tabLayout;
  private ViewPager viewPager;
  private FragmentTabAdapter adapter;
  private NorbeLiaPresenter presenter;

  public NorbeLiaWidgetCMM(Context context) {
    super(context);
  }

  public NorbeLiaWidgetCMM(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NorbeLiaWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onCreateContent() {
    loadLayout(R.layout.widget_watcher_tab_cmm);

    tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_top);
    viewPager = (ViewPager) findViewById(R.id.vp_container_main);

    // Uses the host activity's fragment manager, so mActivity must be set before the content is
    // created.
    adapter = new FragmentTabAdapter(mActivity.getSupportFragmentManager());
    // Both pages are added before the adapter is set on the pager.
    setupPages();

    viewPager.setAdapter(adapter);
    // A limit of 4 is above the two pages, so neither fragment is dropped when off screen.
    viewPager.setOffscreenPageLimit(4);
    // The tabs are linked only after the pager has its adapter and pages.
    tabLayout.setViewPager(viewPager);
  }

  private void setupPages() {
    adapter.addFragment(new RenleNexFragment(), "谁看过我");
    adapter.addFragment(new SeenWhoFragment(), "我看过谁");
  }

  @Override
  protected void onAfterCreate() {
    super.onAfterCreate();
    viewPager.setCurrentItem(0, true);
    tabLayout.setCurrentTab(0);
  }

  private OnNormalClickListener backClickListener = new OnNormalClickListener() {
    @Override
    public void onNormalClick(View v) {
      finish();
    }
  };

  @Override
  protected void addViewAction() {
    setViewOnClick(R.id.iv_back, backClickListener);
  }

  @Override
  public BasePresenter getPresenter() {
    // Created once on first call and reused afterwards.
    if (presenter == null) {
      presenter = new NorbeLiaPresenter(this);
    }
    return presenter;
  }
}
