/*
 * Chat screen widget for a system conversation. onCreateContent inflates the views, and
 * onAfterCreate then reads the peer id, passes it to the presenter, attaches the adapter and loads
 * messages; it relies on the views and on the presenter from getPresenter already existing. The
 * presenter reports back through the ChatView callbacks, and onDataChanged and updateList refresh
 * the adapter and scroll to the newest message when the user is near the bottom. The ChatInput
 * callbacks send text, audio, pictures and game messages. When the keyboard opens, list scrolling
 * is locked; it is unlocked 200 ms after the panel hides.
 */
package com.syvenex.auchat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinputau.ChatInput;
import com.braletia.chatinputau.voice.VoiceListener;
import com.braletia.chatinputau.voice.VoicePlayer;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.util.GiftComboHelper;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SystemChatAuWidget extends BaseWidget implements View.OnClickListener, ChatView {
    /**
     * Created lazily by getPresenter; the other methods dereference it without a null check.
     */
    private ChatPresenter presenter;
    /**
     * Stays null until onAfterCreate, which is why onItemRangeInserted and updateList check it.
     */
    private ChatMsgAdapter adapter;
    private RecyclerView recyclerView;
    private ChatInput chatInput;

    /**
     * Time in seconds of the last typing report, used to throttle reports to one every 5 seconds;
     * its starting value of 0 lets the first change report.
     */
    private long lastInputTime;

    /**
     * Kept as a field so the keyboard callbacks can turn list scrolling off and back on.
     */
    private ScrollLayoutManager layoutManager;

    private int currentIndex = -1;

    private boolean autoScroll = true;

    public SystemChatAuWidget(Context context) {
        super(context);
    }

    public SystemChatAuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemChatAuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.system_chat_widget_au);
        // Pull-to-refresh and load-more are both disabled, so onRefresh is not triggered by a pull
        // here; requestDataFinish still stops any running refresh.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);

        chatInput = (ChatInput) findViewById(R.id.chat_input);
        // Voice recordings are written under the app cache path.
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Scrolls to the bottom when the list height changes, for example when the keyboard
        // resizes it.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The parameter is the peer user id. An empty value closes the screen, and a non-numeric
        // value makes Integer.parseInt throw NumberFormatException, which is not caught here.
        String sreUID = getParamStr();
        if (TextUtils.isEmpty(sreUID)) {
            finish();
            return;
        }
        presenter.setChatUserId(Integer.parseInt(sreUID));
        // The adapter is built only after the presenter knows the peer, since it reads messages
        // through the presenter.
        adapter = new ChatMsgAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        chatInput.setMorePanelClickListener(menuClickListener);

        // This is an exact string match: "2" keeps the input bar, while any other id, such as
        // "12", hides it.
        if (!TextUtils.equals(String.valueOf(2), sreUID)) {
            setVisibility(chatInput, View.GONE);//非2号会话隐藏输入框
        }
        // Local messages load first, then the chat user is requested.
        presenter.loadLocalMessages();
        presenter.loadChatUser(true);

        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setCallback(inputCallback);
        chatInput.setVoiceListener(voiceListener);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout cp) {
        presenter.loadPrevMessages();
    }

    @Override
    public void onItemRangeInserted(int position, int itemCount) {
        if (adapter != null) {
            adapter.notifyItemRangeInserted(position, itemCount);
        }
    }

    @Override
    public void onDataChanged(final boolean isAdd, boolean isOnlyDataRefresh) {
        if (recyclerView == null) {
            return;
        }

        if (isOnlyDataRefresh) {
            updateList(isAdd);
            return;
        }

        GiftComboHelper.postSafely(recyclerView, new Runnable() {
            @Override
            public void run() {
                updateList(isAdd);
            }
        });
    }

    /**
     * Refreshes every row, then scrolls to the last message if a message was added, the list is
     * already at the bottom, or the last visible position is within the final two items. With 20
     * messages, a last visible position of 18 scrolls, but 17 does not.
     */
    private void updateList(boolean isAdd) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (isAdd || isAtBottom() || (layoutManager.findLastVisibleItemPosition() > presenter.getMessages().size() - 3)) {
            MLog.i("zalbert", "datachanged");
            scrollToLast();
        }
    }

    @Override
    public void onLoadFinished() {
        // Passes isAdd as false, so the list follows new content only when the user is already
        // near the bottom.
        onDataChanged(false, false);
    }

    /**
     * canScrollVertically(1) is false when nothing lies below; a missing list also counts as being
     * at the bottom.
     */
    public boolean isAtBottom() {
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Jumps straight to the second-to-last item, then smooth-scrolls the final step, so the
     * animation covers one item however long the list is. With 10 messages it jumps to 8 and
     * animates to 9. With 2 messages no jump happens, because 0 is not > 0. With none, position is
     * -1 and nothing scrolls.
     */
    protected void scrollToLast() {
        int position = presenter.getMessages().size() - 1;
        if (position - 1 > 0) {
            recyclerView.scrollToPosition(position - 1);
        }

        if (position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        ChatMsgDM message = presenter.getMessage(position);
        if (message.isAudio()) {
            if (CallDialogManager.getInstance().showBusyToast()) {
                return;
            }
            playAudio(position, view);
        } else if (message.isImage()) {
            previewImages(position);
        }
    }

    /**
     * Builds a preview list from every image message and opens it at the clicked one. Each entry
     * is typed as image/jpeg.
     */
    private void previewImages(int position) {
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        List<ChatMsgDM> imgMsgs = presenter.getAllImageMessages();

        MLog.i("ansen", "图片数量:" + imgMsgs.size());

        List<LocalMedia> previewImgs = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < imgMsgs.size(); i++) {
            // Matches by message id; if nothing matches, the preview starts at index 0, and if
            // several match, the last one wins.
            if (imgMsgs.get(i).getId() == presenter.getMessage(position).getId()) {
                index = i;
            }
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");

            if (!TextUtils.isEmpty(imgMsgs.get(i).getImage().getBig_url())) {
                localMedia.setPath(imgMsgs.get(i).getImage().getBig_url());
            } else {
                localMedia.setPath(imgMsgs.get(i).getImage().getBig_url());
            }
            MLog.i("ansen", "url:" + imgMsgs.get(i).getImage().getBig_url());
            previewImgs.add(localMedia);
        }
        PictureSelectUtil.preview(index, previewImgs);
    }

    /**
     * 点击猜拳游戏
     */
    protected void onGuessClick() {
        // A fast repeated tap is dropped so the game message is sent once.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        } else {
            presenter.sendMessage(15);
        }
    }

    /**
     * 点击骰子游戏
     */
    private void onDiceClick() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        } else {
            presenter.sendMessage(16);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != chatInput) {
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * After 100 ms, calls onLoadFinished, which posts a list update that scrolls only if the list
     * is near the bottom. new Handler() binds to the calling thread's looper, so this must be
     * called on a looper thread.
     */
    protected void scrollToBottomDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadFinished();
            }
        }, 100);
    }

    @Override
    public void onUserInfoLoaded(User user) {
        // The title is fixed text; the loaded user is not shown.
        setText(R.id.txt_top_center, "小助手");
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(intent);
            if (mediaList != null && mediaList.size() > 0) {
                presenter.sendSelectedMedia(mediaList);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(intent);
            if (mediaList == null || mediaList.size() <= 0) {
                return;
            }
            LocalMedia localMedia = mediaList.get(0);
            String size = localMedia.getWidth() + "X"
                    + localMedia.getHeight();
            presenter.sendImage(localMedia.getPath(), size);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.view_top_left == id) {
            finish();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseInput();
    }

    /**
     * Clears the callback and drops the reference, so later touches skip chatInput.
     */
    private void releaseInput() {
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

    /**
     * 更多面板点击监听
     */
    private com.braletia.chatinputau.adapter.MorePanelAdapter.MorePanelClickListener menuClickListener = new com.braletia.chatinputau.adapter.MorePanelAdapter.MorePanelClickListener() {
        @Override
        public void onItemClick(String msgCode) {
            if (TextUtils.equals(msgCode, "image")) {//相册
                // The result returns through onActivityResult with request code 15.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(msgCode, "camera")) {//拍照
                openCamera();
            } else if (TextUtils.equals(msgCode, "video_call")) {//视频通话
                if (presenter.getChatUser() == null) {
                    return;
                }
            } else if (TextUtils.equals("guessing_game", msgCode)) {//猜拳游戏
                onGuessClick();
            } else if (TextUtils.equals("dice", msgCode)) {//骰子游戏
                onDiceClick();
            }
        }
    };

    /**
     * Does nothing when showBusyToast returns true; otherwise reports that a picture is being
     * prepared before the camera opens.
     */
    protected void openCamera() {
        if (CallDialogManager.getInstance().showBusyToast()) {
            return;
        }
        presenter.reportInputting("image");
        PictureSelectUtil.openCamera();
    }

    private ChatInput.ChatInputCallback inputCallback = new ChatInput.ChatInputCallback() {
        @Override
        public void onSend(int type, String content) {
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            presenter.sendText(content);
        }

        @Override
        public void onKeyboardShown() {
            presenter.reportInputting("text");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged(CharSequence s) {
            // Throttle in whole seconds: with a report at second 100, changes at 103 are not
            // reported, and a change at 105 reports again.
            if (System.currentTimeMillis() / 1000 - lastInputTime >= 5) {
                lastInputTime = System.currentTimeMillis() / 1000;
                presenter.reportInputting("text");
            }
        }

        @Override
        public void onPanelHidden() {
            // Scrolling is re-enabled only after 200 ms, which outlasts the 100 ms
            // scroll-to-bottom started when the keyboard was shown.
            postDelayed(() -> {
                if (layoutManager != null) {
                    layoutManager.setScrollEnabled(true);
                }
            }, 200);
        }
    };

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a height change triggers a scroll: a list shrinking from 1600 to 900 pixels
            // scrolls, but a move with the same height does not.
            if (bottom - top != oldBottom - oldTop) {
                // 列表高度变化后滚动到底部
                scrollToBottomDelayed();
            }
        }
    };

    private void playAudio(int index, View innerView) {

    }

    protected VoicePlayer recordHelper;

    private VoicePlayer.PlayListener recordCallback = new VoicePlayer.PlayListener() {

    };

    protected VoiceListener voiceListener = new VoiceListener() {

        @Override
        public boolean canStartRecord() {
            //语音权限
            if (PermissionManager2.getInstance().hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                return true;
            }
            PermissionManager.getInstance().requestRecordAudio(null, true);
            return false;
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
        public void onMoveOut() {
        }

        @Override
        public void onRecordPrepare() {

        }

        @Override
        public void onCancel() {
            // recordHelper is never assigned in this class, so the pause runs only if something
            // else sets it.
            presenter.reportInputting("audio");
            if (recordHelper != null) {
                recordHelper.pause();
            }
        }

        @Override
        public void onError(String errorMsg) {
            MLog.i("ansen", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.reportInputStopped("audio");
        }

        @Override
        public void onRecordFinish(String path, long duration) {
            MLog.i("ansen", "录音完成");
            presenter.reportInputStopped("audio");
            presenter.sendAudio(path, duration);
        }

        @Override
        public void onTooShort() {
            MLog.i("ansen", "录音时间太短了。。。");
        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onRecordStarted(String filePath) {
            showToast(filePath);
        }
    };

    /**
     * The follow, gift, long-press, abilities, chat, interaction, red packet, user and banner
     * callbacks below have empty bodies, so this screen ignores those events.
     */
    @Override
    public void onFollowed() {

    }

    @Override
    public void onUnfollowed() {

    }

    @Override
    public void showGiftPanel() {

    }

    @Override
    public void onMessageLongPress(int position) {
    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP p, boolean isShow) {

    }

    @Override
    public void onChatReceived(Chat chat) {
    }

    @Override
    public void onInteractionReceived(InterAction interAction) {
    }

    @Override
    public void onRedPacketReceived(RedPacket packet, int position) {
    }

    @Override
    public void onUserUpdated(User user) {
    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {
    }

    @Override
    public void onUserLoaded(User user) {

    }
}
