/*
 * Runs a one-to-one chat screen: it builds and wires the views, reads the chat partner from a
 * UserForm parameter, and hands that form to a ChatPresenter that loads the partner, messages,
 * banners and quick replies. The presenter reports back through the ChatView callbacks
 * (onUserLoaded, onDataChanged, onBannersLoaded and the others), and this class turns those into
 * view changes. The order of setup matters: onCreateContent reads chatPresenter, so getPresenter
 * must already have created it; addViewAction attaches the listeners; and onAfterCreate needs a
 * UserForm or finishes the screen. Several views are touched from more than one place: a Handler
 * coalesces scroll and tip-hide requests, while bannerHidden and pendingGift coordinate the
 * banners and the gift panel with the input panels.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.adapter.ChatMoreAdapter;
import com.braletia.chatinput.voice.VoiceListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.config.ItemInfo;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatAssistantMenu;
import com.app.model.protocol.bean.ChatRewardGuide;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.notch.NotchManager;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.svga.SvgaAnimationCallback;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.GiftView;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightShape;
import com.app.views.guideview.position.AboveTargetGuideView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.kiwi.dialog.AudioRemarkDialog;
import com.bravatro.kiwi.dialog.EditRemarkDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.RewardGuideDialog;
import com.bravatro.kiwi.dialog.SelectTopicDialog;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.util.GiftComboHelper;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.WsTipView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * P2P chat widget implementation.
 */
public class CMMChatWidget extends BaseWidget implements ChatView, FastReplyListView.FastReplyCallback{

    /**
     * All three constructors only pass through to BaseWidget; views are looked up later in
     * onCreateContent, so no field below is usable straight after construction.
     */
    public CMMChatWidget(Context context) {
        super(context);
    }

    public CMMChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Created in onAfterCreate and set back to null in onDestroy; most callers null-check it
     * because presenter callbacks can arrive outside that window.
     */
    private ChatAdapter chatAdapter;


    private LinearLayoutManager layoutManager;
    private RecyclerView messageList;
    private WsTipView wsTipView;
    private ChatInput2 chatInput;
    private SliderLayout bannerSlider;
    private ImageView callButton;
    private GiftView giftView;
    private TextView chatGuideText;
    private LinearLayout topTagLayout;
    private SVGAImageView intimacyView;
    private View titleLayout;
    private ChatPresenter chatPresenter;
    private TextView topCenterText;
    private TextView unreadCountText;
    private int selectedIndex = -1;
    private View bannerContainer;
    private View followBanner;
    private ImageView chatBackground;
    /**
     * Looked up lazily by partner id the first time the more menu opens, then reused for the pin
     * toggle; it stays null when the partner has no chat-list entry.
     */
    private ChatListDM chatListItem;

    /**
     * True only until the first onResume has passed it to loadChatUser, so the presenter can tell
     * the first user load from later reloads.
     */
    private boolean firstResume = true;
    private PagerIndicator bannerIndicator;
    private LinearLayout rewardGuideLayout;
    private ProgressBar rewardProgress;
    private FastReplyListView fastReplyList;
    private UserForm userForm;
    private EditRemarkDialog remarkDialog;
    /**
     * Records that the scroll listener slid the banner, indicator and reward guide out, so the
     * slide-out runs once per scroll and the slide-in runs only after that.
     */
    private boolean bannerHidden;
    /**
     * Set once the follow banner has been made visible and never reset here, so the follow guide
     * appears at most once per widget instance.
     */
    private boolean followGuideShown;


    /**
     * What codes for the handler below: 1 hides the assistant tip, 2 scrolls the list to the
     * bottom.
     */
    private int hideTipMessage = 1;
    private int scrollMessage = 2;
    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread that
     * creates the widget; it serves the delayed tip hide and the coalesced scrolls.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Posted from onUserLoaded with the assistant tip's duration as the delay; INVISIBLE
            // keeps the tip's space in the layout.
            if (msg.what == hideTipMessage) {
                setVisibility(chatGuideText, View.INVISIBLE);
            } else if (msg.what == scrollMessage) {
                // Only reached through scheduleScrollToBottom, which keeps at most one pending
                // scroll message.
                scrollToBottom();
            }
        }
    };


    /**
     * Slides the banner, its indicator and the reward guide out while the list is scrolled, and
     * back in once scrolling stops; both directions are skipped while an input panel is open.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state restores the views; dragging and settling states leave them
            // hidden.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (bannerHidden) {
                // If a panel is still open the flag stays true, so the next idle state tries the
                // restore again.
                if (chatInput != null && !chatInput.isPanelShowing()) {
                    bannerHidden = false;
                    ChatUtil.toggleSlide(bannerContainer, true);
                    ChatUtil.toggleSlide(bannerIndicator, true);
                    ChatUtil.toggleSlide(rewardGuideLayout, true);
                }
            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // For this vertical list dx is normally 0, so this is the absolute vertical step: for
            // example dx 0 and dy -60 gives 60, which passes the 50 threshold, while a slow
            // 20-pixel step does not hide anything.
            int distanceBy = Math.abs(dx - dy);
            if (distanceBy > 50) {
                if (!bannerHidden) {
                    if (chatInput != null && !chatInput.isPanelShowing()) {
                        bannerHidden = true;
                        ChatUtil.toggleSlide(bannerContainer, false);
                        ChatUtil.toggleSlide(bannerIndicator, false);
                        ChatUtil.toggleSlide(rewardGuideLayout, false);
                    }
                }
            }
        }
    };
    /**
     * Built lazily in showAddQuickVoiceGuide and kept, so a guide that is already showing is not
     * stacked a second time.
     */
    private GuideBuilder guideView;


    /**
     * Single click handler for the title bar, avatars, follow banner, reward guide and call
     * button; addViewAction registers it on each of those ids, and the branches below pick the
     * action by view id.
     */
    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View clickView) {

        }

        @Override
        public void onClick(View dialogView) {
            if (dialogView.getId() == R.id.svg_intimacy) {
                // The chat user arrives asynchronously via loadChatUser, so a tap before it is
                // loaded, or on a user without intimacy data, does nothing.
                if (chatPresenter.getChatUser() == null || chatPresenter.getChatUser().getIntimacy_info() == null) {
                    return;
                }
                chatPresenter.openUrl(chatPresenter.getChatUser().getIntimacy_info().getClick_url());
            } else if (dialogView.getId() == R.id.view_top_left) {
                // exitChat saves the input draft and posts the exit event before the widget
                // closes, the same steps the back key runs in onKeyDown.
                exitChat();
                finish();

            } else if (dialogView.getId() == R.id.view_top_right) {
                showMoreMenu();
            } else if (dialogView.getId() == R.id.iv_close_tip) {
            } else if (dialogView.getId() == R.id.iv_gift) {
                showGiftPanel();

            } else if (dialogView.getId() == R.id.iv_call) {
                // Passing false means onAbilitiesLoaded skips the choice menu and goes straight to
                // the video call path.
                chatPresenter.loadAbilities(false);
            }else if(dialogView.getId() == R.id.iv_left_avatar)
            {
                //跳转到个人信息
                chatPresenter.getDataController().showUserDetail(chatPresenter.getSessionUser().getId());
            }else if(dialogView.getId() == R.id.iv_right_avatar)
            {
                // The right avatar is the chat partner (getUserId), while the left one is the
                // signed-in session user.
                chatPresenter.getDataController().showUserDetail(chatPresenter.getUserId());
            }else if(dialogView.getId() == R.id.tv_follow)
            {
                // On success the presenter calls onFollowed, which slides the follow banner away.
                chatPresenter.toggleFollow();
            }
            else if(dialogView.getId() == R.id.iv_close_follow)
            {
                // Closing the banner by hand also reports a guide_follow event for the partner id.
                hideFollowBanner();
                ServiceProvider.getNavigator().reportEvent(String.valueOf(chatPresenter.getUserId()),
                        "guide_follow",
                        "guide_follow",
                        0,
                        null);
            } else if (dialogView.getId() == R.id.ll_reward_guide)
            {
                // Needs a loaded chat user with reward-guide data; the dialog is built from that
                // data on every tap.
                if (chatPresenter.getChatUser() == null || chatPresenter.getChatUser().getChat_reward_guide() == null) {
                    return;
                }
                ChatRewardGuide chat_reward_guide = chatPresenter.getChatUser().getChat_reward_guide();
                RewardGuideDialog rewardGuideDialog = new RewardGuideDialog(getContext(), chat_reward_guide);
                rewardGuideDialog.show();
            }
        }
    };
    /**
     * Receives the text from EditRemarkDialog and sends it to the presenter; onUserChanged later
     * dismisses the dialog.
     */
    private EditRemarkDialog.RemarkListener remarkListener = new EditRemarkDialog.RemarkListener() {
        @Override
        public void onConfirm(String remark) {
            chatPresenter.setRemark(remark);
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Each slide carries its redirect URL in its description (set in showBanners); slides with an
     * empty URL do nothing when tapped.
     */
    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String redirectUrl = slider.getDescription();
            if (!TextUtils.isEmpty(redirectUrl)) {
                chatPresenter.getDataController().openUrl(redirectUrl);
            }
        }
    };
    /**
     * Attached to the sealed-account dialog from onUserLoaded; confirming it closes the chat
     * screen.
     */
    private ConfirmCallback sealAccountListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    /**
     * Set when the gift panel should open once the input panels are hidden.
     */
    private boolean pendingGift = false;

    /**
     * Handles clicks on the input's extension menu.
     */
    private ChatMoreAdapter.OnMoreItemClickListener chatInputActionListener = new ChatMoreAdapter.OnMoreItemClickListener() {
        // The action strings come from the menu set by setKeyboardMenu with
        // chatPresenter.getExtensions(); an action that matches no branch is ignored.
        @Override
        public void onItemSelected(String action) {
            if (TextUtils.equals(action, "image")) {
                PictureSelectUtil.selectImage(1, true, false, true, 15);
            } else if (TextUtils.equals(action, "camera")) {
                openCamera();
            } else if (TextUtils.equals(action, "conversation")) {
                // True asks onAbilitiesLoaded to show the full voice/video choice menu instead of
                // calling at once.
                chatPresenter.loadAbilities(true);
            } else if (TextUtils.equals("guessing_game", action)) {
                startGuessingGame();
            } else if (TextUtils.equals("dice", action)) {
                startDice();
            } else if (TextUtils.equals("send_redpacket", action)) {
                // The red packet is addressed to the current chat partner, with the chat scene as
                // its source.
                ControllerManager.getBaseController().showRedPacket(new RedPacket("send_redpacket", "chat", String.valueOf(chatPresenter.getUserId())));
            } else if (TextUtils.equals("gift", action)) {
                // The gift panel must not open on top of an input panel: if one is open,
                // pendingGift is set and onPanelsHidden opens the gift panel once the panels have
                // closed.
                chatInput.hideKeyboard();
                if (!chatInput.isPanelShowing()) {
                    showGiftPanel();
                }else
                {
                    pendingGift = true;
                    chatInput.hideInputPanels();
                }
            }
        }
    };

    /**
     * 话题弹框回调
     */
    private SelectTopicDialog.TopicSelectListener topicListener = new SelectTopicDialog.TopicSelectListener() {

        /**
         * @param content 模板内容
         */
        @Override
        public void onSelect(String content) {
            // The chosen topic text is sent as a normal message tagged "topic".
            chatPresenter.sendMessageWithTag(content, "topic");
        }

        @Override
        public void onDismissed() {

        }
    };

    /**
     * 录音listener
     */
    protected VoiceListener voiceListener = new VoiceListener() {

        @Override
        public boolean needsPermission() {
            // Returning false lets recording start at once; without the microphone permission a
            // request is started and true tells the input to wait.
            if (PermissionManager2.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                // 如果有这个权限，就可以直接录音
                return false;
            }
            PermissionManager.getInstance().requestRecordAudio(null, true);
            return true;
        }

        @Override
        public boolean canStartRecord() {
            // showBusyToast returns true when a call is in progress (and shows a toast), so
            // recording is refused during a call.
            return !CallDialogManager.getInstance().showBusyToast();
        }

        @Override
        public void onRecordStart() {
            //声明正在输入，表示正在发送音频
            chatPresenter.sendInputText("audio");
            // Any playing voice message is stopped so its sound is not recorded.
            chatAdapter.stopAudio();
        }

        @Override
        public void onRecordSuccess(String file, long second) {
            //发送录音
            chatPresenter.sendTextDebounced("audio");
            // The typing status is cleared before the audio itself is sent.
            chatPresenter.sendAudio(file, second);
        }

        @Override
        public void onTooShort() {
        }

        @Override
        public void onMoveOut() {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onCancel() {
            //声明这句话不是正在说
            chatPresenter.sendTextDebounced("audio");
        }

        @Override
        public void onError(String error) {
            MLog.i("chat_dev", "录音出错啦! " + error);
            // The error report carries the session user id and the error text, falling back to a
            // fixed message when the error is empty.
            StringBuffer errorinfo = new StringBuffer();
            errorinfo.append("uid:").append(chatPresenter.getSessionUser().getId()).append("\n\r")
                    .append(TextUtils.isEmpty(error) ? "录音出错了" : error);

            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), errorinfo.toString());
            showToast(R.string.record_error);
            chatPresenter.sendTextDebounced("audio");
        }

        @Override
        public void onShowTip(String string) {
            showToast(string);
        }

    };

    /**
     * 输入框listener
     */
    protected ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {

        @Override
        public void onSend(int chatType, String message) {
            // A second tap within the double-click window is dropped so the same text is not sent
            // twice.
            if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                return;
            }
            chatPresenter.sendText(message);
            if (chatInput != null) {
                // The field is cleared after sending and the last input time reset to 0, so the
                // next keystroke is reported as new typing.
                chatInput.getEtContent().setText("");
            }

            chatPresenter.setLastInputTime(0);

        }


        @Override
        public void onKeyboardShown() {
            // Opening the keyboard reports typing and hides the banner, its indicator and any
            // reward guide to free vertical space.
            chatPresenter.sendInputStatus();
            setVisibility(bannerContainer, View.GONE);
            setVisibility(bannerIndicator, View.GONE);
            if (rewardGuideLayout != null) {
                rewardGuideLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onKeyboardHidden() {
            // The reward guide returns 300 ms after the keyboard hides, while the banners wait for
            // onPanelsHidden, so views do not jump during the keyboard animation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rewardGuideLayout != null) {
                        rewardGuideLayout.setVisibility(View.VISIBLE);
                    }

                }
            }, 300);
        }

        @Override
        public void onPanelShown(View panelView) {
            // Opening the emoticon panel counts as typing text; every panel also triggers a
            // scroll, because the list has just lost height.
            if (panelView.getId() == R.id.el_emoticon_panel) {
                chatPresenter.sendInputText("text");
            }
            scheduleScrollToBottom();
            setVisibility(bannerIndicator, View.GONE);
            setVisibility(bannerContainer, View.GONE);
        }

        @Override
        public void onTextChanged(CharSequence charSequence) {
            //声明正在输入
            if (TextUtils.isEmpty(charSequence)) {
                // An emptied field clears the typing status after a debounce, while any text
                // reports typing again.
                chatPresenter.sendTextDebounced("text");
            } else {
                chatPresenter.sendInputStatus();
            }
        }

        @Override
        public void onPanelsHidden() {
            // Closing all panels ends the typing state, runs the gift panel deferred by the "gift"
            // menu action, and brings the banners back.
            chatPresenter.setLastInputTime(0);
            //声明这句话不是正在说
            chatPresenter.sendTextDebounced("text");
            if (pendingGift)
            {
                pendingGift = false;
                showGiftPanel();
            }
            setVisibility(bannerContainer, View.VISIBLE);
            setVisibility(bannerIndicator, View.VISIBLE);

        }

        @Override
        public void onCommonWordsClick() {
            chatPresenter.getDataController().showCommonWords();
        }

        @Override
        public void onAssistantClick() {
            // The topic dialog needs the partner id, so nothing opens before the chat user is
            // loaded.
            if (chatPresenter.getChatUser() == null) {
                return;
            }
            MLog.i("chat_dev", "显示话题库");
            SelectTopicDialog selectTopicDialog = new SelectTopicDialog(getActivity(), String.valueOf(chatPresenter.getChatUser().getId()));
            selectTopicDialog.setListener(topicListener);
            selectTopicDialog.show();
        }

        @Override
        public void onQuickReplyMore() {
            // Stores a per-session-user flag under the key quick_reply_show_add_audio_tip_ plus
            // the user id before opening the quick-reply dialog.
            SPManager.getInstance().putBoolean("quick_reply_show_add_audio_tip_" +
                    chatPresenter.getSessionUser().getId(), true);
            chatPresenter.getDataController().showQuickReply("open_dialog");
        }

        @Override
        public void onQuickReplySelected(QuickReply quickReply) {
            chatPresenter.sendQuickReply(quickReply);
        }

        @Override
        public void onImageSelected(EmoticonImage emoticonImage) {
            chatPresenter.sendEmoticon(emoticonImage);
        }
    };

    /**
     * Scrolls to the bottom whenever the list's height changes, for example from 1600 to 900
     * pixels when the keyboard opens, so the newest message stays in view.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scheduleScrollToBottom();
            }
        }
    };

    /**
     * First setup step: inflates the layout and looks up the views. It reads chatPresenter, so the
     * presenter must already exist; listeners are attached later in addViewAction.
     */
    @Override
    protected void onCreateContent() {
        //声明加载的view
        loadLayout(R.layout.cmm_chat_widget);
        wsTipView = findViewById(R.id.view_ws_tip);
        chatInput = findViewById(R.id.chat_input);
        RecyclerView rv_image = findViewById(R.id.rv_image);
        chatInput.setRvImage(rv_image);
        // Without client config the emoticon keyword suggestions stay unset.
        ClientConfigP clientConfig = chatPresenter.getClientConfig();
        if (clientConfig != null) {
            chatInput.setEmoticonKeywords(clientConfig.getEmoticon_keywords());
            chatInput.setKeyword_max_length(clientConfig.getKeyword_max_length());
        }
        followBanner = findViewById(R.id.arl_follow);
        callButton = findViewById(R.id.iv_call);
        topTagLayout = findViewById(R.id.ll_top_tag);
        unreadCountText = findViewById(R.id.tv_unread_count);
        chatGuideText = findViewById(R.id.tv_chat_guide);
        bannerIndicator = findViewById(R.id.pagerIndicator);

        bannerSlider = findViewById(R.id.slider_banner);
        bannerSlider.setCustomIndicator(bannerIndicator);

        rewardProgress = findViewById(R.id.pb_reward_guide);
        messageList = findViewById(R.id.recyclerview);
        // ChatScrollLayoutManager is stored as a LinearLayoutManager, and refreshMessages casts
        // getLayoutManager() back to that type, so a replacement must stay a LinearLayoutManager
        // subclass.
        layoutManager = new ChatScrollLayoutManager(getContext());
        messageList.setLayoutManager(layoutManager);
        giftView = findViewById(R.id.giftview);
        bannerContainer = findViewById(R.id.fl_bannner);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-down refresh is on: it calls onRefresh, which loads older messages, and
        // requestDataFinish ends the spinner. The header does not move the message content.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        intimacyView = findViewById(R.id.svg_intimacy);
        chatBackground = findViewById(R.id.iv_chat_bg);
        // The web listener is cleared on create and again in onDestroy.
        chatPresenter.getDataController().setWebListener(null);

        titleLayout = findViewById(R.id.layout_title);

        // The fast reply list only exists when the signed-in user is not male; otherwise
        // fastReplyList stays null and every later use checks for that.
        if(!BaseRuntimeData.getInstance().getUser().isMan())
        {
            fastReplyList = findViewById(R.id.fast_reply_list_view);
            fastReplyList.setIFastReplyCallback(this);
            fastReplyList.setVisibility(View.VISIBLE);
        }
        topCenterText = findViewById(R.id.txt_top_center);
        // The default tip text depends on the session user's gender, is parsed as HTML, and may be
        // replaced in onUserLoaded by the partner's anti-fraud tip.
        String text = getString(chatPresenter.getSessionUser().isMan() ? R.string.p2p_chat_tip : R.string.p2p_chat_woman_tip);
        setText(R.id.tv_p2p_chat_tip, Html.fromHtml(text));
        NotchManager.getInstance().adjustViewForNotch(getActivity(), titleLayout);
    }

    /**
     * Runs through the badge's message queue, reading the unread total from ChatListDM: a count of
     * 0 or less hides the badge, 7 shows "7", and 120 is capped to "99+".
     */
    private void refreshUnreadCount() {
        unreadCountText.post(new Runnable() {
            @Override
            public void run() {
                int unreadCount = ChatListDM.getChatUnreadCount();
                if (MLog.debug) {
                    MLog.d("chatlist", "update " + unreadCount);
                }
                if (unreadCount <= 0 || unreadCountText == null) {
                    if (unreadCountText != null) {
                        unreadCountText.setVisibility(View.GONE);
                    }
                } else {
                    unreadCountText.setVisibility(View.VISIBLE);
                    if (unreadCount > 99) {
                        unreadCountText.setText("99+");
                    } else {
                        unreadCountText.setText(unreadCount + "");
                    }
                }
            }
        });
    }

    /**
     * Refresh fast reply list from unread chats.
     */
    private void refreshFastReplyList()
    {
        // Does nothing when the fast reply list was not created in onCreateContent.
        if(fastReplyList != null)
        {
            fastReplyList.post(new Runnable() {
                @Override
                public void run() {
                    fastReplyList.loadUnreadChats();
                }
            });
        }
    }

    /**
     * Registers this widget on the default EventBus (undone in onDestroy), then reads the UserForm
     * parameter; a missing parameter or one of another type ends up null and the widget finishes.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        EventBus.getDefault().register(this);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        MLog.d("chat_dev", "ChatWidget onAfterCreate userForm " + userForm);
        if (userForm == null) {
            finish();
            return;
        }
        // The nickname from the form is shown right away; onUserLoaded later replaces it with the
        // loaded show name.
        topCenterText.setText(userForm.getNickName());
        // When the form already carries an avatar URL, the background is built from it here;
        // otherwise onUserLoaded does it from the loaded user.
        if (chatBackground != null && !TextUtils.isEmpty(userForm.getAvatar_url())) {
            ImagePresenter avatarPresenter = new ImagePresenter(-1);
            avatarPresenter.loadBitmap(userForm.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap object) {
                    applyAvatar(object);
                }

                public void applyAvatar(Bitmap bitmap) {
                    if (bitmap != null) {
                        MLog.d("avatar_dev", "Width " + bitmap.getWidth() + "; Height " + bitmap.getHeight());
                        Bitmap bitmapRslt = avatarPresenter.transformBitmap(getContext(), bitmap, 2);
                        chatBackground.setImageBitmap(bitmapRslt);
                    }
                }
            });
        }
        refreshUnreadCount();
        // The form must reach the presenter before the adapter is created and local messages load,
        // since both read the partner from the presenter.
        chatPresenter.setUserForm(userForm);
        giftView.init(mActivity, chatPresenter.getUserId(), null, false);
        chatAdapter = new ChatAdapter(getContext(), chatPresenter);
        messageList.setAdapter(chatAdapter);
        messageList.addOnLayoutChangeListener(layoutChangeListener);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        // The draft is keyed by partner id and session user id; exitChat and onChatSelected save
        // it again.
        chatInput.restoreDraft(userForm.userid, chatPresenter.getSessionUser().getId());
        chatInput.setKeyboardMenu(chatPresenter.getExtensions(), chatInputActionListener);
        chatPresenter.loadLocalMessages();
        chatPresenter.loadBanners();
        // In the auth version both call entry points are hidden.
        if (chatPresenter.isAuthVersion()) {
            chatInput.setVisibilityById(R.id.fl_iv_call, View.GONE);
            chatInput.setVisibilityById(R.id.iv_call, View.GONE);
        }
        // Posts the integer 30 on the EventBus, as onNewIntent also does after switching partners.
        EventBus.getDefault().post(30);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "gift" action in the form opens the gift panel once; clearing the action stops later
        // resumes from opening it again.
        if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
            showGiftPanel();
        }
        chatPresenter.reportReadStatus();
        // firstResume is true only on the first resume, then false for every later one.
        chatPresenter.loadChatUser(firstResume);
        firstResume = false;
        refreshFastReplyList();
        if(chatInput!=null)
            chatInput.resetVoiceButton();
    }

    /**
     * Re-reads the parameter and switches the chat only when it names a different partner: it
     * resets the chat, updates the presenter and gift view, and reloads local messages. The same
     * partner leaves the chat as it is.
     */
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        if (userForm != null && userForm.userid != chatPresenter.getUserId()) {
            chatPresenter.resetChat(false);
            chatPresenter.setUserForm(userForm);
            giftView.setUserId(userForm.userid);
            chatPresenter.loadLocalMessages();
            EventBus.getDefault().post(30);
        }
    }

    /**
     * Attaches the voice, input and gift callbacks and the shared click listener; iv_close_tip is
     * registered but its branch in clickListener does nothing.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(chatInputCallback);
        giftView.setCallback(giftCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.iv_close_tip, clickListener);
        setViewOnClick(R.id.iv_gift, clickListener);
        setViewOnClick(R.id.iv_call, clickListener);
        setViewOnClick(R.id.svg_intimacy, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.iv_close_follow, clickListener);
        setViewOnClick(R.id.iv_left_avatar, clickListener);
        setViewOnClick(R.id.iv_right_avatar, clickListener);
        messageList.addOnScrollListener(scrollListener);
        setViewOnClick(R.id.ll_reward_guide, clickListener);

    }

    /**
     * Shows a one-loop animation above the voice button. The flag under "voice_reply_guide" plus
     * the session id is written only when the animation finishes, so an interrupted guide can show
     * again.
     */
    public synchronized void showVoiceReplyGuide() {
        String spKey = "voice_reply_guide" + chatPresenter.getSessionUser().getId();
        boolean showed = SPManager.getInstance()
                .getBoolean(spKey, false);
        if (showed) {
            return;
        }
        SVGAImageView svgaImageView = new SVGAImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayHelper.dp2px(246), DisplayHelper.dp2px(37));
        svgaImageView.setLayoutParams(layoutParams);

        if (chatInput != null) {
            // The button location arrives asynchronously; the animation is placed 12 dp right of
            // the button's x and its 37 dp height above the button's y, e.g. at (100, 1800) it
            // goes to x 100+dp(12), y 1800-dp(37).
            chatInput.getVoiceButtonLocationAsync(new ChatInput2.LocationCallback() {
                @Override
                public void onLocation(int[] location) {
                    // A null or negative location aborts before the view is added. The log line
                    // reads location[0] only when the array is present.
                    if (location == null || location[0] < 0) {
                        MLog.i("chatwidget", "iv_voice location[0]" + (location == null ? "null" : String.valueOf(location[0])));
                        return;
                    }
                    svgaImageView.setX(location[0] + DisplayHelper.dp2px(12));

                    svgaImageView.setY(location[1] - layoutParams.height);
                    RelativeLayout rootView = findViewById(R.id.rootview);
                    rootView.addView(svgaImageView);
                    svgaImageView.setVisibility(View.VISIBLE);
                    svgaImageView.setLoops(1);
                    svgaImageView.setCallback(new SvgaAnimationCallback() {
                        @Override
                        public void onFinished() {
                            SPManager.getInstance().putBoolean("voice_reply_guide" + chatPresenter.getSessionUser().getId(), true);
                        }
                    });
                    svgaImageView.setSource("chat_voice_reply_guide.svga");
                }
            });
        }

    }

    /**
     * Runs on EventBus action 51. It returns early when the partner has the audio guide on and the
     * voice guide flag is not yet set; otherwise it highlights the add-quick-voice view.
     */
    private synchronized void showAddQuickVoiceGuide() {
        String spKey = "voice_reply_guide" + chatPresenter.getSessionUser().getId();
        boolean showed = SPManager.getInstance()
                .getBoolean(spKey, false);
        if (chatPresenter.getChatUser() != null && chatPresenter.getChatUser().isShow_audio_guide()) {
            if (!showed) {
                return;
            }

        }
        // The target view comes from the navigator extra "add_quick_voice_view"; without it the
        // guide cannot be placed and nothing is shown.
        View view = (View) ControllerManager.getNavigator().getExtra("add_quick_voice_view", true);

        if (view == null) {
            MLog.i("chatwiget", "快捷语音回复引导位置定位错误");
            return;
        }
        if (guideView == null) {
            guideView = new GuideBuilder(getActivity());
        }
        // The builder is reused, so a guide that is already on screen is left alone.
        if (guideView.isShowing()) {
            return;
        }
        guideView.addTarget(view, new AboveTargetGuideView(R.layout.guide_voice_quick_reply, 0))
                .setShape(HighlightShape.Rectangle)
                .setPadding(50)
                .setListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissing this guide stores a flag under "add_quick_voice_view" plus
                        // the session id, then chains to the voice reply guide.
                        SPManager.getInstance().putBoolean("add_quick_voice_view" + chatPresenter.getSessionUser().getId(), true);
                        showVoiceReplyGuide();
                    }
                })
                .build();
        guideView.show();
    }


    @Override
    public void onAbilitiesLoaded(final AbilitiesP abilities, boolean showDialogButtons) {
        if (abilities != null && abilities.getDialog() != null) {
            // An empty dialog button list shows nothing. With showDialogButtons true the full choice menu
            // opens; otherwise the call goes straight to video unless a tip popup has to be shown
            // first.
            if (abilities.getDialog().size() < 1) {
                return;
            }
            if (showDialogButtons) {
                showDialogButtons(abilities.getDialog());
            } else {
                //检测是否要显示弹框
                DialogButton vButton = chatPresenter.findDialogButton("video");
                if (vButton != null && vButton.getTip_popup() != null) {
                    // The button is marked with error code -2 and handed to checkCallbackData,
                    // which handles the tip popup instead of the call going through callChatUser.
                    vButton.setError_code(-2);
                    chatPresenter.checkCallbackData(vButton, false);
                    return;
                }
                chatPresenter.callChatUser("video");
            }
        }
    }

    /**
     * select voice or video call service
     */
    public void showDialogButtons(List<DialogButton> dialogButtons) {
        final List<ItemInfo> data = new ArrayList<>();
        ItemInfo audioCall1 ;
        for(DialogButton item : dialogButtons){
            audioCall1 = new ItemInfo(item.getTitle(), R.color.black_color);
            if(item.isIs_lock()){
                // Locked buttons carry a lock icon, passed through setCount.
                audioCall1.setCount(R.mipmap.icon_dialog_status_lock);
            }
            if(!TextUtils.isEmpty(item.getPrice_text())){
                // A price text is passed to setTitle wrapped in brackets, e.g. "20/min" becomes
                // "(20/min)".
                audioCall1.setTitle("(" +item.getPrice_text()+")");
            }
            if(!TextUtils.isEmpty(item.getType())){
                audioCall1.setUrl(item.getType());
            }
            data.add(audioCall1);

        }
        // The cancel row has no url, so selecting it matches no branch in dialogItemListener and
        // only closes the menu.
        ItemInfo cancel = new ItemInfo("取消", R.color.other_color);
        data.add(cancel);

        SelectCategoryDialog menu = new SelectCategoryDialog(getContext(), data);
        menu.setListener(dialogItemListener);
        menu.show();

    }

    /**
     * button bar on clicked
     */
    private SelectCategoryDialog.CategorySelectListener dialogItemListener = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int index, ItemInfo item) {
            if ("video".equals(item.getUrl())) {
                // video call
                DialogButton button = chatPresenter.findDialogButton("video");
                // The same tip-popup check as in onAbilitiesLoaded: a button with a tip popup goes
                // to checkCallbackData instead of calling.
                if (button != null && button.getTip_popup() != null) {
                    button.setError_code(-2);
                    chatPresenter.checkCallbackData(button, false);
                    return;
                }
                chatPresenter.callChatUser("video");


            } else if ("audio".equals(item.getUrl())) {
                DialogButton button = chatPresenter.findDialogButton("audio");
                if (button != null && button.getTip_popup() != null) {
                    button.setError_code(-2);
                    chatPresenter.checkCallbackData(button, false);
                    return;
                }
                chatPresenter.callChatUser("audio");
            } else if (TextUtils.equals(item.getUrl(), "report")) {
                // Safe to read getChatUser() here only because showMoreMenu does not open without
                // a loaded chat user.
                chatPresenter.getDataController().showReportUser(chatPresenter.getChatUser().getId());
            } else if (TextUtils.equals(item.getUrl(), "change_black")) {
                chatPresenter.toggleBlack();
            } else if (TextUtils.equals(item.getUrl(), "change_follow")) {
                chatPresenter.toggleFollow();
            } else if (TextUtils.equals(item.getUrl(), "look_person_info")) {
                chatPresenter.getDataController().showUserDetail(chatPresenter.getUserId());
            } else if (TextUtils.equals(item.getUrl(), "setting_top")) {
                // The "setting_top" row exists only when chatListItem was found, so it is non-null
                // here.
                chatPresenter.toggleTop(chatListItem);
            } else if (TextUtils.equals("add_remark", item.getUrl())) {
                if (chatPresenter.getChatUser() == null) {
                    return;
                }

                // The remark dialog is created once with the chat user present at that time and
                // reused; the listener is set again before each show.
                if (remarkDialog == null) {
                    remarkDialog = new EditRemarkDialog(getActivity(), chatPresenter.getChatUser());
                }
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();

            }
        }
    };

    /**
     * 显示顶部更多按钮
     */
    private void showMoreMenu() {

        if (chatPresenter.getChatUser() == null) {
            return;
        }
        if (chatListItem == null) {
            chatListItem = ChatListDM.findByUserId(chatPresenter.getUserId());
        }
        final List<ItemInfo> data = new ArrayList<ItemInfo>();
        ItemInfo audioCall1 = new ItemInfo(getString(R.string.add_remark), "add_remark", -1);
        data.add(audioCall1);
        if (chatListItem != null) {
            ItemInfo toTop = new ItemInfo(getString(chatListItem.getStatus() == 1 ? R.string.cancel_top : R.string.open_top), "setting_top", -1);
            data.add(toTop);
        }

        ItemInfo lookInfo = new ItemInfo(getString(R.string.find_data), "look_person_info", -1);
        data.add(lookInfo);

        ItemInfo follow = new ItemInfo(getString(chatPresenter.getChatUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1);
        data.add(follow);

        ItemInfo report = new ItemInfo(getString(R.string.report), "report", -1);
        data.add(report);

        ItemInfo pullBlack = new ItemInfo(getString(chatPresenter.getChatUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1);
        data.add(pullBlack);

        ItemInfo cancel = new ItemInfo(getString(R.string.cancel), "cancle", -1);
        data.add(cancel);
        SelectCategoryDialog selectCategoryDialog = new SelectCategoryDialog(mActivity, data);
        selectCategoryDialog.setListener(dialogItemListener);
        selectCategoryDialog.show();
    }

    /**
     * Pulling down loads older messages; requestDataFinish then ends the refresh animation.
     */
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        chatPresenter.loadPrevMessages();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }

    }

    /**
     * add message
     */
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        chatAdapter.notifyItemRangeInserted(positionStart, itemCount);

    }

    /**
     * With now true the list refreshes at once; otherwise the refresh is posted onto messageList's
     * queue through GiftComboHelper.postSafely.
     */
    @Override
    public void onDataChanged(boolean isBottom, boolean now) {
        if (messageList == null) {
            return;
        }
        if (now) {
            refreshMessages(isBottom);
        } else {
            GiftComboHelper.postSafely(messageList, new Runnable() {
                @Override
                public void run() {
                    refreshMessages(isBottom);
                }
            });
        }
    }

    /**
     * Refreshes the whole adapter, then follows new messages only when asked to, when already at
     * the bottom, or when one of the last two items is visible: with 50 messages the threshold is
     * 47, so last visible 48 scrolls and 47 does not.
     */
    private void refreshMessages(boolean isBottom) {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (isBottom || isAtBottom() ||
                layoutManager.findLastVisibleItemPosition() > chatPresenter.getMessages().size() - 3) {
            scrollToBottom();
        }
    }

    /**
     * Always takes the deferred path, so the refresh runs on the next turn of the list's queue.
     */
    @Override
    public void refreshList() {
        onDataChanged(false, false);
    }

    @Override
    public void onItemChanged(int position) {
        if (chatAdapter != null) {
            chatAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Applies a loaded partner to the screen; ignored when the activity is no longer usable or the
     * user is null. Besides filling views it starts quick replies loading, may add the newest feed
     * as a message, and can open the sealed-account dialog.
     */
    @Override
    public void onUserLoaded(User user) {
        if (!Util.isActivityUseable(getActivity()) || user == null) {
            return;
        }
        chatPresenter.loadQuickReplies();
        setText(topCenterText, user.getShowName());
        //显示top_tag
        List<String> topTags = user.getChat_top_tags();
        // Tags are rebuilt from scratch: each is an image 16 dp high, with a 5 dp left gap for all
        // but the first.
        if (topTags != null && topTags.size() > 0) {
            topTagLayout.removeAllViews();
            for (int i = 0; i < topTags.size(); i++) {
                String tag = topTags.get(i);
                ImageView iv = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper.dp2px(16));
                if (i != 0) {
                    layoutParams.leftMargin = DisplayHelper.dp2px(5);
                }
                iv.setLayoutParams(layoutParams);
                imagePresenter.load(tag, iv);
                topTagLayout.addView(iv);
            }
        }
        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        // Without intimacy text the plain centre title stays; otherwise the intimacy block
        // replaces it.
        if (intimacyInfo == null || TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
            setVisibility(R.id.ll_center, View.VISIBLE);
            setVisibility(R.id.cl_intimacy, View.GONE);
        } else {
            showIntimacy(user, intimacyInfo);
        }
        // The call animation is skipped when the partner hides the dialog icon.
        if (!user.isHidden_dialog_icon()) {
            showCallGuide();
        }
        UserDynamic newestFeed = user.getNewest_feed();
        if (newestFeed != null) {
            chatPresenter.addDynamicMessage(newestFeed);
        }

        showFollowGuide(user.isGuide_follow());
        if(!TextUtils.isEmpty(user.getLocation_text()) )
        {
            setText(R.id.tv_distance,user.getLocation_text());
            setVisibility(R.id.tv_distance,View.VISIBLE);
        }
        if (chatInput != null) {
            chatInput.setHint(user.getChat_placeholder());
        }
        if (user.getChat_assistant_menu() != null && chatInput != null) {
            ChatAssistantMenu assistant = user.getChat_assistant_menu();
            if (!TextUtils.isEmpty(assistant.getTip())) {
                if (chatGuideText != null) {
                    chatGuideText.setVisibility(View.VISIBLE);
                    chatGuideText.setText(assistant.getTip());
                    // A pending hide is removed first so the timer restarts; the duration is in
                    // seconds, e.g. 5 becomes a 5000 ms delay.
                    if (handler.hasMessages(hideTipMessage)) {
                        handler.removeMessages(hideTipMessage);
                    }
                    handler.sendEmptyMessageDelayed(hideTipMessage, assistant.getTip_duration() * 1000);
                } else {
                    setVisibility(chatGuideText, View.INVISIBLE);
                }

            } else {
                setVisibility(chatGuideText, View.INVISIBLE);
            }
        }
        if (user.getChat_reward_guide() != null) {
            // rewardGuideLayout is assigned only here, so the keyboard and scroll handlers touch
            // it only after a user with a reward guide has loaded; progress is molecule out of
            // denominator, e.g. 3 of 10.
            rewardGuideLayout = findViewById(R.id.ll_reward_guide);
            setVisibility(R.id.ll_reward_guide, View.VISIBLE);
            ChatRewardGuide chat_reward_guide = user.getChat_reward_guide();
            displayImageWithCacheable(R.id.iv_reward_guide, chat_reward_guide.getImage_url(), -1);
            rewardProgress.setMax(chat_reward_guide.getDenominator());
            rewardProgress.setProgress(chat_reward_guide.getMolecule());
        } else {
            rewardGuideLayout = null;
        }
        if (!TextUtils.isEmpty(user.getAnti_fraud_tip())) {
            setText(R.id.tv_p2p_chat_tip, Html.fromHtml(user.getAnti_fraud_tip()));
        }
        // A sealed account shows its status text; confirming through sealAccountListener finishes
        // the screen.
        if (user.isSealAccount()) {
            CustomConfirmDialog dialog = new CustomConfirmDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setCallback(sealAccountListener);
            dialog.show();
        }
        // The background is built here only when the form had no avatar URL, so onAfterCreate and
        // this code do not both load one.
        if (userForm != null && TextUtils.isEmpty(userForm.getAvatar_url()) && !TextUtils.isEmpty(user.getAvatar_url())) {
            ImagePresenter avatarPresenter = new ImagePresenter(-1);
            avatarPresenter.loadBitmap(user.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap object) {
                    applyAvatar(object);
                }

                public void applyAvatar(Bitmap bitmap) {
                    if (bitmap != null) {
                        MLog.d("avatar_dev", "Width " + bitmap.getWidth() + "; Height " + bitmap.getHeight());
                        Bitmap bitmapRslt = avatarPresenter.transformBitmap(getContext(), bitmap, 2);
                        chatBackground.setImageBitmap(bitmapRslt);
                    }
                }
            });
        }

        // The voice reply guide shows only when quick replies are hidden and the audio guide is
        // on.
        if (!user.isShow_quick_reply()
                && user.isShow_audio_guide()) {
            showVoiceReplyGuide();
        }
    }

    @Override
    public void onUserUpdated(User user) {
        if (!Util.isActivityUseable(getActivity()) || user == null) {
            return;
        }
        setText(R.id.txt_top_center, user.getShowName());
    }

    /**
     * A null list hides the whole banner container; an empty list reaches showBanners, which hides
     * only the slider.
     */
    @Override
    public void onBannersLoaded(List<Banner> banners) {
        if (banners == null) {
            setVisibility(R.id.fl_bannner, View.GONE);
        } else {
            showBanners(banners, bannerSlider);

        }


    }

    /**
     * 显示广告
     */
    public void showBanners(List<Banner> banners, SliderLayout slider) {
        if (chatInput != null && chatInput.isPanelShowing()) {
            setVisibility(R.id.fl_bannner, View.GONE);
        } else {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
        }
        if (slider == null) {
            return;
        }
        slider.removeAllSliders();
        if (banners == null || banners.size() <= 0) {
            slider.setVisibility(View.GONE);
        } else {
            slider.setVisibility(chatInput != null && chatInput.isPanelShowing() ? View.GONE : View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView discoverySliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                discoverySliderView
                        .image(banners.get(i).getImage_url())
                        .setScaleType(BaseSliderView.ScaleType.Fit);

                discoverySliderView.setOnSliderClickListener(bannerClickListener);

                discoverySliderView.bundle(new android.os.Bundle()).getBundle().putInt("position", i);
                discoverySliderView.description(banners.get(i).getRedirect_url());
                slider.addSlider(discoverySliderView);
            }

        }
        // A single banner does not cycle and shows no indicator.
        if (banners != null && banners.size() == 1) {
            slider.stopAutoCycle();
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }

    }

    /**
     * Swaps the centre title for the intimacy block with both avatars, level, value and distance;
     * an intimacy above 14 also starts the call animation, so 15 shows it and 14 does not.
     */
    private void showIntimacy(User user, IntimacyInfo intimacyInfo) {
        if (user == null) {
            return;
        }
        setVisibility(R.id.ll_center, View.GONE);
        setVisibility(R.id.cl_intimacy, View.VISIBLE);
        displayImageWithCacheable(R.id.iv_left_avatar, chatPresenter.getSessionUser().getAvatar_url(), R.mipmap.icon_default_avatar);
        displayImageWithCacheable(R.id.iv_right_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        intimacyView.load(intimacyInfo.getSvga_url());
        setText(R.id.tv_left_level, intimacyInfo.getDescribe());
        setText(R.id.tv_intimacy_value, intimacyInfo.getIntimacy_text());
        setText(R.id.tv_right_distance, user.getLocation_text());
        if (intimacyInfo.getIntimacy() > 14) {
            showCallGuide();
        }

    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    /**
     * Only a non-empty placeholder from an incoming chat replaces the input hint.
     */
    @Override
    public void onChatReceived(Chat chat) {
        if (chat == null) {
            return;
        }
        if (chatInput != null && !TextUtils.isEmpty(chat.getChat_placeholder())) {
            chatInput.setHint(chat.getChat_placeholder());
        }
    }

    /**
     * Opens an image preview, a call of the matching type, or a red packet depending on the
     * message; other message types ignore taps.
     */
    @Override
    public void onItemClick(View view, int position) {
        ChatMsgDM chatMsg = chatPresenter.getMessage(position);
        if (chatMsg.isImage()) {
            previewImage(position);
        } else if (chatMsg.isDialogVideo()) {
            startCall("video");
        } else if (chatMsg.isDialogAudio()) {
            startCall("audio");
        } else if (chatMsg.isRedPacket()) {
            openRedPacket(position);

        }
    }

    /**
     * 查看红包详情
     */
    private void openRedPacket(int position) {
        // Status 0 opens the packet through the presenter; any other status opens its detail page
        // from client_url.
        ChatMsgDM chatMsg = chatPresenter.getMessage(position);
        if (chatMsg.getRedPacket().getStatus() == 0) {
            chatPresenter.openRedPacket(position);
        } else {
            chatPresenter.openWeex(chatMsg.getRedPacket().getClient_url());
        }
    }

    /**
     * Calls are refused during an active call (showBusyToast returns true) and on a fast second
     * tap.
     */
    protected void startCall(String type) {
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        chatPresenter.callChatUser(type);
    }


    /**
     * A long press opens the profile of that message's sender.
     */
    @Override
    public void onMessageLongPress(int position) {
        chatPresenter.getDataController().showUserDetail(chatPresenter.getMessage(position).getSender_id());
    }


    @Override
    public void onFollowed() {
        // The exit animation runs only while the banner is actually on screen.
        if (followBanner != null && followBanner.isShown()) {
            hideFollowBanner();
        }
    }

    /**
     * Shows the follow banner once, when the partner is loaded, not followed and the guide is
     * requested. Posting with 0 delay defers the check to the next loop turn, where following is
     * checked again.
     */
    public void showFollowGuide(boolean guide_follow) {
        if (chatPresenter.getChatUser() != null && !chatPresenter.getChatUser().isFollowing() && guide_follow && !followGuideShown) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatPresenter.getChatUser() != null && !chatPresenter.getChatUser().isFollowing()) {
                        followGuideShown = true;
                        setVisibility(followBanner, View.VISIBLE);
                    }
                }
            }, 0);
        }
    }

    /**
     * The banner becomes INVISIBLE when the exit animation ends, so it keeps its layout space.
     */
    public void hideFollowBanner() {
        Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.top_dialog_exit);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(followBanner, View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        followBanner.clearAnimation();
        followBanner.setAnimation(exitAnim);
    }

    @Override
    public void onInterActionReceived(InterAction action) {
        // New intimacy data is stored on the chat user, so later taps on the intimacy view use its
        // new click URL; empty intimacy text hides the block instead.
        if (action.isIntimacy()) {
            IntimacyInfo intimacyInfo = action.getIntimacy_info();
            if (intimacyInfo == null)
                return;
            if (!TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
                if (chatPresenter.getChatUser() != null) {
                    chatPresenter.getChatUser().setIntimacy_info(intimacyInfo);
                }
                showIntimacy(chatPresenter.getChatUser(), intimacyInfo);
            } else {
                setVisibility(R.id.cl_intimacy, View.GONE);
            }

        }


        // The follow guide is checked for every interaction, not only intimacy ones.
        showFollowGuide(action.isGuide_follow());

    }

    /**
     * Reports true when the list is missing, or when it cannot scroll further down.
     */
    public boolean isAtBottom() {
        if (messageList == null)
            return true;
        return !messageList.canScrollVertically(+1);
    }

    /**
     * Jumps to the second-to-last item, then smooth-scrolls the last step, so a long list does not
     * animate through every message: with 10 messages it jumps to 8 and smooth-scrolls to 9; with
     * 2 only the smooth scroll runs; an empty list does nothing.
     */
    protected void scrollToBottom() {
        final int pos = chatPresenter.getMessages().size() - 1;
        if (pos - 1 > 0) {
            messageList.scrollToPosition(pos - 1);
        }
        if (pos >= 0) {
            messageList.smoothScrollToPosition(pos);
        }

    }

    /**
     * Lists all image messages in the preview by their big URL, starting at the one whose id
     * matches the tapped message; with no match it starts at 0.
     */
    private void previewImage(int messagePosition) {
        List<ChatMsgDM> messages = chatPresenter.getAllImageMessages();
        List<LocalMedia> medias = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(chatPresenter.getMessage(messagePosition).getId(), messages.get(i).getId())) {
                position = i;
            }
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");
            localMedia.setPath(messages.get(i).getImage().getBig_url());
            medias.add(localMedia);
        }
        PictureSelectUtil.preview(position, medias);
    }

    private void showCallGuide() {
        if (chatInput != null) {
            chatInput.applyCallEffect("call", "chat_video_audio.svga");
        }
    }

    /**
     * A fast second tap is dropped; otherwise a message of type 15 is sent, as startDice does with
     * type 16.
     */
    protected void startGuessingGame() {
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        chatPresenter.sendMessageOfType(15);
    }

    private void startDice() {
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        chatPresenter.sendMessageOfType(16);
    }

    /**
     * The camera does not open during an active call.
     */
    protected void openCamera() {
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    /**
     * Results other than RESULT_OK are ignored. Code 15 sends the selected media, 909 sends the
     * first file with its size as width "X" height (e.g. "1080X1920"), 28 sends the "str" extra
     * tagged fast_word, and 31 reloads quick replies.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            if (result != null && result.size() > 0) {
                chatPresenter.sendMedia(result);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> result2 = PictureSelectUtil.getSelectResult(data);
            if (result2 != null && result2.size() > 0) {
                LocalMedia localMedia = result2.get(0);
                String size = localMedia.getWidth() + "X" + localMedia.getHeight();

                chatPresenter.sendFile(localMedia.getPath(), size);

            }
        } else if (requestCode == 28) {
            String summary = data.getStringExtra("str");
            if (!TextUtils.isEmpty(summary)) {
                chatPresenter.sendMessageWithTag(summary, "fast_word");
            }
        }else if (requestCode == 31)
        {
            chatPresenter.loadQuickReplies();
        }

    }

    /**
     * The chat input sees every touch first, then normal dispatch continues unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            chatInput.onInterceptTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Coalesces scroll requests: while one is pending, further calls are dropped, so three layout
     * changes within 100 ms give one scroll.
     */
    protected void scheduleScrollToBottom() {
        if (handler.hasMessages(scrollMessage)) {
            return;
        }
        handler.sendEmptyMessageDelayed(scrollMessage, 100);
    }

    /**
     * Gift data is loaded only if needed before the panel animates in.
     */
    @Override
    public void showGiftPanel() {
        if (giftView != null) {
            giftView.loadDataIfNeeded();
            giftView.showWithAnimation();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the draft and posts the exit event, and the key is still passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitChat();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the current draft, then posts the integer 24 on the EventBus.
     */
    public void exitChat() {
        if (chatInput != null) {
            chatInput.saveDraft();
        }

        EventBus.getDefault().post(24);
    }

    /**
     * Remembers the tapped packet's position so the dialog callback updates the right message; a
     * later tap overwrites it.
     */
    private int redPacketPosition;

    @Override
    public void onRedPacketReceived(RedPacket data, int position) {
        //点击红包
        redPacketPosition = position;
        // Packets that are already opened, or sent by the session user, go straight to their
        // detail page without the open dialog.
        if (data.getStatus() != 0 || chatPresenter.getMessage(position).isSelfSend()) {
            chatPresenter.openWeex(data.getClient_url());
            return;
        }
        RedPacketDialog dialog = new RedPacketDialog(getContext(), data);
        dialog.setCallback(new RedPacketDialog.RedPacketCallback() {
            @Override
            public void onRedPacketOpened(RedPacket redPacket) {
                //直接更新红包
                chatPresenter.updateRedPacketMessage(redPacket, redPacketPosition);
            }
        });
        dialog.show();
    }

    /**
     * A changed user updates the title and the stored chat-list entry, and closes the remark
     * dialog if one was created.
     */
    @Override
    public void onUserChanged(User user) {
        setText(R.id.txt_top_center, user.getShowName());
        ChatListDM.updateUserInfo(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
        }
    }

    @Override
    public void onMessageAdded(ChatMsgDM msg) {
        if(fastReplyList != null)
        {
            fastReplyList.addMessage(msg);
        }

    }

    //event bus call
    @Subscribe
    public void onEventMainThread(Integer action) {
        if (action == 10) {
            refreshUnreadCount();
            return;
        }
        if (action == 51) {
            showAddQuickVoiceGuide();
            return;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded to the presenter when one exists.
        if (chatPresenter != null) {
            chatPresenter.onPause();
        }
    }

    @Override
    public void onChatSelected(ChatListDM chatItem) {
        //切换聊天
        if (chatItem == null) {
            return;
        }
        if (chatInput != null) {
            chatInput.saveDraft();
            chatInput.restoreDraft(chatItem.getUserId(), chatPresenter.getSessionUser().getId());
        }
        chatPresenter.resetChat(false);
        chatPresenter.getDataController().openChat(chatItem.getUserId());

    }

    @Override
    public void onFlagChanged(boolean flag) {
        // Only false is acted on: the quick reply list is turned off and hidden; true does nothing
        // here.
        if(chatInput!=null && !flag){
            chatInput.setShowReplyList(flag);
            if(!flag)
            {
                chatInput.hideQuickReplies();
            }
        }
    }

    /**
     * Created on first use in onMessageUpdated and reused; onStatusText dismisses it.
     */
    private AudioRemarkDialog quickReplyDialog;
    /**
     * Turns the remark entered in the dialog into a quick reply built from the audio message's id,
     * duration and URL.
     */
    AudioRemarkDialog.RemarkListener remarkResultListener = new AudioRemarkDialog.RemarkListener() {
        @Override
        public void onSubmit(String content, ChatMsgDM dm, QuickReply audioTemplate) {
            chatPresenter.addQuickReply(dm.getId(), dm.getAudio().getDuration(), dm.getAudio().getAudio_url(), content);
        }
    };

    /**
     * Needs the quick-reply config. A non-empty create tip is shown instead of the dialog. Audio
     * length is checked against limits above 0, e.g. max 60 rejects 75 and min 3 rejects 2;
     * otherwise the remark dialog opens with the configured tip and length limits.
     */
    @Override
    public void onMessageUpdated(ChatMsgDM dm) {
        if(chatPresenter.getQuickReplyList() == null)
        {
            return;
        }
        if(!TextUtils.isEmpty(chatPresenter.getQuickReplyList().getCreate_tip()))
        {
            showToast(chatPresenter.getQuickReplyList().getCreate_tip());
            return;
        }
        if(dm.isAudio())
        {
            final Audio audio = dm.getAudio();
            if(chatPresenter.getQuickReplyList().getMax_duration() > 0 && audio.getDuration() > chatPresenter.getQuickReplyList().getMax_duration())
            {
                showToast("快捷语音不能超过"+ chatPresenter.getQuickReplyList().getMax_duration()+"秒哦～");
                return;
            }
            if(chatPresenter.getQuickReplyList().getMin_duration() > 0 && audio.getDuration() < chatPresenter.getQuickReplyList().getMin_duration())
            {
                showToast("快捷语音不能少于"+ chatPresenter.getQuickReplyList().getMin_duration()+"秒哦～");
                return;
            }
        }
        if (quickReplyDialog == null) {
            quickReplyDialog = new AudioRemarkDialog(getActivity(),remarkResultListener);
            quickReplyDialog.setTitle("添加快捷语音备注");
        }
        quickReplyDialog.configure(chatPresenter.getQuickReplyList().getRemark_tip(),chatPresenter.getQuickReplyList().getMax_length(),chatPresenter.getQuickReplyList().getMin_length());
        quickReplyDialog.setChatMsg(dm);
        quickReplyDialog.show();
    }


    /**
     * Unregisters from the EventBus and releases views and the adapter; fields set to null here
     * make later null-checked callbacks do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        chatPresenter.getDataController().setWebListener(null);
        releaseViews();
        if (chatAdapter != null) {
            chatAdapter.release();
        }
        chatAdapter = null;
    }

    /**
     * Lazily creates a single ChatPresenter bound to this view; onCreateContent depends on it
     * existing.
     */
    @Override
    public BasePresenter getPresenter() {
        if (chatPresenter == null) {
            chatPresenter = new ChatPresenter(this);
        }
        return chatPresenter;
    }

    /**
     * Releases the input and detaches its callback, stops banner cycling and releases the gift
     * view, setting each field to null so that guarded callbacks skip them.
     */
    private void releaseViews() {
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            chatInputCallback = null;
            chatInput = null;
        }
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }

        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
    }

    @Override
    public void onUnfollowed() {

    }

    /**
     * Reloads quick replies, closes the quick-reply remark dialog if one exists, and shows the
     * status text.
     */
    @Override
    public void onStatusText(String text) {
        chatPresenter.loadQuickReplies();
        if(quickReplyDialog != null)
        {
            quickReplyDialog.dismiss();
        }
        showToast(text);
    }

    @Override
    public void getQuickRepliesSuccess() {
        // Replies go into the input only when the partner allows quick replies.
        if(chatInput != null && chatPresenter.getChatUser() != null)
        {
            if(chatPresenter.getChatUser().isShow_quick_reply())
            {
                chatInput.setReplyList(chatPresenter.getQuickReplies());
            }
        }
    }

    GiftView.GiftSendCallback giftCallback = new GiftView.GiftSendCallback() {

        @Override
        public void onHidden() {
        }

        // After a gift is sent the panel hides and the combo effect starts for the current
        // partner.
        @Override
        public void onGiftSent(Gift gift) {
            setVisibility(giftView, View.GONE);
            GiftComboHelper.showGiftCombo(gift, null, null, chatPresenter.getUserId());
        }
    };

}
