/*
 * Builds the family home screen: a card for the user's own family, a banner carousel, and a tab
 * pager of family lists. FamilyListPresenter sends each request and calls back into the
 * FamilyListView methods here (showFamily, showNoFamilyState, showBanners, showTabs,
 * requestDataFinish). getPresenter creates both presenters lazily, and the base class is expected
 * to call it before onFirstLoad and the click handlers use familyListPresenter. First load,
 * visibility changes, resume (when autoRefresh is set) and pull-to-refresh each reload parts of
 * the data. Tab children are built once per adapter and receive this fragment's visibility
 * changes.
 */
package app.family.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.family.R;
import app.family.recommend.FamilyRecommendFragment;

import com.app.activity.BaseFragment;
import com.app.adapter.TabPagerAdapter;
import com.app.concurrent.ThreadPoolManager;
import com.app.dialog.SearchDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.notch.NotchManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.controller.ControllerManager;
import com.app.svga.AutoSvgaImageView;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.bravatro.kiwi.adapter.BannerImageAdapter;

import java.util.List;

public class FamilyListFragment extends BaseFragment implements FamilyListView {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabPagerAdapter tabAdapter;
    private SearchDialog searchDialog;

    private static final String TAG = "FamilyListPageFragment";

    private ImagePresenter imagePresenter;
    private FamilyListPresenter familyListPresenter;

    private Banner banner;
    private FamilyRecommendFragment currentFragment;
    /**
     * Makes sure a null tab response sets up the empty tab adapter only once; later null responses
     * are ignored.
     */
    private boolean emptyTabsReported;

    private ConstraintLayout clFamilyRoot;
    private ImageView ivFamilyAvatar;
    private LevelView tvFamilyLevel;
    private TextView tvFamilyName;
    private TextView tvFamilyAnnouncement;
    private TextView tvPersonNumber;
    private TextView tvVitalityNumber;
    private RecyclerView rvFamilyAvatar;
    /**
     * When true, every onResume reloads the user's own family so the card reflects changes made on
     * other screens.
     */
    private boolean autoRefresh = false;
    private AutoSvgaImageView svgaTag;


    public FamilyListFragment(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before the findViewById lookups below can return its views.
        setContentView(R.layout.widget_family_list_gkug);
        super.onCreateContent(savedInstanceState);
        clFamilyRoot = (ConstraintLayout) findViewById(R.id.cl_family_root);
        banner = (Banner) findViewById(R.id.banner);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ivFamilyAvatar = (ImageView) findViewById(R.id.iv_family_avatar);
        tvFamilyLevel = (LevelView) findViewById(R.id.tv_family_level);
        tvFamilyName = (TextView) findViewById(R.id.tv_family_name);
        tvFamilyAnnouncement = (TextView) findViewById(R.id.tv_family_announcement);
        tvPersonNumber = (TextView) findViewById(R.id.tv_person_number);
        tvVitalityNumber = (TextView) findViewById(R.id.tv_vitality_number);
        rvFamilyAvatar = (RecyclerView) findViewById(R.id.rv_family_avatar);
        svgaTag = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        // The refresh layout field is inherited from the base class; only pull-to-refresh is
        // enabled, and load-more stays off.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        View layoutTitle = findViewById(R.id.layout_title);
        NotchManager.getInstance().adjustViewForNotch(getActivity(), layoutTitle);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setText(R.id.txt_top_center, getString(R.string.family_title));
        // The family card stays hidden until showFamily receives a family in the non-auth version.
        setVisibility(clFamilyRoot, View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoRefresh) {
            familyListPresenter.loadMyFamily();
        }
    }

    @Override
    public void onFirstLoad() {
        // Sets the inherited className field to this fragment's tag.
        className = TAG;
        familyListPresenter.loadBanners("family_activity");
        // A null keyword asks for the plain family list; its tabs come back through showTabs.
        familyListPresenter.loadFamilyList(null);
        familyListPresenter.loadMyFamily();
        MLog.d("devlog", "FamilyListPageFragment onFirstLoad ");
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // On each return to view the card is hidden again and reappears only if the fresh
        // loadMyFamily result calls showFamily with a family.
        if (isVisible) {
            setVisibility(clFamilyRoot, View.GONE);
            familyListPresenter.loadMyFamily();
            familyListPresenter.loadBanners("family_activity");
        }
        // Visibility is passed on to every tab fragment that is currently added, so child lists
        // can pause or resume with this page.
        if (tabAdapter != null) {
            for (Fragment fragment : tabAdapter.getFragments()) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_create_family, clickListener);
        setViewClickListener(R.id.view_top_left, clickListener);
        setViewClickListener(R.id.cl_family_root, clickListener);
        // The search icon appears only outside the auth version; its click reaches the
        // view_top_right case below.
        if (!familyListPresenter.isAuthVersion()) {
            setRightPic(R.mipmap.icon_search, clickListener);
        }
        // The cast only succeeds if this fragment, or a base class, implements the refresh
        // listener interface OnRefreshListener; onRefresh below is its callback.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    break;
                case R.id.view_top_right:
                    showSearchDialog();
                    break;
                case R.id.cl_family_root:
                    // Opening the detail page needs a loaded family; the numeric id is passed as a
                    // string.
                    if (familyListPresenter.getCurrentFamily() != null)
                        familyListPresenter.getDataController().showFamilyDetail(String.valueOf(familyListPresenter.getCurrentFamily().getId()));
                    break;
                case R.id.tv_create_family:
                    familyListPresenter.createFamily();
                    break;
            }
        }
    };


    private void showSearchDialog() {
        // The dialog is built once and reused; each search it submits goes to searchFamilies.
        if (searchDialog == null) {
            searchDialog = new SearchDialog(getContext(), new SearchDialog.SearchListener() {
                @Override
                public void onSearch(String text) {
                    familyListPresenter.searchFamilies(text);
                }

                @Override
                public void onTextSaved(String text) {
                }
            });
        }
        searchDialog.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh animation; the presenter calls this from the family,
        // family-list and create callbacks.
        if (null != smartRefreshLayout) smartRefreshLayout.finishRefresh();
    }

    @Override
    public void showFamily(Family family) {
        // Three outcomes: a family in the auth version hides both card and create button, a family
        // otherwise fills the card, and null hides both.
        if (family != null) {
            if (familyListPresenter.isAuthVersion()) {
                setVisibility(clFamilyRoot, View.GONE);
                setVisibility(R.id.tv_create_family, View.GONE);
            } else {
                setVisibility(R.id.tv_create_family, View.GONE);
                setVisibility(clFamilyRoot, View.VISIBLE);
                setText(tvFamilyName, family.getName());
                setText(tvFamilyAnnouncement, family.getDescriptions());
                setText(tvVitalityNumber, family.getActive_score_text());
                setText(tvPersonNumber, String.valueOf(family.getUser_num()));
                imagePresenter.load(family.getAvatar_url(), ivFamilyAvatar, R.mipmap.icon_default_avatar);
                tvFamilyLevel.setLevel(family.getLevel_info());
                TagInfo tag = family.getTag();
                // The tag is hidden first so a family without a tag does not keep the previous
                // family's tag; SVGA tags play as animation, others load as images.
                setVisibility(R.id.svga_tag, View.GONE);
                if (tag != null) {
                    if (tag.isSvga()) {
                        svgaTag.load(tag.getTag_url());
                    } else {
                        imagePresenter.load(tag.getTag_url(), svgaTag);
                    }
                    setVisibility(R.id.svga_tag, View.VISIBLE);
                }
                // A new layout manager and member adapter are set on every call; the adapter gets
                // the presenter, which holds the current family's members.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                rvFamilyAvatar.setLayoutManager(linearLayoutManager);
                FamilyMemberAdapter adapter = new FamilyMemberAdapter(familyListPresenter);
                rvFamilyAvatar.setAdapter(adapter);
            }
        } else {
            setVisibility(clFamilyRoot, View.GONE);
            setVisibility(R.id.tv_create_family, View.GONE);
        }
    }

    @Override
    public void showNoFamilyState() {
        setVisibility(clFamilyRoot, View.GONE);
        // With no family, the create button shows only outside the auth version.
        setVisibility(R.id.tv_create_family, familyListPresenter.isAuthVersion() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> lis, String pageName) {
        if (lis != null && lis.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            // Later loads swap data into the existing adapter; only the first load creates the
            // adapter, indicator, lifecycle observer and click listener.
            if (banner.getAdapter() != null) {
                banner.setDatas(lis);
            } else {
                BannerImageAdapter mBannerAdapter = new BannerImageAdapter(lis);
                banner.setAdapter(mBannerAdapter)
                        .addBannerLifecycleObserver(this)
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setOnBannerListener((data, position) -> onBannerClick(lis, data, position));
            }
        } else {
            // The banner is hidden on an empty or null list and shown again when a later load
            // returns banners.
            banner.setVisibility(View.GONE);
        }
    }

    private void onBannerClick(List lis, Object data, int p) {
        // The clicked item is taken from data, which follows the adapter's current list after
        // setDatas swaps the data.
        com.app.model.protocol.bean.Banner banner = (com.app.model.protocol.bean.Banner) data;
        // Banners without a redirect URL do nothing when clicked.
        if (banner != null && !TextUtils.isEmpty(banner.getRedirect_url())) {
            familyListPresenter.getDataController().openUrl(banner.getRedirect_url());
        }
    }

    @Override
    public void showTabs(FamilyListP p) {
        // A null response still sets up an empty tab adapter, but only the first time.
        if (p == null) {
            if (!emptyTabsReported) {
                setupTabs((List<TabMenu>) null);
                emptyTabsReported = true;
            }
        } else {
            // The full response is stored as a navigator extra under "family_list" before the tabs
            // are built from it.
            ControllerManager.getNavigator().putExtra("family_list", p);
            setupTabs(p.getTabs());
        }
    }

    /**
     * Tabs are set up once. If the fragment is not attached, the call is re-posted to the main
     * executor every 100 ms until it is. Once tabAdapter exists, later calls return early, so new
     * menus are applied only through reInitFragments.
     */
    protected synchronized void setupTabs(List<TabMenu> menus) {
        // Retry shortly until the fragment is attached
        if (!isAdded()) {
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupTabs(menus);
                }
            }, 100);
            return;
        }
        if (tabAdapter != null) {
            return;
        }
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabAdapter.setViews(viewPager, tabLayout);

        if (menus != null && menus.size() > 0) {
            reInitFragments(menus);
        }
    }

    @Override
    public void reInitFragments(List<TabMenu> menus) {
        // Existing tab fragments are reused per menu, and new ones are created only for menus the
        // adapter has not seen; each menu gets its fragment before the adapter receives the list.
        if (menus != null && tabAdapter != null && menus.size() != 0) {
            for (TabMenu menu : menus) {
                Fragment fragment = tabAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = new FamilyRecommendFragment(menu);
                }
                menu.setFragment(fragment);
            }
            tabAdapter.setMenus(menus);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Both presenters are created on the first call and kept for the fragment's life.
        if (familyListPresenter == null) {
            familyListPresenter = new FamilyListPresenter(this);
        }
        if (imagePresenter == null) {
            imagePresenter = new ImagePresenter(-1);
        }
        return familyListPresenter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The family always reloads. If tabs are not yet set up, the method returns early, so
        // neither the current tab nor the banners reload.
        familyListPresenter.loadMyFamily();
        if (tabAdapter == null || tabLayout == null) {
            return;
        }
        // The selected tab's fragment is found by the tab layout's current index and asked to
        // reload its list.
        currentFragment = (FamilyRecommendFragment) tabAdapter.getItem(tabLayout.getCurrentTab());
        if (currentFragment != null) {
            currentFragment.reloadData();
        }
        familyListPresenter.loadBanners("family_activity");
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and the menus cleared before the base teardown; banner is set to
        // null so later code does not use the destroyed view.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        if (tabAdapter != null) {
            tabAdapter.clearMenus();
        }
        super.onDestroy();
    }
}
