/*
 * Shows one family's detail page: cover, name, ranks, patriarch card, member strip, announcement,
 * daily sign-in, level progress and a voice-room shortcut. The widget owns the views.
 * FamilyDetailPresenter, created lazily in getPresenter, loads the family and calls back through
 * FamilyDetailView. renderFamily then redraws the page from that family and from the presenter's
 * member list, which the member adapter also reads. Loading runs on every resume and on
 * pull-to-refresh, and requestDataFinish stops the refresh spinner. Clicks are routed by view id
 * into the presenter or its data controller, and results from other screens return through
 * onActivityResult.
 */
package app.family.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.GeneralDialog;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.ShareParam;
import com.app.notch.NotchManager;
import com.app.notch.NotchProvider;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.LevelView;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.LightType;
import com.app.views.guideview.position.TargetGuideView;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WbogFamilyDetailWidget extends BaseWidget implements FamilyDetailView {

    private View titleBar;
    private NestedScrollView scrollView;
    /**
     * This is the scroll distance over which the title bar fades from clear to solid white. The
     * bar first appears at half this distance.
     */
    private int scrollThreshold = DisplayHelper.dp2px(240);
    private FamilyDetailPresenter presenter;
    private ImagePresenter imageLoader;
    private ImageView familyCover;
    private ImageView moreIcon;
    private ImageView backIcon;
    private ImageView voiceRoomIcon;
    private TextView dailyBonusView;
    private ImageView patriarchNobleIcon;
    private AnsenTextView patriarchAgeView;
    private ImageView patriarchAvatar;
    private RecyclerView memberList;
    private FamilyMemberAdapter memberAdapter;
    private int requestCodeMisc = 20;
    /**
     * This is true only until the first onResume, so only the initial load passes true to
     * loadFamily. Later resumes and pulls pass false.
     */
    private boolean firstLoad = true;
    private LevelView levelView;
    private int requestCodeUpdateDesc = 21;
    /**
     * A RESULT_OK result that carries this request code closes the page.
     */
    private int requestCodeClose = 22;
    private ProgressBar progressBar;
    private GuideBuilder guideView;
    private boolean dataReady;

    public WbogFamilyDetailWidget(Context context) {
        super(context);
    }

    public WbogFamilyDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WbogFamilyDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_detail_ppzi);
        String uid = getParamStr();
        // presenter must already exist here, because it is only assigned in getPresenter. The
        // parameter string is the family id that later clicks parse and share.
        presenter.setFamilyId(uid);

        titleBar = findViewById(R.id.rl_title);
        scrollView = findViewById(R.id.scrollview);

        memberList = findViewById(R.id.recyclerview_members);
        dailyBonusView = findViewById(R.id.tv_daily_bonus);
        familyCover = findViewById(R.id.iv_family_cover);
        levelView = findViewById(R.id.iv_family_level);
        patriarchNobleIcon = findViewById(R.id.iv_patriarch_noble);
        patriarchAgeView = findViewById(R.id.tv_patriarch_age);
        patriarchAvatar = findViewById(R.id.iv_patriarch_avatar);
        moreIcon = findViewById(R.id.iv_more);
        progressBar = findViewById(R.id.pb_level);
        backIcon = findViewById(R.id.iv_back);
        voiceRoomIcon = findViewById(R.id.iv_create_audio);

        // smartRefreshLayout is inherited. Only pull-to-refresh is enabled here, and load-more
        // stays off.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        // The top margins of the back and more icons are set when the notch check reports back
        // through insetsListener.
        NotchManager.getInstance().checkNotch(getActivity(), insetsListener);
    }

    protected void onAfterCreate() {
        super.onAfterCreate();
        // Members scroll sideways. The adapter shares this presenter, so it reads the same member
        // list that renderFamily refreshes.
        memberList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.memberAdapter = new FamilyMemberAdapter(presenter);
        memberList.setAdapter(memberAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read before it is cleared, so the load started by the first resume is the
        // only one that gets true.
        presenter.loadFamily(firstLoad);
        firstLoad = false;
    }

    private void setBottomButton(Family family) {
        // Members get the bottom action bar and outsiders get only the apply button, so the two
        // are never visible together.
        if (family.isInFamily()) {
            setVisibility(R.id.ll_bottom, VISIBLE);
            setVisibility(R.id.tv_apply, GONE);
        } else {
            setVisibility(R.id.ll_bottom, GONE);
            setVisibility(R.id.tv_apply, VISIBLE);
        }
    }

    protected void addViewAction() {
        scrollView.setOnScrollChangeListener(scrollListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_members_right, clickListener);
        setViewOnClick(R.id.rl_members_container, clickListener);
        setViewOnClick(R.id.ll_announcement, clickListener);
        setViewOnClick(R.id.tv_chat, clickListener);
        setViewOnClick(R.id.rl_patriarch, clickListener);
        setViewOnClick(R.id.tv_daily_bonus, clickListener);
        setViewOnClick(R.id.tv_apply, clickListener);
        setViewOnClick(R.id.tv_share, clickListener);
        setViewOnClick(R.id.iv_family_doubt, clickListener);
        setViewOnClick(R.id.all_tourist, clickListener);
        setViewOnClick(R.id.iv_create_audio, clickListener);

        // The cast requires this widget, through its base class, to be an OnRefreshListener. Pulls
        // land in onRefresh below.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    private void openPatriarchProfile() {
        if (presenter.getFamily() == null) {
            return;
        }
        presenter.getDataController().showUserDetail(presenter.getFamily().getPatriarch_info().getId());
    }

    private void editAnnouncement() {
        if (presenter.getFamily() == null) {
            return;
        }
        // Only the patriarch may edit. The shared Family object is tagged with the update type
        // before it is passed to the editor together with requestCodeUpdateDesc.
        if (presenter.getFamily().isPatriarch()) {
            presenter.getFamily().setUpdate_type("update_desc");
            presenter.getDataController().showFamilyUpdate(presenter.getFamily(), requestCodeUpdateDesc);
        }
    }

    private void openMoreMenu() {
        if (presenter.getFamily() == null) {
            return;
        }
        presenter.getDataController().showFamilyManagement(presenter.getFamily());
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_more) {
                openMoreMenu();
            } else if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.iv_members_right ||
                    v.getId() == R.id.rl_members_container) {
                if (presenter.getFamily() == null) {
                    return;
                }
                // Outsiders can see the member strip, but only members can open the full member
                // list.
                if (presenter.getFamily().isInFamily()) {
                    presenter.getDataController().showFamilyMembers(presenter.getFamily());
                }
            } else if (v.getId() == R.id.tv_chat || v.getId() == R.id.all_tourist) {
                Family family;
                // Chat can open before the family has loaded. In that case a bare Family carrying
                // only the id parsed from the page's id string is sent instead.
                if (presenter.getFamily() == null) {
                    family = new Family();
                    family.setId(Integer.parseInt(presenter.getFamilyId()));
                } else {
                    family = presenter.getFamily();
                }
                presenter.getDataController().enterFamilyChat(family);
            } else if (v.getId() == R.id.ll_announcement) {
                editAnnouncement();
            } else if (v.getId() == R.id.rl_patriarch) {
                openPatriarchProfile();
            } else if (v.getId() == R.id.tv_daily_bonus) {
                // Only members may claim the daily bonus.
                if (presenter.getFamily().isInFamily()) {
                    presenter.claimDailyBonus();
                }
            } else if (v.getId() == R.id.tv_apply) {
                presenter.applyToJoinFamily();
            } else if (v.getId() == R.id.tv_share) {
                ShareParam param = new ShareParam();
                param.setId(presenter.getFamilyId());
                param.setType("family");
                presenter.getDataController().onShareAction(param);
            } else if (v.getId() == R.id.iv_family_doubt) {
                presenter.getDataController().openUrl("url://m/product_channels/family_member_explain", true);
            } else if (v.getId() == R.id.iv_create_audio) {
                // A positive voice room id on the loaded family closes this page instead of
                // starting the permission and entry flow.
                if (presenter.getFamily().getVoice_room_id() > 0) {
                    finish();
                    return;
                }
                // Entering a voice room first needs camera permission, and only a grant continues.
                // The grant path checks again that the family is loaded, because the callback runs
                // later. Denials are only logged.
                PermissionManager.getInstance()
                        .requestCameraPermission(new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode) {
                                MLog.i("family_chat", "有视频通话权限");
                                if (presenter.getFamily() == null) {
                                    return;
                                }
                                presenter.enterVoiceRoom();
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissionItems) {
                                MLog.i("family_chat", "拒绝给视频通话权限");
                            }

                            @Override
                            public void onForceDenied(int requestCode) {
                                MLog.i("family_chat", "拒绝给视频通话权限");
                            }
                        });

            }
        }
    };

    private GeneralDialog.ConfirmListener dialogListener = new GeneralDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String value) {
            // Only the "exit" tag quits the family. "exit" never equals "family_dissolve", so the
            // first test never changes the outcome, and every other tag does nothing.
            if (!TextUtils.equals(tag, "family_dissolve") && "exit".equals(tag)) {
                presenter.quitFamily();
            }
        }

        @Override
        public void onCancel(String tag) {

        }
    };

    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Example with a threshold of 720 px: a scrollY of 300 is at most 360, so the bar
            // stays hidden. A scrollY of 500 shows the bar.
            scrollY = Math.abs(scrollY);
            if (scrollY <= scrollThreshold / 2) {
                titleBar.setVisibility(GONE);
            } else {
                titleBar.setVisibility(VISIBLE);
            }
            if (scrollY <= scrollThreshold) {
                // The alpha rises linearly with scroll. With a 720 px threshold, a scrollY of 540
                // gives 540/720*255 = 191.25, which becomes 191. Anything past the threshold is
                // fully opaque.
                int alpha = (int) ((float) scrollY / (float) (scrollThreshold) * 255);
                titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            } else {
                titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            }
        }
    };

    private ConfirmCallback confirmDialogListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // Confirming the dissolved-family notice returns to the main screen.
            presenter.getDataController().showMain("");
        }
    };

    @Override
    public void renderFamily(Family family, boolean silent) {
        // A dissolved family shows only the notice and skips all rendering, so root_view keeps
        // whatever visibility it had.
        if (family.isFamilyDissolution()) {
            showDissolvedDialog(family.getStatus_text());
            return;
        }

        setVisibility(R.id.root_view, VISIBLE);
        imageLoader.load(family.getAvatar_url(), familyCover);
        setText(R.id.tv_family_name, family.getName());
        setText(R.id.tv_family_id, "ID:" + family.getId());

        setText(R.id.tv_week_rank, family.getWeek_rank());
        setText(R.id.tv_rank, family.getRank());
        setText(R.id.tv_active, family.getActive_score_text());

        setText(R.id.tv_patriarch_name, family.getPatriarch_info().getNickname());
        setText(R.id.tv_patriarch_age, family.getPatriarch_info().getAge());
        // This text is overwritten below whenever the announcement block is shown.
        setText(R.id.tv_announcement, family.getPatriarch_info().getDescription());
        setText(patriarchAgeView, family.getPatriarch_info().getAge());
        patriarchAgeView.setSelected(family.getPatriarch_info().isMan(), true);
        setVisibility(R.id.tv_patriarch_age, VISIBLE);
        // The heading count uses user_num, but it is only written when a member list came back.
        if (family.getMembers() != null) {
            setText(R.id.tv_family_members, String.format("家族成员(%d)", family.getUser_num()));
        }

        if (family.getPatriarch_info().isNoble()) {
            imageLoader.load(family.getPatriarch_info().getNoble_icon_url(), patriarchNobleIcon);
        }
        levelView.setLevel(family.getLevel_info());
        imageLoader.load(family.getPatriarch_info().getAvatar_url(), patriarchAvatar);
        // The strip is hidden when the presenter holds no members. notifyDataSetChanged makes the
        // adapter re-read the presenter's list.
        setVisibility(R.id.rl_members_container, presenter.getMembers().size() > 0);
        memberAdapter.notifyDataSetChanged();
        setVisibility(dailyBonusView, family.isInFamily());
        setDailyBonusSigned(family.isSign_in());

        // The announcement block is hidden only when there is no description and the viewer is not
        // the patriarch. The patriarch sees the "未设置" placeholder and the edit arrow even when
        // nothing is set.
        if (TextUtils.isEmpty(family.getDescriptions()) && !family.isPatriarch()) {
            setVisibility(R.id.ll_announcement, View.GONE);
            setVisibility(R.id.tv_announcement_title, View.GONE);
        } else {
            setText(R.id.tv_announcement, TextUtils.isEmpty(family.getDescriptions()) ? "未设置" : family.getDescriptions());
            setVisibility(R.id.iv_announcement_right, presenter.getFamily().isPatriarch());
            setVisibility(R.id.ll_announcement, View.VISIBLE);
            setVisibility(R.id.tv_announcement_title, View.VISIBLE);
        }

        // Tourist mode needs both the family's tourist flag and presenter support. It swaps the
        // management arrows and the more icon for the tourist entry.
        if (family.isTourist() && presenter.isSupportFamilyTourist()) {
            //选择关系处理一些元素
            setVisibility(R.id.all_tourist, View.VISIBLE);
            setVisibility(R.id.iv_more, View.GONE);
            setVisibility(R.id.iv_patriarch_right, View.GONE);
            setVisibility(R.id.iv_members_right, View.GONE);
        } else {
            setVisibility(R.id.all_tourist, View.GONE);
            setVisibility(R.id.iv_more, View.VISIBLE);
            setVisibility(R.id.iv_members_right, View.VISIBLE);
            setVisibility(R.id.iv_patriarch_right, View.VISIBLE);
        }

        setBottomButton(family);
        updateLevelProgress(family.getLevel_info());
        // When silent is true, voice-room setup is skipped, so the icon and its guide are left
        // untouched.
        if (!silent) {
            setupVoiceRoom(family);
        }
    }

    /**
     * The icon shows only when voice rooms are supported and this user can create one. Each other
     * case hides it.
     */
    private synchronized void setupVoiceRoom(Family family) {
        if (family == null) {
            return;
        }
        if (!family.isIs_support_voice_room()) {
            setVisibility(R.id.iv_create_audio, GONE);
            return;
        }
        if (family.isCan_create_voice_room()) {
            setVisibility(R.id.iv_create_audio, VISIBLE);
            MLog.i("family_chat", "initVoiceRoom step1 ");
            // The guide appears only while the "step1" user flag is unset. Dismissing the guide
            // sets the flag, so it is shown once per flag.
            if (!presenter.getUserFlag("step1")) {
                showVoiceRoomGuide(voiceRoomIcon);
            }
        } else {
            setVisibility(R.id.iv_create_audio, GONE);
        }
    }

    public synchronized void showVoiceRoomGuide(View v) {
        if (v == null) {
            return;
        }
        guideView = new GuideBuilder(getActivity());
        // Building the guide inside post delays it until work already queued on the view has run,
        // so the target is laid out before it is highlighted.
        v.post(new Runnable() {
            @Override
            public void run() {
                guideView.addTarget(v, new TargetGuideView(R.layout.guide_switch_voice_room, R.id.iv_point));
                guideView
                        .setLightType(LightType.NOLIGHT)
                        .setOnDismissListener(new GuideView.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                presenter.setUserFlag("step1", true);
                            }
                        })
                        .build();
                guideView.show();
            }
        });

    }

    private void showDissolvedDialog(String tipsText) {
        CustomConfirmDialog dlg = new CustomConfirmDialog(getContext(), tipsText);
        dlg.setConfirmText(getString(R.string.got_it));
        dlg.setCallback(confirmDialogListener);
        dlg.show();

    }

    private void updateLevelProgress(Level level) {
        // A zero fraction would divide by zero, so the bar resets to 0. In that case the
        // description text is left as it was.
        if (level == null || level.getFraction() == 0) {
            progressBar.setProgress(0);
            return;
        }
        setText(R.id.tv_pb_level, level.getDescriptions());
        float progressLevel = level.getMolecule() / (float) level.getFraction();
        MLog.i("devlog","progress" + progressLevel);
        // The progress is rounded up to a whole percent. For example, 37 of 120 gives 0.3083, then
        // 30.83, then 31.
        progressBar.setProgress((int) Math.ceil(progressLevel * 100));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia m : list) {
                String picture = m.getPath();
                // A cropped path is preferred over the original. Each chosen picture is shown at
                // once from the local file and then uploaded.
                if (!TextUtils.isEmpty(m.getCutPath())) {
                    picture = m.getCutPath();
                }
                imageLoader.loadCached(picture, familyCover);
                presenter.uploadAvatar(picture);
            }
        } else if (requestCode == requestCodeClose) {
            finish();
        } else if (requestCode == 33) {
            finish();
        }
    }

    @Override
    public void onSignInSuccess(Family family) {
        // Only the parts that change after signing in are refreshed here, not the whole page.
        // Event 19 is then posted on EventBus.
        setDailyBonusSigned(true);
        updateLevelProgress(family.getLevel_info());
        setText(R.id.tv_active, family.getActive_score_text());
        EventBus.getDefault().post(19);
    }

    public void setDailyBonusSigned(boolean signed) {
        if (signed) {
            dailyBonusView.setText("已签到");
            dailyBonusView.setBackgroundResource(R.mipmap.icon_family_daily_bonus_true_ogop);
        } else {
            dailyBonusView.setText("签到");
            dailyBonusView.setBackgroundResource(R.mipmap.icon_family_daily_bonus_false_hixw);
        }
    }

    @Override
    public void onDataReady() {
        this.dataReady = true;
    }

    @Override
    public void onFamilyChanged(Family family) {
        this.openMainScreenDelayed(200);
    }

    @Override
    public void onFamilyExited() {
        // The chat list entry keyed by the family id is removed first. Then event 24 is posted and
        // the session user's family is cleared before returning to the main screen.
        ChatListDM.deleteByUserId(Integer.parseInt(presenter.getFamilyId()));
        EventBus.getDefault().post(24);
        presenter.getSessionUser().setFamily(null);
        presenter.getDataController().showMain("");
    }

    @Override
    public void onMemberGroupChanged(MemberGroup group) {
        // A kick reloads the family as a non-initial load. A disband shows the dissolved notice. A
        // rename updates both the cached family and the title without reloading.
        if (group.isKick()) {
            presenter.loadFamily(false);
        } else if (group.isDisband()) {
            showDissolvedDialog(group.getContent());
        } else if (group.isUpdateName()) {
            if (presenter.getFamily() != null) {
                presenter.getFamily().setName(group.getContent());
            }
            setText(R.id.tv_family_name, group.getContent());
        }
    }


    public void openMainScreenDelayed(long delay) {
        // The delay is in milliseconds, and the main screen opens through the presenter's data
        // controller.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getDataController().showMain("");
            }
        }, delay);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The null check covers a finish that arrives before the refresh layout has been found.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFamily(firstLoad);
    }

    private NotchProvider.ResultCallback insetsListener = new NotchProvider.ResultCallback() {
        @Override
        public void onResult(NotchProvider.NotchResult result) {
            // Both icons start at a 30 dp top margin. On a notched screen the first cutout rect
            // sets it to rect.bottom plus 5 dp. For example, a bottom of 96 px gives 96 px plus 5
            // dp, and a bottom of 0 falls back to 30 dp plus 5 dp.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreIcon.getLayoutParams();
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backIcon.getLayoutParams();
            params.topMargin = DisplayHelper.dp2px(30);
            backParams.topMargin = DisplayHelper.dp2px(30);
            if (result.hasNotch) {
                // The loop always stops after the first rect. A null first rect keeps the 30 dp
                // margins, but they are still applied.
                for (Rect rect : result.rects) {
                    if (rect != null) {
                        params.topMargin = (rect.bottom == 0 ? DisplayHelper.dp2px(30) : rect.bottom) +
                                DisplayHelper.dp2px(5);
                        backParams.topMargin = (rect.bottom == 0 ? DisplayHelper.dp2px(30) : rect.bottom) +
                                DisplayHelper.dp2px(5);
                    }
                    moreIcon.setLayoutParams(params);
                    backIcon.setLayoutParams(backParams);
                    break;
                }
            } else {
                params.topMargin = DisplayHelper.dp2px(30);
                backParams.topMargin = DisplayHelper.dp2px(30);
                moreIcon.setLayoutParams(params);
                backIcon.setLayoutParams(backParams);
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // The presenter is created once and reused. imageLoader, however, is rebuilt on every
            // call.
            presenter = new FamilyDetailPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }
}
