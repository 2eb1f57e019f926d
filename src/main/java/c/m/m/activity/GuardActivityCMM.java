/*
 * Shows two guard lists in a ViewPager with sliding tabs: one GuardFragment of type MY_GUARD at
 * position 0 and one of type GUARD_ME at position 1. After a restore, the fragments are found
 * again by the tags saved in onSaveInstanceState. Otherwise new ones are built and given the tab
 * layout, back icon and question icon. When a page is selected and its fragment has loaded, the
 * top bar switches between a dark style for an empty list and a white style otherwise. Each
 * onResume shows or hides the guard entry according to the current user's hidden-guard flag.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import app.guard2.GuardFragment;

import com.app.adapter.FragmentTabAdapter;
import com.app.activity.BaseActivity;
import com.app.controller.ControllerManager;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

public class GuardActivityCMM extends BaseActivity {

	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private FragmentTabAdapter pagerAdapter;
	private ImageView titleBackView;
	/**
	 * Both fragments are kept so the page listener can ask about their load state and empty state.
	 * Their adapter positions follow the order they are added in onAfterCreate.
	 */
	private GuardFragment myGuardFragment, guardMeFragment;
	private ImageView questionView;

	/**
	 * Only positions 0 and 1 are handled, matching the two added fragments. While a fragment has
	 * not loaded yet, the current top-bar style is left unchanged.
	 */
	OnPageChangeListener pageListener = new OnPageChangeListener() {
		// page selected
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				if ((myGuardFragment != null) && (myGuardFragment.isDataLoaded())) {
					applyTabStyle(myGuardFragment.isListEmpty());
				}
			} else if (position == 1) {
				if ((guardMeFragment != null) && (guardMeFragment.isDataLoaded())) {
					applyTabStyle(guardMeFragment.isListEmpty());
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.view_top_left) {
				finish();
			} else if (v.getId() == R.id.iv_question) {
				// The question icon routes to the guard rules page by URL.
				ControllerManager.getNavigator().getRouter().routeUrl("url://m/guards/rule");
			} else if (v.getId() == R.id.rl_guard) {
				// The guard entry opens the guard view for the logged-in user's id.
				ControllerManager.getBaseController().showUserGuard(BaseRuntimeData.getInstance().getUser().getId());
			}
		}
	};

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guard_cmm);
		super.onCreateContent(savedInstanceState);
		// The status bar is made transparent.
		StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
		setNeedStatistical(false);
		titleBackView = (ImageView) findViewById(R.id.iv_title_back);
		questionView = (ImageView) findViewById(R.id.iv_question);
		tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is created empty here and gets its two fragments in onAfterCreate.
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		List<String> tags = new ArrayList<String>();
		// The tags are read in the order they were saved: index 0 is my guards and index 1 is
		// guards me. If no fragment is found for a tag, its field stays null and a new fragment is
		// built below.
		if (savedInstanceState != null) {
			tags.add((String) savedInstanceState.getCharSequence("myGuardFragment"));
			tags.add((String) savedInstanceState.getCharSequence("guardMeFragment"));
			myGuardFragment = (GuardFragment) getSupportFragmentManager().findFragmentByTag(tags.get(0));
			guardMeFragment = (GuardFragment) getSupportFragmentManager().findFragmentByTag(tags.get(1));
		}
		// Only newly built fragments get the guard type and the header views here.
		if (myGuardFragment == null) {
			myGuardFragment = new GuardFragment();
			myGuardFragment.setGuardType(GuardInfo.MY_GUARD);
			myGuardFragment.bindTabViews(tabLayout, titleBackView, questionView);
		}

		if (guardMeFragment == null) {
			guardMeFragment = new GuardFragment();
			guardMeFragment.setGuardType(GuardInfo.GUARD_ME);
			guardMeFragment.bindTabViews(tabLayout, titleBackView, questionView);
		}

		// The order of these calls fixes the positions: 0 is "我守护" and 1 is "守护我". pageListener
		// relies on this mapping.
		pagerAdapter.addFragment(myGuardFragment, "我守护");
		pagerAdapter.addFragment(guardMeFragment, "守护我");
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 is more than the two pages, so both pages stay attached while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(3);
		tabLayout.setViewPager(viewPager);
		// The pager and the tab strip are both set to the first tab so they start in agreement.
		viewPager.setCurrentItem(0, true);
		tabLayout.setCurrentTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read on every resume, so a change made on another screen shows up when the
		// user returns here.
		if (!BaseRuntimeData.getInstance().getUser().isHiddenMyGuard()) {
			findViewById(R.id.rl_guard).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_guard).setVisibility(View.GONE);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tags are stored under the same keys that onAfterCreate reads back, before the base
		// state is saved.
		outState.putCharSequence("myGuardFragment", pagerAdapter.getFragmentTag("myGuardFragment"));
		outState.putCharSequence("guardMeFragment", pagerAdapter.getFragmentTag("guardMeFragment"));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void addViewAction() {
		findViewById(R.id.view_top_left).setOnClickListener(clickListener);
		questionView.setOnClickListener(clickListener);
		// The page listener is attached here; it is what triggers applyTabStyle on page changes.
		viewPager.addOnPageChangeListener(pageListener);
		findViewById(R.id.rl_guard).setOnClickListener(clickListener);

	}

	/**
	 * For an empty list: dark back and question icons, selected text 0xFF333333, unselected text
	 * 0xFF999999, and an indicator gradient from the main button colours. For a non-empty list:
	 * white icons, white selected text, unselected text white at alpha 0xB3 (about 70%), and a
	 * plain white indicator.
	 */
	private void applyTabStyle(boolean empty) {
		if (empty) {
			titleBackView.setImageResource(R.mipmap.icon_back_black);
			questionView.setImageResource(R.mipmap.icon_guard_question_empty);
			tabLayout.setTextSelectColor(0xFF333333);
			tabLayout.setTextUnselectColor(0xFF999999);
			tabLayout.setmIndicatorStartColor(getActivity().getResources().getColor(R.color.main_button_bg_start));
			tabLayout.setmIndicatorEndColor(getActivity().getResources().getColor(R.color.main_button_bg_end));
		} else {
			titleBackView.setImageResource(R.mipmap.icon_title_back);
			questionView.setImageResource(R.mipmap.icon_guard_question);
			tabLayout.setTextSelectColor(0xFFFFFFFF);
			tabLayout.setTextUnselectColor(0xB3FFFFFF);
			tabLayout.setmIndicatorStartColor(getActivity().getResources().getColor(R.color.white_normal));
			tabLayout.setmIndicatorEndColor(getActivity().getResources().getColor(R.color.white_normal));
		}
	}

}
