/*
 * Builds a home tab with a banner slider, a row of top menu cards, a scrolling TV news strip, a
 * newbie task bubble, throw-ball and rank icons, and a ViewPager of recommend and nearby child
 * fragments under a pull-to-refresh layout. YuanfenPresenter loads menus, the user list and
 * televisions, then calls back through the YuanfenView methods here, which inflate menu cards,
 * build or reuse tab fragments and advance the news strip. The current throw-ball or speed-dating
 * type is kept in throwBallType. Menu clicks that pass a permission check change it, and so do
 * dialog callbacks and integer EventBus events. The fragment registers on EventBus at creation and
 * unregisters in onDestroy.
 */
package app.yuanfen;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.yuanfen.tvnews.TvNewsAdapter;
import app.yuanfen.tvnews.TvScrollViewCMM;

import app.nearby.NearbyFragment;
import app.recommend.RecommendFragment;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.adapter.CommonViewHolder;
import com.app.adapter.TabPagerAdapter;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ControllerManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.view.LoadingTextView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 缘分页
 */
public class YuanfenTabFragment extends BaseFragment implements YuanfenView, OnRefreshListener {
    /**
     * Tab strip bound to the pager by TabPagerAdapter.setViews; its current tab index picks the
     * fragment to reload in onRefresh.
     */
    protected SlidingTabLayout tabLayout;
    /**
     * Created once in initTabs; while it is null, reInitFragments does nothing and initTabs may
     * still build the pager.
     */
    protected TabPagerAdapter pagerAdapter;
    protected ViewPager viewPager;

    protected SliderLayout bannerSlider;
    private RecommendFragment recommendFragment;
    /**
     * Set either by the default tab setup or by reInitFragments when a "near" menu has no reusable
     * fragment.
     */
    public NearbyFragment nearbyFragment;
    private LinearLayout topMenuLayout;
    /**
     * Guards showUserList so a null user list builds the default tabs at most once.
     */
    private boolean menusRequested = false;

    protected YuanfenPresenter presenter;
    private ImagePresenter imagePresenter;
    private ImageView throwBallIcon, rankIcon;
    private SVGAImageView redPacketGuide;
    private LoadingTextView videoTitle, audioTitle;

    /**
     * Server tab menus, in the same order as the pager tabs; null means the default two-tab layout
     * is in use, which changes how onRefresh finds the current fragment.
     */
    private List<TabMenu> tabMenus;
    private View taskGuideView;
    private TextView taskMoneyView;
    private NewbieTaskGuide newbieTaskGuide;
    /**
     * Current throw-ball or speed-dating type ("video" or "audio"), or null when none is active;
     * events 6 and showSpeedDatingEnded clear it.
     */
    private String throwBallType;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call and before any findViewById lookup below, so
        // every lookup resolves against this layout.
        setContentView(R.layout.fragment_yuanfen_tab_cmm);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Registration pairs with the unregister in onDestroy; onEventMainThread only receives
        // posts while registered.
        EventBus.getDefault().register(this);
        bannerSlider = (SliderLayout) findViewById(R.id.slider);
        topMenuLayout = (LinearLayout) findViewById(R.id.ll_top_menus);
        rankIcon = (ImageView) findViewById(R.id.iv_rank_diamond);
        redPacketGuide = (SVGAImageView) findViewById(R.id.svga_redpacket_guide);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        throwBallIcon = (ImageView) findViewById(R.id.iv_enter_throw_ball);
        taskMoneyView = (TextView) findViewById(R.id.tv_task_money);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so with the usual two tabs
        // neither child fragment is torn down when swiping.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
        newsView = (TvScrollViewCMM) findViewById(R.id.tv_news_view);
    }

    /**
     * Synchronized and idempotent: once pagerAdapter exists, later calls return at once, so tab
     * structure changes after that must go through reInitFragments.
     */
    protected synchronized void initTabs(final List<TabMenu> menus) {
        // If the fragment is not yet attached, getChildFragmentManager cannot be used, so the same
        // call is retried on the main thread every 100 ms until it is attached.
        if (!isAdded()) {
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(menus);
                }
            }, 100);
            return;
        }
        if (pagerAdapter != null) {
            return;
        }
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.setViews(viewPager, tabLayout);
        // With no server menus the pager falls back to a recommend tab with an empty title plus a
        // nearby tab; otherwise reInitFragments builds the tabs from the menus using the adapter
        // just created.
        if (null == menus || 0 == menus.size()) {
            recommendFragment = new RecommendFragment();
            pagerAdapter.addFragment(recommendFragment, "");
            nearbyFragment = new NearbyFragment();
            pagerAdapter.addFragment(nearbyFragment, getString(R.string.nearby_person));
            pagerAdapter.bindPager();
        } else {
            reInitFragments(menus);
        }
    }

    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        presenter.loadHomeMenus();
        presenter.loadUserList();
        presenter.checkThrowBallDialog();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // On becoming visible, the task bubble is refreshed and the presenter's static polling
        // flag is turned on; a television load starts only when no next-load timer is pending, so
        // there is never a second chain of loads.
        if (isVisible) {
            refreshTaskGuide();
            YuanfenPresenter.pollingEnabled = true;
            if (null == presenter.getNextLoadTimer()) {
                presenter.loadTelevisions();
            }

        } else {
            YuanfenPresenter.pollingEnabled = false;
            MLog.i("shizhe", "onFragmentVisibleChange " + isVisible);
        }
        // Visibility is forwarded only to child fragments that are BaseFragments and already
        // added, because the children are not told directly when this parent tab is shown or
        // hidden.
        if (pagerAdapter != null) {
            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red-packet guide is hidden in the auth version; otherwise it is shown and restyled
        // each time the fragment resumes.
        if (presenter.isAuthVersion()) {
            setVisibility(R.id.svga_redpacket_guide, View.GONE);
        } else {
            setVisibility(R.id.svga_redpacket_guide, View.VISIBLE);
            updateRedPacketGuide();
        }
        // Same guard as in onFragmentVisibleChange: televisions are loaded again only when no
        // next-load timer is pending.
        if (null==presenter.getNextLoadTimer()){
            presenter.loadTelevisions();
        }

    }

    /**
     * When the presenter says the guide should not show, a 22x24 dp animated SVGA source is
     * played; otherwise the animation stops and a smaller 16x18 dp static icon replaces it. The
     * params object is changed in place and then set back so the new size takes effect.
     */
    public void updateRedPacketGuide() {
        ViewGroup.LayoutParams layoutParams = redPacketGuide.getLayoutParams();
        if (!presenter.shouldShowRedPacketGuide()) {
            layoutParams.width = DisplayHelper.dp2px(22);
            layoutParams.height = DisplayHelper.dp2px(24);
            redPacketGuide.setSource("svga_redpacket_guide.svga");
        } else {
            layoutParams.width = DisplayHelper.dp2px(16);
            layoutParams.height = DisplayHelper.dp2px(18);
            redPacketGuide.stopAnimation();
            redPacketGuide.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket_cmm);
        }
        redPacketGuide.setLayoutParams(layoutParams);
    }

    @Override
    protected void addViewAction() {
        // The cast selects the OnRefreshListener overload, so pulling down calls onRefresh below.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The banner takes the screen width minus 20 dp, and its height is a third of that plus 5
        // dp. At density 3 on a 1080 px screen: width 1080 - 60 = 1020, height 340 + 15 = 355.
        ViewGroup.LayoutParams params = bannerSlider.getLayoutParams();
        params.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        params.height = params.width / 3 + DisplayHelper.dp2px(5);
        bannerSlider.setLayoutParams(params);

        if (presenter.isAuthVersion()) {
            setVisibility(R.id.rl_top_menu, View.GONE);
        } else {
            setVisibility(R.id.rl_top_menu, View.VISIBLE);
        }

        // The news strip has no item animator and no nested scrolling, and its scroll callback is
        // newsCallback, which runs one countdown per selected item.
        newsView.setItemAnimator(null);
        newsLayoutManager = new TvScrollViewCMM.SmoothScrollLayoutManager(getContext());
        newsView.setLayoutManager(newsLayoutManager);
        newsAdapter = new TvNewsAdapter(presenter);
        newsView.setNestedScrollingEnabled(false);
        newsView.setCallBack(newsCallback);
        newsView.setAdapter(newsAdapter);
        updateRankIcon();
        updateThrowBallVisibility();
        // The task bubble is refreshed 500 ms after creation, posted on taskMoneyView, which also
        // checks that the view was found.
        if (taskMoneyView != null) {
            taskMoneyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshTaskGuide();
                }
            }, 500);
        }
    }

    @Override
    public void showTabMenus(List<TabMenu> menus) {
        if (!isAdded()) {
            return;
        }
        // The card row is shown only when there is at least one menu; each menu inflates one card
        // and is appended to topMenuLayout in list order.
        int length = menus.size();
        if (length > 0) {
            topMenuLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_yuanfen_top_menu_cmm, null);
            RelativeLayout container = menuView.findViewById(R.id.rl_top_menu);
            ImageView bgView = menuView.findViewById(R.id.iv_bg);
            SVGAImageView svgaImageView = menuView.findViewById(R.id.svga);
            LoadingTextView titleView = menuView.findViewById(R.id.tv_title);
            LoadingTextView subHeadView = menuView.findViewById(R.id.tv_sub_title);
            titleView.setText(menu.getTitle());
            subHeadView.setText(menu.getSub_head());
            imagePresenter.load(menu.getBg_url(), bgView);
            if (!TextUtils.isEmpty(menu.getIcon_url()) && menu.getIcon_url().endsWith("")) {
                svgaImageView.load(menu.getIcon_url());
            } else {
                svgaImageView.setVisibility(View.INVISIBLE);
                AnsenImageView ansenImageView = menuView.findViewById(R.id.iv_tab_icon);
                ansenImageView.setVisibility(View.VISIBLE);
                imagePresenter.load(menu.getIcon_url(), ansenImageView);
            }
            // The fast-video and fast-audio cards keep a reference to their title view, with the
            // original title stored as its tag, so events 8 and 6 can swap the title for a loading
            // state and restore it later.
            if (menu.isFastVideo()) {
                videoTitle = titleView;
                videoTitle.setTag(menu.getTitle());
            } else if (menu.isFastAudio()) {
                audioTitle = titleView;
                audioTitle.setTag(menu.getTitle());
            }

            // The menu is stored on the inflated root, yet the click listener goes on the inner
            // container with id rl_top_menu. clickListener reads the tag of the view it receives,
            // so the tag must be on that view for onTopMenuClick to run.
            menuView.setTag(menu);
            container.setOnClickListener(clickListener);

            int width;
            // Up to four cards share the screen minus 30 dp of padding and 8 dp between each pair.
            // Beyond four, each card is a quarter of the screen minus 74 dp. At density 3 on 1080
            // px, 3 cards: (1080 - 90 - 48) / 3 = 314 px; 6 cards: (1080 - 150 - 72) / 4 = 214 px.
            if (length <= 4) {
                width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30) - DisplayHelper.dp2px((length - 1) * 8)) / length;
            } else {
                width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(50) - DisplayHelper.dp2px(24)) / 4;
            }
            int height = DisplayHelper.dp2px(101);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 0, DisplayHelper.dp2px(8), 0);
            topMenuLayout.setPadding(DisplayHelper.dp2px(15), DisplayHelper.dp2px(20), 0, DisplayHelper.dp2px(13));
            topMenuLayout.addView(menuView, params);
        }
    }

    /**
     * Fast-video and fast-audio cards go through the permission flow; any other card opens its URL
     * through the data controller.
     */
    private void onTopMenuClick(TabMenu menu) {
        if (menu.isFastVideo()) {
            checkPermissionAndOpen("video");
        } else if (menu.isFastAudio()) {
            checkPermissionAndOpen("audio");
        } else {
            presenter.getDataController().openUrl(menu.getUrl());
        }
    }

    /**
     * Does nothing while CallDialogManager reports a busy call. Otherwise it asks for audio and
     * camera with request code 1. Once both are granted, a different active type brings up a
     * confirmation dialog; with no active type, or the same type, the new type is entered
     * directly.
     */
    private void checkPermissionAndOpen(final String type) {
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        PermissionManager.getInstance().requestAudioAndCamera(1, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                if (!TextUtils.isEmpty(throwBallType) && !TextUtils.equals(type, throwBallType)) {
                    String tep = "";
                    if (TextUtils.equals(throwBallType, "audio")) {
                        tep = "";
                    } else if (TextUtils.equals(throwBallType, "video")) {
                        tep = "";
                    }
                    GeneralDialog dialog = new GeneralDialog(Objects.requireNonNull(getActivity()), tep, type, throwBallConfirmListener);
                    dialog.setConfirmText("");
                    dialog.setConfirmTextColor(getResources().getColor(R.color.other_color));
                    dialog.setCancelText("");
                    dialog.setCancelTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
                    dialog.setButtonsVisibility(View.VISIBLE);
                    dialog.show();
                } else {
                    setThrowBallType(type);
                }

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> source) {
            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }

    /**
     * Only "video" and "audio" start speed dating; in every case the card titles are restored from
     * their tags.
     */
    private void setThrowBallType(String type) {
        throwBallType = type;
        if (TextUtils.equals(type, "video") || TextUtils.equals(type, "audio")) {
            presenter.enterSpeedDating(type);
        }
        resetTabTitles();
    }

    /**
     * Each title view's tag holds the original menu title set in showTabMenus; stopping the
     * loading state and writing that back undoes event 8.
     */
    private void resetTabTitles() {
        if (videoTitle != null) {
            videoTitle.stopLoading();
            videoTitle.setText(videoTitle.getTag().toString());
        }
        if (audioTitle != null) {
            audioTitle.stopLoading();
            audioTitle.setText(audioTitle.getTag().toString());
        }
    }

    /**
     * Dialog listener for switching types: only cancel acts, passing the dialog tag to
     * closeThrowBall.
     */
    GeneralDialog.ConfirmListener throwBallConfirmListener = new GeneralDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String value) {
        }

        @Override
        public void onCancel(String tag) {
            presenter.closeThrowBall(tag);
        }
    };
    /**
     * Listener for the close-reason dialogs built in showCloseNoticeWithReason, dispatched on the
     * dialog tag. For "close_throw_ball", confirm and dismiss post 6 back onto EventBus, which
     * this fragment handles by clearing throwBallType. Cancel closes the current throw ball
     * instead.
     */
    GeneralDialog.ConfirmListener dialogListener = new GeneralDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String value) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onCancel(String tag) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                presenter.closeThrowBall(throwBallType);
            } else if (TextUtils.equals(tag, "close_video_speed")) {
                presenter.endSpeedDating("video");
            } else if (TextUtils.equals(tag, "close_voice_speed")) {
                presenter.endSpeedDating("voice");
            }
        }

        @Override
        public void onDismiss(String tag) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }
    };


    /**
     * Integer events on EventBus: 8 puts the active type's title into a loading state, 6 clears
     * the active type and restores both titles, and 20 and 21 swap the throw-ball icon image.
     */
    @Subscribe
    public void onEventMainThread(Integer what) {

        if (what == 8) {
            if (TextUtils.equals(throwBallType, "video")) {
                videoTitle.setText("");
                videoTitle.startLoading();
            }
            if (TextUtils.equals(throwBallType, "audio")) {
                audioTitle.setText("");
                audioTitle.startLoading();
            }
        } else if (what == 6) {
            throwBallType = null;
            resetTabTitles();
        } else if (what == 20) {
            throwBallIcon.setImageResource(R.mipmap.icon_throw_ball_matching_cmm);
        } else if (what == 21) {
            throwBallIcon.setImageResource(R.mipmap.icon_throw_ball_cmm);
        }
    }

    /**
     * Shows the presenter's description once per user. The preference key is the user id followed
     * by "throw_ball_notice". If the flag is set or there is no description, the throw ball loads
     * directly. Confirming the dialog only records the flag, so the load happens on a later tap.
     */
    private void showThrowBallNotice() {
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        if (SPManager.getInstance().getBoolean(presenter.getSessionUser().getId() + "throw_ball_notice", false)
                || TextUtils.isEmpty(presenter.getDescribe())) {
            presenter.loadThrowBall();
        } else {
            GeneralDialog dialog = new GeneralDialog(getContext(), "", presenter.getDescribe(), "", "", new GeneralDialog.ConfirmListener() {
                @Override
                public void onConfirm(String tag, String value) {
                    SPManager.getInstance().putBoolean(presenter.getSessionUser().getId() +"throw_ball_notice", true);

                }

                @Override
                public void onCancel(String tag) {

                }
            });
            dialog.setContentGravity(Gravity.LEFT);
            dialog.show();
        }

    }



    @Override
    public void showCloseNotice(String type) {
        setThrowBallType(type);
    }

    @Override
    public void showCloseNoticeWithReason(String key, String reason) {
        // The key passed in becomes the dialog tag, which dialogListener checks to choose which
        // close action runs.
        GeneralDialog dialog = new GeneralDialog(Objects.requireNonNull(getActivity()), reason, key, dialogListener);
        dialog.setConfirmText("");
        dialog.setConfirmTextColor(getResources().getColor(R.color.other_color));
        dialog.setCancelText("");
        dialog.setCancelTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
        dialog.setButtonsVisibility(View.VISIBLE);
        dialog.show();
    }

    @Override
    public void showVipPrompt() {

    }

    /**
     * News strip views and adapter, assigned in onCreateContent and onAfterCreate and used by
     * refreshTelevisions and newsCallback.
     */
    TvScrollViewCMM newsView=null;
    TvScrollViewCMM.SmoothScrollLayoutManager newsLayoutManager=null;
    TvNewsAdapter newsAdapter=null;
    /**
     * The slider's description carries the target URL. Empty descriptions are ignored,
     * adSliderClick in the base class may consume the click, and otherwise the app router opens
     * the URL.
     */
    private BaseSliderView.OnSliderClickListener sliderListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {

            String url = slider.getDescription();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (adSliderClick(slider)) {
                return;
            }
            presenter.getAppController().getRouter().routeUrl(url);
        }
    };

    /**
     * One listener shared by the top menu cards, red-packet guide, throw-ball icon, task bubble
     * and rank icon, dispatched on view id.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.rl_top_menu) {
                Object object = view.getTag();
                if (object != null && object instanceof TabMenu) {
                    TabMenu menu = (TabMenu) object;
                    onTopMenuClick(menu);
                }
            } else if (view.getId() == R.id.svga_redpacket_guide) {
                // The click time in milliseconds is stored under last_show_redpacket_guide_time
                // before the tasks page opens with refresh=1.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time", System.currentTimeMillis());
                presenter.getDataController().openUrl("url://m/tasks?refresh=1");
            } else if (view.getId() == R.id.iv_enter_throw_ball) {
                showThrowBallNotice();
            } else if (view.getId() == R.id.cl_task_guide) {
                if (newbieTaskGuide != null && !TextUtils.isEmpty(newbieTaskGuide.getClient_url())) {
                    presenter.getAppController().getRouter().routeUrl(newbieTaskGuide.getClient_url());
                }
            } else if (view.getId() == R.id.iv_rank_diamond) {
                if (presenter.getClientConfig() != null) {
                    presenter.getAppController().getRouter().routeUrl(presenter.getClientConfig().getRank_client_url());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Auto-cycling is stopped before the reference is dropped so the slider's timer does not
        // keep running; the EventBus unregister pairs with the register in onCreateContent.
        if (null != bannerSlider) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new YuanfenPresenter(this);
        }
        imagePresenter = new ImagePresenter(-1);
        return presenter;
    }

    @Override
    protected int getCurrentFragmentIndex() {
        // Falls back to 0 before the tab layout has been bound.
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public void showUserList(UserListP p) {
        if (p == null) {
            if (!menusRequested) {
                initTabs(null);
                menusRequested = true;
            }
            return;
        }
        ControllerManager.getNavigator().putExtra("yuanfen", p);
        initTabs(p.getTabs());
    }

    @Override
    public void reInitFragments(List<TabMenu> menus) {

        if(null ==menus ||null ==pagerAdapter || 0==menus.size()){
            return;
        }
        tabMenus = menus;
        for (TabMenu menu : menus) {
            if ("recommend".equals(menu.getStyle())) {
                Fragment fragment = pagerAdapter.findFragment(menu);
                if (null == fragment) {
                    fragment = new RecommendFragment(menu, this);
                    recommendFragment = (RecommendFragment) fragment;
                }
                menu.setFragment(fragment);

            } else if ("near".equals(menu.getStyle())) {
                //可复用的就不做实例化了
                Fragment fragment = pagerAdapter.findFragment(menu);

                if (null == fragment) {
                    fragment = new NearbyFragment(menu, this);
                    nearbyFragment = (NearbyFragment) fragment;
                }
                menu.setFragment(fragment);
            }
        }
        pagerAdapter.setMenus(menus);
    }


    /**
     * Set by each pull-to-refresh and cleared by onFinishRefresh, so each refresh is finished at
     * most once.
     */
    private boolean refreshNeeded = true;
    /**
     * True until the first television refresh, which resets the strip to its first item.
     */
    private boolean firstNewsLoad = true;


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshNeeded = true;
        if (null == tabMenus) {
            if (tabLayout.getCurrentTab() == 0 && recommendFragment != null) {
                if(recommendFragment.isAdded()){
                    recommendFragment.loadData();
                } 
            } else if (nearbyFragment != null && nearbyFragment.isAdded()) {
                nearbyFragment.checkPermissionAndLoad();
            }
        } else {
            try {
                TabMenu menu = tabMenus.get(tabLayout.getCurrentTab());
                if ("recommend".equals(menu.getStyle())) {
                    RecommendFragment fragment = (RecommendFragment) menu.getFragment();
                    if(fragment.isAdded()){
                        fragment.loadData();
                    }

                } else {
                    NearbyFragment fragment = ((NearbyFragment) menu.getFragment());
                    if(fragment.isAdded()){
                        fragment.checkPermissionAndLoad();
                    }
  
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        MLog.d("cody", "onFinishRefresh " + refreshNeeded);
        // The finish is posted so it runs on the layout's next message rather than inside the
        // current callback; finishRefresh(10) ends the refresh after 10 ms.
        if (smartRefreshLayout != null && refreshNeeded) {
            refreshNeeded = false;
            smartRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh(10);
                }
            });
        }
    }

    @Override
    public void hideNewbieGuide() {
        // The guide is cleared on the session user too, so refreshTaskGuide keeps the bubble
        // hidden from then on.
        presenter.getSessionUser().setNewbie_task_guide(null);
        setVisibility(taskGuideView, View.GONE);
    }

    @Override
    public void customBus(Object object) {
        if (object instanceof CustomBus) {
            CustomBus customBus = (CustomBus) object;
            if (customBus.getWhat() == 31) {
                updateThrowBallVisibility();
                ChatUtil.toggleSlide(taskGuideView, true);
            }
            if (customBus.getWhat() == 32) {
                ChatUtil.toggleSlide(taskGuideView, false);
                if (throwBallIcon.isShown()) {
                    ChatUtil.toggleSlide(throwBallIcon, false);
                }
            }
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }

    private void updateThrowBallVisibility() {
        ClientConfigP clientConfigP = presenter.getClientConfig();
        // The icon slides in only when the session user's sex is 0 and the client config supports
        // throwing the ball; otherwise it becomes invisible while still taking up its space.
        if (presenter.getSessionUser().getSex() == 0 && clientConfigP != null && clientConfigP.isIs_support_throw_ball()) {
            ChatUtil.toggleSlide(throwBallIcon, true);
        } else {
            setVisibility(throwBallIcon, View.INVISIBLE);
        }
    }

    public void refreshTaskGuide() {
        // A present guide shows the bubble, wires its click, sets the amount text and starts the
        // shake. A null guide hides the bubble and drops both references, so clicking
        // cl_task_guide cannot route afterwards.
        newbieTaskGuide = presenter.getSessionUser().getNewbie_task_guide();
        if (newbieTaskGuide != null) {
            taskGuideView = findViewById(R.id.cl_task_guide);
            setVisibility(taskGuideView, View.VISIBLE);
            setViewClickListener(taskGuideView, clickListener);
            taskMoneyView.setText(ChatUtil.buildColoredSpan(newbieTaskGuide.getAmount_text(), "", "", "", 17, 10));
            startShakeAnimation(taskGuideView);
        } else {
            setVisibility(taskGuideView, View.GONE);
            taskGuideView = null;
            newbieTaskGuide = null;
        }
    }

    private void startShakeAnimation(View bubbleView) {
        if (bubbleView == null) {
            return;
        }
        // Rotates between -10 and 10 degrees about the view centre for 200 ms, reversing on each
        // repeat; 10 repeats give 11 passes, about 2.2 seconds in all.
        RotateAnimation animation = new RotateAnimation(-10.0f, 10.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(10);
        bubbleView.startAnimation(animation);
    }

    private void updateRankIcon() {
        ClientConfigP clientConfigP = presenter.getClientConfig();
        // The rank icon is only ever made visible here, and only when the config has a non-empty
        // rank URL; without one it keeps its layout visibility.
        if (clientConfigP != null && !TextUtils.isEmpty(clientConfigP.getRank_client_url())) {
            setVisibility(rankIcon, View.VISIBLE);
            rankIcon.setOnClickListener(clickListener);
        }
    }

    @Override
    public void showSpeedDatingEnded() {
        throwBallType = null;
    }

    @Override
    public void refreshTelevisions() {
        // The first call reloads the adapter and jumps to the first item. Later calls only advance
        // the strip if it has stopped, which happens after the last item's countdown, so an item
        // still counting down is not cut short.
        setVisibility(R.id.rl_news_view,View.VISIBLE);
        if(firstNewsLoad){
            newsAdapter.notifyDataSetChanged();
            newsView.scrollToFirst();
            firstNewsLoad = false;
        }else if(newsView.isStopped() ){
            newsView.scrollToNext();
        }
    }

    /**
     * Triggers the refresh layout's refresh programmatically, which leads to onRefresh.
     */
    public void refreshNews() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    private TvScrollViewCMM.ScrollCallback newsCallback = new TvScrollViewCMM.ScrollCallback() {
        @Override
        public void onItemSelected(RecyclerView layoutView, final int position) {
            if(position<0 || position>=presenter.getTelevisions().size()){
                return;
            }
            Televisions item =  presenter.getTelevision(position);
            View childView = null;
            try{
                childView = newsLayoutManager.findViewByPosition(position);
            }catch (Exception e){

            }

            if(childView ==null){
                return;
            }
            CommonViewHolder holder = (CommonViewHolder)newsView.getChildViewHolder(childView);
            if(item ==null){
                return;
            }
            final AnsenTextView gotvView = (AnsenTextView)holder.findView(R.id.tv_go_tv);
            final AnsenTextView lockView = (AnsenTextView) holder.findView(R.id.tv_lock);
            final View lockLayout = holder.findView(R.id.ll_lock);
            CountDownTimer oldTimer = (CountDownTimer)childView.getTag(R.id.yuanfen_tv_counter);
            if(null!=oldTimer){
                oldTimer.cancel();
            }
            // Counts down the item's seconds in 1-second ticks. When it finishes, the last item
            // stops the strip and swaps the lock layout for the go-to-TV view if the lock was
            // showing; every other item scrolls on to the next, which selects it and starts its
            // own timer.
            CountDownTimer timer =  new CountDownTimer(item.getSeconds()*1000, 1000) {
                @Override
                public void onTick(long l) {
                    if(null != lockView){
                        lockView.setText(String.format("", l/1000+1));
                    }
                }
                @Override
                public void onFinish() {
                    cancel();
                    if(position == presenter.getTelevisions().size()-1){
                        newsView.setStoped(true);
                        if(null!=lockLayout && null!=gotvView && lockLayout.getVisibility()==View.VISIBLE){
                            lockLayout.setVisibility(View.INVISIBLE);
                            gotvView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        newsView.scrollToNext();
                    }
                }
            };
            timer.start();
            // The timer is stored on the child view under yuanfen_tv_counter so a later selection
            // or onItemPrevious can cancel it.
            childView.setTag(R.id.yuanfen_tv_counter,timer);

        }

        @Override
        public void onItemPrevious(RecyclerView layoutView, int position) {
            if(position<0 || position>=presenter.getTelevisions().size()){
                return;
            }
            View childView = newsLayoutManager.findViewByPosition(position);
            if(childView ==null){
                return;
            }
            CountDownTimer timer = (CountDownTimer)childView.getTag(R.id.yuanfen_tv_counter);
            if(null!=timer){
                timer.cancel();
            }
        }
    };

}
