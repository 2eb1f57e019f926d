/*
 * Runs a group chat screen. It reads the group passed in as an extra, loads history through
 * GroupChatPresenter, and shows messages in a RecyclerView whose ChatMessageAdapter reads the
 * presenter's chat list. Incoming chats either go straight into that list when the reader is near
 * the bottom, or wait in the presenter's queue until it is flushed by reaching the bottom, tapping
 * the new-message tip or the @ banner, or a finished layout pass. Both lists are changed under the
 * presenter's chat lock. Input callbacks turn text, mentions, voice, images, games and gifts into
 * presenter calls, and the presenter reports back through ChatView methods that post adapter
 * updates to the UI thread.
 */
package app.chat2;

import android.app.Activity;
import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.adapter.ChatMoreAdapter;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.chatinput.voice.VoicePlayer;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.config.ItemInfo;
import com.app.controller.ControllerManager;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.notch.NotchManager;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.GiftView;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.UserManageDialog;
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

import osb.yzxo.pnckmh.R;
import app.live.ranking.JktyGroupRankingDialog;

/**
 * Serves as the ChatView for GroupChatPresenter. The presenter holds the chat, queued and mention
 * data, and this widget turns its callbacks into adapter notifications, scrolling, banners and
 * dialogs.
 */
public class SnqkGroupChatWidget extends BaseWidget implements ChatView {

    /**
     * Created lazily in getPresenter together with imageLoader. Many handlers check it for null,
     * while onPause, onResume, onDestroy and several input callbacks use it directly.
     */
    private GroupChatPresenter presenter;

    public SnqkGroupChatWidget(Context context) {
        super(context);
    }

    public SnqkGroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnqkGroupChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // Registering here lets onEventMainThread receive RedPacket events, and onDestroy
        // unregisters it. Load-more is disabled because older chats are fetched only by
        // pull-to-refresh through onRefresh.
        loadLayout(R.layout.group_chat_widget_ggin);
        EventBus.getDefault().register(this);
        chatInput = findViewById(R.id.chat_input);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = findViewById(R.id.recyclerview);
        // This layout manager reports each finished layout pass to layoutListener, which sets
        // autoScroll again and calls requestFlush(true) on the presenter.
        layoutManager = new ChatScrollLayoutManager(getContext());
        layoutManager.setScrollListener(layoutListener);
        recyclerView.setLayoutManager(layoutManager);

        giftView = findViewById(R.id.giftview);
        topMessageView = findViewById(R.id.tmv_message_top_view);
        memberComingView = findViewById(R.id.mcv_coming);
        contributeAvatar = findViewById(R.id.iv_top_right_contribute_avatar);
        fortuneBox = findViewById(R.id.iv_top_right_fortune_box);
        chatBackground = findViewById(R.id.iv_chat_bg);
        newsView = findViewById(R.id.tvNewsView);
        titleLayout = findViewById(R.id.layout_title);
        fastReplyList = findViewById(R.id.fast_reply_list_view);

        atOwnView = findViewById(R.id.tv_at_own);
        NotchManager.getInstance().adjustViewForNotch(mActivity, titleLayout);
        ScreenUtils.keepBright(getActivity());

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        //获取群详情的数据
        GroupChat group = (GroupChat) presenter.getAppController().getExtra("groupChat", true);
        // Without a group extra the screen closes before the presenter, adapter or input are set
        // up, so the code after this point can rely on presenter.getGroup() being set.
        if (group == null) {
            finish();
            return;
        }
        presenter.setGroup(group);
        bindGroupChat(group);
        // The background is the group icon passed through imageLoader.transformBitmap. A null
        // download or a null transform result leaves the background unchanged.
        if (chatBackground != null && !TextUtils.isEmpty(group.getIcon_url())) {
            imageLoader.loadBitmap(group.getIcon_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object data) {
                    showIcon((Bitmap) data);
                }

                public void showIcon(Bitmap data) {
                    if (data != null) {
                        Bitmap blurBitmap = imageLoader.transformBitmap(getContext(), data, 2);
                        if (blurBitmap != null) {
                            chatBackground.setImageBitmap(blurBitmap);
                        }
                    }
                }
            });
        }
        // Gifts sent from this panel carry the group id as their option id, the same id that
        // giftCallback passes to the combo display.
        giftView.init(mActivity, -1, "groupchat", false);
        //发送礼物的群id
        giftView.setOptionId(String.valueOf(group.getId()));

        // The adapter reads chats through the presenter, so every change to presenter.getChats()
        // needs a matching notify call on the UI thread, as the onMsg and onChats callbacks do.
        adapter = new ChatMessageAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        //初始化语音播放器
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        chatInput.setKeyboardMenu(presenter.getExtensionItems(), inputMenuListener);
        chatInput.setHaveSwitchButton(true);
        chatInput.setHintTexts("", group.getTop_price_text());
        // Any change in the list's height schedules a delayed scroll to the bottom through
        // layoutChangeListener.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

        // History is requested only after the adapter is attached and the input is configured.
        presenter.loadHistory();

        if (topMessageView != null) {
            topMessageView.setCallback(topMessageCallback);
        }
    }

    /**
     * Shows the group name in the title and the top contributor avatar. An empty avatar URL leaves
     * both avatar views as they are.
     */
    public void bindGroupChat( GroupChat group) {
        setText(R.id.txt_top_center, group.getName());
        showContributeAvatar(group.getContribute_avatar_url(), group.isIs_contribute());
    }

    @Override
    protected void addViewAction() {
        // Wires the listener fields to the views that onCreateContent looked up, including the
        // custom scroll event listener on the message list.
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);
        giftView.setCallback(giftCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.iv_top_right, clickListener);
        setViewOnClick(atOwnView, clickListener);
        setViewOnClick(contributeAvatar, clickListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setIEventListener(recyclerEventListener);
        setViewOnClick(R.id.atv_new_message, clickListener);
        newsView.setCallBack(newsCallback);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh spinner that onRefresh started, once a request finishes.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Posting to the view runs loadUnreadChats on the UI thread after the work already queued
     * there. onResume calls this on every resume.
     */
    private void refreshFastReplyList() {
        if (fastReplyList != null) {
            fastReplyList.post(new Runnable() {
                @Override
                public void run() {
                    fastReplyList.loadUnreadChats();
                }
            });
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        //加载更早的消息
        presenter.loadOlderChats();
    }

    @Override
    public void showNewMessageTip() {
        // The tip appears only when the reader has scrolled away from the last messages; near the
        // bottom, new chats are already visible. The check and the view change both run on the
        // main executor.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!isNearBottom()) {
                    setVisibility(R.id.atv_new_message, VISIBLE);
                }
            }
        });
    }

    @Override
    public void showTelevision(Televisions television) {

        // The news view is made visible and the broadcast is queued in it, both on the main
        // executor. A null newsView drops the broadcast.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (newsView != null) {
                    newsView.setVisibility(VISIBLE);
                    newsView.enqueue(television);
                }
            }
        });
    }

    @Override
    public void refresh() {
    }

    private JktyGroupRankingDialog rankingDialog;
    /**
     * One dialog instance is kept and reloaded with the group id on each tap rather than rebuilt.
     */
    private void showRankingDialog(int id) {
        if (rankingDialog == null) {
            rankingDialog = new JktyGroupRankingDialog(getActivity());
        }
        rankingDialog.reloadRanking(id);
        rankingDialog.show();
    }


    private User selectedUser;//点击消息选中的用户

    @Override
    public void showUser(User user) {
        // Taps on a user are ignored while the soft keyboard is showing. A tap on the session
        // user's own entry opens their own profile, and any other user triggers loadMemberInfo on
        // the presenter.
        if (DisplayHelper.isSoftShowing(getActivity())) {//是否显示输入法
            return;
        }
        this.selectedUser = user;
        if (user != null && presenter != null) {
            if (user.getId() == presenter.getSessionUser().getId()) {//是自己显示我的资料
                presenter.getDataController().showUserDetail(user.getId());
                return;
            }

            presenter.loadMemberInfo(user.getId());//加载成员信息
        }
    }


    @Override
    public void showUserMenu(User user) {
        if (presenter == null) {
            return;
        }
        // The first list holds the three actions offered for every user. The second holds
        // moderation actions added only when the user's flags allow them, each with its
        // remaining-count text or an empty string.
        List<ItemInfo> itemInfoList = new ArrayList<>();
        itemInfoList.add(new ItemInfo(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));//送礼物
        itemInfoList.add(new ItemInfo(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));//私聊
        itemInfoList.add(new ItemInfo(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));//@
        List<ItemInfo> list = new ArrayList<>();
        if (user.isCan_forbidden()) {//是否可以禁言
            list.add(new ItemInfo(getString(user.isForbidden() ? R.string.cancel_forbidden : R.string.forbidden),
                    -1,
                    TextUtils.isEmpty(user.getPunish_free_num_text()) ? "" : user.getPunish_free_num_text()));
        }
        if (user.isCan_kick()) {
            list.add(new ItemInfo(getString(R.string.family_kickout), -1,
                    TextUtils.isEmpty(user.getKick_surplus_num_text()) ? "" : user.getKick_surplus_num_text()));
        }
        // If a member dialog is already showing, this request is dropped instead of stacking a
        // second dialog.
        if (memberDialog != null && memberDialog.isShowing()) {
            return;
        }
        memberDialog = new UserManageDialog(getContext(), itemInfoList, list, user);
        memberDialog.setCategoryListener(dialogListener);
        memberDialog.show();
    }

    /**
     * 踢出弹框
     */
    public void showKickDialog(final User user) {
        if (user == null) {
            return;
        }
        // The dialog's right-hand action carries the kick_out tag, and only a confirm with that
        // tag removes the member; any other tag does nothing here.
        String title = "您确定将" + user.getNickname() + "踢出广场吗？";
        // When the user has no kick tip, a fixed default message is shown instead.
        String contnet = TextUtils.isEmpty(user.getKick_tip()) ? "踢出后，此用户30分钟内不可进入广场" : user.getKick_tip();
        String rightBtn = "再想想";
        String rightAction = "kick_out";
        kickDialog = new GeneralDialog(getActivity(), title,
                contnet, "", rightBtn,
                rightAction, new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                if (TextUtils.equals(tag, rightAction)) {//踢出
                    presenter.removeMember(user.getId());
                }
            }
        });
        kickDialog.setContentTextColor(getActivity().getResources().getColor(R.color.body_color));
        kickDialog.show();
    }

    /**
     * 送礼回调
     */
    GiftView.GiftSendCallback giftCallback = new GiftView.GiftSendCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            // After a send, the gift panel is hidden and the combo display starts for this group,
            // with the receiver and the panel's current option type (batch or personal).
            if (giftView == null || presenter == null) {
                return;
            }
            setVisibility(giftView, View.GONE);
            GiftComboHelper.showGiftComboWithText(gift, String.valueOf(presenter.getGroup().getId()),
                    "groupchat", gift.getReceiver_id(), giftView.getOptionType());
        }
    };
    private UserManageDialog memberDialog;
    private GeneralDialog kickDialog;

    @Override
    public void showMember(MemberGroup member) {
        if (presenter == null) {
            return;
        }
        // Enter events show the arrival banner unless the presenter reports it is paused. Other
        // events either refresh the contributor avatar or, for a punishment, show its message and
        // close the screen 1500 ms later.
        if (member.isEnter()) {
            if (memberComingView != null) {
                if (presenter.isPaused()) {
                    return;
                }
                memberComingView.setVisibility(VISIBLE);
                memberComingView.setData(member);
            }
        } else {
            if (member.isUpdateRankAvatar()) {
                //更新头像
                showContributeAvatar(member.getFile_url(), true);
            } else if (member.isPunish()) {
                showToast(member.getContent());
                ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }
        }
    }

    /**
     * A non-empty URL shows the avatar. The fortune box is set INVISIBLE rather than GONE when the
     * group is not contributing, so it keeps its space in the layout.
     */
    private void showContributeAvatar(String url, boolean is_contribute) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageLoader.loadCenterInside(url, contributeAvatar, R.mipmap.icon_group_rank_default_oftc);
        setVisibility(contributeAvatar, View.VISIBLE);
        if (is_contribute) {
            setVisibility(fortuneBox, View.VISIBLE);
        } else {
            setVisibility(fortuneBox, View.INVISIBLE);
        }
    }

    @Override
    public void mentionUser(User user) {

        // Mentions depend on the group's mention ability. With no such ability nothing happens,
        // and an unavailable one opens recharge with its recharge data instead of inserting
        // anything.
        GroupAbilitie ability = presenter.findAbility("mention");
        if (ability == null) {
            return;
        }
        if (!ability.isIs_available()) {
            ControllerManager.getBaseController().showRecharge(ability.getRecharge());
        } else {
            if (chatInput != null && user != null && !TextUtils.isEmpty(user.getNickname())) {
                // 避免重复插入同一用户的 mention
                UserMention[] existingMentions = chatInput.getEtContent().getText().getSpans(0, chatInput.getEtContent().length(), UserMention.class);
                // Matching is by the user id string, so a user already mentioned in the field is
                // not inserted again, whatever nickname the existing span shows.
                for (UserMention mention : existingMentions) {
                    if (android.text.TextUtils.equals(mention.getUserId(), String.valueOf(user.getId()))) {
                        return;
                    }
                }

                chatInput.hideVoicePanel();
                // mentionHelper 未初始化时不插入
                if (mentionHelper != null) {
                    // The span uses the group's mention colour and is appended at the end of the
                    // text, followed by a space.
                    UserMention mention = new UserMention(String.valueOf(user.getId()), user.getNickname(), this.presenter.getGroup().getMention_color());
                    Spannable span = mentionHelper.createSpan(mention);
                    chatInput.getEtContent().getText().append(span).append(" ");
                } else {
                    return;
                }

            }

        }
    }

    @Override
    public void showMentionTip() {
        if (atOwnView != null) {
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, VISIBLE);
                }
            });
        }
    }

    @Override
    public void hideMentionTip() {
        if (atOwnView != null) {
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView,GONE);
                }
            });
        }
        // 隐藏“有人@我”，同时清空未读@标识
        presenter.saveLastReadTime();
        presenter.getMentionIndexes().clear();
    }

    @Override
    public void dismissPopupMenu() {
        if (adapter != null) {
            adapter.dismissMenu();
        }
    }

    /**
     * 懒加载：在输入框布局完成后再创建 MentionEditorProxy，确保 Layout 非空
     */
    private void initMentionHelper() {
        if (chatInput == null) {
            return;
        }

        if (mentionHelper == null && chatInput.getEtContent() != null) {
            mentionHelper = new MentionEditorProxy();
            mentionHelper.setDelegate(new DrawableMentionEditor());
            // If attaching fails, the proxy is detached and dropped. mentionHelper stays null, so
            // mentionUser inserts nothing, and a later onAttached call can try again.
            try {
                mentionHelper.attach(chatInput.getEtContent());
            } catch (Exception e) {
                mentionHelper.detach();
                mentionHelper = null;
            }
        }
    }

    @Override
    public void onMsgRangeInserted(final int start, final int count) {
        // The notification is posted to the RecyclerView so it runs on the UI thread. The adapter
        // is checked again inside the runnable.
        if (adapter == null || recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyItemRangeInserted(start,count);
                }
            }
        });
    }

    @Override
    public void onChatsLoaded(boolean isEmpty, boolean isScroll) {
        MLog.i("chatlog","ChatBaseWidget dataChanged");
        if (recyclerView == null) {
            return;
        }
        // isScroll decides whether the full reload also scrolls to the newest message; isEmpty is
        // not used here.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (isScroll) {
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    public void onChatsChanged(boolean isEmpty) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // After a full reload, the list follows the new content only if the reader was already
        // near the bottom.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (isNearBottom()) {
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    public void onMsgChanged(final int position) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onChatSending(Chat m) {
        // The input is cleared for chats whose top value is not 1. onChatSent does the reverse and
        // clears it only when top is 1.
        if (m.getTop() != 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
        uncheckSwitchIfNotText(m);
    }

    @Override
    public void onChatSent(Chat m) {
        uncheckSwitchIfNotText(m);
        if (m.getTop() == 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
    }

    /**
     * 非文本消息时取消输入框切换按钮的选中状态
     */
    private void uncheckSwitchIfNotText(Chat m) {
        // Voice, image and other non-text chats turn the input's switch button off; text chats
        // leave it as it is.
        if (chatInput != null && m != null) {
            if (!m.isText()) {
                chatInput.setSwitchChecked(false);
            }
        }
    }

    @Override
    public void showTopMessage(Chat m) {
        if (topMessageView == null) {
            return;
        }
        topMessageView.setData(m);
    }

    /**
     * 点击事件（接口回调）
     */
    @Override
    public void onItemViewClick(final int position, View contentView) {
        if (presenter == null) {
            return;
        }
        // Only image and red-packet chats react to a tap; a null chat or any other type is
        // ignored.
        Chat chat = presenter.getChatAt(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImages(position);
        } else if (chat.isRedPacket()) {
            onRedPacketClick(position);
        }
    }

    /**
     * 红包点击事件
     */
    private void onRedPacketClick(int position) {

        if (presenter == null) {
            return;
        }
        Chat chat = presenter.getChatAt(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }

        User user = chat.getSender();
        // A packet with status 2 or 3 from another sender is shown through the base controller,
        // after being filled with the group scene and the sender's profile fields. Otherwise,
        // status 0 goes to presenter.openRedPacket and any other status opens the packet's client
        // URL.
        if ((redPacket.getStatus() == 2
                || redPacket.getStatus() == 3) && !chat.isSelfSend()) {
            redPacket.setAction("user");
            redPacket.setScene("group");  //在群聊中
            redPacket.setScene_id(String.valueOf(presenter.getGroup().getId()));

            redPacket.setNickname(user.getNickname());
            redPacket.setNoble_frame_url(user.getNoble_frame_url());
            redPacket.setNoble_icon_url(user.getNoble_icon_url());
            redPacket.setFortune_level_info(user.getFortune_level_info());
            redPacket.setCharm_level_info(user.getCharm_level_info());
            redPacket.setLive_level_info(user.getLive_level_info());
            redPacket.setReal_person_status(user.getReal_person_status());
            redPacket.setAvatar_url(user.getAvatar_url());
            redPacket.setSex(user.getSex());

            ControllerManager.getBaseController().showRedPacket(redPacket);
        } else {
            if (redPacket.getStatus() == 0) {
                //红包未打开，打开红包
                presenter.openRedPacket(position);
            } else {
                //打开红包详情
                presenter.openWeex(redPacket.getClient_url());
            }
        }
    }

    /**
     * 判断滑动条是否离底部近
     */
    public boolean isNearBottom() {
        if (recyclerView == null) {
            return true;
        }
        if (layoutManager != null) {
            int nLastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Near means the last visible row is within the final four chats. For example, with
            // 100 chats a last visible position of 96 or more counts. Otherwise the list counts as
            // near only when it cannot scroll further down.
            if (nLastVisibleItem >= presenter.getChats().size() - 4) {
                return true;
            }
        }
        return !recyclerView.canScrollVertically(1);
    }


    /**
     * 滑到底部
     */
    protected void scrollToBottom() {
        MLog.d("group ", "scrollToBottom " + System.currentTimeMillis());
        if (presenter == null || recyclerView == null) {
            return;
        }
        // Jumps to the second-to-last row first and then smooth-scrolls to the last, so the
        // animation covers at most one row: with 50 chats it jumps to 48 and glides to 49. With
        // two chats the jump is skipped because previousIndex is 0, and an empty list does
        // nothing.
        int lastIndex = presenter.getChats().size() - 1;
        int previousIndex = lastIndex - 1;
        if (previousIndex > 0) {
            recyclerView.scrollToPosition(previousIndex);
        }
        if (lastIndex >= 0) {
            recyclerView.smoothScrollToPosition(lastIndex);
        }
    }

    /**
     * 图片预览
     */
    private void previewImages(int position) {
        if (chatInput != null) {
            chatInput.hideInputPanels();
        }
        // current is the tapped chat's index among image chats only. For chats image, text, image
        // with position 2 tapped, the preview list has two items and current is 1. Chats are
        // compared by identity, and every item is typed image/jpeg with its big URL.
        List<LocalMedia> mediaList = new ArrayList<LocalMedia>();
        int current = 0;
        for (int i = 0; i < presenter.getChats().size(); i++) {
            Chat chat = presenter.getChatAt(i);
            if (chat == null) {
                continue;
            }
            if (chat.isImage()) {
                if (chat == presenter.getChatAt(position)) {
                    current = mediaList.size();
                }
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(chat.getImage().getBig_url());
                mediaList.add(media);
            }
        }
        PictureSelectUtil.preview(current, mediaList);
    }

    /**
     * 猜拳
     */
    protected void sendGuessingGame() {
        // A fast second tap is ignored, so one tap sends one game message.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendMessageOfType("game/finger");
    }

    /**
     * 掷骰子
     */
    private void sendDice() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendMessageOfType("game/dice");
    }

    /**
     * 打开拍照功能
     */
    protected void openCamera() {
        // When showBusyToast returns true the camera is not opened. Otherwise the draft is
        // switched to image before the camera starts.
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        presenter.setAlternateDraft("image");//设置另一种草稿
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 15 matches the code passed to selectImage in inputMenuListener.
        if (resultCode == Activity.RESULT_OK && presenter != null) {
            if (requestCode == 15) {
                List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
                if (mediaList != null && mediaList.size() > 0) {
                    presenter.sendSelectedMedia(mediaList);
                }
            } else if (requestCode == 909) {
                List<LocalMedia> videoList = PictureSelectUtil.getSelectResult(data);
                if (videoList == null || videoList.size() <= 0) {
                    return;
                }
                LocalMedia mediaInfo = videoList.get(0);
                // The size is width, then X, then height: a 720 by 1280 item gives 720X1280. Only
                // the first selected item is sent.
                String imageSize = mediaInfo.getWidth() + "X" + mediaInfo.getHeight();
                presenter.sendImage(mediaInfo.getPath(), imageSize);
            } else if (requestCode == 28) {
                // The text in the str extra is sent with a top value of 0; an empty or missing
                // string sends nothing.
                String text = data.getStringExtra("str");
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                presenter.sendTextWithTop(text, 0);
            }
        }
    }

    /**
     * 延时滚动到底部
     */
    protected void scheduleScrollToBottom() {
        // Waits 100 ms, then scrolls only if the list can still move down, so a list already at
        // the bottom is left where it is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                    return;
                }
                scrollToBottom();
            }
        }, 100);
    }


    /**
     * 弹出礼物弹框
     */
    public void showGiftBatch() {
        // Batch mode uses user id -1 and setAll(false), with a bottom-left prompt asking the user
        // to choose recipients, before the data is loaded and the panel animates in.
        if (giftView != null) {
            giftView.setOptionType("groupchat_batch");//群聊批量送礼
            giftView.setUserId(-1);
            giftView.setAll(false);
            giftView.setLeftBottomTip("选择送礼物对象 >");
            giftView.loadDataIfNeeded();
            giftView.showWithAnimation();
        }
    }

    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        if ("group".equals(redPacket.getScene())) {
            if (null != presenter) {
                presenter.onRedPacketUpdate(redPacket);
            }
        }
    }

    /**
     * Position of the chat whose packet dialog is open. The dialog callback reads it when the
     * packet is opened, so the presenter updates that row.
     */
    private int redPacketPosition;

    @Override
    public void openRedPacket(RedPacket redPacket, final int position) {
        if (presenter == null) {
            return;
        }
        redPacketPosition = position;
        if (redPacket.getStatus() != 0) {
            Chat chat = presenter.getChatAt(redPacketPosition);
            if ((redPacket.getStatus() == 2
                    || redPacket.getStatus() == 3) && !chat.isSelfSend()) {
                redPacket.setScene("group");
                redPacket.setScene_id(String.valueOf(presenter.getGroup().getId()));
                ControllerManager.getBaseController().showRedPacket(redPacket);
            } else {
                presenter.openWeex(redPacket.getClient_url());
            }
        } else {
            // For status 0 a RedPacketDialog is shown. When the user opens the packet there, the
            // result is written back to the chat at redPacketPosition.
            RedPacketDialog redPacketDialog = new RedPacketDialog(getContext(), redPacket);
            redPacketDialog.setCallback(new RedPacketDialog.RedPacketCallback() {
                @Override
                public void onRedPacketOpened(RedPacket redPacket) {
                    presenter.updateRedPacketChat(redPacket, redPacketPosition);
                }
            });
            redPacketDialog.show();
        }
    }

    /**
     * Upper bound on rows kept in presenter.getChats(). Above it, the oldest rows are trimmed
     * before new rows are appended.
     */
    private int pageSize = 1000;//最大显示数

    /**
     * Upper bound on queued chats while the reader is away from the bottom; the oldest queued
     * chats beyond it are dropped.
     */
    private int trimSize = 500;//消息缓存

    /**
     * Gate for recyclerEventListener. It is cleared when that listener flushes and set again after
     * each completed layout pass or idle scroll, so reaching the bottom flushes at most once
     * between those events.
     */
    private boolean autoScroll = true;//是否自动滚动

    @Override
    public void addMessage(ChatMsgDM dm) {
        if (fastReplyList != null) {
            fastReplyList.addMessage(dm);
        }
    }

    /*滑动到底部时刷新待显示的消息*/
    private GroupRecyclerView.ScrollListener recyclerEventListener = new GroupRecyclerView.ScrollListener() {
        @Override
        public void onScrollBottom(boolean isBottom) {
            // Reaching the bottom while chats are queued flushes them on the UI thread, provided
            // autoScroll is still set.
            if (isBottom && presenter != null && presenter.getQueuedChats() != null && presenter.getQueuedChats().size() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoScroll) {
                            autoScroll = false;
                            flushPendingMessages();
                        }
                    }
                });
            }
        }
    };

    private ChatScrollLayoutManager.LayoutCompleteListener layoutListener = new ChatScrollLayoutManager.LayoutCompleteListener() {
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            MLog.d("layoutlog", "onLayoutCompleted " + state);
            // Each finished layout pass sets autoScroll again and calls requestFlush(true), so
            // chats queued during the pass can be shown.
            autoScroll = true;
            if (presenter == null) {
                return;
            }
            presenter.requestFlush(true);
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state does anything here; scroll states while a drag or fling is in
            // progress are ignored.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 用户手动滚动：允许继续 flush
                autoScroll = true;
                if (presenter != null) {
                    presenter.requestFlush(true);
                }
                // 若已滚动到底部，隐藏新消息提示
                if (isAtBottom()) {
                    setVisibility(R.id.atv_new_message, GONE);
                }
            }
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the input first and is then dispatched normally; the return value
        // comes only from the normal dispatch.
        if (chatInput != null) {
            chatInput.onInterceptTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting the arrival banner and deactivating the pinned-message view pair with the
        // activate call in onResume. While paused, showMember skips arrival banners by checking
        // presenter.isPaused.
        presenter.onPause();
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
        presenter.onResume();
        // Abilities are reloaded on every resume; mentionUser reads them through findAbility.
        presenter.loadAbilities();
        refreshFastReplyList();
        if (topMessageView != null) {
            topMessageView.activate();
        }
        // 复位语音按钮
        if (chatInput != null) {
            chatInput.resetVoiceButton();
        }
    }

    @Override
    public void onDestroy() {
        // The group is left and the EventBus subscription is removed before the views are
        // released and set to null.
        presenter.leaveGroupChat();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null) {
            memberComingView.stopAnimations();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        // Gift state in the base controller is cleared, then views are released and set to null,
        // so later callbacks that check these fields for null do nothing.
        ControllerManager.getBaseController().clearGifts();
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        if (voiceInput != null) {
            voiceInput.release();
        }
        voiceInput = null;
        memberComingView = null;
        topMessageView = null;
        fastReplyList = null;
        if (chatInput != null) {
            chatInput.release();
        }
        chatInput = null;
        layoutListener = null;
        removeAllViews();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (voiceInput != null) {
            voiceInput.release();
        }
        if (mentionHelper != null) {
            mentionHelper.detach();
        }
        if (newsView != null) {
            newsView.clearAll();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader on the first call, and returns the same
        // presenter after that.
        if (presenter == null) {
            presenter = new GroupChatPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    @Override
    public void addChats(final List<Chat> list) {
        if (recyclerView == null) {
            return;
        }
        // Away from the bottom, chats are only queued, on the caller's thread and under the chat
        // lock. Queued chats beyond trimSize are removed from the front of the queue and from the
        // presenter: a queue of 520 loses its first 20 before the new list is appended. A queue at
        // or below 500 loses nothing.
        if (!isNearBottom()) {
            presenter.getChatLock().lock();
            int currentSize = presenter.getQueuedChats().size();
            int removeLength = currentSize - trimSize;
            for (int i = 0; i < removeLength; i++) {
                Chat chat = presenter.getQueuedChats().remove(0);
                presenter.removeChat(chat);
            }
            presenter.getQueuedChats().addAll(list);
            presenter.clearPending();
            presenter.getChatLock().unlock();
            presenter.requestFlush(true);
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (presenter == null) {
                    return;
                }
                // Near the bottom, the UI thread first flushes the queue, then trims the list to
                // pageSize, appends the new chats under the lock and reports the inserted range.
                // near is read again here because the user may have scrolled before this runs.
                boolean near = isNearBottom();
                presenter.requestFlush(false);
                flushPendingMessages();
                int addSize = list.size();
                int trimLength = presenter.getChats().size() - pageSize;
                trimOldMessages(trimLength);
                // The insert position is taken after trimming, so onMsgRangeInserted reports rows that
                // line up with the list the adapter now holds.
                int position = presenter.getChats().size();
                presenter.getChatLock().lock();
                presenter.getChats().addAll(list);
                presenter.clearPending();
                presenter.getChatLock().unlock();
                onMsgRangeInserted(position, addSize);
                // If the reader was near the bottom, the list scrolls after 100 ms and
                // requestFlush(true) follows a second later; otherwise requestFlush(true) is
                // called at once.
                if (near) {
                    ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter != null) {
                                presenter.requestFlush(true);
                            }
                        }
                    }, 1000);
                } else {
                    if (presenter != null) {
                        presenter.requestFlush(true);
                    }
                }
            }
        });
    }

    /**
     * Removes the first trimCount chats, taking row 0 each time. Each pass removes row 0, lowers
     * trimCount and sets i back so it returns to 0; a count of 3 removes three rows. Nothing is
     * removed unless the adapter holds more than pageSize rows, or when the count is zero or
     * negative.
     */
    public void trimOldMessages(int trimCount) {
        if (adapter == null) {
            return;
        }
        if (adapter.getItemCount() > pageSize) {
            for (int i = 0; i < trimCount; i++) {
                if (presenter == null) {
                    return;
                }
                if (presenter.getChats() != null) {
                    presenter.removeChatAt(i);
                    adapter.notifyItemRemoved(i);
                    i--;
                    trimCount--;
                }
            }
        }
    }

    /**
     * synchronized stops two flushes on this widget from interleaving. Trimming runs before start
     * is read, so the reported range begins at the trimmed size.
     */
    private synchronized void flushPendingMessages() {
        if (presenter == null || presenter.getQueuedChats() == null || presenter.getQueuedChats().isEmpty()) {
            return;
        }
        trimOldMessages(presenter.getChats().size() - pageSize);
        // For example, flushing 5 queued chats onto 990 rows reports an insert of 5 rows starting
        // at 990.
        int start = presenter.getChats().size();
        int count;
        presenter.getChatLock().lock();
        try {
            presenter.getChats().addAll(presenter.getQueuedChats());
            // The queue size is read before the queue is cleared; clearing it first would
            // report zero inserted rows.
            count = presenter.getQueuedChats().size();
            presenter.getQueuedChats().clear();
        } finally {
            presenter.getChatLock().unlock();
        }
        onMsgRangeInserted(start, count);
    }

    //判断滑动条是否在底部
    public boolean isAtBottom() {
        // Stricter than isNearBottom: true only when the list cannot scroll down at all, or when
        // there is no list.
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }
    protected ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String text) {
            //防止双击
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }

            // Mention spans in the field decide how the text is sent. Their user ids are joined
            // with commas (ids 12 and 34 give 12,34) and sent with the text; without spans, the
            // text is sent with its type as the top value.
            android.widget.EditText editText = chatInput.getEtContent();
            Editable editable = editText.getText();
            UserMention[] spans = editable.getSpans(0, editText.length(), UserMention.class);
            if (spans != null && spans.length > 0) {
                //涉及提醒
                StringBuilder mentionUserIds = new StringBuilder();
                for (int i = 0; i < spans.length; i++) {
                    if (i == spans.length - 1) {
                        mentionUserIds.append(spans[i].getUserId());
                    } else {
                        mentionUserIds.append(spans[i].getUserId());
                        mentionUserIds.append(",");
                    }
                }
                presenter.sendMentionText(text, type, mentionUserIds.toString());
            } else {
                presenter.sendTextWithTop(text, type);
            }
            // Type 1 leaves the text in place here; onChatSending and onChatSent clear the input
            // according to the chat's top value.
            if (chatInput != null&&type!=1) {
                EditText etContent = chatInput.getEtContent();
                etContent.setText("");//发送文本消息后清空文本输入框
            }
        }

        @Override
        public void onKeyboardShown() {
            // Showing the keyboard switches the draft to text and schedules a delayed scroll to
            // the newest message.
            presenter.setAlternateDraft("text");
            scheduleScrollToBottom();
        }

        @Override
        public void onPanelShown(View keyboardPanel) {
            // Only the emoticon panel switches the draft to text, while every panel schedules the
            // scroll.
            if (keyboardPanel.getId() == R.id.el_emoticon_panel) {
                presenter.setAlternateDraft("text");
            }
            scheduleScrollToBottom();
        }

        @Override
        public void onTextChanged(CharSequence text) {
            // Draft updates while typing are limited to one per 5 seconds, using timestamps in
            // seconds. lastSendTime starts at 0, so the first change always updates. Changes at
            // 100 s and 103 s update once, and one at 105 s updates again.
            if ((System.currentTimeMillis() / 1000) - lastSendTime >= 5) {
                lastSendTime = System.currentTimeMillis() / 1000;
                presenter.setAlternateDraft("text");
            }
        }

        @Override
        public void onPanelsHidden() {
            // A gift request made while a panel was open is completed here, once the panels are
            // hidden.
            if (giftPending) {
                giftPending = false;
                showGiftBatch();
            }
            scheduleScrollToBottom();
        }

        @Override
        public void onCommonWordsClick() {
            if (presenter != null) {
                presenter.getDataController().showCommonWords();
            }
        }

        @Override
        public void onAttached() {
            // The mention helper is created only after the edit text has a Layout, as the lazy
            // creation in initMentionHelper requires.
            if (chatInput != null && chatInput.getEtContent() != null && chatInput.getEtContent().getLayout() != null) {
                initMentionHelper();
            }
        }
    };
    private ChatMoreAdapter.OnMoreItemClickListener inputMenuListener = new ChatMoreAdapter.OnMoreItemClickListener() {
        @Override
        public void onItemSelected(String type) {
            if (TextUtils.equals(type, "image")) {
                // Request code 15 returns the selection to onActivityResult, which sends it
                // through sendSelectedMedia.
                PictureSelectUtil.selectImage(1, false, false, true,15);
            } else if (TextUtils.equals(type, "camera")) {
                openCamera();
            } else if (TextUtils.equals(type, "guessing_game")) {
                sendGuessingGame();
            } else if (TextUtils.equals(type, "dice")) {
                sendDice();
            } else if (TextUtils.equals("gift",type)) {
                if (chatInput == null) {
                    return;
                }
                // Gifts open only with the input panels closed. If one is showing, giftPending is
                // set and the panels are hidden, and onPanelsHidden then opens the gift view.
                chatInput.hideKeyboard();
                if (!chatInput.isPanelShowing()) {
                    showGiftBatch();
                } else {
                    giftPending = true;
                    chatInput.hideInputPanels();
                }
            } else if (TextUtils.equals("send_redpacket", type)) {
                //发红包
                ControllerManager.getBaseController().showRedPacket(new RedPacket("send_redpacket", "group", String.valueOf(presenter.getGroup().getId())));
            }
        }
    };
    /**
     * Set when a gift request is waiting for the input panels to close; onPanelsHidden clears it.
     */
    private boolean giftPending = false;
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
            // Only height changes count: a bottom moving from 1800 to 1100 with the same top
            // schedules a scroll, but a change in width alone does not.
            if (b - t != oldB - oldT) {
                scheduleScrollToBottom();
            }
        }
    };


    TVNewsView.NewsActionListener newsCallback  = new TVNewsView.NewsActionListener() {

        @Override
        public void onEnterGroup(String groupId, String redPacketId) {

            // Entering the group that is already open only shows a toast; any other group id goes
            // to enterGroupChat together with the red packet id.
            if (presenter.getGroup() != null && TextUtils.equals(groupId, String.valueOf(presenter.getGroup().getId()))) {
                showToast("您已经在当前聊天室");
                return;
            }

            presenter.enterGroupChat(groupId, redPacketId);

        }

        // familyId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise. redPacketId is not passed on.
        @Override
        public void onEnterFamily(String familyId, String redPacketId) {

            //家族跳转
            presenter.getDataController().enterFamilyChat(Integer.parseInt(familyId), "");

        }
    };



    /**
     * These views are looked up in onCreateContent, and several are set to null in onDestroy,
     * which is why many callbacks check them first.
     */
    private ChatInput2 chatInput;//输入框
    private GroupRecyclerView recyclerView;//显示消息内容
    private GiftView giftView;
    private TopMessageView topMessageView;
    private MemberComingView memberComingView;
    private ImageView contributeAvatar;
    private ImageView fortuneBox;
    private ChatScrollLayoutManager layoutManager;
    private ChatMessageAdapter adapter;
    private ImageView chatBackground;
    /**
     * Created with the presenter in getPresenter; it loads the blurred background and the
     * contributor avatar.
     */
    private ImagePresenter imageLoader;
    private View titleLayout;
    private FastReplyListView fastReplyList;
    private TVNewsView newsView;
    private TextView atOwnView;
    /**
     * Null until initMentionHelper succeeds; mentionUser inserts nothing while it is null.
     */
    private MentionEditorProxy mentionHelper;
    /**
     * 上次输入时设置文本草稿的时间（秒）
     */
    private long lastSendTime;
    //语音播放
    protected VoicePlayer voiceInput;
    /**
     * A successful recording and a cancel both set the draft to audio, and success also sends the
     * file with its duration in milliseconds. Starting a recording pauses voice playback first.
     */
    protected VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordSuccess(String audioPath, long audioTimeMs) {
            MLog.i("chatlog","录音完成");
            presenter.setDraft("audio");//设置草稿（语音草稿）
            presenter.sendAudio(audioPath, audioTimeMs);
        }

        @Override
        public void onRecordStart() {
            presenter.setAlternateDraft("audio");//设置另一种草稿（语音草稿）
            if (voiceInput != null) {
                voiceInput.pause();
            }
        }

        @Override
        public void onCancel() {
            presenter.setDraft("audio");//设置草稿（语音草稿）
        }

        @Override
        public boolean needsPermission() {
            // Returning true means recording must wait: the permission is missing and a request
            // for it has been started.
            if (PermissionManager2.getInstance().hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                return false;
            }
            PermissionManager.getInstance().requestRecordAudio(null, true);
            return true;
        }

        @Override
        public boolean canStartRecord() {
            // Recording is refused whenever showBusyToast returns true.
            return !CallDialogManager.getInstance().showBusyToast();
        }


            @Override
            public void onError(String error) {
                // A recording error shows a toast and sets the draft back to audio, the same as a
                // cancel.
                MLog.i("chatlog","录音出错啦!");
                showToast(R.string.record_error);
                presenter.setDraft("audio");//设置草稿（语音草稿）
            }

            @Override
            public void onTooShort() {
                MLog.i("chatlog","录音时间太短了。。。");
            }

            @Override
            public void onShowTip(String error) {
                showToast(error);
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

    };

    private int pendingIndex = -1;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Dispatches by view id. The new-message tip hides itself, flushes the queue and
            // schedules a scroll to the bottom.
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_top_right) {
                presenter.getDataController().showGroupMembers(presenter.getGroup());
            } else if (v.getId() == R.id.tv_at_own) {
                // Queued chats are flushed first, and the scroll waits 300 ms so the inserted rows
                // have time to lay out.
                flushPendingMessages();
                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) {
                                return;
                            }
                            // The list scrolls to the first unread mention, and hideMentionTip then
                            // hides the "@ me" banner and clears the unread mention indexes.
                            int nLastVisibleItem = presenter.getFirstMentionIndex();
                            if (nLastVisibleItem >= 0) {
                                layoutManager.scrollToPositionWithOffset(nLastVisibleItem, 0);
                            }
                            hideMentionTip();
                        }
                    }, 300);
                }
            } else if (v.getId() == R.id.iv_top_right_contribute_avatar) {
                // Opens the ranking dialog for the current group only when a presenter and a group
                // exist.
                if (presenter!=null&&presenter.getGroup()!=null){
                    showRankingDialog(presenter.getGroup().getId());
                }
            } else if (v.getId() == R.id.atv_new_message) {
                setVisibility(R.id.atv_new_message,GONE);
                flushPendingMessages();
                scheduleScrollToBottom();
            }

        }

    };

    private UserManageDialog.OnCategoryClickListener dialogListener = new UserManageDialog.OnCategoryClickListener() {
        @Override
        public void onCategorySelected(int pos, ItemInfo category, User user) {
            if (user == null) {
                return;
            }
            // Menu items are matched by their shown label, so the text here must match the string
            // used in showUserMenu.
            if (TextUtils.equals(category.getName(), getString(R.string.send_gift))) {//送礼物
                if (giftView == null) {
                    return;
                }
                if (chatInput != null) {
                    chatInput.hideInputPanels();
                }
                //群聊的个人送礼
                giftView.setOptionType("groupchat_personal");
                // Personal gift mode targets the tapped user by id and nickname, unlike the
                // recipient-free batch mode in showGiftBatch.
                giftView.setAll(false);
                giftView.setUserId(user.getId());
                giftView.setNickName(user.getNickname());
                giftView.loadDataIfNeeded();
                giftView.showWithAnimation();
            } else if (TextUtils.equals(category.getName(), getString(R.string.private_message))) {
                // The private chat is opened with only the user's id and avatar.
                UserForm userForm = new UserForm();
                userForm.setUserid(user.getId());
                userForm.setAvatar_url(user.getAvatar_url());
                ControllerManager.getBaseController().openChat(userForm);
            } else if (TextUtils.equals(category.getName(), getString(R.string.forbidden))) {//禁言
                presenter.muteMember(user.getId());
            } else if (TextUtils.equals(category.getName(), getString(R.string.cancel_forbidden))) {//解禁
                presenter.unmuteMember(user.getId());
            } else if (TextUtils.equals(category.getName(), getString(R.string.at))) {//@
                // The @ action goes through presenter.mentionUser instead of inserting the mention
                // here directly.
                presenter.mentionUser(user);
            } else if (TextUtils.equals(category.getName(), getString(R.string.family_kickout))) {//踢出
                showKickDialog(user);
            }
        }
    };

    private TopMessageView.MessageClickCallback topMessageCallback = new TopMessageView.MessageClickCallback() {
        @Override
        public void onMessageClick(View view, Chat chat) {
            // Tapping the pinned message opens its sender, with the same keyboard and self checks
            // as a tap on a user in the list.
            showUser(chat.getSender());
        }
    };
}
