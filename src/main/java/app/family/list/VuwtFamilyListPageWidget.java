/*
 * Hosts the family hall page. It shows a card for the user's own family with its member avatars, a
 * banner strip, a search dialog and a tab pager of recommendation fragments. onCreateContent looks
 * up the views. onAfterCreate then requests banners and the family list, and every onResume or
 * pull-to-refresh reloads the user's family. FamilyListPresenter answers through the
 * FamilyListView methods, which decide whether the family card or the create button shows.
 * getPresenter creates the presenter and image loader lazily, and the lifecycle methods use the
 * presenter without a null check.
 */
package app.family.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.family.R;

import app.family.recommend.FamilyRecommendFragment;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.ControllerManager;
import com.app.dialog.SearchDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.adapter.BannerImageAdapter;
import com.bravatro.kiwi.view.DrawTextView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * 家族大厅页面
 */
public class VuwtFamilyListPageWidget extends BaseWidget implements FamilyListView {

    /**
     * p层
     */
    private FamilyListPresenter presenter;

    /**
     * 加载图片
     */
    private ImagePresenter imageLoader;

    /**
     * 搜索框
     */
    private SearchDialog searchDialog;

    /**
     * tablayout适配器
     */
    private TabPagerAdapter tabPagerAdapter;

    /**
     * 当前片段
     */
    private FamilyRecommendFragment currentFragment;

    /**
     * A page parameter read in onCreateContent and used only to request the family list.
     */
    private String familyId;

    private ConstraintLayout rootLayout;
    private TextView vitalityView;
    private TextView nameView;
    private TextView announcementView;
    private TextView personNumberView;

    private ImageView avatarView;

    private LevelView levelView;

    private RecyclerView avatarList;
    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;
    private DrawTextView detailView;

    private Banner banner;
    private AutoSvgaImageView tagView;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_list_gkug);
        familyId = getParamStr();
        rootLayout = findViewById(R.id.cl_family_root);
        banner = findViewById(R.id.banner);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        avatarView = findViewById(R.id.iv_family_avatar);
        levelView = findViewById(R.id.tv_family_level);
        nameView = findViewById(R.id.tv_family_name);
        announcementView = findViewById(R.id.tv_family_announcement);
        personNumberView = findViewById(R.id.tv_person_number);
        vitalityView = findViewById(R.id.tv_vitality_number);
        avatarList = findViewById(R.id.rv_family_avatar);
        detailView = findViewById(R.id.tv_family_detail);
        tagView = findViewById(R.id.svga_tag);

        // Pull-to-refresh is enabled and load-more is disabled. onRefresh handles the pull, and
        // requestDataFinish ends it.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setText(R.id.txt_top_center, getString(R.string.family_title));
        // The family card starts hidden. showFamily is the only method here that makes it visible.
        setVisibility(rootLayout, GONE);
        presenter.loadBanners("family_activity");
        presenter.loadFamilyList(familyId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card is hidden again on every resume while the user's family reloads.
        setVisibility(rootLayout, GONE);
        presenter.loadMyFamily();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_create_family, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.cl_family_root, clickListener);
        // The search button is set up only when the presenter does not report the auth version.
        if (!presenter.isAuthVersion()) {
            setImageResource(R.id.iv_top_right, R.mipmap.icon_search);
            setViewOnClick(R.id.view_top_right, clickListener);
        }
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                showSearchDialog();
            } else if (id == R.id.cl_family_root) {
                // Opening the detail page needs a current family. Its numeric id is passed as a
                // string.
                if (presenter.getCurrentFamily() != null)
                    presenter.getDataController().showFamilyDetail(String.valueOf(presenter.getCurrentFamily().getId()));
            } else if (id == R.id.tv_create_family) {
                presenter.createFamily();
            }
        }
    };

    public VuwtFamilyListPageWidget(@NonNull Context context) {
        super(context);
    }

    public VuwtFamilyListPageWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VuwtFamilyListPageWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示搜索框
     */
    private void showSearchDialog() {
        // The dialog and its listener are built on the first click and reused on later clicks.
        if (searchDialog == null) {
            searchDialog = new SearchDialog(getContext(), new SearchDialog.SearchListener() {
                @Override
                public void onSearch(String search) {
                    // The search text is handed to the presenter through searchFamilies.
                    presenter.searchFamilies(search);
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
        // This also ends the pull-to-refresh animation. The null check covers calls made before
        // onCreateContent has assigned the layout.
        if (smartRefreshLayout != null) smartRefreshLayout.finishRefresh();
    }

    @Override
    public void showFamily(Family family) {
        // A missing family, or the auth version, hides both the card and the create button.
        if (family == null || presenter.isAuthVersion()) {
            setVisibility(rootLayout, GONE);
            setVisibility(R.id.tv_create_family, GONE);
        } else {
            setVisibility(R.id.tv_create_family, GONE);
            setVisibility(rootLayout, VISIBLE);
            setText(nameView, family.getName());
            setText(announcementView, family.getDescriptions());
            setText(vitalityView, family.getActive_score_text());
            setText(personNumberView, String.valueOf(family.getUser_num()));
            imageLoader.load(family.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            levelView.setLevel(family.getLevel_info());
            TagInfo tag = family.getTag();
            // The tag view is hidden first. It is shown again only when a tag exists, using SVGA
            // playback or a plain image load depending on isSvga.
            setVisibility(R.id.svga_tag, GONE);
            if (tag != null) {
                if (tag.isSvga()) {
                    tagView.load(tag.getTag_url());
                } else {
                    imageLoader.load(tag.getTag_url(), tagView);
                }
                setVisibility(R.id.svga_tag, VISIBLE);
            }
            // Each call sets a new layout manager and adapter, so the avatar row rebinds from the
            // presenter's current members.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            avatarList.setLayoutManager(manager);
            avatarList.setAdapter(new FamilyMemberAdapter(presenter));
        }

    }

    @Override
    public void showNoFamilyState() {
        setVisibility(rootLayout, GONE);
        // With no family, the create button shows, except in the auth version.
        setVisibility(R.id.tv_create_family, presenter.isAuthVersion() ? GONE : VISIBLE);
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> banners, String position) {
        if (banner == null) return;
        // A null or empty list hides the banner. The first non-empty list builds the adapter,
        // lifecycle observer, indicator and click listener. Later lists only replace the data.
        if (banners != null && banners.size() > 0) {
            banner.setVisibility(VISIBLE);
            if (banner.getAdapter() != null) {
                banner.setDatas(banners);
            } else {
                BannerImageAdapter adapter = new BannerImageAdapter(banners);
                banner.setAdapter(adapter).addBannerLifecycleObserver(getActivity())
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setOnBannerListener((data, position1) -> onBannerClick(banners, data, position1));
            }
        } else {
            banner.setVisibility(GONE);
        }
    }

    private void onBannerClick(List<com.app.model.protocol.bean.Banner> banners, Object data, int position) {
        // The data is the entry the adapter currently holds at the clicked position.
        com.app.model.protocol.bean.Banner info = (com.app.model.protocol.bean.Banner) data;
        if (info == null || TextUtils.isEmpty(info.getRedirect_url())) return;
        presenter.getDataController().openUrl(info.getRedirect_url());
    }

    @Override
    public void showTabs(FamilyListP familyListP) {
        // Tabs are built once. After the adapter exists, later calls return here, even if the
        // earlier call stopped at the tabs check below.
        if (tabPagerAdapter != null || mActivity == null) return;
        // The full list response is stored on the navigator under "family_list" before the tabs
        // are built.
        ControllerManager.getNavigator().putExtra("family_list", familyListP);
        tabPagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        tabPagerAdapter.setViews(viewPager, tabLayout);
        if (familyListP == null || familyListP.getTabs() == null) return;
        List<TabMenu> menus = familyListP.getTabs();
        for (TabMenu menu : familyListP.getTabs()) {
            // An existing fragment for the menu is reused. Otherwise a new recommendation fragment
            // is created for it.
            Fragment fragment = tabPagerAdapter.findFragment(menu);
            if (fragment == null) {
                fragment = new FamilyRecommendFragment(menu);
            }
            menu.setFragment(fragment);
        }
        tabPagerAdapter.setMenus(menus);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyListPresenter(this);
        }
        if (imageLoader == null) imageLoader = new ImagePresenter(-1);
        return presenter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.loadMyFamily();
        // Without tabs, only the user's family reloads. Banners are reloaded only after the
        // current tab's fragment is asked to reload.
        if (tabPagerAdapter == null || tabLayout == null) return;
        currentFragment = (FamilyRecommendFragment) tabPagerAdapter.getItem(tabLayout.getCurrentTab());
        if (currentFragment != null) currentFragment.reloadData();
        presenter.loadBanners("family_activity");
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and nulled before the base teardown, so a later showBanners
        // returns at its null check.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        if (tabPagerAdapter != null)
            tabPagerAdapter.clearMenus();
        super.onDestroy();
    }
}
