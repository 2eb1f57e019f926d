/*
 * Runs the chat screen between the signed-in user and one other user, with the ChatPresenter from
 * getPresenter doing all data work. onCreateContent finds the views. onAfterCreate reads the
 * UserForm parameter, closes the screen when there is none, and otherwise hands it to the
 * presenter and starts loading. The presenter reports back through the ChatView methods below,
 * which refresh the list, title, input hint and dialogs. Input, voice, gift, more-panel and dialog
 * listeners turn taps into presenter calls. Data and layout changes scroll the list to the newest
 * message, and every scroll resizes the visible gift bubbles.
 */
package com.syvenex.auchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinputau.ChatInput;
import com.braletia.chatinputau.ChatInput.ChatInputCallback;
import com.braletia.chatinputau.adapter.MorePanelAdapter.MorePanelClickListener;
import com.braletia.chatinputau.voice.VoiceListener;
import com.app.activity.BaseWidget;
import com.app.audio.AudioFacade;
import com.app.calldialog.CallDialogManager;
import com.app.config.ItemInfo;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.dialog.SelectCategoryDialog.CategorySelectListener;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.Util;
import com.app.views.GiftView;
import com.app.views.GiftView.GiftSendCallback;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.kiwi.dialog.EditRemarkDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SelectTopicDialog.TopicSelectListener;
import com.bravatro.kiwi.util.GiftComboHelper;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView.FastReplyCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天界面
 */
public class ChatAuWidget extends BaseWidget implements ChatView, FastReplyCallback {

    /**
     * Message list; its layout manager is chatLayoutManager, and its children are rescaled by
     * refreshGiftViews on every scroll.
     */
    private RecyclerView recyclerView;
    /**
     * Text and voice input; set to null by releaseViews, which is why several callbacks check it
     * before use.
     */
    private ChatInput chatInput;
    /**
     * Adapter built in onAfterCreate over the presenter's message list; it stays null if the
     * screen finishes for lack of a UserForm.
     */
    private ChatMsgAdapter messageAdapter;
    /**
     * Created lazily and only by getPresenter, so code here reaches the same instance each time.
     */
    private ChatPresenter presenter;
    /**
     * Screen parameter naming the chat partner; replaced in onNewIntent when a new intent arrives.
     */
    private UserForm userForm;
    private ImageView topRightIcon;
    private View titleLayout;
    private ChatScrollLayoutManager chatLayoutManager;
    /**
     * Position of the red packet passed to onRedPacketReceived; the dialog callback reads this
     * field rather than the argument.
     */
    private int redPacketPosition;
    /**
     * Handed to presenter.toggleTop when the setting_top menu item is chosen.
     */
    private ChatListDM chatListDm;
    private GiftView giftView;
    /**
     * True until the first onResume, and set back to true by onChatSelected; passed to
     * presenter.loadChatUser so that call can tell a first load from a refresh.
     */
    private boolean firstLoad = true;

    public ChatAuWidget(Context context) {
        super(context);
    }

    public ChatAuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatAuWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        // The view lookups below depend on this layout being inflated first.
        loadLayout(R.layout.chat_widget_au);
        chatInput = (ChatInput) findViewById(R.id.chat_input);
        String filePath = FileUtil.getCachePath();
        // Voice recordings are written under the app cache path.
        chatInput.initVoice(getActivity(), filePath);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        chatLayoutManager = new ChatScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(chatLayoutManager);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh stays on for older history (onRefresh), while pull-up loading is
        // switched off.
        smartRefreshLayout.setEnableLoadMore(false);
        // Clears any web listener on the data controller; onDestroy does the same on the way out.
        presenter.getDataController().setWebListener(null);
        titleLayout = findViewById(R.id.layout_title);
        giftView = (GiftView) findViewById(R.id.giftview);
        topRightIcon = (ImageView) findViewById(R.id.iv_top_right);
        // Fills the fixed tip bar with an HTML string whose font tags colour parts of the warning
        // text.
        setText(R.id.tv_p2p_chat_tip,
                Html.fromHtml("<font color='#60243F'>请文明聊天，</font>要求微信转账或诱导送礼物加微信均为欺诈行为，<font color='#60243F'>切勿相信</font>"));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A missing parameter or one of the wrong type both end up as null here, so both close the
        // screen below.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        MLog.d("rowan", "ChatWidget onAfterCreate userForm " + userForm);
        if (userForm == null) {
            finish();
            return;
        }
        // The form goes to the presenter ahead of the adapter, the gift panel and the loads that
        // follow.
        presenter.applyUserForm(userForm);
        messageAdapter = new ChatMsgAdapter(getContext(), presenter);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        // Restores the draft saved for this pair of users. exitChat saves it when leaving.
        chatInput.restoreLastContent(userForm.userid, presenter.getSessionUser().getId());
        // Sets up the gift panel for the current chat partner's id.
        giftView.initViews(mActivity, presenter.getChatUserId(), null, false, true);
        // Local history is loaded first, then the chat banners; the presenter reports the results
        // through the ChatView callbacks.
        presenter.loadLocalMessages();
        presenter.loadChatBanners();
        // Posts an integer event on the default EventBus; onNewIntent posts the same value after
        // switching users.
        EventBus.getDefault().post(30);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending gift action on the form is cleared once the screen is visible again.
        if (userForm != null) {
            if (TextUtils.equals(userForm.action, "gift")) {
                userForm.action = "";
            }
        }
        // Each resume reports the read position and reloads the chat user; firstLoad is true only
        // on the first pass.
        presenter.reportLastRead();
        presenter.loadChatUser(firstLoad);
        firstLoad = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        // Only an intent for a different user resets the chat; an intent for the current partner
        // keeps the list and draft as they are.
        if (userForm != null && userForm.userid != presenter.getChatUserId()) {
            // Clears the old conversation before the new form is applied and its messages are
            // loaded.
            presenter.resetChat(false);
            presenter.applyUserForm(userForm);
            presenter.loadLocalMessages();
            EventBus.getDefault().post(30);
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setCallback(inputCallback);
        chatInput.setMorePanelClickListener(adapterClickListener);
        chatInput.setVoiceListener(voiceListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.iv_top_right, clickListener);
        setViewOnClick(R.id.iv_close_tip, clickListener);
        setViewOnClick(R.id.iv_gift, clickListener);
        setViewOnClick(R.id.iv_call, clickListener);
        // Every scroll step reruns refreshGiftViews, so gift bubbles resize live as they move.
        recyclerView.addOnScrollListener(scrollListener);
        giftView.setCallback(giftViewListener);
    }


    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Clears the fast-scroll flag once the list comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && fastScrolling) {
                fastScrolling = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Flags fast scrolling when the horizontal and vertical deltas differ by more than 50
            // pixels, for example dx 0 and dy 60.
            if (Math.abs(dx - dy) > 50 && !fastScrolling) {
                fastScrolling = true;
            }
            refreshGiftViews();
        }

    };



    GiftSendCallback giftViewListener = new GiftView.GiftSendCallback() {

        @Override
        public void onGiftSent(Gift gift) {
            // Hides the panel after a send, then starts the combo display for the gift sent to the
            // current partner.
            setVisibility(giftView, GONE);
            GiftComboHelper.showGiftCombo(gift, null, null, presenter.getChatUserId());
        }

        @Override
        public void onHidden() {
        }
    };

    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
        }

        @Override
        public void onClick(View v) {
            // Back arrow: saves the draft and posts the exit event before closing, as the hardware
            // back key does.
            if (v.getId() == R.id.view_top_left) {
                exitChat();
                finish();
            } else if (v.getId() == R.id.iv_top_right) {
                // Follow button; onFollowed hides it once the presenter confirms.
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_close_tip) {

            } else if (v.getId() == R.id.iv_call) {
                // Call button: asks for abilities with false, which onAbilitiesLoaded treats as go
                // straight to a video call instead of showing the menu.
                presenter.loadAbilities(false);
            } else if (v.getId() == R.id.iv_left_avatar) {
                presenter.getDataController().showUserDetail(presenter.getChatUserId());
            } else if (v.getId() == R.id.iv_right_avatar) {
                presenter.getDataController().showUserDetail(presenter.getSessionUser().getId());
            } else if (v.getId() == R.id.iv_gift) {
                showGiftPanel();
            }
        }
    };

    private TopicSelectListener tipListener = new TopicSelectListener() {
        @Override
        public void onSelect(String topic) {
            // A chosen topic is sent as a plain text message.
            presenter.sendText(topic);
        }

        @Override
        public void onDismissed() {
        }
    };

    private void refreshGiftViews() {
        // Only children currently laid out are visited, so off-screen gift items keep whatever
        // size they had last.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(childAt);
            // Maps the child back to its adapter position to find its message; only non-null gift
            // messages are resized.
            ChatMsgDM message = presenter.getMessage(childAdapterPosition);
            if (message != null && message.isGift()) {
                animateGiftBubble(childAt, message.isSelfSend());
            }
        }
    }

    // Shrinks the gift bubble and its texts the further the item is from the vertical center of the list
    private void animateGiftBubble(View view, boolean selfSend) {
        int top;
        float pivotX;
        // Items without a gift background are skipped.
        View giftBg = view.findViewById(R.id.iv_gift_bg);
        if (giftBg == null) {
            return;
        }
        // Uses the item's vertical center and half the refresh layout's height as the two points
        // to compare.
        top = (view.getBottom() + view.getTop()) / 2;
        int height = smartRefreshLayout.getHeight() / 2;
        // Ratio is 0 at the center and 1 at 200dp or more away. With dp2px(200) = 400px and an
        // item 200px from the middle, the ratio is 0.5.
        float distanceRatio = ((float) Math.min(Math.abs(top - height), DisplayHelper.dp2px(200))) /DisplayHelper.dp2px(200);
        ViewGroup.LayoutParams layoutParams = giftBg.getLayoutParams();
        // The bubble goes from 90x95dp at the center down to 51x54dp at full distance; at ratio
        // 0.5 that is about 70.5x74.5dp.
        int bubbleHeight = DisplayHelper.dp2px(90) - ((int) (DisplayHelper.dp2px(39) * distanceRatio));
        int bubbleWidth = DisplayHelper.dp2px(95) - ((int) (DisplayHelper.dp2px(41) * distanceRatio));
        layoutParams.height = bubbleHeight;
        layoutParams.width = bubbleWidth;
        giftBg.setLayoutParams(layoutParams);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_text_container);
        if (textView == null || contentView == null || linearLayout == null) {
            return;
        }
        // Self-sent bubbles scale from the container's left edge, and received ones from its right
        // edge (its width), so each shrinks toward its own side.
        if (selfSend) {
            pivotX = 0.0f;
        } else {
            pivotX = linearLayout.getWidth();
        }
        textView.setPivotX(pivotX);
        // The title shrinks toward its bottom edge and the content toward its top, so both move
        // toward the gap between them.
        textView.setPivotY(textView.getHeight());
        // Text scale runs from 1.0 at the center down to 0.5 at full distance; a ratio of 0.5
        // gives 0.75.
        float scale = 1.0f - (0.5f * distanceRatio);

        textView.setScaleX(scale);
        textView.setScaleY(scale);
        contentView.setPivotX(selfSend ? 0.0f : linearLayout.getWidth());
        contentView.setPivotY(0.0f);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
    }

    @Override
    public void showGiftPanel() {
        if (giftView != null) {
            // Loads the gift data if the panel needs it before showing it with animation.
            giftView.loadDataIfNeeded();
            giftView.showWithAnimation();
        }
    }

    public void showButtonDialog(List<DialogButton> buttons) {
        // Builds one menu row per button, in server order, plus a final cancel row.
        List<ItemInfo> infos = new ArrayList<>();
        for (DialogButton button : buttons) {
            ItemInfo itemInfo = new ItemInfo(button.getTitle(), R.color.black_color);
            if (button.isIs_lock()) {
                // Locked buttons carry the lock drawable id in the item's count field.
                itemInfo.setCount(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(button.getPrice_text())) {
                // When a price text exists, the row title is replaced by that text in parentheses.
                itemInfo.setTitle("(" + button.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(button.getType())) {
                // The button type goes into the item's url field, which dialogItemListener then
                // compares against.
                itemInfo.setUrl(button.getType());
            }
            infos.add(itemInfo);
        }
        // The cancel row gets no setUrl call, so dialogItemListener has no type to match for it.
        infos.add(new ItemInfo("取消", R.color.other_color));
        SelectCategoryDialog categoryDialog = new SelectCategoryDialog(getContext(), infos);
        categoryDialog.setListener(dialogItemListener);
        categoryDialog.show();
    }

    private SelectCategoryDialog.CategorySelectListener dialogItemListener = new CategorySelectListener() {
        @Override
        public void onItemSelected(int index, ItemInfo itemInfo) {
            // For video and audio, a button with a tip popup is not dialled. Its error code is set
            // to -2 and the button goes to checkCallbackData instead of startCall.
            if ("video".equals(itemInfo.getUrl())) {
                DialogButton button = presenter.findDialogButton("video");
                if (button != null && button.getTip_popup() != null) {
                    button.setError_code(-2);
                    presenter.checkCallbackData(button, false);
                    return;
                }
                presenter.startCall("video");
            } else if ("audio".equals(itemInfo.getUrl())) {
                DialogButton button = presenter.findDialogButton("audio");
                if (button != null && button.getTip_popup() != null) {
                    button.setError_code(-2);
                    presenter.checkCallbackData(button, false);
                    return;
                }
                presenter.startCall("audio");
            } else if (TextUtils.equals(itemInfo.getUrl(), "report")) {
                // Report, blacklist, profile and pin-to-top go to the data controller or the
                // presenter; a type that matches no branch does nothing.
                presenter.getDataController().showReportUser(presenter.getChatUser().getId());
            } else if (TextUtils.equals(itemInfo.getUrl(), "change_black")) {
                presenter.toggleBlacklist();
            } else if (TextUtils.equals(itemInfo.getUrl(), "look_person_info")) {
                presenter.getDataController().showUserDetail(presenter.getChatUserId());
            } else if (TextUtils.equals(itemInfo.getUrl(), "setting_top")) {
                presenter.toggleTop(chatListDm);
            } else if (TextUtils.equals("add_remark", itemInfo.getUrl())) {
                if (presenter.getChatUser() == null) {
                    return;
                }
                // The remark dialog is built once, with the chat user at that moment, and reused;
                // the listener is set again each time it is shown.
                if (remarkDialog == null) {
                    remarkDialog = new EditRemarkDialog(getActivity(), presenter.getChatUser());
                }
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();
            }
        }
    };

    private EditRemarkDialog remarkDialog;
    private EditRemarkDialog.RemarkListener remarkListener = new EditRemarkDialog.RemarkListener() {

        @Override
        public void onConfirm(String remark) {
            // The remark is saved through the presenter; onUserLoaded then dismisses the dialog.
            presenter.setRemark(remark);
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onAbilitiesLoaded(AbilitiesP abilitiesP, boolean showDialog) {
        // A missing or empty dialog list ends here, so neither the menu nor a call happens.
        if (abilitiesP == null || abilitiesP.getDialog() == null || abilitiesP.getDialog().size() < 1) {
            return;
        }
        if (showDialog) {
            showButtonDialog(abilitiesP.getDialog());
        } else {
            // The direct path repeats the menu's video handling: a button with a tip popup goes to
            // checkCallbackData with error code -2, and otherwise a video call starts.
            DialogButton button = presenter.findDialogButton("video");
            if (button != null && button.getTip_popup() != null) {
                button.setError_code(-2);
                presenter.checkCallbackData(button, false);
                return;
            }
            presenter.startCall("video");
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh fetches older messages; requestDataFinish ends the refresh indicator.
        presenter.loadPrevMessages();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    private ConfirmCallback sealDialogListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // Confirming the banned-account notice closes the chat screen.
            finish();
        }
    };

    @Override
    public void onUserInfoLoaded(User user) {
        // Skips late results that arrive after the activity is no longer usable, or when there is
        // no user.
        if (!Util.isActivityUseable(getActivity()) || user == null) {
            return;
        }
        setText(R.id.txt_top_center, user.getShowName());
        UserDynamic dm = user.getNewest_feed();
        if (dm != null) {
            // The partner's newest feed entry, if any, is added to the conversation as a message.
            presenter.insertDynamicMessage(dm);
        }
        if (chatInput != null) {
            chatInput.setHint(user.getChat_placeholder());
        }
        if (user.isFollowing()) {
            // A followed user's follow icon is made INVISIBLE, which keeps its space, while
            // onFollowed uses GONE.
            topRightIcon.setVisibility(INVISIBLE);
        } else {
            topRightIcon.setVisibility(VISIBLE);
        }
        // For a banned account the status text is shown in a dialog whose confirm button closes
        // the screen.
        if (user.isSealAccount()) {
            CustomConfirmDialog dialog = new CustomConfirmDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setCallback(sealDialogListener);
            dialog.show();
        }
    }

    @Override
    public void onUserUpdated(User user) {
        if (!Util.isActivityUseable(getActivity()) || user == null) {
            return;
        }
        setText(R.id.txt_top_center, user.getShowName());
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void onChatReceived(Chat chat) {
        // The input hint changes only when the incoming chat has a non-empty placeholder.
        if (chat != null && this.chatInput != null && !TextUtils.isEmpty(chat.getChat_placeholder())) {
            this.chatInput.setHint(chat.getChat_placeholder());
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Chooses the action by message kind: image preview, video or audio call, or red packet;
        // other kinds ignore the tap.
        ChatMsgDM message = presenter.getMessage(position);
        if (message.isImage()) {
            previewImage(position);
        } else if (message.isDialogVideo()) {
            handleMediaAction("video");
        } else if (message.isDialogAudio()) {
            handleMediaAction("audio");
        } else if (message.isRedPacket()) {
            this.handleRedPacketClick(position);
        }
    }

    private void handleRedPacketClick(int i) {
        ChatMsgDM chatMsgDM = presenter.getMessage(i);
        // Status 0 lets the presenter open the packet; any other status opens the packet's client
        // url.
        if (chatMsgDM.getRedPacket().getStatus() == 0) {
            presenter.openRedPacket(i);
        } else {
            presenter.openWeex(chatMsgDM.getRedPacket().getClient_url());
        }
    }

    protected void handleMediaAction(String callType) {
        // Stops when the call manager shows its busy toast, and ignores a quick second tap, before
        // starting a call of the given type.
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.startCall(callType);
    }

    @Override
    public void onMessageLongPress(int position) {
        // A long press opens the profile of the message sender.
        presenter.getDataController().showUserDetail(presenter.getMessage(position).getSender_id());
    }

    @Override
    public void onInteractionReceived(InterAction interAction) {
        // Only input-status interactions are handled: status 1 shows the typing indicator, and any
        // other status hides it.
        if (interAction.isInputtStatus()) {
            if (interAction.getStatus() == 1) {
                presenter.showInputting();
            } else {
                presenter.hideInputting();
            }
        }
    }

    @Override
    public void onItemRangeInserted(int index, int count) {
        if (messageAdapter != null) {
            // Inserts the range without rebinding the whole list.
            messageAdapter.notifyItemRangeInserted(index, count);
        }
    }

    @Override
    public void onDataChanged(final boolean scrollToBottom, boolean immediate) {
        if (recyclerView == null) {
            return;
        }
        // The immediate path refreshes and scrolls at once; otherwise the same work is posted
        // through GiftComboHelper.postSafely on the list.
        if (immediate) {
            scrollToBottomIfNeeded(scrollToBottom);
        } else {
            GiftComboHelper.postSafely(recyclerView, new Runnable() {
                @Override
                public void run() {
                    scrollToBottomIfNeeded(scrollToBottom);
                }
            });
        }
    }

    private void scrollToBottomIfNeeded(boolean forceScroll) {
        if (messageAdapter != null) {
            // Rebinds every item before deciding whether to scroll.
            messageAdapter.notifyDataSetChanged();
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Scrolls when forced, when the list can't move further down, or when the last visible
        // position is one of the last two. With 20 messages that means position 18 or 19.
        if (forceScroll || isAtBottom() || layoutManager.findLastVisibleItemPosition() > presenter.getMessages().size() - 3) {
            scrollToLatest();
        }
    }

    @Override
    public void onLoadFinished() {
        // A finished load always goes to the newest message, through the deferred path.
        onDataChanged(true, false);
    }

    @Override
    public void onItemChanged(int index) {
        if (messageAdapter != null) {
            messageAdapter.notifyItemChanged(index);
        }
    }

    public boolean isAtBottom() {
        if (recyclerView == null) {
            // With no list yet, this counts as being at the bottom.
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    protected void scrollToLatest() {
        // Jumps to the second-to-last item and then smooth-scrolls one step, so the animation is
        // short. For 10 messages: jump to 8, smooth to 9. For 2 or 1 message there is no jump,
        // only a smooth scroll to the last one. For none, nothing happens.
        int lastIndex = presenter.getMessages().size() - 1;
        lastIndex--;
        if (lastIndex > 0) {
            recyclerView.scrollToPosition(lastIndex);
        }
        if (lastIndex + 1 >= 0) {
            recyclerView.smoothScrollToPosition(lastIndex + 1);
        }
    }

    @Override
    public void onUnfollowed() {

    }

    @Override
    public void onMessageAdded(ChatMsgDM ChatMsgDM) {

    }


    private void previewImage(int imgPos) {
        // The preview pages through every image message; current stays 0 unless an id matches the
        // tapped message.
        List<ChatMsgDM> dmList = presenter.getAllImageMessages();
        int current = 0;
        List<LocalMedia> images = new ArrayList<>();
        for (int i = 0; i < dmList.size(); i++) {
            if (TextUtils.equals(presenter.getMessage(imgPos).getId(), dmList.get(i).getId())) {
                current = i;
            }
            LocalMedia media = new LocalMedia();
            // Each entry is marked image/jpeg and shows the message's large image url.
            media.setMimeType("image/jpeg");
            media.setPath(dmList.get(i).getImage().getBig_url());
            images.add(media);
        }
        PictureSelectUtil.preview(current, images);
    }

    private MorePanelClickListener adapterClickListener = new MorePanelClickListener() {
        @Override
        public void onItemClick(String type) {
            if (TextUtils.equals(type, "image")) {
                // The last argument, 15, is the same value onActivityResult routes to
                // sendSelectedMedia.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(type, "camera")) {
                takePhoto();
            } else if (TextUtils.equals(type, "audio")) {
                presenter.startCall("audio");
            }
        }
    };

    protected void takePhoto() {
        // The camera opens only when the call manager shows no busy toast.
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList != null && selectList.size() > 0) {
                // Multi-select results go to the presenter as a list; empty or null lists are
                // ignored.
                presenter.sendSelectedMedia(selectList);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList != null && selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                // Only the first item is sent, with its size as width X height, for example
                // 720X1280.
                String imgSize = media.getWidth() + "X" + media.getHeight();
                presenter.sendImage(media.getPath(), imgSize);
            }
        } else if (requestCode == 28) {
            // Reads the text from the str extra; empty text is not sent.
            String text = data.getStringExtra("str");
            if (!TextUtils.isEmpty(text)) {
                presenter.sendText(text);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            // Every touch reaches the input widget first; the return value still comes only from
            // the normal dispatch.
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean textInputPending = false;
    private boolean fastScrolling;
    /**
     * Handler message id used by requestScrollToBottom to keep at most one scroll pending.
     */
    private int scrollMessageWhat = 2;

    protected ChatInputCallback inputCallback = new ChatInputCallback() {

        @Override
        public void onKeyboardShown() {
            // Typing status is reported as text when the keyboard opens or the text turns
            // non-empty, and cleared when the text empties or the panel hides.
            presenter.reportInputting("text");
        }

        @Override
        public void onTextChanged(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                presenter.reportInputStopped("text");
            } else {
                presenter.reportInputting("text");
            }
        }

        @Override
        public void onPanelHidden() {
            presenter.reportInputStopped("text");
            if (textInputPending) {
                textInputPending = false;
            }
        }

        @Override
        public void onSend(int id, String content) {
            // Ignores a quick second tap on send; after a send the input box is cleared.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            presenter.sendText(content);
            if (chatInput != null) {
                chatInput.getEtContent().setText("");
            }
        }
    };

    protected VoiceListener voiceListener = new VoiceListener() {
        @Override
        public boolean canStartRecord() {
            // With RECORD_AUDIO granted, recording may start. Otherwise permission is requested
            // and false blocks this attempt.
            if (PermissionManager2.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                return true;
            }
            PermissionManager.getInstance().requestRecordAudio(null, true);
            return false;
        }

        @Override
        public void onMoveOut() {

        }

        @Override
        public void onRecordPrepare() {

        }

        @Override
        public boolean isCancelRegion() {
            return !CallDialogManager.getInstance().showBusyToast();
        }

        @Override
        public void onMoveIn() {
            presenter.reportInputStopped("audio");
        }

        @Override
        public void onRecordFinish(String url, long duration) {
            // Audio typing status is cleared before the recorded file url and duration are sent.
            presenter.reportInputStopped("audio");
            presenter.sendAudio(url, duration);
        }

        @Override
        public void onError(String errString) {
            MLog.i("rowan", "录音出错啦! " + errString);
            StringBuffer sb = new StringBuffer();
            // The error report carries the session user id and the error text, with a fixed
            // fallback message when the text is empty.
            sb.append("uid:").append(presenter.getSessionUser().getId()).append("\n\r");
            sb.append(TextUtils.isEmpty(errString) ? "录音出错了" : errString);
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), sb.toString());
            showToast(R.string.record_error);
            presenter.reportInputStopped("audio");
        }

        @Override
        public void onRecordStarted(String voiceFilePath) {
            showToast(voiceFilePath);
        }

        @Override
        public void onCancel() {
            presenter.reportInputting("audio");
            // Cancelling a recording also stops any audio playing in the list.
            messageAdapter.stopAudio();
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onTooShort() {
        }

    };

    protected void requestScrollToBottom() {
        // Calls that come in while one scroll is pending are dropped, so a burst of layout changes
        // within 100ms gives one scroll.
        if (scrollHandler.hasMessages(scrollMessageWhat)) {
            return;
        }
        scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, 100);
    }

    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollMessageWhat) {
                // Runs the same two-step scroll as scrollToLatest's other callers once the 100ms
                // delay ends.
                scrollToLatest();
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the down event of the back key saves the draft. The key still goes to the
            // superclass, so normal back handling goes on.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                exitChat();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitChat() {
        if (chatInput != null) {
            // Saves the draft that onAfterCreate and onChatSelected restore, then posts the exit
            // event.
            chatInput.saveLastContent();
        }
        EventBus.getDefault().post(24);
    }

    @Override
    public void onRedPacketReceived(RedPacket redPacket, int pos) {
        this.redPacketPosition = pos;
        // A dialog appears only for an unopened packet sent by the other user. Own packets, and
        // opened ones, open the client url instead.
        if (redPacket.getStatus() == 0 && !presenter.getMessage(pos).isSelfSend()) {
            new RedPacketDialog(getContext(), redPacket).setCallback(
                    new RedPacketDialog.RedPacketCallback() {
                        @Override
                        public void onRedPacketOpened(RedPacket packet) {
                            // Uses the field, not pos, so the callback sees the position from the
                            // latest onRedPacketReceived call.
                            presenter.updateRedPacketMessage(packet, redPacketPosition);
                        }
                    }
            ).show();
        } else {
            presenter.openWeex(redPacket.getClient_url());
        }
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a height change triggers a scroll, such as the list shrinking when the keyboard
            // opens; a width-only change does not.
            if (bottom - top != oldBottom - oldTop) {
                requestScrollToBottom();
            }
        }
    };

    @Override
    public void onUserLoaded(User user) {
        setText(R.id.txt_top_center, user.getShowName());
        // Also updates the stored chat-list entry with the new user info, then closes the remark
        // dialog if one was built.
        ChatListDM.updateUserInfo(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
        }
    }

    @Override
    public void onFollowed() {
        // Hidden with GONE once following is confirmed.
        topRightIcon.setVisibility(GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onChatSelected(ChatListDM dm) {
        // Switching to another chat on this screen: the current draft is saved before the new
        // partner's draft is restored, so it is not overwritten.
        if (dm == null) {
            return;
        }

        if (chatInput != null) {
            chatInput.saveLastContent();
            chatInput.restoreLastContent(dm.getUserId(), presenter.getSessionUser().getId());
        }
        presenter.resetChat(false);
        // The next onResume then treats the new chat as a first load.
        this.firstLoad = true;
        presenter.getDataController().openChat(dm.getUserId());
    }

    @Override
    public void onDestroy() {
        // Clears the web listener, releases the views and stops shared audio playback before the
        // superclass teardown.
        presenter.getDataController().setWebListener(null);
        releaseViews();
        AudioFacade.getInstance().stopAudio();
        super.onDestroy();
    }

    private void releaseViews() {
        if (chatInput != null) {
            // After release, the input and its callback are dropped, so the null checks on
            // chatInput above skip further work.
            chatInput.release();
            chatInput.setCallback(null);
            inputCallback = null;
            chatInput = null;
        }
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
        messageAdapter = null;
    }
    @Override
    public BasePresenter getPresenter() {
        // Builds the presenter on first use and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

}
