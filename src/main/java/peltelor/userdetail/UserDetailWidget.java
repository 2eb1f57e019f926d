/*
 * Shows a single user's profile screen. onCreateContent binds the views and builds a two-page
 * content pager: page 0 is the profile fragment and page 1 is the feed fragment. onAfterCreate
 * reads the UserForm parameter and decides whether the viewer owns the profile. Each onResume,
 * pull-to-refresh or sent gift calls presenter.loadUser again. onUserLoaded writes a User into the
 * header, tags, voice intro, album banner, guard and level views. The presenter is only assigned
 * in getPresenter, so that call must come before onAfterCreate and onResume use it. Voice playback
 * is released in onPause and onDestroy.
 */
package peltelor.userdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.app.activity.BaseWidget;
import com.app.adapter.FragmentTabAdapter;
import com.app.album.AlbumChatParams;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.config.ItemInfo;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.notch.NotchManager;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.GiftView;
import com.app.views.HtmlTextView;
import com.app.weex.WeexCallback;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.dialog.EditRemarkDialog;
import com.bravatro.kiwi.dialog.SayHelloDialog;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.util.GiftComboHelper;
import com.bravatro.kiwi.util.TimeUtil;
import com.bravatro.kiwi.view.WeekRankTagView;
import peltelor.dynamic.UserDynamicFragment;
import peltelor.profile.UserDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :单个用户详情页面
 */
public class UserDetailWidget extends BaseWidget implements GiftView.GiftSendCallback, UserDetailView {

    /**
     * Top-right icon whose image onAfterCreate sets to either the edit-profile or the more-menu
     * picture. Its click opens edit info for the owner and the more menu for anyone else.
     */
    private ImageView moreIcon, nobleIcon, userBgView;
    /**
     * Both texts get HTML from the server and have their colour reset on every bind, according to
     * the real-person status.
     */
    private HtmlTextView realPersonAuthText, statusTextView;
    private AnsenTextView uidText, ageText, authText, authStatusText, followText,
            followTitleText, voiceLikeNumText, voiceLengthText;
    /**
     * tagSvga, roomTagSvga and superStarTagSvga go through bindTag, which only shows them and
     * leaves them untouched when the tag is null. uidTagSvga is hidden and cleared when the user
     * has no id tag.
     */
    private SVGAImageView tagSvga, roomTagSvga, superStarTagSvga, uidTagSvga, voiceStatusSvga, mountSvga, nameplateSvga, accostSvga, accostGuideSvga;
    private AppBarLayout appBar;
    /**
     * True when the form's user id equals the session user's id. It gates the edit icon, the
     * hidden bottom bar, the owner branches for auth and audio, the create-feed button and voice
     * auto-play.
     */
    private boolean isSelf;
    /**
     * Copied from UserForm in onAfterCreate. Every reload uses it: onResume, onRefresh, onGiftSent
     * and result code 16.
     */
    private int userId;
    protected FragmentTabAdapter pagerAdapter;
    /**
     * Holds two pages in a fixed order. Index 1 is treated everywhere as the feed page: tab title
     * count, create-feed button, the "feed" select_tab and scrollToFeedTab.
     */
    protected ViewPager contentPager;
    private SlidingTabLayout tabLayout;
    private ImagePresenter imageLoader;
    private ViewPager bannerPager;
    /**
     * Holds one dot ImageView per album, added in album order, so child index j matches banner
     * page j.
     */
    private ViewGroup pageIndicatorLayout;
    /**
     * Created in addViewAction with null albums. onUserLoaded only fills it while its count is not
     * positive, so the albums are set once per screen.
     */
    private AlbumPagerAdapter bannerAdapter;
    private ImageView voiceLikeIcon, authIcon, redPacketIcon;
    private UserDetailFragment profileFragment;
    private UserDynamicFragment dynamicFragment;
    /**
     * The launch parameter. When it is missing or not a UserForm, onAfterCreate closes the screen.
     */
    private UserForm userForm;
    /**
     * Stays true until the end of the first onUserLoaded. That first bind alone gives the feed
     * fragment its target user and picks the starting tab, so later reloads keep the tab the
     * viewer chose.
     */
    private boolean firstBind = true;
    /**
     * Set after the first bind. The owner's edit click is ignored until then.
     */
    private boolean dataLoaded = false;
    private GiftView giftView;
    private UserDetailPresenter presenter;
    /**
     * Created lazily in playVoice. It is released and set to null in onPause, in onDestroy and
     * when the voice button stops playback. The download callback checks for null, so a pause
     * during download cancels the pending playback.
     */
    private AudioPlayer voicePlayer;
    /**
     * Comes from the form, or else from the "open" extra. The value "feed" makes scrollToFeedTab
     * collapse the header and show page 1.
     */
    private String fromSource;
    private View titleTopView;
    /**
     * Filled in onUserLoaded by index. The i-th week-rank tag of the user goes to the i-th view.
     */
    private WeekRankTagView[] weekRankTagViews;

    public UserDetailWidget(Context context) {
        super(context);
    }

    public UserDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout, looks up the views and builds the pager. Every later method that reads
     * these fields depends on this having run.
     */
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.user_detail_widget);

        // 沉浸式状态栏
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
        moreIcon = findViewById(R.id.iv_more);
        redPacketIcon = findViewById(R.id.iv_redpacket);
        bannerPager = findViewById(R.id.vp_banner);
        nobleIcon = findViewById(R.id.iv_noble);
        ageText = findViewById(R.id.tv_age);
        nameplateSvga = findViewById(R.id.svga_nameplate_tag);
        userBgView = findViewById(R.id.iv_user_bg);
        pageIndicatorLayout = findViewById(R.id.ll_page);
        appBar = findViewById(R.id.app_bar);
        followText = findViewById(R.id.tv_follow);
        followTitleText = findViewById(R.id.tv_follow_title);
        contentPager = findViewById(R.id.viewpager);
        giftView = findViewById(R.id.giftview);
        // Registers this widget so a gift sent from the panel reaches onGiftSent.
        giftView.setCallback(this);
        tagSvga = findViewById(R.id.svga_tag);
        uidText = findViewById(R.id.tv_uid);
        authIcon = findViewById(R.id.iv_statua);
        realPersonAuthText = findViewById(R.id.tv_authentication_auth_text);
        statusTextView = findViewById(R.id.tv_authentication_status_text);
        voiceLengthText = findViewById(R.id.tv_voice_lenth_time);
        voiceLikeNumText = findViewById(R.id.tv_voice_likenum);
        voiceLikeIcon = findViewById(R.id.iv_voice_like);
        voiceStatusSvga = findViewById(R.id.svga_voice_status);
        accostSvga = findViewById(R.id.svga_accost);
        accostGuideSvga = findViewById(R.id.svga_accost_guide);
        authText = findViewById(R.id.tv_authentication_text);
        authStatusText = findViewById(R.id.tv_authentication_status);
        mountSvga = findViewById(R.id.iv_mount_svga);
        uidTagSvga = findViewById(R.id.svga_uid_tag);
        tabLayout = findViewById(R.id.slidingTabLayout);
        titleTopView = findViewById(R.id.rl_title_top);
        roomTagSvga = findViewById(R.id.svga_room_tag);
        superStarTagSvga = findViewById(R.id.svga_supper_star_tag);
        // The array order is the binding order: tag index 0 of the user's list lands in
        // wrtv_tag_zero, and so on.
        weekRankTagViews = new WeekRankTagView[]{
                findViewById(R.id.wrtv_tag_zero),
                findViewById(R.id.wrtv_tag_one),
                findViewById(R.id.wrtv_tag_two),
                findViewById(R.id.wrtv_tag_three),
                findViewById(R.id.wrtv_tag_four)
        };

        // Only pull-down refresh is enabled. A pull calls onRefresh, which reloads the user and
        // the feed. requestDataFinish ends the spinner.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        NotchManager.getInstance().adjustViewForNotch(getActivity(), titleTopView);
        // Must follow the lookups of contentPager and tabLayout, because setupPager attaches the
        // adapter and the tabs to them.
        setupPager();
    }

    /**
     * Returns right after finish() when the parameter cannot be cast or is null, so no later line
     * reads a missing userForm or userId.
     */
    @Override
    protected void onAfterCreate() {
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (null == userForm) {
            finish();
            return;
        }
        userId = userForm.userid;
        // Calls presenter.getSessionUser(), so getPresenter must already have assigned the
        // presenter.
        isSelf = userId == presenter.getSessionUser().getId();
        fromSource = userForm.from;
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = (String) presenter.getAppController().getExtra("open", true);
        }
        // The owner gets the edit icon and no bottom bar or title more-button. Others get the more
        // icon and the bottom action bar.
        if (isSelf) {
            setImageResource(moreIcon, R.mipmap.icon_edit_profile_kiwi);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setImageResource(moreIcon, R.mipmap.icon_more_kiwi);
            setVisibility(R.id.ll_bottom, View.VISIBLE);
        }
        if (null != giftView) {
            // The gift panel is prepared once with the profile's user id. Opening it later only
            // loads data and animates it in.
            giftView.init(RuntimeData.getInstance().getContext(), userId, null, false);
        }

        if (null != accostSvga) {
            accostSvga.setSource("svga_userdetail_accost_heart.svga");
        }
        // Always starts on the profile tab. scrollToFeedTab may switch to the feed 300 ms later
        // when the screen was opened from the feed.
        contentPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
        scrollToFeedTab();
    }

    /**
     * Reloads the user on every resume, so changes made on screens opened from here show up on
     * return. The banner adapter is told to redraw its current pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        showProgress();
        presenter.loadUser(userId);
        if (null != bannerAdapter) {
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the playing animation on the voice button. onComplete, onPause and the stop click end
     * it and restore the stop icon.
     */
    private void playVoiceAnimation() {
        if (null != voiceStatusSvga) {
            voiceStatusSvga.setSource("svga_user_detail_voice_play.svga");
        }
    }

    /**
     * Reuses existing fragment instances and builds a fresh adapter. An offscreen limit of 2 keeps
     * both pages alive while switching. Tab 0 has an empty title. The tab 1 title is later
     * replaced by dynamicCountCallback.
     */
    protected void setupPager() {
        if (null == profileFragment) {
            profileFragment = new UserDetailFragment();
        }

        if (null == dynamicFragment) {
            dynamicFragment = new UserDynamicFragment();
        }

        pagerAdapter = new FragmentTabAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(profileFragment, "");
        pagerAdapter.addFragment(dynamicFragment, getString(R.string.dynamic));
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(contentPager);
    }

    /**
     * Every clickable view shares clickListener, which branches on view id. The refresh, app-bar
     * and pager listeners are also attached here.
     */
    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_redpacket, clickListener);
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_title_more, clickListener);
        setViewOnClick(R.id.tv_private_message, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.iv_guard, clickListener);
        setViewOnClick(R.id.rl_voice, clickListener);
        setViewOnClick(R.id.tv_voice_likenum, clickListener);
        setViewOnClick(R.id.iv_create_dynamic, clickListener);
        setViewOnClick(R.id.tv_bottom_gift, clickListener);
        setViewOnClick(R.id.tv_bottom_call, clickListener);
        setViewOnClick(R.id.svga_voice_status, clickListener);
        setViewOnClick(R.id.rl_authentication, clickListener);
        setViewOnClick(R.id.tv_follow_title, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.tv_level_charm, clickListener);
        setViewOnClick(R.id.tv_level_fortune, clickListener);
        setViewOnClick(R.id.iv_mount_svga, clickListener);
        setViewOnClick(R.id.rl_free_chat_num, clickListener);
        setViewOnClick(R.id.tv_copy_uid, clickListener);

        // The cast relies on this widget providing onRefresh, which is overridden below.
        smartRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) this);
        appBar.addOnOffsetChangedListener(appBarListener);

        bannerPager.addOnPageChangeListener(bannerPageListener);
        contentPager.addOnPageChangeListener(contentPageListener);
        // The banner adapter starts with null albums and gets its list in onUserLoaded. Page taps
        // go to albumClickListener.
        bannerAdapter = new AlbumPagerAdapter(mActivity, null);
        bannerAdapter.setOnPageClickListener(albumClickListener);
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(bannerAdapter);
    }

    private void loadGreeting() {
        presenter.loadGreeting();
    }

    /**
     * Opens the say-hello dialog with the greeting text the view receives.
     */
    @Override
    public void showGreeting(String say) {
        showChatDialog(say);
    }

    /**
     * Builds the dialog once and afterwards only rebinds the current user and greeting. Keeping
     * one instance lets onActivityResult code 28 push text into it.
     */
    private void showChatDialog(String greeting) {
        if (null == chatDialog) {
            chatDialog = new SayHelloDialog(getContext(), presenter.getUser(), greeting, chatDialogCallback);
        } else {
            chatDialog.bindUser(presenter.getUser(), greeting);
        }
        chatDialog.show();
    }

    /**
     * One-shot flag, so auto-play is tried at most once per widget even though onUserLoaded runs
     * on every reload.
     */
    private boolean autoPlayPending = true;

    /**
     * Clears the flag before reading the preference, so a disabled preference also uses up the one
     * attempt. The preference defaults to true. The voice button writes it for non-owners: false
     * on stop, true on play.
     */
    private void autoPlayVoice() {
        if (!autoPlayPending) return;
        autoPlayPending = false;
        if (!SPManager.getInstance().getBoolean("user_voice_auto_play", true)) {
            return;
        }
        playVoice(false);
    }

    /**
     * Returns without playing when CallDialogManager reports busy. The busy message is the
     * video_audio_using string only when the form came "fromlive", otherwise resource 0. The
     * animation starts at once, before the download finishes.
     */
    private void playVoice(final boolean showBusyMessage) {
        int res = userForm != null && TextUtils.equals(userForm.from, "fromlive") ? R.string.video_audio_using : 0;
        if (CallDialogManager.getInstance().checkBusyWithMessage(showBusyMessage, res)) {
            return;
        }

        if (null == voicePlayer)
            voicePlayer = new AudioPlayer(voicePlayerCallback);

        // Downloads the audio URL and plays the local file in the callback. The callback gives up
        // on an empty path or when onPause has already released the player.
        DownloadUtil.load(presenter.getUser().getAudio_url(), new WeexCallback() {
            @Override
            public void weexCallback(final String audioPath, com.alibaba.fastjson.JSONObject params) {
                if (TextUtils.isEmpty(audioPath) || null == voicePlayer || null == voiceStatusSvga) {
                    return;
                }
                // Posts to the view's queue and checks voicePlayer again, because a pause can null
                // it between the download callback and this run.
                voiceStatusSvga.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == voicePlayer) {
                            return;
                        }
                        voicePlayer.playWithVolumeCheck(getContext(), "file://" + audioPath, null, false, false, showBusyMessage);
                    }
                });
            }
        });
        playVoiceAnimation();
    }

    /**
     * Asks for camera permission and starts the call only when it is granted. Denial and forced
     * denial do nothing. Video and audio calls both go through here.
     */
    private void startCallWithPermission(final String callType) {
        PermissionManager.getInstance().requestCameraPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.startCall(callType);
            }

            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> list) {
            }
        });
    }

    /**
     * Back closes the screen through finish(), which notifies feed changes, and the event still
     * goes on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the voice animation, shows the stop icon and releases the player. Setting the player
     * to null makes any pending download callback skip playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        voiceStatusSvga.stopAnimation();
        voiceStatusSvga.setAnimation(null);
        voiceStatusSvga.setBackgroundResource(R.mipmap.icon_user_detail_voice_stop);
        if (null != voicePlayer) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    /**
     * Builds one menu item per DialogButton. A lock sets the lock icon through setCount. A
     * non-empty price is wrapped in parentheses and passed to setTitle. The button type goes into
     * url, where menuCallback matches "video" or "audio". An item with empty text and other_color
     * is always appended last. For example, two buttons give three items.
     */
    public void showDialogButtons(List<DialogButton> dialogButtons) {
        ItemInfo item;
        List<ItemInfo> itemInfoList = new ArrayList<>();
        for (DialogButton dialogButton : dialogButtons) {
            item = new ItemInfo(dialogButton.getTitle(), R.color.black_color);
            if (dialogButton.isIs_lock())
                item.setCount(R.mipmap.icon_dialog_status_lock);
            if (!TextUtils.isEmpty(dialogButton.getPrice_text()))
                item.setTitle("(" + dialogButton.getPrice_text() + ")");

            if (!TextUtils.isEmpty(dialogButton.getType()))
                item.setUrl(dialogButton.getType());

            itemInfoList.add(item);
        }
        itemInfoList.add(new ItemInfo("", R.color.other_color));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), itemInfoList);
        dialog.setListener(menuCallback);
        dialog.show();
    }

    /**
     * Labels reflect the blacklist and follow state at the moment the menu opens. The keys are
     * matched in menuCallback, and "cancle" matches no branch there.
     */
    private void showMoreMenu() {
        List<ItemInfo> menuItems = new ArrayList<>();
        menuItems.add(new ItemInfo(getString(R.string.add_remark), "add_remark", -1));
        menuItems.add(new ItemInfo(getString(R.string.report), "report", -1));
        menuItems.add(new ItemInfo(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        menuItems.add(new ItemInfo(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        menuItems.add(new ItemInfo(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog selectCategoryDialog = new SelectCategoryDialog(mActivity, menuItems);
        selectCategoryDialog.setListener(menuCallback);
        selectCategoryDialog.show();
    }

    /**
     * Returns when the activity can no longer be used. Most sections show or hide their view from
     * the presence of a field, so each reload overwrites the previous state. bindTag and the mount
     * block only ever show their views.
     */
    @Override
    public void onUserLoaded(final User user) {
        if (!Util.isActivityUseable(mActivity)) return;

        if (null != redPacketIcon) {
            if ((null != user.getTask_guide()) && (!TextUtils.isEmpty(user.getTask_guide().getProfile_icon_url()))) {
                imageLoader.load(user.getTask_guide().getProfile_icon_url(), redPacketIcon);
                redPacketIcon.setVisibility(VISIBLE);
            } else {
                redPacketIcon.setVisibility(GONE);
            }
        }

        if (null != user.getFortune_level_info()) {
            setText(R.id.tv_level_fortune, user.getFortune_level_info().getLevel() + "");
            setVisibility(R.id.tv_level_fortune, VISIBLE);
        } else {
            setVisibility(R.id.tv_level_fortune, GONE);
        }

        if (null != user.getCharm_level_info()) {
            setText(R.id.tv_level_charm, user.getCharm_level_info().getLevel() + "");
            setVisibility(R.id.tv_level_charm, VISIBLE);
        } else {
            setVisibility(R.id.tv_level_charm, GONE);
        }

        if (!TextUtils.isEmpty(user.getPraise_num())) {
            setText(R.id.tv_like_num, user.getPraise_num());
            setVisibility(R.id.tv_like_num, VISIBLE);
        } else {
            setVisibility(R.id.tv_like_num, GONE);
        }

        // The feed fragment gets its target user only on the first bind. The profile fragment is
        // rebound on every load.
        if (firstBind) {
            dynamicFragment.setTargetUser(user.getId(), dynamicCountCallback);
        }
        profileFragment.bindUser(user, userForm);

        setVisibility(R.id.rl_user_info, VISIBLE);
        setVisibility(R.id.rl_authentication, VISIBLE);

        setName(user);
        ageText.setText(user.getAge());
        // Selected state follows sex == 1.
        ageText.setSelected(user.getSex() == 1, true);
        ageText.setVisibility(VISIBLE);

        setVisibility(R.id.iv_auth, 1 == user.getReal_person_status() ? VISIBLE : GONE);

        ChatUtil.showSvgaOrImage(nameplateSvga, user.getNameplate_url());

        if (!TextUtils.isEmpty(user.getSub_noble_icon_url())) {
            imageLoader.load(user.getSub_noble_icon_url(), nobleIcon);
            setVisibility(nobleIcon, VISIBLE);
        } else {
            setVisibility(nobleIcon, GONE);
        }

        // Follow buttons are hidden while following. Otherwise both are shown in the selected
        // state, as in onFollowChanged.
        if (user.isFollowing()) {
            setVisibility(R.id.tv_follow, GONE);
            setVisibility(R.id.tv_follow_title, GONE);
        } else {
            followTitleText.setSelected(!user.isFollowing(), true);
            followText.setSelected(!user.isFollowing(), true);
            setVisibility(R.id.tv_follow, VISIBLE);
            setVisibility(R.id.tv_follow_title, VISIBLE);
        }

        ((AnsenTextView) findViewById(R.id.iv_svga_container)).setSelected(user.isIs_ringed(), true);

        // Empty when the city is empty, even if location text exists. Otherwise the city is
        // directly followed by the location text, so city "A" with text "B" gives "AB". Visibility
        // is hidden only when both are empty.
        String location_str = TextUtils.isEmpty(user.getCity_name()) ? "" :
                user.getCity_name() + (TextUtils.isEmpty(user.getLocation_text()) ? "" : "" + user.getLocation_text());

        setText(R.id.tv_location, location_str);
        if (TextUtils.isEmpty(user.getCity_name()) && TextUtils.isEmpty(user.getLocation_text())) {
            setVisibility(R.id.tv_location, GONE);
        } else {
            setVisibility(R.id.tv_location, VISIBLE);
        }

        // Status 1 selects the auth row and uses the first colour pair. Any other status uses the
        // second colour and shows the right arrow. The owner block below then overrides the icon
        // and colours.
        if (user.getReal_person_status() == 1) {
            findViewById(R.id.rl_authentication).setSelected(true);
            realPersonAuthText.setSelected(true);
            realPersonAuthText.setTextColor(0xff59a6fe);
            statusTextView.setTextColor(0xff59a6fe);
        } else {
            findViewById(R.id.rl_authentication).setSelected(false);
            statusTextView.setTextColor(0xffff3232);
            realPersonAuthText.setTextColor(0xffff3232);
            setVisibility(R.id.iv_authentication_right, View.VISIBLE);
        }

        //个人详情页自己的真人认证
        if (isSelf) {
            if (user.getReal_person_status() == 2 || user.getReal_person_status() == -1) {
                setVisibility(R.id.iv_authentication_right, View.VISIBLE);
                authIcon.setSelected(false);
                statusTextView.setTextColor(0xffff3232);
                realPersonAuthText.setTextColor(0xffff3232);
            } else if (user.getReal_person_status() == 0) {  //自己待审核
                setSelected(R.id.iv_auth, true);
                authIcon.setImageResource(R.mipmap.icon_userdetail_wait_auth_cmm);
                setVisibility(R.id.iv_authentication_right, View.GONE);
                statusTextView.setTextColor(0xffff3232);
                realPersonAuthText.setTextColor(0xffff3232);
            } else {     //自己已经通过
                authIcon.setImageResource(R.mipmap.icon_main_auth);
                authIcon.setSelected(true);
                realPersonAuthText.setTextColor(0xff59a6fe);
                statusTextView.setTextColor(0xff59a6fe);
            }
        }

        realPersonAuthText.setHtmlText(user.getReal_person_auth_text());
        statusTextView.setHtmlText(user.getReal_person_status_text());

        bindTag(tagSvga, user.getTag());
        bindTag(roomTagSvga, user.getRoom_tag());
        bindTag(superStarTagSvga, user.getSupper_star_tag());
        // Binds tags by position into the fixed five-view array.
        List<TagInfo> tagInfos = user.getWeek_rank_tags();
        if (null != tagInfos && tagInfos.size() > 0) {
            for (int i = 0; i < tagInfos.size(); i++) {
                weekRankTagViews[i].bindTag(tagInfos.get(i));
            }
        }

        // A super number is drawn as a gradient span at size 13. Without one the text is "UID: "
        // plus the id. The copy click copies the same value.
        if (!TextUtils.isEmpty(user.getSuper_number())) {
            setText(R.id.tv_uid, ChatUtil.buildGradientSpan("", user.getSuper_number(), "", "", "",
                    13, 13));
        } else {
            setText(R.id.tv_uid, "UID: " + user.getId());
        }
        // An SVGA id tag is loaded as animation and any other tag as an image. With no tag the
        // view is hidden, its animation stopped and its drawable cleared, so an earlier tag does
        // not remain.
        TagInfo tag = user.getId_tag();
        if (null != tag) {
            setVisibility(uidTagSvga, VISIBLE);
            if (tag.isSvga()) {

                uidTagSvga.load(tag.getTag_url());
            } else {
                imageLoader.load(tag.getTag_url(), uidTagSvga);
            }
        } else {
            setVisibility(uidTagSvga, GONE);
            uidTagSvga.stopAnimation();
            uidTagSvga.setImageDrawable(null);
        }

        // The voice section is shown only when an audio URL exists. Auto-play runs for non-owners.
        if (!TextUtils.isEmpty(user.getAudio_url())) {
            setText(R.id.tv_voice_lenth_time, TimeUtil.formatVoiceDuration(user.getAudio_duration()));
            voiceLikeIcon.setSelected(user.isIs_like_audio());
            voiceStatusSvga.setImageResource(R.mipmap.icon_user_detail_voice_stop);
            setVisibility(R.id.tv_voice_likenum, VISIBLE);
            setVisibility(R.id.rl_voice_like, VISIBLE);
            setVisibility(R.id.rl_voice, VISIBLE);
            setVisibility(R.id.view_voice_line, VISIBLE);
            voiceLikeNumText.setText(String.valueOf(user.getAudio_like_num()));
            //用户自动播放
            if (!isSelf) {
                autoPlayVoice();
            }
        }

        // Runs after the block above so it can override it. For the owner with audio status other
        // than 1, the voice row stays visible. Status 0 shows the status text. Status -1 or 2
        // shows the record icon with empty length. Like views are hidden.
        if (isSelf && user.getAudio_status() != 1) {
            setVisibility(R.id.rl_voice, VISIBLE);
            if (user.getAudio_status() == 0) {
                setText(voiceLengthText, user.getAudio_status_text());
            } else if (user.getAudio_status() == -1 || user.getAudio_status() == 2) {
                voiceStatusSvga.setImageResource(R.mipmap.icon_userdetail_voice_record_kiwi);
                setText(voiceLengthText, "");
            }
            setVisibility(voiceLengthText, VISIBLE);
            setVisibility(R.id.tv_voice_likenum, GONE);
            setVisibility(R.id.view_voice_line, GONE);
            setVisibility(R.id.rl_voice_like, GONE);
        }
        // With albums, the banner and dots replace the background image. Dots are built only when
        // the adapter is still empty, with dot 0 selected. bannerPageListener then moves the
        // selection.
        if (null != user.getAlbums() && user.getAlbums().size() > 0) {
            bannerPager.setVisibility(VISIBLE);
            pageIndicatorLayout.setVisibility(VISIBLE);
            userBgView.setVisibility(INVISIBLE);
            if (null != bannerAdapter && bannerAdapter.getCount() <= 0) {
                List<Album> albumList = new ArrayList<>(user.getAlbums());
                bannerAdapter.setAlbums(albumList);
                pageIndicatorLayout.removeAllViews();
                for (int i = 0; i < user.getAlbums().size(); i++) {
                    //初始化小圆点
                    ImageView page = new ImageView(mActivity);
                    if (i == 0) {
                        page.setImageResource(R.mipmap.icon_page_select_kiwi);
                    } else {
                        page.setImageResource(R.mipmap.icon_page_normal_kiwi);
                    }
                    // Each dot is 6 dp square. The 6 margins are raw LayoutParams values, which
                    // are pixels.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6));
                    page.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));// 创建一个LinearLayout.LayoutParams对象，用于控制组件在容器中的位置。
                    linearParams.leftMargin = 6;
                    linearParams.rightMargin = 6;
                    pageIndicatorLayout.addView(page, linearParams);
                }
            }

        } else {
            bannerPager.setVisibility(INVISIBLE);
            pageIndicatorLayout.setVisibility(INVISIBLE);
            userBgView.setVisibility(VISIBLE);
        }
        // For a non-owner with guide_ring set, the guide animation plays once, starting 3000 ms
        // after each such bind.
        if (null != accostGuideSvga) {
            if (user.isGuide_ring() && !isSelf) {
                accostGuideSvga.setLoops(1);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accostGuideSvga.setSource("svga_userdetail_accost_heart_ guide.svga");
                    }
                }, 3000);
            }
        }

        bindGuard(user.getGuard_info());
        // The mount view is shown only when an image URL exists. Its click opens the mount's click
        // URL.
        if (null != user.getMount_info() && !TextUtils.isEmpty(user.getMount_info().getImage_url())) {
            imageLoader.load(user.getMount_info().getImage_url(), mountSvga);
            mountSvga.setVisibility(View.VISIBLE);
        }

        // Only on the first bind, select_tab "feed" opens page 1. Anything else opens page 0.
        if (firstBind) {
            if (TextUtils.equals("feed", user.getSelect_tab())) {
                contentPager.setCurrentItem(1);
            } else {
                contentPager.setCurrentItem(0);
            }
        }
        dataLoaded = true;

        // A sealed account gets a dialog with the status text. Confirming it closes the screen
        // through sealCallback.
        if(user.isSealAccount()){
            CustomConfirmDialog dialog = new CustomConfirmDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setCallback(sealCallback);
            dialog.show();
        }

        // The row is visible when the passed user's free_chat_num is above 0. The text reads the
        // count from presenter.getUser().
        setVisibility(R.id.rl_free_chat_num,user.getFree_chat_num()>0);
        setText(R.id.tv_free_chat_num,presenter.getUser().getFree_chat_num()+"");
        // Cleared last, so every firstBind check above sees true during the first load.
        firstBind = false;
    }

    /**
     * Closes the screen once the sealed-account dialog is confirmed.
     */
    private ConfirmCallback sealCallback =new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    /**
     * 绑定守护
     */
    private void bindGuard(final GuardInfo guardInfo) {
        // A null guard hides the whole guard block. Avatar, tag and anonymous eye are each toggled
        // by their own field.
        if (null != guardInfo) {
            setVisibility(R.id.rl_guard, View.VISIBLE);
            if (!TextUtils.isEmpty(guardInfo.getAvatar_url())) {
                ImageView avatar = findViewById(R.id.iv_guard_avatar);
                imageLoader.loadCenterInside(guardInfo.getAvatar_url(), avatar);
                setVisibility(R.id.iv_guard_avatar, View.VISIBLE);
            } else {
                setVisibility(R.id.iv_guard_avatar, View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(guardInfo.getDescribe_tag_url())) {
                setVisibility(R.id.iv_guard_tag, View.VISIBLE);
                ImageView tagImg = findViewById(R.id.iv_guard_tag);
                imageLoader.load(guardInfo.getDescribe_tag_url(), tagImg);
            } else {
                setVisibility(R.id.iv_guard_tag, View.INVISIBLE);
            }
            if (guardInfo.getAnonymous_status() == 1) {
                setVisibility(R.id.iv_anonymous_eye, View.VISIBLE);
            } else {
                setVisibility(R.id.iv_anonymous_eye, View.INVISIBLE);
            }
            // Frame order: an SVGA URL plays once and onFinished then loads frame_url into the
            // same view. Without SVGA, frame_url is loaded directly. Without either, the no-guard
            // picture and the default tag are shown, even if describe_tag_url was empty above.
            final SVGAImageView guardSvga = findViewById(R.id.iv_guard);
            if (!TextUtils.isEmpty(guardInfo.getSvga_url())) {
                guardSvga.setLoops(1);
                guardSvga.setVisibility(View.VISIBLE);
                guardSvga.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        imageLoader.load(guardInfo.getFrame_url(), guardSvga);
                        guardSvga.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                guardSvga.load(guardInfo.getSvga_url());
            } else if (!TextUtils.isEmpty(guardInfo.getFrame_url())) {
                imageLoader.load(guardInfo.getFrame_url(), guardSvga);
                guardSvga.setVisibility(View.VISIBLE);
            } else {
                setImageResource(R.id.iv_guard, R.mipmap.userdetail_no_guard);
                setImageResource(R.id.iv_guard_tag, R.mipmap.userdetail_guard_tag);
                guardSvga.setVisibility(View.VISIBLE);
                setVisibility(R.id.iv_guard_tag, View.VISIBLE);
            }
        } else {
            setVisibility(R.id.rl_guard, View.INVISIBLE);
        }
    }

    /**
     * Does nothing when the tag or view is null. Otherwise shows the view and loads the URL as
     * SVGA or as an image, according to isSvga.
     */
    private void bindTag(SVGAImageView tagView, TagInfo tagInfo) {
        if (null == tagInfo || null == tagView) {
            return;
        }
        if (tagInfo.isSvga()) {
            setVisibility(tagView, View.VISIBLE);
            tagView.load(tagInfo.getTag_url());
        } else {
            setVisibility(tagView, View.VISIBLE);
            imageLoader.load(tagInfo.getTag_url(), tagView);
        }
    }

    /**
     * Uses the same follow logic as onUserLoaded. In the else branch isFollowing is false, so both
     * views are set selected.
     */
    @Override
    public void onFollowChanged(User user) {
        if (user.isFollowing()) {
            setVisibility(R.id.tv_follow_title, View.GONE);
            setVisibility(R.id.tv_follow, View.GONE);
        } else {
            followTitleText.setSelected(!user.isFollowing(), true);
            followText.setSelected(!user.isFollowing(), true);
            setVisibility(R.id.tv_follow_title, View.VISIBLE);
            setVisibility(R.id.tv_follow, View.VISIBLE);
        }
    }

    /**
     * Ends the pull-to-refresh spinner after the base class finishes its own handling.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != smartRefreshLayout) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Reloads the user and, when the feed fragment exists, its data.
     */
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layoutRef) {
        presenter.loadUser(userId);
        if (dynamicFragment != null) {
            dynamicFragment.loadData();
        }
    }

    /**
     * Puts the new like count in the text and hides the static like icon while a one-loop SVGA
     * plays. When the animation finishes, the icon returns in the selected state.
     */
    @Override
    public void playAudioLikeAnimation(String likeCount) {
        SVGAImageView likeView = findViewById(R.id.svga_like);
        if (null == likeView) {
            return;
        }
        voiceLikeNumText.setText("" + likeCount);
        voiceLikeIcon.setVisibility(View.INVISIBLE);
        likeView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                voiceLikeIcon.setVisibility(View.VISIBLE);
                voiceLikeIcon.setSelected(true);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
        likeView.setLoops(1);
        likeView.setSource("svag_dynamic_like.svga");
    }

    /**
     * Marks the ring container selected without waiting for a reload.
     */
    @Override
    public void showRingSent() {
        ((AnsenTextView) findViewById(R.id.iv_svga_container)).setSelected(true, true);
    }

    /**
     * A null result or an empty dialog list opens nothing. Otherwise the call options menu is
     * shown.
     */
    @Override
    public void onAbilitiesLoaded(AbilitiesP result) {
        if (null == result) {
            return;
        }
        if (null != result.getDialog() && result.getDialog().size() >= 1) {
            showDialogButtons(result.getDialog());
        }
    }

    /**
     * Dispatches every registered click by view id. Most branches read presenter.getUser(), which
     * is set only after a load.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_back || v.getId() == R.id.view_top_left || v.getId() == R.id.iv_title_back) {
                if (null != getActivity()) {
                    // Sets the activity result before closing.
                    getActivity().setResult();
                }
                finish();
            } else if (v.getId() == R.id.tv_private_message) {
                if (null != presenter.getUser()) {
                    UserForm form = new UserForm();
                    form.setUserid(presenter.getUser().getId());
                    form.setAvatar_url(presenter.getUser().getAvatar_url());
                    presenter.getDataController().openChat(form);
                }
            } else if (v.getId() == R.id.tv_bottom_call) {
                // Only requests the call abilities. The options menu appears in onAbilitiesLoaded.
                presenter.loadDialogAbilities();
            } else if (v.getId() == R.id.tv_bottom_gift) {
                if (null != giftView) {
                    // The panel opened here has an empty fr, while showGiftPanel uses "guard".
                    giftView.setFr("");
                    giftView.loadData();
                    giftView.showWithAnimation();
                }
            } else if (v.getId() == R.id.iv_guard) {
                User user = presenter.getUser();
                if (null != user) {
                    if (null != user.getGuard_info() && !TextUtils.isEmpty(user.getGuard_info().getClick_url())) {
                        presenter.openWeexPage(user.getGuard_info().getClick_url());
                        return;
                    }
                }
            } else if (v.getId() == R.id.rl_accost) {
                presenter.ringUser();
            } else if (v.getId() == R.id.tv_follow || v.getId() == R.id.tv_follow_title) {//关注 or 取关
                if (null != presenter.getUser() && presenter.getUser().isBlacking()) {
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_more) {
                if (isSelf) {
                    if (!dataLoaded) return;
                    presenter.getDataController().showEditInfo();
                } else {
                    if (null == presenter.getUser()) return;
                    showMoreMenu();
                }
            } else if (v.getId() == R.id.iv_title_more) {
                if (null == presenter.getUser()) return;
                showMoreMenu();
            } else if (v.getId() == R.id.svga_voice_status) {
                if (isSelf && null != presenter.getUser() && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {  //录音
                    presenter.getDataController().showAudioTag();
                } else {   //播放录音
                    if (null != voiceStatusSvga && voiceStatusSvga.isAnimating()) {
                        voiceStatusSvga.stopAnimation();
                        voiceStatusSvga.setImageResource(R.mipmap.icon_user_detail_voice_stop);
                        if (null != voicePlayer)
                            voicePlayer.release();
                        voicePlayer = null;
                        if (!isSelf) {
                            SPManager.getInstance().putBoolean("user_voice_auto_play", false);
                        }
                    } else {
                        playVoice(true);
                        if (!isSelf) {
                            SPManager.getInstance().putBoolean("user_voice_auto_play", true);
                        }
                    }
                }
            } else if (v.getId() == R.id.rl_voice || v.getId() == R.id.tv_voice_likenum || v.getId() == R.id.tv_voice_lenth_time) {
                // The same recording check as above. Status 0 does nothing. Otherwise a like is
                // sent.
                if (isSelf && null != presenter.getUser() && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {  //录音
                    presenter.getDataController().showAudioTag();
                } else {
                    if (null != presenter.getUser()) {
                        if (presenter.getUser().getAudio_status() == 0)
                            return;
                    }
                    presenter.likeAudio();
                }
            } else if (v.getId() == R.id.iv_create_dynamic) {
                presenter.getDataController().showCreateDynamic();
            } else if (v.getId() == R.id.rl_authentication) {
                // Only the owner with status -1 or 2 is sent to liveness certification.
                if (isSelf && (presenter.getUser().getReal_person_status() == -1 || presenter.getUser().getReal_person_status() == 2)) {
                    presenter.getDataController().showLivingCertif();
                }
            } else if (v.getId() == R.id.iv_mount_svga) {
                //点击挂坐骑跳转H5
                if (null == presenter.getUser()) {
                    return;
                }
                Mount mount = presenter.getUser().getMount_info();
                if (null == mount) {
                    return;
                }
                if (!TextUtils.isEmpty(mount.getClick_url())) {
                    presenter.getDataController().openUrl(mount.getClick_url());
                }
            } else if (v.getId() == R.id.tv_level_fortune) {
                // Level pages open only for the owner.
                if (isSelf) {
                    presenter.getDataController().openUrl(presenter.getUser().getFortune_level_info().getClick_url());
                }
            } else if (v.getId() == R.id.tv_level_charm) {
                if (isSelf) {
                    presenter.getDataController().openUrl(presenter.getUser().getCharm_level_info().getClick_url());
                }
            } else if (v.getId() == R.id.rl_free_chat_num) {
                // Requests a greeting, which is shown in the say-hello dialog.
                loadGreeting();
            } else if (v.getId() == R.id.iv_redpacket) {
                // Opens the task guide's client URL when present. Otherwise the owner is sent to
                // edit info.
                TaskGuide guide = presenter.getUser().getTask_guide();
                if (guide != null && !TextUtils.isEmpty(guide.getProfile_client_url())) {
                    presenter.getDataController().openUrl(guide.getProfile_client_url());
                }else if(isSelf){
                    presenter.getDataController().showEditInfo();
                }
            } else if (v.getId() == R.id.tv_copy_uid) {
                // Copies the super number when present, else the numeric id, matching what tv_uid
                // shows.
                if (null == presenter.getUser()) return;
                if (null != presenter.getUser()) {
                    if (!TextUtils.isEmpty(presenter.getUser().getSuper_number())) {
                        ChatUtil.copyToClipboard(presenter.getUser().getSuper_number());
                    } else {
                        ChatUtil.copyToClipboard(presenter.getUser().getId() + "");
                    }
                    showToast(R.string.copy_success);
                }
            }
        }
    };

    /**
     * Kept across opens so showChatDialog rebinds it and onActivityResult can fill it.
     */
    private SayHelloDialog chatDialog;
    private SayHelloDialog.SayHelloListener chatDialogCallback = new SayHelloDialog.SayHelloListener() {
        @Override
        public void onCommonWordsClick() {
            presenter.getDataController().showSayHello();
        }

        // Stores the remaining free count on the cached user and hides the free-chat row.
        @Override
        public void onSend(User user,int free_num) {
            presenter.getUser().setFree_chat_num(free_num);
            setVisibility(R.id.rl_free_chat_num, GONE);
        }
    };

    /**
     * Waits 300 ms, then for fromSource "feed" switches to page 1 and collapses the header.
     */
    protected void scrollToFeedTab() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != appBar && TextUtils.equals(fromSource, "feed")) {
                    contentPager.setCurrentItem(1);
                    appBar.setExpanded(false);
                }
            }
        }, 300);
    }

    /**
     * Matches item url keys set by showMoreMenu and showDialogButtons.
     */
    private SelectCategoryDialog.CategorySelectListener menuCallback = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int position, ItemInfo itemInfo) {
            if (TextUtils.equals(itemInfo.getUrl(), "report")) { // 举报
                presenter.getDataController().showReportUser(presenter.getUser().getId());
            } else if (TextUtils.equals(itemInfo.getUrl(), "change_black")) {//加入黑名单，移除黑名单
                presenter.toggleBlock();
            } else if (TextUtils.equals(itemInfo.getUrl(), "change_follow")) { //关注，取消关注
                presenter.toggleFollow();
            } else if ("video".equals(itemInfo.getUrl())) {  //视频
                // When the presenter holds a video button with a tip popup, it is marked with
                // error code -2 and sent to checkCallbackData instead of starting the call.
                DialogButton button = presenter.getDialogButton("video");
                if (null != button && null != button.getTip_popup()) {
                    button.setError_code(-2);
                    presenter.checkCallbackData(button, false);
                    return;
                }
                startCallWithPermission("video");
            } else if ("audio".equals(itemInfo.getUrl())) {//语音
                DialogButton button = presenter.getDialogButton("audio");
                if (null != button && null != button.getTip_popup()) {
                    button.setError_code(-2);
                    presenter.checkCallbackData(button, false);
                    return;
                }
                startCallWithPermission("audio");
            } else if (TextUtils.equals("add_remark", itemInfo.getUrl())) {
                if (null == presenter.getUser())
                    return;
                // Kept in a field so showRemark can dismiss it after the remark is saved.
                remarkDialog = new EditRemarkDialog(getActivity(), presenter.getUser());
                remarkDialog.setListener(remarkCallback);
                remarkDialog.show();
            }
        }
    };

    private EditRemarkDialog remarkDialog;
    /**
     * Sends the remark. Cancelling needs no action.
     */
    private EditRemarkDialog.RemarkListener remarkCallback = new EditRemarkDialog.RemarkListener() {
        @Override
        public void onConfirm(String remark) {
            presenter.updateRemark(remark);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Rewrites tab 1 as the feed title plus "(count)", with only the bracketed part at 12 sp. For
     * a title "Feed" and count 8, the text is "Feed(8)" and the span covers indexes 4 to 7, that
     * is "(8)".
     */
    private UserDynamicFragment.TotalCountListener dynamicCountCallback = new UserDynamicFragment.TotalCountListener() {
        @Override
        public void onTotalChanged(int count) {
            TextView textView = tabLayout.getTitleView(1);
            SpannableString spannableString = new SpannableString(getString(R.string.dynamic) + "(" + count + ")");
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12f)), getString(R.string.dynamic).length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    };

    /**
     * Only completion acts: it clears the animation and shows the stop icon again.
     */
    AudioPlayer.PlayerCallback voicePlayerCallback = new AudioPlayer.PlayerCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onTime(int loc) {

        }

        @Override
        public void onError(String msg) {

        }

        @Override
        public void onComplete() {
            voiceStatusSvga.setClearsAfterStop(true);
            voiceStatusSvga.stopAnimation();
            voiceStatusSvga.setAnimation(null);
            voiceStatusSvga.setImageResource(R.mipmap.icon_user_detail_voice_stop);
        }
    };

    /**
     * Opens the picture preview at the tapped position with the user's full album list.
     */
    private AlbumPagerAdapter.PageClickListener albumClickListener = new AlbumPagerAdapter.PageClickListener() {
        @Override
        public void onPageClick(int position) {
            List<Album> chatImgs = presenter.getUser().getAlbums();
            List<LocalMedia> localMedia = new ArrayList<>();
            for (int i = 0; i < chatImgs.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(chatImgs.get(i).getFile_url());
                localMedia.add(media);
            }
            AlbumChatParams params = new AlbumChatParams(presenter.getUser().getId(), "from_album", position, chatImgs);
            presenter.getDataController().showPicturePreview(params);
        }
    };

    /**
     * viewpage滚动监听
     */
    private ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Moves the selected dot to the new page.
            setImageBackground(i);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * The offset becomes more negative as the header collapses. Beyond -649 px the status bar
     * turns white and the title bar appears. For example, -700 shows the title and -600 hides it.
     * Because the value is in pixels, the switch point in dp varies with screen density.
     */
    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset < -649) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, VISIBLE);
            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, INVISIBLE);
            }
        }
    };

    /**
     * The create-feed button is shown only on page 1 and only to the owner.
     */
    ViewPager.OnPageChangeListener contentPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            if (i == 1) {
                setVisibility(R.id.iv_create_dynamic, isSelf ? VISIBLE : GONE);
            } else {
                setVisibility(R.id.iv_create_dynamic, GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Loops over the album count and skips missing children. For selectItems 2 with four dots, dot
     * 2 gets the selected image and dots 0, 1 and 3 the normal one.
     */
    private void setImageBackground(int selectItems) {
        for (int j = 0; j < presenter.getUser().getAlbums().size(); j++) {
            ImageView page = (ImageView) pageIndicatorLayout.getChildAt(j);
            if (null != page) {
                page.setBackgroundDrawable(null);
                if (j == selectItems) {
                    page.setImageResource(R.mipmap.icon_page_select_kiwi);
                } else {
                    page.setImageResource(R.mipmap.icon_page_normal_kiwi);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 26 rebinds from the session user without a reload. Code 16 reloads. Code 28 copies
        // the "str" extra into the open greeting dialog.
        if (requestCode == 26) {
            onUserLoaded(presenter.getSessionUser());
        } else if (requestCode == 16) {
            presenter.loadUser(userId);
        } else if (requestCode == 28) {
            String content = data.getStringExtra("str");
            if (!TextUtils.isEmpty(content) && chatDialog != null) {
                chatDialog.setContent(content);
            }
        }
    }

    /**
     * Reloads the user, hides the panel and shows the combo for the sent gift.
     */
    @Override
    public void onGiftSent(Gift gift) {
        presenter.loadUser(userId);
        setVisibility(giftView, View.GONE);
        GiftComboHelper.showGiftCombo(gift, null, null, userId);

    }

    /**
     * Lazily creates the presenter and the image loader. imageLoader is assigned only here, so
     * image loads elsewhere depend on this call.
     */
    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new UserDetailPresenter(this);
        }
        if (null == imageLoader) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    @Override
    public void showGiftPanel() {
        if (null != giftView) {
            // Uses "guard" as fr, unlike the bottom gift button.
            giftView.setFr("guard");
            giftView.loadData();
            giftView.showWithAnimation();
        }
    }

    /**
     * Updates all three name views. It then drops the dialog reference so the next add_remark
     * builds a fresh one.
     */
    @Override
    public void showRemark(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
        if (null != remarkDialog) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
    }

    /**
     * Writes the show name into three views. When a remark exists, the sub line shows the raw
     * nickname.
     */
    public void setName(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
        if (TextUtils.isEmpty(user.getRemark())) {
            setVisibility(R.id.tv_sub_nickname, View.GONE);
        } else {
            setVisibility(R.id.tv_sub_nickname, View.VISIBLE);
            setText(R.id.tv_sub_nickname, "" + user.getNickname());
        }
    }

    /**
     * Reports the visit, then releases the gift panel and the player before the base teardown.
     */
    @Override
    public void onDestroy() {
        presenter.reportVisit();
        if (null != giftView) {
            giftView.release();
        }
        giftView = null;
        if (null != voicePlayer) {
            voicePlayer.release();
        }
        voicePlayer = null;
        super.onDestroy();
    }

    /**
     * Notifies feed changes before closing. Back, the back buttons, the seal dialog and invalid
     * parameters all close through here.
     */
    @Override
    public void finish() {
        presenter.notifyDynamicChanged();
        super.finish();
    }
}
