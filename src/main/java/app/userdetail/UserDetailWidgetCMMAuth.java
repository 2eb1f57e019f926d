/*
 * Shows another user's profile, or the viewer's own, in a screen with a collapsing header. The
 * header holds an album banner with page dots, and two tabs below it hold profile data and
 * dynamics. On creation the widget binds its views and tabs and reads the target user from the
 * launch parameter. Every resume, pull-to-refresh, sent gift or some activity results ask
 * UserDetailPresenter to load the user, and the presenter calls back into showUser, updateFollow
 * or updateRemark to redraw. Menus, dialogs and the gift panel send follow, blacklist, remark,
 * report, chat and call actions back through the same presenter.
 */
package app.userdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.FragmentTabAdapter;
import com.app.activity.BaseWidget;
import com.app.album.AlbumChatParams;
import com.app.config.ItemInfo;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.notch.NotchManager;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.GiftView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.dialog.EditRemarkDialog;
import com.bravatro.kiwi.util.GiftComboHelper;
import app.userdetail.gift.UserDataFragment;
import app.userdynamic.UserDynamicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, so the presenter drives every redraw, and as the gift panel's
 * callback so that a sent gift can refresh the page.
 */
public class UserDetailWidgetCMMAuth extends BaseWidget implements UserDetailView, GiftView.GiftSendCallback {

    protected ViewPager viewPager;
    protected FragmentTabAdapter pagerAdapter;
    private UserForm userForm;
    private UserDetailPresenter presenter;
    private UserDataFragment profileFragment;
    private UserDynamicFragment dynamicFragment;
    private AnsenTextView followText, followTitleText;
    private AnsenTextView ageText;
    private ImageView moreButton;
    private ViewPager bannerPager;
    private AlbumPagerAdapter bannerAdapter;
    private ViewGroup pageContainer;
    private AppBarLayout appBar;
    private GiftView giftView;
    private String fromSource;
    /**
     * Set once in onAfterCreate from the launch form and reused by every reload, so all loads
     * target the same user.
     */
    private int userId;
    /**
     * True when the shown user is the session user; it picks the edit button over the more menu
     * and hides the chat, gift and bottom bar controls.
     */
    private boolean isSelf;
    private ImageView userBgImage;
    private AnsenTextView uidText;
    private AnsenTextView tvFans;
    private SlidingTabLayout tabLayout;
    private View titleTopView;
    /**
     * Lets showUser start the dynamics tab only on the first successful load; later reloads go
     * through onRefresh instead.
     */
    private boolean firstLoad = true;
    /**
     * Kept so updateRemark can dismiss the dialog after the presenter confirms the new remark.
     */
    private EditRemarkDialog remarkDialog;
    private ImagePresenter imageLoader;
    /**
     * Stays false until showUser has run once; the edit-profile button is ignored until then.
     */
    private boolean dataLoaded = false;

    public UserDetailWidgetCMMAuth(Context context) {
        super(context);
    }

    public UserDetailWidgetCMMAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailWidgetCMMAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        this.loadLayout(R.layout.user_detail_widget_cmm_auth);
        // The status bar starts transparent over the expanded header; appBarListener switches it
        // as the header collapses.
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);

        moreButton = findViewById(R.id.iv_more);
        bannerPager = findViewById(R.id.vp_banner);
        ageText = findViewById(R.id.tv_age);
        userBgImage = findViewById(R.id.iv_user_bg);
        pageContainer = findViewById(R.id.ll_page);
        appBar = findViewById(R.id.app_bar);
        followText = findViewById(R.id.tv_follow);
        followTitleText = findViewById(R.id.tv_follow_title);
        viewPager = findViewById(R.id.viewpager);
        giftView = findViewById(R.id.giftview);
        giftView.setCallback(this);
        uidText = findViewById(R.id.tv_uid);
        tvFans = findViewById(R.id.tv_fans);
        tabLayout = findViewById(R.id.slidingTabLayout);
        titleTopView = findViewById(R.id.rl_title_top);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used here; onRefresh reloads the user and the dynamics list,
        // and requestDataFinish stops the spinner.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // Adjusts the top title row for a display notch so it is not drawn under the cutout.
        NotchManager.getInstance().adjustViewForNotch(getActivity(), titleTopView);
        initPager();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        try {
            // The launch parameter must be a UserForm; a failed cast or a null parameter closes
            // the widget before any field that depends on it is set.
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        userId = userForm.userid;
        // Compares the requested id with the logged-in user's id; this relies on getPresenter
        // having created the presenter before this method runs.
        isSelf = userId == presenter.getSessionUser().getId();
        fromSource = userForm.from;
        if (TextUtils.isEmpty(fromSource)) {
            // When the form carries no source, the value falls back to the app controller's "open"
            // extra.
            fromSource = (String) presenter.getAppController().getExtra("open", true);
        }
        LinearLayout.LayoutParams tabLp = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        // For the viewer's own profile the tab strip is pulled up by 15 dp, because the chat, gift
        // and bottom bar controls are gone; for others the margin is 0.
        if (isSelf) {
            setImageResource(moreButton, R.mipmap.icon_edit_profile_cmm_auth);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.tv_private_message, View.GONE);
            setVisibility(R.id.iv_gift, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
            tabLp.topMargin = -DisplayHelper.dp2px(15);
        } else {
            setVisibility(R.id.iv_gift, View.VISIBLE);
            setVisibility(R.id.tv_private_message, View.VISIBLE);
            setImageResource(moreButton, R.mipmap.icon_more_cmm_auth);
            setVisibility(R.id.ll_bottom, View.VISIBLE);
            tabLp.topMargin = DisplayHelper.dp2px(0);
        }
        tabLayout.setLayoutParams(tabLp);
        if (giftView != null) {
            // The gift panel is bound to the shown user's id so that gifts sent from it go to this
            // profile.
            giftView.init(RuntimeData.getInstance().getContext(), userId, null, false);
        }
        // Always opens on the first tab, the profile data page.
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so edits made on other screens appear on
        // return; the progress indicator stays until the load finishes.
        showProgress();
        presenter.loadUser(userId);
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds two tabs, index 0 for profile data and index 1 for dynamics, and reuses fragment
     * instances that already exist instead of creating them again.
     */
    protected void initPager() {
        if (profileFragment == null) {
            profileFragment = new UserDataFragment();
        }
        if (dynamicFragment == null) {
            dynamicFragment = new UserDynamicFragment();
        }
        pagerAdapter = new FragmentTabAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(profileFragment, "资料");
        pagerAdapter.addFragment(dynamicFragment, getString(R.string.dynamic));
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both tab fragments alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_gift, clickListener);
        setViewOnClick(R.id.iv_title_more, clickListener);
        setViewOnClick(R.id.tv_private_message, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.tv_follow_title, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        // The widget itself receives the refresh callback, and onRefresh reloads the user and the
        // dynamics list.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        appBar.addOnOffsetChangedListener(appBarListener);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        // The banner adapter starts with no albums; showUser fills it on the first load that has
        // albums.
        bannerAdapter = new AlbumPagerAdapter(mActivity, null);
        bannerAdapter.setOnAlbumClickListener(albumListener);
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(bannerAdapter);
    }

    /**
     * Starts a call of the given type only once camera permission is granted; a denial or a forced
     * denial does nothing.
     */
    private void requestMediaCall(String type) {
        PermissionManager.getInstance().requestCameraPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.startCall(type);
            }

            @Override
            public void onForceDenied(int requestCode) {


            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the widget through finish, which also notifies the presenter, before
        // the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // All back buttons set the activity result, when an activity exists, and then close
            // the widget.
            if (v.getId() == R.id.iv_back || v.getId() == R.id.view_top_left || v.getId() == R.id.iv_title_back) {
                if (getActivity() != null) {
                    getActivity().setResult();
                }
                finish();
            } else if (v.getId() == R.id.tv_private_message) {
                // Opens a chat seeded with the loaded user's id and avatar; before the first load
                // nothing happens.
                if (presenter.getUser() != null) {
                    UserForm userForm = new UserForm();
                    userForm.setUserid(presenter.getUser().getId());
                    userForm.setAvatar_url(presenter.getUser().getAvatar_url());
                    presenter.getDataController().openChat(userForm);
                }
            } else if (v.getId() == R.id.iv_gift) {
                if (giftView != null) {
                    // An empty source tag is passed for gifts opened from this button, while
                    // showGiftPanel uses "guard".
                    giftView.setFr("");
                    giftView.loadData();
                    giftView.showWithAnimation();
                }
            } else if (v.getId() == R.id.tv_follow || v.getId() == R.id.tv_follow_title) {
                // Following a user the viewer has blacklisted is refused with a toast, and the
                // toggle is never sent.
                if (presenter.getUser() != null && presenter.getUser().isBlacking()) {
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_more) {
                // On the viewer's own profile the button opens profile editing once data has
                // loaded; for others it opens the more menu once the user is known, since
                // showMoreMenu reads the loaded user.
                if (isSelf) {
                    if (!dataLoaded) {
                        return;
                    }
                    presenter.getDataController().showEditInfo();
                } else {
                    if (presenter.getUser() == null) {
                        return;
                    }
                    showMoreMenu();
                }
            } else if (v.getId() == R.id.iv_title_more) {
                if (presenter.getUser() == null) {
                    return;
                }
                showMoreMenu();
            }
        }
    };

    /**
     * Builds the action sheet from the loaded user's state; each item's url field holds the key
     * that moreMenuListener matches on, and callers must make sure the user is not null.
     */
    private void showMoreMenu() {
        List<ItemInfo> items = new ArrayList<>();
        items.add(new ItemInfo(getString(R.string.add_remark), "add_remark", -1));
        items.add(new ItemInfo(getString(R.string.report), "report", -1));
        // Labels reflect the current state: a blacklisted user offers removal, and a followed user
        // offers unfollow.
        items.add(new ItemInfo(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black),
                "change_black", -1));
        items.add(new ItemInfo(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow),
                "change_follow", -1));
        // The cancel key matches no branch in moreMenuListener, so picking it triggers no action.
        items.add(new ItemInfo(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(mActivity, items);
        dialog.setListener(moreMenuListener);
        dialog.show();
    }

    /**
     * Sends each menu key to its action; report and remark use the loaded user, while the
     * blacklist and follow keys are toggled by the presenter.
     */
    private SelectCategoryDialog.CategorySelectListener moreMenuListener = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int pos, ItemInfo info) {
            if (TextUtils.equals(info.getUrl(), "report")) {
                presenter.getDataController().showReportUser(presenter.getUser().getId());
            } else if (TextUtils.equals(info.getUrl(), "change_black")) {
                presenter.toggleBlacklist();
            } else if (TextUtils.equals(info.getUrl(), "change_follow")) {
                presenter.toggleFollow();
            } else if ("video".equals(info.getUrl())) {
                // If the presenter has a button for this call type with a tip popup, the button is
                // given error code -2 and handed to checkCallbackData, and the call request is
                // skipped.
                DialogButton dialogButton = presenter.findDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                    return;
                }
                requestMediaCall("video");
            } else if ("audio".equals(info.getUrl())) {
                DialogButton dialogButton = presenter.findDialogButton("audio");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                    return;
                }
                requestMediaCall("audio");
            } else if (TextUtils.equals("add_remark", info.getUrl())) {
                if (presenter.getUser() == null) {
                    return;
                }
                // A new dialog is made on each pick and stored so updateRemark can close it once
                // the remark is saved.
                remarkDialog = new EditRemarkDialog(getActivity(), presenter.getUser());
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();
            }
        }
    };

    private EditRemarkDialog.RemarkListener remarkListener = new EditRemarkDialog.RemarkListener() {
        @Override
        public void onConfirm(String remark) {
            presenter.updateRemark(remark);
        }

        @Override
        public void onCancel() {
        }
    };


    @Override
    public void showUser(final User user) {
        // Results that arrive after the activity is no longer usable are dropped, so no views are
        // touched.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        // Only the first load starts the dynamics list for this user id; the profile tab is
        // rebound on every load.
        if (firstLoad) {
            dynamicFragment.loadUserDynamics(user.getId());
        }
        profileFragment.bindUser(user, userForm);
        setVisibility(R.id.rl_user_info, View.VISIBLE);
        setName(user);
        ageText.setText(user.getAge());
        // The age badge's selected state follows the sex field, selected when it equals 1.
        ageText.setSelected(user.getSex() == 1, true);
        ageText.setVisibility(View.VISIBLE);
        // Both follow buttons, in the header and in the collapsed title, hide once the user is
        // followed, so the menu is then the only way to unfollow.
        if (user.isFollowing()) {
            setVisibility(R.id.tv_follow, View.GONE);
            setVisibility(R.id.tv_follow_title, View.GONE);
        } else {
            setVisibility(R.id.tv_follow, View.VISIBLE);
            setVisibility(R.id.tv_follow_title, View.VISIBLE);
        }
        if (TextUtils.isEmpty(user.getMonologue())) {
            setVisibility(R.id.tv_monologue, View.GONE);
        } else {
            setVisibility(R.id.tv_monologue, View.VISIBLE);
            setText(R.id.tv_monologue, user.getMonologue());
        }
        imageLoader.load(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        // Builds the fans label from the count, so 12 followers shows as "|  12粉丝".
        setText(R.id.tv_fans, "|  " + user.getFollow_me_num() + "粉丝");
        setText(R.id.tv_uid, "UID: " + user.getId());
        //相册展示效果
        if (user.getAlbums() != null && user.getAlbums().size() > 0) {
            bannerPager.setVisibility(View.VISIBLE);
            pageContainer.setVisibility(View.VISIBLE);
            userBgImage.setVisibility(View.INVISIBLE);
            // The banner and dots are built only while the adapter is still empty, so later
            // reloads keep the first album list and the current page.
            if (bannerAdapter != null && bannerAdapter.getCount() <= 0) {
                List<Album> albums = new ArrayList<>(user.getAlbums());
                bannerAdapter.setAlbums(albums);
                pageContainer.removeAllViews();
                // One dot per album, the first shown as selected; for 3 albums this makes 3 dots
                // with dot 0 selected, and updatePageDots moves the selection as pages change.
                for (int i = 0; i < user.getAlbums().size(); i++) {
                    ImageView image = new ImageView(mActivity);
                    if (i == 0) {
                        image.setImageResource(R.mipmap.icon_page_select_cmm_auth);
                    } else {
                        image.setImageResource(R.mipmap.icon_page_normal_cmm_auth);
                    }
                    image.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    // The dot itself is 6 dp square, but the left and right margins are plain
                    // pixel values, not converted from dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    params.leftMargin = 6;
                    params.rightMargin = 6;
                    pageContainer.addView(image, params);
                }
            }

        } else {
            bannerPager.setVisibility(View.INVISIBLE);
            pageContainer.setVisibility(View.INVISIBLE);
            userBgImage.setVisibility(View.VISIBLE);
        }
        // From here on the edit-profile button is active.
        dataLoaded = true;
        //显示账号封禁提示
        if (user.isSealAccount()) {
            // The dialog shows the server's status text, and confirming it closes the widget
            // through confirmListener.
            CustomConfirmDialog dialog = new CustomConfirmDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setCallback(confirmListener);
            dialog.show();
        }
        // Cleared last, so every later load skips starting the dynamics tab.
        firstLoad = false;
    }

    @Override
    public void updateFollow(User user) {
        if (user.isFollowing()) {
            setVisibility(R.id.tv_follow_title, View.GONE);
            setVisibility(R.id.tv_follow, View.GONE);
        } else {
            // In this branch the user is not followed, so both buttons are set selected and shown;
            // for example, after an unfollow both reappear in the selected state.
            followTitleText.setSelected(!user.isFollowing(), true);
            followText.setSelected(!user.isFollowing(), true);
            setVisibility(R.id.tv_follow_title, View.VISIBLE);
            setVisibility(R.id.tv_follow, View.VISIBLE);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Called when a request ends, so a pull-to-refresh spinner stops whether the load came
        // from a refresh or not.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Refreshes both the header data, through the presenter, and the dynamics tab; the profile tab
     * is rebound when showUser runs.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadUser(userId);
        if (dynamicFragment != null)
            dynamicFragment.refreshData();
    }

    /**
     * Used only by the banned-account dialog: acknowledging it leaves the page.
     */
    private ConfirmCallback confirmListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    private UserDynamicFragment.OnCountChangedListener dynamicCountListener = new UserDynamicFragment.OnCountChangedListener() {
        @Override
        public void onCountChanged(int count) {
            TextView tv = tabLayout.getTitleView(1);
            SpannableString stringBuilder = new SpannableString(getString(R.string.dynamic) + "(" + count + ")");
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayHelper.sp2Px(12.0F));
            stringBuilder.setSpan(absoluteSizeSpan, getString(R.string.dynamic).length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(stringBuilder);
        }
    };

    /**
     * Sets the dot at the current index to the selected image and all others to the normal one; an
     * index with no dot view is skipped, and the loop runs over the loaded user's album count.
     */
    private void updatePageDots(int current) {
        for (int i = 0; i < presenter.getUser().getAlbums().size(); i++) {
            ImageView imageView = (ImageView) pageContainer.getChildAt(i);
            if (imageView == null) {
                continue;
            }
            imageView.setBackgroundDrawable(null);
            if (i == current) {
                imageView.setImageResource(R.mipmap.icon_page_select_cmm_auth);
            } else {
                imageView.setImageResource(R.mipmap.icon_page_normal_cmm_auth);
            }
        }
    }

    /**
     * Opens the picture preview at the tapped position with the loaded user's album list.
     */
    private AlbumPagerAdapter.OnAlbumClickListener albumListener = new AlbumPagerAdapter.OnAlbumClickListener() {
        @Override
        public void onAlbumClick(int position) {
            List<Album> picList = presenter.getUser().getAlbums();
            List<LocalMedia> images = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(picList.get(i).getFile_url());
                images.add(media);
            }
            presenter.getDataController().showPicturePreview(new AlbumChatParams(presenter.getUser().getId(), "from_album",
                    position, picList));
        }
    };

    /**
     * Only page selection matters here: it moves the highlighted dot to the new banner page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updatePageDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The offset is 0 while the header is fully expanded and grows more negative as it collapses;
     * below -649 px the white status bar and the title row are shown, and otherwise they are
     * hidden.
     */
    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset < -649) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, View.VISIBLE);
            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, View.INVISIBLE);
            }
        }
    };

    /**
     * Results other than OK are ignored. Request code 26 redraws the page from the session user
     * without a network load, and 16 reloads the shown user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 26) {
            showUser(presenter.getSessionUser());
        } else if (requestCode == 16) {
            presenter.loadUser(userId);
        }
    }

    /**
     * Lazily creates the presenter and the image loader together; the loader is first used by
     * showUser, so this must run before any user is shown.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    @Override
    public void showGiftPanel() {
        if (giftView != null) {
            // Tags the panel with the "guard" source, unlike the gift button, which clears the
            // tag.
            giftView.setFr("guard");
            giftView.loadData();
            giftView.showWithAnimation();
        }
    }

    /**
     * After a remark is saved, all three name labels are redrawn and the edit dialog is closed and
     * dropped.
     */
    @Override
    public void updateRemark(User user) {
        setName(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
    }


    /**
     * Writes the same display name into both title labels and the header label, so the collapsed
     * title and the expanded header always match.
     */
    public void setName(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
    }

    /**
     * A sent gift reloads the user so counts update, hides the panel, and plays the combo effect
     * for this user.
     */
    @Override
    public void onGiftSent(Gift gift) {
        presenter.loadUser(userId);
        setVisibility(giftView, View.GONE);
        GiftComboHelper.showGiftCombo(gift, null, null, userId);
    }

    @Override
    public void onDestroy() {
        // Reports the visit first, then releases the gift panel and clears its reference, so
        // nothing uses the panel after this point.
        presenter.reportVisit();
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit, including the back key and the banned-account dialog, tells the presenter
        // that dynamics may have changed before the widget closes.
        presenter.notifyDynamicChanged();
        super.finish();
    }
}
