/*
 * Runs the family group-chat screen. The widget shows the family's message list, input bar, gift
 * panel, voice-room seats and news ticker, and passes user actions to a FamilyChatPresenter that
 * getPresenter creates lazily. The presenter owns the visible chat list, a pending list
 * (getSendingChats) and the lock that guards both. Messages that arrive while the user is scrolled
 * up go into the pending list, and flushPendingMessages later merges them into the visible list
 * and notifies the adapter. Family state arrives through showFamily and showMemberGroup, which
 * switch the sign-in, apply-join, examine-count and voice-room controls. Incoming calls come in
 * through AcceptListener and a top tip, and the voice room is torn down before a stored call is
 * shown.
 */
package app.family.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;
import app.family.ranking.TcpjFamilyRankingDialog;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.adapter.ChatMoreAdapter;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.chatinput.voice.VoicePlayer;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialog;
import com.app.calldialog.listener.AcceptListener;
import com.app.callback.Callback;
import com.app.config.ItemInfo;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.GeneralDialog;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.notch.NotchManager;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.GiftView;
import com.app.views.VideoTopTipView;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideLightMode;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.position.TargetGuideView;
import com.app.xagoravideo.AgoraRendererManager;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.voiceroom.views.VoiceRoomView;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.UserManageDialog;
import com.bravatro.kiwi.dialog.VoiceRoomConfirmDialog;
import com.bravatro.kiwi.mention.DrawableMentionEditor;
import com.bravatro.kiwi.mention.MentionEditorProxy;
import com.bravatro.kiwi.mention.UserMention;
import com.bravatro.kiwi.util.GiftComboHelper;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TopMessageView;
import com.bravatro.kiwi.view.news.TVNewsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LwulFamilyChatWidget extends BaseWidget implements FamilyChatView, AcceptListener {

    /**
     * Input bar found in initView and set to null in onDestroy, which is why the callbacks that
     * can run late check it for null first.
     */
    private ChatInput2 chatInput;
    /**
     * Paused when a recording starts and released in onDestroy; every use in this class checks it
     * for null first.
     */
    protected VoicePlayer voiceRecorder;
    private LwulFamilyRecyclerView recyclerView;
    private ChatAdapter adapter;
    private ChatScrollLayoutManager layoutManager;
    private FamilyChatPresenter familyPresenter;
    private Family family;
    private GuideBuilder guideView;
    private GiftView giftView;
    private ImageView createVoiceRoomButton;
    /**
     * Time of the last recorded typing event, in whole seconds since the epoch, so that
     * onTextChanged can compare it with its 5-second window.
     */
    private long lastTypingTime;
    private MemberComingView memberComingView;
    private FastReplyListView fastReplyListView;
    private ImageView contributeAvatar;
    private TVNewsView newsView;
    /**
     * Bridges input-bar events to the presenter: sending text with or without mentions, and
     * scrolling to the bottom whenever the keyboard or a panel changes the visible height.
     */
    protected ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String content) {
            // Text is only sent when the DoubleUtils.isFastDoubleClick() check is false and the input still exists.
            if (!DoubleUtils.isFastDoubleClick() && chatInput != null) {
                // The mentioned users are not read from the sent string; they are read from the
                // UserMention spans still present in the EditText, so a mention whose span was
                // deleted is not reported.
                EditText etContent = chatInput.getEtContent();
                Editable text = etContent.getText();
                int length = etContent.length();
                UserMention[] spans = text.getSpans(0, length, UserMention.class);
                if (spans != null && spans.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < spans.length; i++) {
                        // The ids are joined with commas and no trailing separator: spans for
                        // users 12 and 34 give "12,34", and a single span gives just "12".
                        if (i == spans.length - 1) {
                            builder.append(spans[i].getUserId());
                        } else {
                            builder.append(spans[i].getUserId());
                            builder.append(",");
                        }
                    }
                    // Both branches forward the content and type unchanged; the only difference is
                    // the extra comma-separated id list for mentions.
                    familyPresenter.sendTextWithMention(content, type, builder.toString());
                } else {
                    familyPresenter.sendText(content, type);
                }
            }
        }

        @Override
        public void onKeyboardShown() {
            MLog.i("chatlog", "FamilyChatWidget showSoftInput");
            // The scroll is delayed so that it runs after the keyboard has resized the list; see
            // scrollToBottomDelayed.
            scrollToBottomDelayed();
        }

        @Override
        public void onCommonWordsClick() {
            familyPresenter.getDataController().showCommonWords();
        }

        @Override
        public void onPanelShown(View view) {
            MLog.i("chatlog", "FamilyChatWidget showPanelView");
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelsHidden() {
            // The gift panel is opened only after the input panels have finished hiding, because
            // the "gift" menu item set this flag and did not open the panel while another panel
            // was showing.
            if (pendingGiftOpen) {
                pendingGiftOpen = false;
                openBatchGift();
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged(CharSequence text) {
            // Throttles updates to once every 5 seconds. For example, with lastTypingTime 1000, a
            // change at second 1003 returns early and a change at second 1005 stores 1005.
            long nowSecond = System.currentTimeMillis() / 1000;
            if (nowSecond - lastTypingTime < 5) {
                return;
            }
            lastTypingTime = System.currentTimeMillis() / 1000;
        }

        @Override
        public void onAttached() {
            // Attaching needs a laid-out EditText, and the mentionHelper check makes this run at
            // most once per successful attach, although the callback may fire several times.
            if (chatInput == null || mentionHelper != null
                    || chatInput.getEtContent() == null
                    || chatInput.getEtContent().getLayout() == null) {
                return;
            }
            mentionHelper = new MentionEditorProxy();
            mentionHelper.setDelegate(new DrawableMentionEditor());
            try {
                mentionHelper.attach(chatInput.getEtContent());
            } catch (Exception ex) {
                MLog.d("family_chat", ex.getMessage());
                // On failure the helper is left null so a later onAttached can try again, and
                // mentionUser skips mentions meanwhile.
                mentionHelper = null;
            }
        }
    };
    /**
     * Maps keyboard-menu item keys to actions. The keys must match the strings in the list that
     * familyPresenter.getExtensionItems supplies in onAfterCreate.
     */
    private ChatMoreAdapter.OnMoreItemClickListener inputCallback = new ChatMoreAdapter.OnMoreItemClickListener() {
        @Override
        public void onItemSelected(String item) {
            if (TextUtils.equals(item, "image")) {
                // 选择照片
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(item, "camera")) {
                // 相机
                openCamera();
            } else if (TextUtils.equals("guessing_game", item)) {
                // 发送游戏
                sendGuessingGame();
            } else if (TextUtils.equals("dice", item)) {
                // 骰子
                sendDice();
            } else if (TextUtils.equals("send_redpacket", item)) {
                // 发送红包
                ControllerManager.getBaseController().showRedPacket(
                        new RedPacket("send_redpacket",
                                "family",
                                familyPresenter.getFamilyIdText()));
            } else if (TextUtils.equals("gift", item)) {
                // 发送礼物
                if (chatInput == null) return;
                // The soft keyboard is hidden first. Then either the gift panel opens at once, or,
                // when an input panel is showing, the open is deferred through pendingGiftOpen
                // until onPanelsHidden.
                chatInput.hideSoftInput(true);
                if (!chatInput.isPanelShowing()) {
                    openBatchGift();
                } else {
                    pendingGiftOpen = true;
                    chatInput.hideInputPanels();
                }
            }
        }
    };
    /**
     * Voice-recording callbacks. Cancel, press, move-out and reset need no handling here; a
     * finished recording is passed to the presenter with its file path and length.
     */
    protected VoiceListener voiceInputCallback = new VoiceListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onMoveOut() {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onRecordSuccess(String filePath, long audioLength) {
            MLog.i("chatlog", "录音完成");
            familyPresenter.sendAudio(filePath, audioLength);
        }

        @Override
        public void onRecordStart() {
            // 停止语音播放
            if (voiceRecorder != null) {
                // Any message audio that is playing is paused so it does not overlap with the new
                // recording.
                voiceRecorder.pause();
            }
        }

        @Override
        public void onTooShort() {
            MLog.i("chatlog", "录音时间太短了。。。");
        }

        @Override
        public void onError(String message) {
            MLog.i("chatlog", "录音出错啦!");
            showToast(R.string.record_error);
        }

        @Override
        public void onShowTip(String message) {
            showToast(message);
        }

        @Override
        public boolean needsPermission() {
            // Returns false when RECORD_AUDIO is already granted. Otherwise it starts the
            // permission request and returns true, so the caller should not start recording on
            // this press.
            if (PermissionManager2.getInstance().hasPermissions(new String[]{
                    "android.permission.RECORD_AUDIO"
            })) {
                return false;
            }
            // 申请麦克风权限
            PermissionManager.getInstance().requestRecordAudio(null, true);
            return true;
        }

        @Override
        public boolean canStartRecord() {
            // Recording is refused when CallDialogManager.showBusyToast returns true.
            return !CallDialogManager.getInstance().showBusyToast();
        }
    };
    private TcpjFamilyRankingDialog rankingDialog;
    private LinearLayout topTagLayout;
    /**
     * Handles taps on news-ticker items that lead into a group or another family, carrying the red
     * packet id along.
     */
    TVNewsView.NewsActionListener newsCallback = new TVNewsView.NewsActionListener() {
        @Override
        public void onEnterGroup(String groupId, String redPacketId) {
            familyPresenter.joinGroup(groupId, redPacketId);
        }

        @Override
        public void onEnterFamily(String familyId, String redPacketId) {
            if (TextUtils.equals(familyId, familyPresenter.getFamilyIdText())) {
                showToast("您已经在当前家族");
                return;
            }
            // familyId must be a decimal integer string, because Integer.parseInt throws on
            // anything else. Entering the family this widget already shows is refused with a
            // toast.
            familyPresenter.getDataController().enterFamilyChat(Integer.parseInt(familyId), "");
        }
    };
    private ImageView chatBackground;
    private ImagePresenter imageLoader;
    private View titleLayout;
    private MentionEditorProxy mentionHelper;
    private TopMessageView topMessageView;
    /**
     * A single click listener dispatches on view id for every top-bar and overlay control that
     * addViewAction registers.
     */
    private OnNormalClickListener topClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                exitChat();
            } else if (view.getId() == R.id.tv_top_right) {
                familyPresenter.getDataController().showFamilyDetail(String.valueOf(familyPresenter.getFamilyIdText()));
            } else if (view.getId() == R.id.iv_top_right_contribute_avatar) {
                // The family id text must parse as an int for the ranking dialog.
                showRankingDialog(Integer.parseInt(familyPresenter.getFamilyIdText()));
            } else if (view.getId() == R.id.tv_sign) {
                familyPresenter.signInFamily();
            } else if (view.getId() == R.id.tv_at_own) {
                // Buffered messages are merged first so that the mention index returned by
                // getFirstMentionIndex points into the full list.
                flushPendingMessages();
                if (recyclerView == null) {
                    return;
                }
                // The 300 ms delay lets the flushed rows be laid out before scrolling to the
                // mention. hideMentionTip then clears the mention state.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (familyPresenter == null) {
                            return;
                        }
                        int index = familyPresenter.getFirstMentionIndex();
                        if (index >= 0) {
                            layoutManager.scrollToPositionWithOffset(index, 0);
                        }
                        hideMentionTip();
                    }
                }, 300);
            } else if (view.getId() == R.id.fl_examine_count) {
                if (familyPresenter.getFamily() == null) {
                    return;
                }
                // Opens the URL stored by showMemberGroup for auth reminders, or the one that
                // arrived with the family.
                familyPresenter.getDataController().openUrl(
                        familyPresenter.getFamily().getAuth_click_url());
            } else if (view.getId() == R.id.atv_new_message) {
                // Tapping the new-message tip merges the buffered messages and then scrolls down
                // to them.
                setVisibility(R.id.atv_new_message, GONE);
                flushPendingMessages();
                scrollToBottomDelayed();
            } else if (view.getId() == R.id.tv_apply_join) {
                familyPresenter.applyToJoinFamily();
            } else if (view.getId() == R.id.iv_create_voice_room) {
                // 创建语音房
                PermissionManager.getInstance().requestCameraPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        MLog.i("family_chat", "有视频通话权限");
                        if (createVoiceRoomButton == null) {
                            return;
                        }
                        // The button's selected state means a voice room is open, so a tap asks to
                        // close it; when not selected, the tap asks the presenter to prepare a new
                        // room. The answer to the confirm dialog is handled by dialogCallback
                        // under the tag "close".
                        if (createVoiceRoomButton.isSelected()) {
                            // 关闭语音房
                            showConfirmDialog("close", "关闭语音房后，全部成员将下麦，确定关闭语音房吗？");
                        } else {
                            familyPresenter.prepareVoiceRoom();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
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

    /**
     * After a gift is sent, the gift panel is hidden and the combo animation is started with the
     * family id as its text and the panel's current option type.
     */
    GiftView.GiftSendCallback giftCallback = new GiftView.GiftSendCallback() {
        @Override
        public void onGiftSent(Gift data) {
            if (giftView == null || familyPresenter == null) return;
            setVisibility(giftView, GONE);
            String content = familyPresenter.getFamilyIdText();
            GiftComboHelper.showGiftComboWithText(data, content, "familychat",
                    data.getReceiver_id(), giftView.getOptionType());
        }
    };
    /**
     * Seat events from the voice-room view. Tapping an occupied seat or a released seat both open
     * the user card for the seat's user.
     */
    VoiceRoomView.SeatCallback voiceRoomCallback = new VoiceRoomView.SeatCallback() {
        @Override
        public void onSeatOccupied(int position, SeatUser seat) {
            familyPresenter.showUserCard(seat.getUser_id());
        }

        @Override
        public void onSeatReleased(int position, SeatUser seat) {
            familyPresenter.showUserCard(seat.getUser_id());
        }

        @Override
        public void onStatusOnMic() {
            // The speaker guide is shown only after the step2 guide was dismissed and before the
            // step4 guide has been shown.
            if (!familyPresenter.getUserFlag("step2")
                    || familyPresenter.getUserFlag("step4")) {
                return;
            }
            showSpeakerGuide();
        }

        @Override
        public void onStatusNormal() {
            showStep2Guide();
        }

        @Override
        public void onStatusHidden() {
            // When the seat area is hidden, the apply dialog of the voice-room view is shown.
            if (voiceRoomView != null) voiceRoomView.showApplyDialog();
        }
    };
    private UserManageDialog memberMenuDialog;
    /**
     * Dispatches member-menu actions by comparing the tapped item's display name with string
     * resources. The labels built in showUserMenu must therefore come from the same resources, or
     * the tap matches no branch.
     */
    private UserManageDialog.OnCategoryClickListener memberMenuCallback = new UserManageDialog.OnCategoryClickListener() {
        @Override
        public void onCategorySelected(int position, ItemInfo categoryName, User data) {
            if (TextUtils.equals(categoryName.getName(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }
                // Personal gift mode: the panel targets one user by id and nickname, unlike
                // openBatchGift.
                giftView.setOptionType("familychat_personal");
                giftView.setAll(false);
                giftView.setUserId(data.getId());
                giftView.setNickName(data.getNickname());
                giftView.loadDataIfNeeded();
                giftView.showWithAnimation();
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.find_data))) {
                // 查找资料
                familyPresenter.getDataController().showUserDetail(data.getId());
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.private_message))) {
                UserForm form = new UserForm();
                form.setUserid(data.getId());
                form.setAvatar_url(data.getAvatar_url());
                ControllerManager.getBaseController().showUserDetail(form);
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.forbidden))) {
                // 禁言
                familyPresenter.muteFamilyMember(data.getId());
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.cancel_forbidden))) {
                // 取消禁言
                familyPresenter.unmuteFamilyMember(data.getId());
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.at))) {
                familyPresenter.mentionUser(data);
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.add_manger))) {
                // The second argument selects the operation: 1 for add_manger and 0 for
                // permit_manger.
                familyPresenter.setFamilyElder(data.getId(), 1);
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.permit_manger))) {
                familyPresenter.setFamilyElder(data.getId(), 0);
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.family_kickout))) {
                // Kicking a member takes a confirmation; the presenter is called only from the
                // confirm button.
                CustomConfirmDialog dialog = new CustomConfirmDialog(getActivity(),
                        "您确定将" + data.getNickname() + "踢出家族吗？", true);
                // 踢出
                dialog.setCallback(new ConfirmCallback() {
                    @Override
                    public void confirm(Dialog dialog) {
                        familyPresenter.kickFamilyMember(data.getId());
                    }
                });
                dialog.show();
            } else if (TextUtils.equals(categoryName.getName(),
                    getString(R.string.family_voice_room_invite_mic))) {
                familyPresenter.permitMic(data.getId());
            } else if (TextUtils.equals(categoryName.getName(),
                    getString(R.string.family_voice_room_kic_mic))) {
                familyPresenter.kickFromVoiceRoom(data.getId());
            } else if (TextUtils.equals(categoryName.getName(),
                    getString(R.string.family_voice_room_open_mic))) {
                // For a user who is already on the mic, "open mic" toggles the speaker through the
                // voice-room view; otherwise it becomes an invitation to the mic.
                if (familyPresenter.isUserOnMic(data.getId())) {
                    if (voiceRoomView != null) {
                        voiceRoomView.clickSpeaker();
                    }
                } else {
                    familyPresenter.inviteToMic(data.getId());
                }

            } else if (TextUtils.equals(categoryName.getName(),
                    getString(R.string.family_voice_room_close_mic))) {
                // Mirrors the open-mic case: a user on the mic is toggled through the speaker
                // control, and a user who is not on the mic is forbidden the mic through the
                // presenter.
                if (familyPresenter.isUserOnMic(data.getId())) {
                    voiceRoomView.clickSpeaker();
                } else {
                    familyPresenter.forbidMic(data.getId());
                }
            } else if (TextUtils.equals(categoryName.getName(),
                    getString(R.string.family_voice_room_down_mic))) {
                familyPresenter.leaveMic();
            } else if (TextUtils.equals(categoryName.getName(), "解除拉黑")) {
                familyPresenter.unblockFamilyMember(data.getId());
            } else if (TextUtils.equals(categoryName.getName(), getString(R.string.pull_black))) {
                familyPresenter.blockFamilyMember(data.getId());
            }
        }
    };
    /**
     * When the call manager reports an incoming call dialog, the presenter leaves the voice room
     * for it.
     */
    private CallDialogManager.VoiceRoomListener callDialogCallback = new CallDialogManager.VoiceRoomListener() {
        @Override
        public void onCallDialog(AgoraDialog dialog) {
            if (familyPresenter != null) {
                familyPresenter.exitVoiceRoomForCall(dialog);
            }
        }
    };
    /**
     * The slider's description field carries the target URL; empty descriptions are ignored.
     */
    private BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.getDescription();
            if (!TextUtils.isEmpty(url)) {
                familyPresenter.getDataController().openUrl(url);
            }
        }
    };
    /**
     * Listener for showInfoDialog. Confirming leaves the chat for the main screen, whatever the
     * tag or value.
     */
    private GeneralDialog.ConfirmListener confirmCallback = new GeneralDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String value) {
            familyPresenter.getDataController().showMain("");
        }

        @Override
        public void onCancel(String tag) {
        }
    };
    /**
     * Tapping the pinned top message opens the sender the same way a tap on an avatar does.
     */
    private TopMessageView.MessageClickCallback topMessageCallback = new TopMessageView.MessageClickCallback() {
        @Override
        public void onMessageClick(View view, Chat chat) {
            showUser(chat.getSender());
        }
    };
    /**
     * Fires on every layout pass of the list but scrolls only when its height changed, for example
     * when the keyboard or a panel resizes it.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 列表高度变化时滚动到底部
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };
    /**
     * The call that the top tip is currently offering. onAccept stores it, and showAgoraDialog,
     * dismissAgoraDialog and restoreCall read it.
     */
    private AgoraDialog pendingCall;
    /**
     * Index in the chat list of the red packet message last shown; onRedPacketOpened updates it
     * after the user opens a packet.
     */
    private int currentChatIndex;
    private RedPacketDialog.RedPacketCallback redPacketCallback = new RedPacketDialog.RedPacketCallback() {
        @Override
        public void onRedPacketOpened(RedPacket data) {
            // findRedPacketIndex returns -1 when the packet is no longer in the list; the previous
            // index is kept in that case.
            int index = familyPresenter.findRedPacketIndex(data.getId());
            if (index != -1) {
                currentChatIndex = index;
            }
            if (familyPresenter != null) {
                familyPresenter.updateRedPacketChat(data, currentChatIndex);
            }
        }

        @Override
        public void onGiveGiftBack(int senderId, String senderName) {
            LwulFamilyChatWidget.this.onGiveGiftBack(senderId, senderName);
        }
    };
    /**
     * A single confirm dialog reused for every tag that showConfirmDialog passes in.
     */
    private VoiceRoomConfirmDialog passwordDialog;

    public LwulFamilyChatWidget(Context context) {
        super(context);
    }

    public LwulFamilyChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LwulFamilyChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // EventBus registration here pairs with the unregister in onDestroy.
        loadLayout(R.layout.family_chat_widget_exrd);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The gift view is initialised with the application context here because initView only
        // finds it.
        giftView.init(RuntimeData.getInstance().getContext(), -1, "familychat", false);
        try {
            // The widget's parameter must be a Family. A failed cast is logged and leaves family
            // null, which closes the widget just below.
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        // The adapter gets the presenter so that it can read the chat list directly; it is created
        // only once the Family is known.
        adapter = new ChatAdapter(getContext(), familyPresenter);
        recyclerView.setAdapter(adapter);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        // 初始化菜单
        chatInput.setKeyboardMenu(familyPresenter.getExtensionItems(), inputCallback);
        chatInput.setHaveSwitchButton(true);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        if (topMessageView != null) {
            topMessageView.setCallback(topMessageCallback);
        }
        refreshFamilyInfo();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        // currentFamilyId is a static field on the presenter, so a new intent for the family
        // already shown changes nothing. An intent for a different family reloads its info and
        // rebinds it.
        if (family.getId() == FamilyChatPresenter.currentFamilyId) {
            return;
        }
        familyPresenter.requestFamilyInfo();
        refreshFamilyInfo();
    }

    /**
     * Requires family to be non-null; both callers return early before this when it is null.
     */
    private void refreshFamilyInfo() {
        if (chatBackground != null && !TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object backdata) {
                    applyAvatar((Bitmap) backdata);
                }

                public void applyAvatar(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    // The avatar is passed through transformBitmap before being used as the chat
                    // background; a null result leaves the old background in place.
                    Bitmap blurred = imageLoader.transformBitmap(getContext(), bitmap, 2);
                    if (blurred == null) {
                        return;
                    }
                    chatBackground.setImageBitmap(blurred);
                }
            });
        }
        // Binding is done whether or not the background loads, so the presenter works on the
        // current family even without an avatar.
        familyPresenter.bindFamily(family);
    }

    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        if (redPacket == null) {
            return;
        }
        // Packets with status 4 are dropped, and of the rest only packets marked as coming from a
        // family reach the presenter.
        if (redPacket.getStatus() == 4) {
            return;
        }
        if (redPacket.isFromFamily()) {
            familyPresenter.onRedPacketUpdated(redPacket);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer skyEvent) {
        // Integer events: 19 hides the sign-in button, 10 is accepted but does nothing, 41 hides
        // the apply-join bar, 43 asks the voice room for a normal seat, and 44 recomputes the
        // voice-room button from the presenter's family.
        if (skyEvent == 19) {
            setVisibility(R.id.tv_sign, View.GONE);
        } else if (skyEvent == 10) {
        } else if (skyEvent == 41) {
            setVisibility(R.id.rl_apply_join, GONE);
        } else if (skyEvent == 43) {
            if (voiceRoomView == null) {
                return;
            }
            voiceRoomView.requestNormalSeat();
        } else if (skyEvent == 44) {
            updateVoiceRoomButton(familyPresenter.getFamily());
        }
    }

    /**
     * Posted to the view so that the unread chats load on the UI thread; the inner check covers
     * the view going away before the post runs.
     */
    private void refreshFastReplyList() {
        if (fastReplyListView == null) return;
        fastReplyListView.post(new Runnable() {
            @Override
            public void run() {
                if (fastReplyListView == null) {
                    return;
                }
                fastReplyListView.loadUnreadChats();
            }
        });
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceInputCallback);
        chatInput.setCallback(chatInputCallback);
        setViewOnClick(R.id.view_top_left, topClickListener);
        setViewOnClick(R.id.tv_top_right, topClickListener);
        setViewOnClick(R.id.iv_top_right_contribute_avatar, topClickListener);
        // The mention tip is registered through the field found in initView, unlike the other
        // controls, which are registered by id.
        setViewOnClick(atOwnText, topClickListener);
        setViewOnClick(R.id.tv_sign, topClickListener);
        setViewOnClick(R.id.fl_examine_count, topClickListener);
        setViewOnClick(R.id.tv_apply_join, topClickListener);
        setViewOnClick(R.id.iv_create_voice_room, topClickListener);
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        // The scroll listener and the layout manager's completion listener both set
        // autoScrollEnabled back to true after recyclerEventListener clears it.
        recyclerView.addOnScrollListener(scrollListener);
        setViewOnClick(R.id.atv_new_message, topClickListener);
        newsView.setCallBack(newsCallback);
    }

    /**
     * Manager guide with three steps: pick mic, applications and closing voice. Dismissing it
     * stores the step2 flag, so showStep2Guide does not show it again.
     */
    public void showVoiceRoomGuide() {
        View controlContainer = voiceRoomView.findViewById(R.id.tv_pick_mic);
        View applyContainer = voiceRoomView.findViewById(R.id.rl_apply);
        View micContainer = voiceRoomView.findViewById(R.id.rl_mic);
        if (controlContainer == null) {
            return;
        }
        guideView = new GuideBuilder(getActivity());
        // The targets are added inside a post on the control view, so the guide is built from the
        // message queue and not during the current call.
        controlContainer.post(new Runnable() {
            @Override
            public void run() {
                guideView.addTarget(controlContainer,
                        new TargetGuideView(R.layout.guide_on_wheat_manger, R.id.iv_point));
                guideView.addTarget(applyContainer,
                        new TargetGuideView(R.layout.guide_on_wheat_manger_apply, R.id.iv_point));
                guideView.addTarget(micContainer,
                        new TargetGuideView(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setLightMode(GuideLightMode.NOLIGHT)
                        .setDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void onDismiss() {
                                familyPresenter.saveUserFlag("step2", true);
                            }
                        }).build();
                guideView.show();
            }
        });
    }

    /**
     * Non-manager guide with two steps: going on the mic and closing voice. It also stores step2
     * on dismiss, so only one of the two step2 guides is ever completed per user flag.
     */
    public void showOnWheatGuide() {
        guideView = new GuideBuilder(getActivity());
        View controlContainer = voiceRoomView.findViewById(R.id.tv_pick_mic);
        View micContainer = voiceRoomView.findViewById(R.id.rl_mic);
        controlContainer.post(new Runnable() {
            @Override
            public void run() {
                guideView.addTarget(controlContainer,
                        new TargetGuideView(R.layout.guide_on_wheat, R.id.iv_point));
                guideView.addTarget(micContainer,
                        new TargetGuideView(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setLightMode(GuideLightMode.NOLIGHT)
                        .setDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void onDismiss() {
                                familyPresenter.saveUserFlag("step2", true);
                            }
                        }).build();
                guideView.show();
            }
        });
    }

    /**
     * Highlights the speaker control. Its dismissal stores step4, which is what stops
     * onStatusOnMic from showing it again.
     */
    public void showSpeakerGuide() {
        View speakerContainer = findViewById(R.id.rl_speaker);
        guideView = new GuideBuilder(getActivity());
        speakerContainer.post(new Runnable() {
            @Override
            public void run() {
                guideView.addTarget(speakerContainer,
                        new TargetGuideView(R.layout.guide_close_microphone, R.id.iv_point));
                guideView.setLightMode(GuideLightMode.NOLIGHT)
                        .setDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void onDismiss() {
                                familyPresenter.saveUserFlag("step4", true);
                            }
                        }).build();
                guideView.show();
            }
        });
    }

    /**
     * Chooses the step2 guide by role. Managers also need the step1 flag; non-managers need only
     * step2 to be unset. Without a voice room, neither guide is shown.
     */
    private void showStep2Guide() {
        MLog.d("chatlog", "showWidgetStep2GuideView");
        if (familyPresenter.getFamilyVoiceRoom() != null
                && familyPresenter.getUserFlag("step1")
                && !familyPresenter.getUserFlag("step2")
                && familyPresenter.getFamilyVoiceRoom().isManager()) {
            showVoiceRoomGuide();
        } else if (familyPresenter.getFamilyVoiceRoom() != null
                && !familyPresenter.getUserFlag("step2")
                && !familyPresenter.getFamilyVoiceRoom().isManager()) {
            showOnWheatGuide();
        }
    }

    /**
     * The ranking dialog is created once and reloaded for the given family id each time it is
     * shown.
     */
    private void showRankingDialog(int id) {
        if (rankingDialog == null) {
            rankingDialog = new TcpjFamilyRankingDialog(getActivity());
        }
        rankingDialog.reloadRanking(id);
        rankingDialog.show();
    }

    @Override
    public void showUser(final User data) {
        // Avatar taps are ignored while the soft keyboard is visible.
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        if (data == null) {
            return;
        }
        // The signed-in user's own avatar opens their full detail page; anyone else gets the
        // compact user card.
        if (data.getId() == familyPresenter.getSessionUser().getId()) {
            familyPresenter.getDataController().showUserDetail(data.getId());
            return;
        }
        familyPresenter.showUserCard(data.getId());
    }

    /**
     * Builds the user-action menu from the viewer's role and the target's mic state, then shows it
     * with memberMenuCallback handling taps.
     */
    @Override
    public void showUserMenu(User data) {
        if (familyPresenter.getFamily() == null) {
            return;
        }
        // The two lists feed two sections of the dialog: userItems for everyone and captainItems
        // for management actions.
        List<ItemInfo> captainItems = new ArrayList<>();
        List<ItemInfo> userItems = new ArrayList<>();
        boolean isOnMic = data != null && familyPresenter.isUserOnMic(data.getId());
        Family family = familyPresenter.getFamily();

        // A user on the mic gets no private-message, mention or gift entries; those are added only
        // for users not on the mic.
        if (!isOnMic) {
            userItems.add(new ItemInfo(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
            userItems.add(new ItemInfo(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));
        }
        // Mic entries appear only when a voice room exists and the target is on the mic or the
        // viewer is a manager.
        if (familyPresenter.getFamilyVoiceRoom() != null
                && (isOnMic || family.isManager())) {
            // A non-listener on the mic gets leave-mic plus a toggle chosen by the current mic
            // state, so an open mic shows "close mic" and a closed mic shows "open mic".
            if (isOnMic && !data.isVoiceRoomListener()) {
                userItems.add(new ItemInfo(getString(R.string.family_voice_room_down_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                if (data.isMicOpen()) {
                    userItems.add(new ItemInfo(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                } else {
                    userItems.add(new ItemInfo(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                }
            } else if (family.isManager()) {
                // For a manager looking at someone who is not on the mic: non-listeners get the
                // mic toggle and kick-from-mic, and listeners get an invitation to the mic.
                if (!data.isVoiceRoomListener()) {
                    if (data.isMicOpen()) {
                        userItems.add(new ItemInfo(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                    } else {
                        userItems.add(new ItemInfo(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                    }
                    userItems.add(new ItemInfo(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                } else {
                    userItems.add(new ItemInfo(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));
                }
            }
        }
        if (!isOnMic) {
            userItems.add(new ItemInfo(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }
        // Only the patriarch can toggle elder status, and only for a target who is in the family.
        if (family.isPatriarch() && data.isInFamily()) {
            if (data.isElder()) {
                captainItems.add(new ItemInfo(getString(R.string.permit_manger)));
            } else {
                captainItems.add(new ItemInfo(getString(R.string.add_manger)));
            }
        }
        // Managers get mute or unmute, labelled with the target's punish_free_num_text title,
        // followed by kick-out.
        if (family.isManager()) {
            if (data.isForbidden()) {
                ItemInfo item = new ItemInfo(getString(R.string.cancel_forbidden));
                item.setTitle(data.getPunish_free_num_text());
                captainItems.add(item);
            } else {
                ItemInfo item = new ItemInfo(getString(R.string.forbidden));
                item.setTitle(data.getPunish_free_num_text());
                captainItems.add(item);
            }
            captainItems.add(new ItemInfo(getString(R.string.family_kickout)));
        }
        // An already open menu is kept and the new one is dropped, although the lists above were
        // built.
        if (memberMenuDialog != null && memberMenuDialog.isShowing()) {
            return;
        }
        // Fallback so the dialog always has at least the gift entry. For example, a non-manager
        // tapping a listener on the mic reaches this point with an empty userItems.
        if (userItems.isEmpty()) {
            userItems.add(new ItemInfo(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }
        memberMenuDialog = new UserManageDialog(getContext(), userItems, captainItems, data);
        memberMenuDialog.setCategoryListener(memberMenuCallback);
        memberMenuDialog.show();
    }

    /**
     * Applies one member-group event to the UI. Each event kind updates the cached family and the
     * controls that depend on it.
     */
    @Override
    public void showMemberGroup(MemberGroup data) {
        if (data.isEnter()) {
            // While the presenter is paused, arrival animations are skipped.
            if (memberComingView == null || familyPresenter.isPaused()) {
                return;
            }
            memberComingView.setVisibility(VISIBLE);
            memberComingView.setData(data);
            return;
        } else if (data.isAuthRemind()) {
            Family family = familyPresenter.getFamily();
            if (family == null) {
                return;
            }
            // The auth text and click URL are stored on the cached family, so that the
            // examine-count tap in topClickListener opens the new URL.
            family.setAuth_num_text(data.getContent());
            family.setAuth_click_url(data.getClick_url());
            updateExamineCount(family);
            return;
        } else if (data.isKick()) {
            showToastAndExit(data.getContent());
            return;
        } else if (data.isDisband()) {
            showInfoDialog(data.getContent());
            return;
        } else if (data.isUpdateName()) {
            setText(R.id.txt_top_center, data.getContent());
            return;
        } else if (data.isUpdateRankAvatar()) {
            imageLoader.loadCenterInside(data.getFile_url(), contributeAvatar, R.mipmap.icon_fortune_default_content_zddd);
        } else if (data.isSetElder()) {
            Family family = familyPresenter.getFamily();
            if (family == null) {
                return;
            }
            // Becoming an elder sets role 2 on the cached family. The voice-room button is shown
            // and selected only when the family supports voice rooms and the presenter has a room
            // id above 0.
            family.setRole(2);
            if (!family.isIs_support_voice_room()
                    || familyPresenter.getRoomId() <= 0) {
                setSelected(createVoiceRoomButton, false);
                setVisibility(createVoiceRoomButton, GONE);
                setVisibility(R.id.iv_create_voice_room_left, GONE);
                return;
            }
            setSelected(createVoiceRoomButton, true);
            setVisibility(createVoiceRoomButton, VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, VISIBLE);
            updateVoiceRoomRole(family);
        } else if (data.isCancelElder()) {
            Family family = familyPresenter.getFamily();
            if (family == null) {
                return;
            }
            // Losing elder status sets role 3 and hides the voice-room button. The role still
            // reaches the room when voice rooms are supported.
            family.setRole(3);
            createVoiceRoomButton.setVisibility(GONE);
            setVisibility(R.id.iv_create_voice_room_left, GONE);
            if (!family.isIs_support_voice_room()) return;
            updateVoiceRoomRole(family);
        } else if (data.isUpdateRole()) {
            Family family = familyPresenter.getFamily();
            if (family == null) {
                return;
            }
            // A general role update also carries the create permission, so the button additionally
            // needs isCan_create_voice_room to be true.
            family.setRole(data.getRole());
            family.setCan_create_voice_room(data.isCan_create_voice_room());
            if (!family.isIs_support_voice_room() || !family.isCan_create_voice_room()
                    || familyPresenter.getRoomId() <= 0) {
                setSelected(createVoiceRoomButton, false);
                setVisibility(createVoiceRoomButton, GONE);
                setVisibility(R.id.iv_create_voice_room_left, GONE);
            } else {
                setSelected(createVoiceRoomButton, true);
                setVisibility(createVoiceRoomButton, VISIBLE);
                setVisibility(R.id.iv_create_voice_room_left, VISIBLE);
            }
            updateVoiceRoomRole(family);
        }
    }

    /**
     * Copies the family role into the voice-room protocol object and refreshes the seats; it does
     * nothing when no voice room exists.
     */
    private void updateVoiceRoomRole(Family data) {
        FamilyVoiceRoomP voiceRoomP = familyPresenter.getFamilyVoiceRoom();
        if (voiceRoomP == null) {
            return;
        }
        voiceRoomP.setRole(data.getRole());
        if (voiceRoomView != null) {
            voiceRoomView.refreshSeatStatus();
        }
    }

    @Override
    public void mentionUser(User data) {
        if (chatInput == null) return;
        if (mentionHelper == null) return;
        // Mentions require the "mention" ability. When the ability exists but is unavailable, the
        // recharge screen opens with its recharge data.
        GroupAbilitie ability = familyPresenter.getAbility("mention");
        if (ability == null) return;
        if (!ability.isIs_available()) {
            ControllerManager.getBaseController().showRecharge(ability.getRecharge());
            return;
        }
        if (data == null || TextUtils.isEmpty(data.getNickname())) return;
        EditText input = chatInput.getEtContent();
        Editable spanned = input.getText();
        UserMention[] spans = spanned.getSpans(0, input.length(),
                UserMention.class);
        // Mentioning someone who already has a span in the input is ignored, which keeps each user
        // id at most once in the comma list built by onSend.
        for (UserMention item : spans) {
            if (TextUtils.equals(item.getUserId(), String.valueOf(data.getId()))) {
                return;
            }
        }
        chatInput.hideVoicePanel();
        // The default color is replaced whenever the family is known, whatever the family's
        // mention color holds.
        String color = "#1AD7FF";
        if (familyPresenter.getFamily() != null) {
            color = familyPresenter.getFamily().getMention_color();
        }
        if (mentionHelper == null) return;
        UserMention mention = new UserMention(String.valueOf(data.getId()),
                data.getNickname(), color);
        Spannable result = mentionHelper.createSpan(mention);
        Editable editable = chatInput.getEtContent().getText();
        // The span is appended at the end of the text, not at the cursor, and is followed by a
        // space.
        editable.append(result).append(" ");
    }

    /**
     * The visibility change is posted to the tip view, which puts it on the UI thread.
     */
    @Override
    public void showMentionTip() {
        if (atOwnText == null) {
            return;
        }
        atOwnText.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(atOwnText, View.VISIBLE);
            }
        });
    }

    @Override
    public void showFamily(Family family) {
        // Only families with a voice room id above 0 register this widget as the call delegate.
        // The same registration happens again in joinVoiceRoom after permission is granted.
        if (family.getVoice_room_id() > 0) {
            CallDialogManager.getInstance().setDelegate(LwulFamilyChatWidget.this);
            CallDialogManager.getInstance().setVoiceRoomListener(callDialogCallback);
        }
        // The background is loaded here only when the family passed to the widget had no avatar
        // but the fetched one has, so refreshFamilyInfo and this method do not both load it.
        if (TextUtils.isEmpty(this.family.getAvatar_url())
                && !TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object backdata) {
                    applyAvatar((Bitmap) backdata);
                }

                public void applyAvatar(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    Bitmap blurred = imageLoader.transformBitmap(getContext(), bitmap, 2);
                    if (blurred == null) {
                        return;
                    }
                    chatBackground.setImageBitmap(blurred);
                }
            });
        }
        setVisibility(R.id.tv_sign, !family.isSign_in());
        setText(R.id.txt_top_center, family.getName());
        if (!TextUtils.isEmpty(family.getContribute_avatar_url())) {
            imageLoader.loadCenterInside(family.getContribute_avatar_url(),
                    contributeAvatar, R.mipmap.icon_fortune_default_content);
        }
        if (giftView != null) {
            giftView.setOptionId(String.valueOf(family.getId()));
        }
        if (chatInput != null) {
            chatInput.setHintTexts("", family.getTop_price_text());
        }
        updateExamineCount(family);
        // Any of these membership states deletes the local chat list entry and closes the widget
        // after a toast. Dissolution instead shows a dialog whose confirm leads to the main
        // screen.
        if (family.isKickOut() || family.isAlreadyJoinFamily() || family.isExit() || family.isAuth() || family.isAlreadyIgnore()) {
            familyPresenter.deleteFamilyChatList();
            showToastAndExit(family.getStatus_text());
        } else if (family.isFamilyDissolution()) {
            familyPresenter.deleteFamilyChatList();
            showInfoDialog(family.getStatus_text());
        }
        // Tag icons are rebuilt only when the list is non-empty; an empty or null list leaves any
        // earlier icons in place.
        List<String> tags = family.getChat_top_tags();
        if (tags != null && tags.size() > 0) {
            topTagLayout.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                String avatar_url = tags.get(i);
                ImageView imageView = new ImageView(getContext());
                // Each tag is 16dp high with its natural width; every tag after the first gets a
                // 5dp left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper.dp2px(16));
                if (i != 0) {
                    params.leftMargin = DisplayHelper.dp2px(5);
                }
                imageView.setLayoutParams(params);
                imageLoader.load(avatar_url, imageView);
                topTagLayout.addView(imageView);
            }
        }
        // The apply-join bar is visible exactly when the family carries auth tip text.
        if (TextUtils.isEmpty(family.getAuth_tip_text())) {
            setVisibility(R.id.rl_apply_join, GONE);
        } else {
            setText(R.id.tv_apply_join_title, family.getAuth_tip_text());
            setVisibility(R.id.rl_apply_join, VISIBLE);
        }
        updateVoiceRoomButton(family);
    }

    /**
     * Decides the voice-room button from the family and enters the room when one exists. Called
     * from showFamily and for event 44.
     */
    private synchronized void updateVoiceRoomButton(Family family) {
        if (family == null) return;
        if (!family.isIs_support_voice_room()) {
            setVisibility(createVoiceRoomButton, GONE);
            setVisibility(R.id.iv_create_voice_room_left, GONE);
            return;
        }
        // The left voice-room id is reset to 0 on every pass that reaches this point.
        familyPresenter.setLeftVoiceRoomId(0);
        if (!family.isCan_create_voice_room()
                || family.getVoice_room_id() <= 0) {
            setVisibility(createVoiceRoomButton, GONE);
            setVisibility(R.id.iv_create_voice_room_left, GONE);
            setSelected(createVoiceRoomButton, false);
        } else {
            setSelected(createVoiceRoomButton, true);
            setVisibility(createVoiceRoomButton, VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, VISIBLE);
        }
        // The room is entered whenever its id is above 0, even when the button stays hidden
        // because this user cannot create rooms.
        if (family.getVoice_room_id() > 0) {
            familyPresenter.enterVoiceRoom();
        }
    }

    @Override
    public void onSignedIn(Family family) {
        setVisibility(R.id.tv_sign, GONE);
    }

    /**
     * Single-button dialog; confirmCallback handles the press.
     */
    private void showInfoDialog(String text) {
        GeneralDialog dialog = new GeneralDialog(getContext(), confirmCallback, text,
                getString(R.string.got_it), "");
        dialog.show();
    }

    /**
     * The widget finishes at once and the toast shows 300 ms later.
     */
    private void showToastAndExit(final String text) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        }, 300);
        closeWidget();
    }

    /**
     * Finds the views and wires the list, layout manager and voice room. familyPresenter must
     * already exist, because setVoiceHallView is called on it here.
     */
    private void initView() {
        chatInput = findViewById(R.id.chat_input);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recyclerview);
        contributeAvatar = findViewById(R.id.iv_top_right_contribute_avatar);
        // The recycler's event listener reports when the bottom is reached, which triggers
        // flushing buffered messages.
        recyclerView.setIEventListener(recyclerEventListener);
        layoutManager = new ChatScrollLayoutManager(getContext());
        layoutManager.setScrollListener(scrollCallback);
        recyclerView.setLayoutManager(layoutManager);
        giftView = findViewById(R.id.giftview);
        topMessageView = findViewById(R.id.tmv_message_top_view);
        memberComingView = findViewById(R.id.mcv_coming);
        imageLoader = new ImagePresenter();
        fastReplyListView = findViewById(R.id.fast_reply_list_view);
        chatBackground = findViewById(R.id.iv_chat_bg);
        atOwnText = findViewById(R.id.tv_at_own);
        titleLayout = findViewById(R.id.layout_title);
        // 新闻播报
        newsView = findViewById(R.id.tvNewsView);
        createVoiceRoomButton = findViewById(R.id.iv_create_voice_room);
        topTagLayout = findViewById(R.id.ll_top_tag);
        // The voice-room view must be found before it is handed to the presenter.
        voiceRoomView = findViewById(R.id.voice_room_view);
        voiceRoomView.setCallBack(voiceRoomCallback);
        familyPresenter.setVoiceHallView(voiceRoomView);
        NotchManager.getInstance().adjustViewForNotch(mActivity, titleLayout);
        ScreenUtils.keepBright(getActivity());
    }

    private VoiceRoomView voiceRoomView;
    private TextView atOwnText;
    /**
     * After each completed layout, autoScrollEnabled goes back to true and the presenter is told a
     * refresh is requested again. This undoes requestRefresh(false) from setChatList and
     * flushPendingMessages.
     */
    private ChatScrollLayoutManager.LayoutCompleteListener scrollCallback = new ChatScrollLayoutManager.LayoutCompleteListener() {

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            autoScrollEnabled = true;
            if (familyPresenter == null) {
                return;
            }
            familyPresenter.requestRefresh(true);
        }
    };

    /**
     * Counts as at the bottom when the last visible row is within four of the end. With 100 chats,
     * a last visible position of 96 gives true. Otherwise it falls back to whether the list can
     * scroll further down.
     */
    public boolean isAtBottom() {
        if (recyclerView == null) {
            return true;
        }
        if ((layoutManager != null)
                && (layoutManager.findLastVisibleItemPosition()
                >= familyPresenter.getChatList().size() - 4)) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Leaving while a seat application is pending, or while holding a seat, asks for confirmation
     * first; dialogCallback closes the widget for both tags.
     */
    public void exitChat() {
        if (voiceRoomView != null && familyPresenter.isSeatPending()) {
            showConfirmDialog("exit_apply", "退出后将取消麦位申请，确认要退出吗？");
        } else if (voiceRoomView != null && familyPresenter.isSeatAccepted()) {
            showConfirmDialog("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else {
            closeWidget();
        }
    }

    /**
     * 退出页面
     */
    public void closeWidget() {
        finish();
    }

    /**
     * Shows the examine-count badge with its text, or hides it when the text is empty.
     */
    private void updateExamineCount(Family family) {
        if (!TextUtils.isEmpty(family.getAuth_num_text())) {
            setVisibility(R.id.fl_examine_count, VISIBLE);
            setText(R.id.tv_examine_count, family.getAuth_num_text());
        } else {
            setVisibility(R.id.fl_examine_count, View.GONE);
        }
    }

    @Override
    public void hideMentionTip() {
        if (atOwnText != null) {
            // When the tip is already gone the method returns early, so mention state is cleared
            // only once per visible tip. A null tip view skips this check and clears the state
            // anyway.
            if (atOwnText.getVisibility() == GONE) {
                return;
            }
            setVisibility(atOwnText, GONE);
        }
        // Saves the last read chat and clears the in-memory mention positions. The stored
        // conversation entry is then reset so the unread-mention count drops to zero.
        familyPresenter.saveLastReadChat();
        familyPresenter.getMentionPositions().clear();
        ChatListDM chatList = familyPresenter.getChatListEntry();
        if (chatList == null) return;
        // The entry is written back only when its at-count is positive. The family id is stored
        // back into the extended info, and the info is reserialised before update.
        if (chatList.getExtInfo().getAtCount() > 0) {
            chatList.resetAtCount(0);
            chatList.getExtInfo().setFamily_id(Integer.parseInt(familyPresenter.getFamilyIdText()));
            chatList.extInfoToJsonString();
            chatList.update();
        }
    }

    @Override
    public void hideApplyJoin() {
        setVisibility(R.id.rl_apply_join, GONE);
    }

    @Override
    public void requestDataFinish() {
        // Ends the pull-to-refresh animation once the presenter reports that loading is finished.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Pull-to-refresh asks the presenter for more chats; load-more at the bottom was disabled
        // in initView.
        familyPresenter.loadMoreChats();
    }

    @Override
    public void onMsgRangeInserted(final int start, final int count) {
        if (adapter == null || recyclerView == null) return;
        // The adapter notification is posted to the list, so it runs on the UI thread after any
        // current layout work.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemRangeInserted(start, count);
            }
        });

    }

    @Override
    public void onChatsLoaded(boolean isEmpty, final boolean scrollToBottom) {
        MLog.i("chatlog", "ChatBaseWidget dataChanged");
        if (recyclerView == null) return;
        // After a full reload the adapter is fully refreshed, and the list scrolls to the end only
        // when the caller asked for it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (scrollToBottom) {
                    MLog.i("chatlog", "ChatBaseWidget dataChanged 滚动到底部");
                    scrollToLastChat();
                }
            }
        });

    }

    @Override
    public void onChatsChanged(boolean value) {
        if (recyclerView != null) {
            // Unlike onChatsLoaded, this scrolls only when the user is already near the bottom, so
            // reading older messages is not interrupted.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (isAtBottom()) {
                        MLog.i("chatlog", "ChatBaseWidget dataChanged 滚动到底部 2");
                        scrollToLastChat();
                    }
                }
            });
        }
    }

    /**
     * Waits 100 ms on a Handler bound to the calling thread's Looper. If the list can no longer
     * scroll down at that point it stays put; otherwise it scrolls to the last chat.
     */
    protected void scrollToBottomDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MLog.i("chatlog", "ChatBaseWidget delayScroll 滚动到底部");

                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                    return;
                }
                scrollToLastChat();
            }
        }, 100);
    }

    @Override
    public void onMsgChanged(final int index) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemChanged(index);
                    }
                }
            });
        }
    }

    @Override
    public void onChatSending(Chat chat) {
        // Non-pinned chats clear the input as soon as sending starts; pinned chats (top 1) keep it
        // until onChatSent.
        if (chat.getTop() != 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
        uncheckSwitchIfNotText(chat);
    }

    @Override
    public void onChatSent(Chat chat) {
        // The EditText is cleared after every successful send, and pinned chats also clear the
        // content through setContent.
        uncheckSwitchIfNotText(chat);
        if (chatInput == null) return;
        if (chat.getTop() == 1) {
            chatInput.setContent("");
        }
        chatInput.getEtContent().setText("");
    }

    @Override
    public void onChatSendFailed() {
        if (chatInput == null) {
            return;
        }
        // A failed send still clears the typed text.
        chatInput.getEtContent().setText("");
    }

    @Override
    public void showTopMessage(Chat data) {
        // 显示置顶消息
        if (topMessageView == null) {
            return;
        }
        topMessageView.setData(data);
    }

    /**
     * Only image and red-packet messages react to a tap; every other type is ignored.
     */
    @Override
    public void onChatClick(int position, View view) {
        Chat chat = familyPresenter.getChatAt(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImages(position);
            return;
        }
        if (chat.isRedPacket()) {
            onRedPacketClick(position);
            return;
        }
    }

    /**
     * Red-packet tap. Status 0 asks the presenter to open the packet. Status 2 or 3 sent by
     * someone else shows the packet screen filled with the sender's profile. Any other case opens
     * the packet's client URL.
     */
    private void onRedPacketClick(int position) {
        Chat chat = familyPresenter.getChatAt(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }
        User sender = chat.getSender();
        if ((redPacket.getStatus() == 2
                || redPacket.getStatus() == 3)
                && !chat.isSelfSend()) {
            // The "user" action and the sender fields below are set only on this path, because the
            // other branches return before the shared setup.
            redPacket.setAction("user");
        } else if (redPacket.getStatus() == 0) {
            familyPresenter.openRedPacket(position);
            return;
        } else {
            familyPresenter.openWeex(redPacket.getClient_url());
            return;
        }
        // The scene and scene id tie the packet screen to this family.
        redPacket.setScene("family");
        redPacket.setScene_id(familyPresenter.getFamilyIdText());
        redPacket.setNickname(sender.getNickname());
        redPacket.setNoble_frame_url(sender.getNoble_frame_url());
        redPacket.setNoble_icon_url(sender.getNoble_icon_url());
        redPacket.setFortune_level_info(sender.getFortune_level_info());
        redPacket.setCharm_level_info(sender.getCharm_level_info());
        redPacket.setLive_level_info(sender.getLive_level_info());
        redPacket.setReal_person_status(sender.getReal_person_status());
        redPacket.setAvatar_url(sender.getAvatar_url());
        redPacket.setSex(sender.getSex());
        ControllerManager.getBaseController()
                .showRedPacket(redPacket);
    }

    /**
     * A stricter check than isAtBottom: true only when the list cannot scroll down at all.
     */
    public boolean isRecyclerAtBottom() {
        if (recyclerView == null) return true;
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * When scrolling stops, auto-flushing is re-enabled, and the new-message tip is hidden if the
     * user has reached the very bottom.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoScrollEnabled = true;
                if (isRecyclerAtBottom()) {
                    setVisibility(R.id.atv_new_message, GONE);
                }
            }
        }
    };

    @Override
    public void scrollToLastChat() {
        if (familyPresenter == null || recyclerView == null) {
            return;
        }
        // Jumps to the second-to-last row and then smooth-scrolls one row, so long distances do
        // not animate. With 3 chats it jumps to 1 and glides to 2; with 1 or 2 chats it only
        // smooth-scrolls.
        int last = familyPresenter.getChatList().size() - 1;
        if (last - 1 > 0) {
            recyclerView.scrollToPosition(last - 1);
        }
        if (last >= 0) {
            recyclerView.smoothScrollToPosition(last);
        }
    }

    @Override
    public void dismissPopupMenu() {
        if (adapter != null) {
            adapter.dismissPopupMenu();
        }
    }

    private void uncheckSwitchIfNotText(Chat data) {
        // A chat that is not text unchecks the input's switch; text chats leave it as it is.
        if (chatInput != null && data != null && !data.isText()) {
            chatInput.setSwitchChecked(false);
        }
    }

    /**
     * 预览图片
     */
    private void previewImages(int position) {
        if (chatInput != null) {
            chatInput.hideInputPanels();
        }
        // Collects every image chat into the preview list. The start index is the clicked chat's
        // place among images only: chats [text, imgA, text, imgB] with position 3 give [A, B] and
        // index 1.
        List<LocalMedia> previewImages = new ArrayList<>();
        int index = 0;
        for (int j = 0; j < familyPresenter.getChatList().size(); j++) {
            Chat chat = familyPresenter.getChatAt(j);
            if (chat == null || !chat.isImage()) {
                continue;
            }
            // Matching is by object identity with the chat at the clicked position.
            if (chat == familyPresenter.getChatAt(position)) {
                index = previewImages.size();
            }
            LocalMedia data = new LocalMedia();
            data.setMimeType("image/jpeg");
            data.setPath(chat.getImage().getBig_url());
            previewImages.add(data);
        }
        PictureSelectUtil.preview(index, previewImages);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            // The input bar sees every touch before normal dispatch continues.
            chatInput.onInterceptTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 发送游戏
     */
    protected void sendGuessingGame() {
        // Double taps are ignored. The game types differ only in their type string; all other
        // arguments are empty or zero.
        if (DoubleUtils.isFastDoubleClick()) return;
        familyPresenter.sendChat("game/finger", "", "", 0, "", 0);
    }

    /**
     * 骰子
     */
    private void sendDice() {
        if (DoubleUtils.isFastDoubleClick()) return;
        familyPresenter.sendChat("game/dice", "", "", 0, "", 0);
    }

    protected void openCamera() {
        // The camera is not opened when CallDialogManager.showBusyToast returns true.
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 15 matches the one passed to selectImage.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Only RESULT_OK results are handled. Request 15 sends the whole selection;
                // request 909 sends only the first item with its size; request 28 sends the "str"
                // extra as a type-0 text.
                if (requestCode == 15) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        familyPresenter.sendMedia(selectList);
                    }
                } else if (requestCode == 909) {
                    List<LocalMedia> finalList = PictureSelectUtil.getSelectResult(data);
                    if (finalList == null || finalList.size() <= 0) {
                        return;
                    }
                    // The size string is width, "X", height; a 720 by 1280 item becomes
                    // "720X1280".
                    LocalMedia temp = finalList.get(0);
                    StringBuilder sb = new StringBuilder();
                    sb.append(temp.getWidth());
                    sb.append("X");
                    sb.append(temp.getHeight());
                    familyPresenter.sendImage(temp.getPath(), sb.toString());
                } else if (requestCode == 28) {
                    String text = data.getStringExtra("str");
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    familyPresenter.sendText(text, 0);
                }
                break;
        }
    }

    /**
     * 拉起送礼弹窗
     */
    public void openBatchGift() {
        // Batch mode: user id -1 and a tip inviting the user to pick recipients, unlike the
        // personal mode set up by the member menu.
        if (giftView != null) {
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setLeftBottomTip("选择送礼物对象 >");
            giftView.loadDataIfNeeded();
            giftView.showWithAnimation();
        }
    }

    @Override
    public void showRedPacketResult(RedPacket packet, int chat_index) {
        // The index is stored so that redPacketCallback can update this chat after the dialog
        // opens the packet.
        currentChatIndex = chat_index;
        Chat chat = familyPresenter.getChatAt(currentChatIndex);
        if (chat == null) {
            return;
        }
        User user = chat.getSender();
        if (user != null) {
            // is_visitor comes from the cached family's tourist flag and is set only when the chat
            // has a sender.
            packet.setIs_visitor(familyPresenter.getFamily().isTourist());
        }
        packet.setScene("family");
        packet.setScene_id(familyPresenter.getFamilyIdText());
        // Status 0 opens the dialog. Status 2 or 3 from another user opens the packet screen. A
        // self-sent packet, or any other status, opens the client URL.
        if (packet.getStatus() == 0) {
            // 弹出红包弹窗
            RedPacketDialog dialog = new RedPacketDialog(getContext(), packet);
            dialog.setCallback(redPacketCallback);
            dialog.show();
        } else if (packet.getStatus() == 2
                || packet.getStatus() == 3) {
            if (chat != null && !chat.isSelfSend()) {
                ControllerManager.getBaseController().showRedPacket(packet);
            } else {
                familyPresenter.openWeex(packet.getClient_url());
            }
        } else {
            familyPresenter.openWeex(packet.getClient_url());
        }
    }

    @Override
    public void addMessage(ChatMsgDM data) {
        if (fastReplyListView == null) {
            return;
        }
        // Incoming messages for the fast-reply strip; they are dropped when the view is absent.
        fastReplyListView.addMessage(data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Arrival animations are reset and the top message view is deactivated while the screen is
        // hidden.
        familyPresenter.onPause();
        if (memberComingView != null) {
            memberComingView.reset();
        }
        if (topMessageView != null) {
            topMessageView.deactivate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Abilities such as "mention" are reloaded on each resume, so mentionUser sees their
        // current availability.
        familyPresenter.onResume();
        familyPresenter.loadAbilities();
        refreshFastReplyList();
        if (topMessageView != null) {
            topMessageView.activate();
        }
        if (chatInput != null) {
            chatInput.resetVoiceButton();
        }
    }

    @Override
    public void onDestroy() {
        // Exits the family voice room by id, then refreshes family info before teardown.
        if (familyPresenter.getFamilyVoiceRoom() != null) {
            familyPresenter.exitVoiceRoom(familyPresenter.getFamilyVoiceRoom().getId());
        }
        familyPresenter.requestFamilyInfo();
        // The voice-room exit and the info request run while the presenter is still alive; the
        // presenter itself is destroyed only after the views below are released.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null) {
            memberComingView.stopAnimations();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        ControllerManager.getBaseController().setWebListener(null);
        if (giftView != null) {
            giftView.release();
        }
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        if (chatInput != null) {
            chatInput.release();
        }
        // Clearing chatInput makes the late callbacks that check it, such as onSend, onChatSent
        // and mentionUser, stop at their null guard.
        chatInput = null;
        removeAllViews();
        if (familyPresenter != null) {
            familyPresenter.onDestroy();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        if (mentionHelper != null) {
            mentionHelper.detach();
        }
        if (newsView != null) {
            newsView.clearAll();
        }
        // The call manager's delegate and listener are cleared last, so no call events reach this
        // widget after teardown.
        CallDialogManager.getInstance().setDelegate(null);
        CallDialogManager.getInstance().setVoiceRoomListener(null);
    }

    @Override
    public void showTelevision(final Televisions tv) {
        // The news view is updated through the main executor, so this method may be called from
        // any thread.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (newsView == null) {
                    return;
                }
                newsView.setVisibility(VISIBLE);
                newsView.enqueue(tv);
            }
        });
    }

    @Override
    public void showRedPacket(RedPacket packet) {
        RedPacketDialog dialog = new RedPacketDialog(getActivity(), packet);
        dialog.setCallback(redPacketCallback);
        dialog.show();
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazily creates the one presenter that every other member of this widget uses.
        if (familyPresenter == null) {
            familyPresenter = new FamilyChatPresenter(this);
        }
        return familyPresenter;
    }

    /**
     * Merges a batch of new chats. When the user is near the bottom or not touching the list, the
     * batch is appended on the UI thread. Otherwise it is held in the pending list until a flush.
     */
    @Override
    public void setChatList(final List<Chat> datas) {
        if (recyclerView == null || familyPresenter == null) {
            return;
        }
        // Either condition is enough, so new messages enter the list directly even when the user
        // is scrolled up, as long as their finger is off the list.
        if (isAtBottom() || !recyclerView.isTouching()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (familyPresenter == null) return;
                    // Marks a refresh as no longer requested before the list is touched.
                    // onLayoutCompleted sets it back to true once layout finishes.
                    familyPresenter.requestRefresh(false);
                    flushPendingMessages();
                    // Trims the visible list to maxMessageCount before appending. With 1005 rows
                    // the argument is 5, so the 5 oldest rows go.
                    removeOldMessages(familyPresenter.getChatList().size() - maxMessageCount);
                    int startPosition = familyPresenter.getChatList().size();
                    familyPresenter.getChatLock().lock();
                    familyPresenter.getChatList().addAll(datas);
                    familyPresenter.clearPendingChats();
                    familyPresenter.getChatLock().unlock();
                    // datas is the pending list cleared above: the new rows are counted from the list.
                    onMsgRangeInserted(startPosition, familyPresenter.getChatList().size() - startPosition);
                    // The scroll is delayed 100 ms so that the inserted rows are laid out first.
                    ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToLastChat();
                        }
                    }, 100);
                }
            });
        } else {
            // Buffer path. The lock guards the pending list against flushPendingMessages and the
            // posted merge above.
            familyPresenter.getChatLock().lock();
            // Keeps the buffer bounded before adding. With 1003 pending chats and a cap of 1000,
            // the 3 oldest are removed from the buffer and from the presenter.
            int toRemove = familyPresenter.getSendingChats().size() - maxMicCount;
            for (int i = 0; i < toRemove; i++) {
                familyPresenter.removeChat(familyPresenter.getSendingChats().remove(0));
            }
            familyPresenter.getSendingChats().addAll(datas);
            familyPresenter.clearPendingChats();
            familyPresenter.getChatLock().unlock();
        }
    }

    /**
     * Removes the first count rows from the list and the adapter. It does nothing while the
     * adapter holds at most maxMessageCount rows, or when count is 0 or negative.
     */
    public void removeOldMessages(int count) {
        if (adapter == null || familyPresenter == null) {
            return;
        }
        if (adapter.getItemCount() <= maxMessageCount) {
            return;
        }
        // Because i and count both step back after each removal, every pass removes index 0. With
        // count 3 the three oldest rows go, one at a time.
        for (int i = 0; i < count; i++) {
            if (familyPresenter.getChatList() != null) {
                familyPresenter.removeChatAt(i);
                adapter.notifyItemRemoved(i);
                i--;
                count--;
            }
        }
    }

    /**
     * Moves every buffered chat into the visible list under the chat lock, then notifies the
     * adapter of the appended range.
     */
    private synchronized void flushPendingMessages() {
        if (familyPresenter == null) {
            return;
        }
        if ((familyPresenter.getSendingChats() == null)
                || (familyPresenter.getSendingChats().isEmpty())) {
            return;
        }
        familyPresenter.requestRefresh(false);
        // Trimming runs before the lock is taken and before the start position is read, so
        // startPosition reflects the trimmed list.
        removeOldMessages(familyPresenter.getChatList().size() - maxMessageCount);
        familyPresenter.getChatLock().lock();
        int startPosition = familyPresenter.getChatList().size();
        familyPresenter.getChatList().addAll(familyPresenter.getSendingChats());
        // The count is read before the buffer is cleared. onMsgRangeInserted copies both numbers
        // into its posted task, so the later clear does not change them.
        onMsgRangeInserted(startPosition, familyPresenter.getSendingChats().size());
        familyPresenter.getSendingChats().clear();
        familyPresenter.getChatLock().unlock();
    }

    /**
     * Cap on the visible chat list, used by removeOldMessages and its callers.
     */
    private int maxMessageCount = 1000;
    /**
     * Cap on the buffered pending list in setChatList.
     */
    private int maxMicCount = 1000;

    @Override
    public void showNewMessageTip() {
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The tip is shown only when the user is not near the bottom, because otherwise
                // the new rows are already in view.
                if (isAtBottom()) {
                    return;
                }
                setVisibility(R.id.atv_new_message, VISIBLE);
            }
        });
    }

    /**
     * Switches the screen into voice-room mode: the button is shown for managers, the fast-reply
     * strip and news ticker are hidden, and the room is attached only after the camera permission
     * is granted.
     */
    @Override
    public void joinVoiceRoom(final FamilyVoiceRoomP familyVoiceRoom) {
        if (voiceRoomView == null) {
            return;
        }
        Family family = familyPresenter.getFamily();
        if (family == null) return;
        // Only managers see the button, in its selected state, which the top click listener reads
        // as "room open, tap to close".
        if (createVoiceRoomButton != null && family.isManager()) {
            createVoiceRoomButton.setSelected(true);
            setVisibility(createVoiceRoomButton, VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, VISIBLE);
        }
        if (fastReplyListView != null) {
            setVisibility(fastReplyListView, GONE);
        }
        if (newsView != null) {
            setVisibility(newsView, GONE);
        }
        MLog.i("family_chat", "initVoiceRoom step2 ");
        // On denial only a log is written, so the fast-reply and news views stay hidden without a
        // room being attached.
        PermissionManager.getInstance().requestCameraPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                MLog.i("family_chat", "进语音房 有视频通话权限");
                if (familyVoiceRoom == null) {
                    return;
                }
                CallDialogManager.getInstance().setDelegate(LwulFamilyChatWidget.this);
                CallDialogManager.getInstance().setVoiceRoomListener(callDialogCallback);
                voiceRoomView.attachRoom(familyPresenter, familyVoiceRoom);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });
    }

    /**
     * The tag passed here comes back through dialogCallback.matches to choose the action.
     */
    private void showConfirmDialog(String callBackValue, String text) {
        if (passwordDialog == null) {
            passwordDialog = new VoiceRoomConfirmDialog(getContext(), "", "", "", dialogCallback);
        }
        passwordDialog.setCallbackValue(callBackValue);
        passwordDialog.setCenterText(text);
        passwordDialog.setConfirmText("确定");
        passwordDialog.setCancelText("取消");
        passwordDialog.show();
    }

    /**
     * Confirm-dialog handler. matches does all the work and returns false in every case: "close"
     * closes the current voice room, and the two exit tags close the widget.
     */
    private Callback dialogCallback = new Callback() {
        @Override
        public void handle(Object object) {
        }

        @Override
        public boolean matches(Object object) {
            String data = (String) object;
            if (TextUtils.equals(data, "close")) {
                if (familyPresenter.getFamilyVoiceRoom() != null) {
                    familyPresenter.closeVoiceRoom(familyPresenter.getFamilyVoiceRoom().getId());
                }
            } else if (TextUtils.equals(data, "exit_apply") || TextUtils.equals(data, "exit_on_mic")) {
                closeWidget();
            }
            return false;
        }
    };

    @Override
    public synchronized void leaveVoiceRoomView(FamilyVoiceRoomP room, final AgoraDialog dialog) {
        // Leaves the room without starting a live room; the dialog, if given, is shown after
        // teardown.
        leaveVoiceRoomViewInternal(room, dialog, null);
    }

    /**
     * Set when the gift item is chosen while an input panel is open; onPanelsHidden reads and
     * clears it.
     */
    private boolean pendingGiftOpen = false;
    /**
     * Set by resetVoiceRoomAndCheckCall so that restoreCall knows it should show the stored call.
     */
    private boolean pendingVoiceRoom = false;

    /**
     * Runs the teardown through GiftComboHelper.postSafely on the voice-room view, then restores
     * the normal chat controls that joinVoiceRoom hid.
     */
    public synchronized void leaveVoiceRoomViewInternal(final FamilyVoiceRoomP room,
                                                   final AgoraDialog dialog,
                                                   final LiveRoomP live) {
        GiftComboHelper.postSafely(voiceRoomView, new Runnable() {
            @Override
            public void run() {
                if (voiceRoomView != null) {
                    voiceRoomView.leaveRoom();
                    voiceRoomView.requestHideSeat();
                    voiceRoomView.hideRoomPanel();
                    CallDialogManager.getInstance().setDelegate(null);
                    CallDialogManager.getInstance().setVoiceRoomListener(null);
                    // After the room is left, either the pending call dialog is shown, or, when a
                    // live room was given, the live room is opened in a separate post.
                    if (dialog != null) {
                        CallDialogManager.getInstance().showDialog(dialog, true);
                    } else if (live != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                familyPresenter.getDataController().onLiveRoom(live);
                            }
                        });
                    }
                }
                // The button is hidden and unselected whatever the room state was, matching the
                // no-room state in updateVoiceRoomButton.
                setSelected(createVoiceRoomButton, false);
                setVisibility(createVoiceRoomButton, GONE);
                setVisibility(R.id.iv_create_voice_room_left, GONE);
                if (fastReplyListView != null) {
                    setVisibility(fastReplyListView, VISIBLE);
                }
                if (newsView != null) {
                    setVisibility(newsView, VISIBLE);
                }
                // An open guide is dismissed, because its targets belong to the room that was just
                // left.
                if (guideView != null && guideView.isShowing()) {
                    guideView.dismiss();
                    guideView = null;
                }
            }
        });
    }

    /**
     * Top tip offering the incoming call; it is rebuilt each time onAccept receives a new call.
     */
    private VideoTopTipView videoTipView;
    /**
     * Dismissing the tip rejects the stored call and hides the small call dialog when one is
     * shown; confirming accepts it.
     */
    VideoTopTipView.TipListener videoTipCallback = new VideoTopTipView.TipListener() {
        @Override
        public void onDismiss() {
            if (pendingCall != null) {
                familyPresenter.respondToCall(pendingCall.getId(), "reject");
            }
            if (CallDialog.callManager != null && CallDialog.callManager.getIView() instanceof CallDialog) {
                ((CallDialog) CallDialog.callManager.getIView()).hideSmallDialog();
            }
        }

        @Override
        public void onConfirm() {
            if (pendingCall != null) {
                familyPresenter.respondToCall(pendingCall.getId(), "accept");
            }
        }
    };

    /**
     * Receives call events from CallDialogManager while this widget is its delegate.
     */
    @Override
    public synchronized void onAccept(final AgoraDialog dialog) {
        if (dialog == null) return;
        // Reject, cancel, close and timeout events only dismiss the tip, and only when their id
        // equals the stored call's id.
        boolean closingLike = dialog.isReject() || dialog.isCancel()
                || dialog.isClose() || dialog.isTimeout();
        if (closingLike) {
            if (pendingCall == null || videoTipView == null) return;
            if (!dialog.getId().equals(pendingCall.getId())) return;
            videoTipView.dismiss();
            return;
        }
        // The other party is the receiver when this user placed the call and the sender otherwise.
        // It is used only to refuse calls without one.
        User user = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (user == null || activity == null) return;
        // The call is stored before the tip is shown, so the tip's callbacks respond to this call.
        pendingCall = dialog;
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A new tip is attached to the current activity on the main executor each time;
                // the earlier instance is simply replaced.
                videoTipView = new VideoTopTipView(activity);
                videoTipView.attachLayout(R.layout.layout_video_top_tip, activity);
                videoTipView.setCallBack(videoTipCallback);
                videoTipView.setSence(3);
                videoTipView.show(dialog);
            }
        });
    }

    public void onGiveGiftBack(final int senderId, final String senderName) {

    }

    /**
     * Leaves the voice room and then shows the stored call. When the renderer reports it is still
     * joined, the call waits 300 ms so the room can finish leaving.
     */
    private void resetVoiceRoomAndCheckCall() {
        pendingVoiceRoom = true;
        leaveVoiceRoomView(null, null);
        if (AgoraRendererManager.getInstance().isJoined()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreCall();
                }
            }, 300);
        } else {
            restoreCall();
        }
    }

    private void restoreCall() {
        // Without both the flag and a stored call, both are cleared and nothing is shown. On the
        // success path both keep their values.
        if (!pendingVoiceRoom || pendingCall == null) {
            pendingVoiceRoom = false;
            pendingCall = null;
            return;
        }
        // The delegate is cleared before the call is shown, so the shown call's own events do not
        // loop back into onAccept.
        CallDialogManager.getInstance().setDelegate(null);
        CallDialogManager.getInstance().setVoiceRoomListener(null);
        CallDialogManager.getInstance().show(pendingCall);
    }

    /**
     * Expects pendingCall to have been stored by onAccept. A call that has already been closed is
     * ignored.
     */
    @Override
    public void showAgoraDialog(AgoraDialog dialog) {
        if (pendingCall.isClose()) return;
        // The action is copied only when it is non-empty; the token and channel are always copied.
        if (!TextUtils.isEmpty(dialog.getAction())) {
            pendingCall.setAction(dialog.getAction());
        }
        pendingCall.setToken(dialog.getToken());
        pendingCall.setChannel_no(dialog.getChannel_no());
        // Sender and receiver are swapped and the call is marked reversed before the room is
        // reset.
        User user = pendingCall.getReceiver();
        pendingCall.setReceiver(pendingCall.getSender());
        pendingCall.setSender(user);
        pendingCall.setReverseCall(true);
        resetVoiceRoomAndCheckCall();
    }

    @Override
    public void dismissAgoraDialog(AgoraDialog dialog) {
        // Marks the stored call as accepted with the new token, channel and guess support, then
        // leaves the room and shows it. Like showAgoraDialog, it expects pendingCall to be set.
        pendingCall.setAction("accept");
        pendingCall.setToken(dialog.getToken());
        pendingCall.setChannel_no(dialog.getChannel_no());
        pendingCall.setIs_support_guess(dialog.isIs_support_guess());
        resetVoiceRoomAndCheckCall();
    }

    @Override
    public void dismissVideoTip() {
        // Dismissal through the tip fires videoTipCallback.onDismiss, which also rejects the
        // stored call.
        if (videoTipView != null) {
            videoTipView.dismiss();
        }
    }

    /**
     * When the list reports reaching the bottom with buffered chats, one flush is posted.
     * autoScrollEnabled is cleared first, so repeated bottom reports do not flush again until a
     * scroll stops or a layout completes.
     */
    private LwulFamilyRecyclerView.ScrollListener recyclerEventListener = new LwulFamilyRecyclerView.ScrollListener() {
        @Override
        public void onBottomReached(boolean reachedBottom) {
            if (reachedBottom && familyPresenter != null
                    && familyPresenter.getSendingChats() != null
                    && familyPresenter.getSendingChats().size() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoScrollEnabled) {
                            autoScrollEnabled = false;
                            flushPendingMessages();
                        }
                    }
                });
            }
        }
    };
    /**
     * Starts true, is cleared by recyclerEventListener before a flush, and is set back by
     * scrollListener and scrollCallback.
     */
    private boolean autoScrollEnabled = true;

    /**
     * Banners are accepted from the presenter but not displayed by this widget.
     */
    @Override
    public void showBanners(List<Banner> banners) {

    }

}
