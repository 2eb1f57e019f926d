/*
 * Runs one chat conversation screen, joining a presenter-backed message list in a RecyclerView to
 * a ChatInput2 bar that sends text, voice, photos and game messages. getPresenter creates the
 * ChatPresenter lazily, and onAfterCreate then reads the peer id from the screen parameter, builds
 * the adapter and input, and loads stored messages and the peer user. The presenter calls back
 * through the ChatView methods, and onDataChanged refreshes the list and keeps it pinned to the
 * newest message. Height changes of the list and keyboard or panel openings queue a refresh 200 ms
 * later. While the keyboard or a panel is open, list scrolling is switched off.
 */
package app.chat;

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

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.adapter.ChatMoreAdapter;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.chatinput.voice.VoicePlayer;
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

public class CMMSystemChatWidget extends BaseWidget implements View.OnClickListener, ChatView {
    private ChatInput2 chatInput;
    private RecyclerView chatList;
    private ScrollLayoutManager layoutManager;
    private ChatAdapter chatAdapter;
    private ChatPresenter presenter;
    private int pendingPosition = -1;

    /**
     * Time of the last typing report, in whole seconds since the epoch. It starts at 0, so the
     * first text change always reports.
     */
    private long lastTypingTime;



    protected VoicePlayer voiceRecorder;

    // 列表高度变化时刷新列表
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a height change counts. For example, a keyboard shrinking the list from 1200 to
            // 700 px queues a refresh, while a move or width change does not.
            if (bottom - top != oldBottom - oldTop) {
                refreshListDelayed();
            }
        }
    };

    public CMMSystemChatWidget(Context context) {
        super(context);
    }

    public CMMSystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMSystemChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_system_chat_widget);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);

        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        chatList = (RecyclerView) findViewById(R.id.recyclerview);

        // Kept in a field so the input callbacks can switch scrolling off and on and
        // scrollToBottom can position items directly.
        chatList.setLayoutManager(layoutManager = new ScrollLayoutManager(getContext()));
        chatList.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onAfterCreate() {
        // This reads the presenter field, which only getPresenter assigns, so getPresenter must
        // already have run.
        super.onAfterCreate();
        String uidStr = getParamStr();
        // With no peer id the screen closes at once. A non-numeric id makes Integer.parseInt below
        // throw NumberFormatException.
        if (TextUtils.isEmpty(uidStr)) {
            finish();
            return;
        }
        presenter.setChatUserId(Integer.parseInt(uidStr));
        chatAdapter = new ChatAdapter(getContext(), presenter);
        chatList.setAdapter(chatAdapter);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        chatInput.setKeyboardMenu(presenter.getExtensions(), mediaSelectListener);

        // The input bar stays visible only when the peer id string is exactly "2". For every other
        // peer the screen is read-only.
        if (!TextUtils.equals(String.valueOf(2), uidStr)) {
            setVisibility(chatInput, GONE);
        }
        // Stored messages are loaded before the peer user, whose arrival sets the title in
        // onUserLoaded.
        presenter.loadLocalMessages();
        presenter.loadChatUser(true);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(inputCallback);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        presenter.loadPrevMessages();
    }

    @Override
    public void onDataChanged(boolean scrollToBottom, boolean isSelfMessage) {
        if (chatList == null) return;

        if (isSelfMessage) {
            scrollToBottomIfNeeded(scrollToBottom);
        } else {
            GiftComboHelper.postSafely(chatList, new Runnable() {
                @Override
                public void run() {
                    scrollToBottomIfNeeded(scrollToBottom);
                }
            });
        }
    }

    /**
     * The parameter forces the scroll. Otherwise the list scrolls only if it is already at the
     * bottom or the last visible position is within the last two items. With 20 messages, last
     * visible 18 > 17 scrolls, but 17 does not.
     */
    private void scrollToBottomIfNeeded(boolean isSelfMessage) {
        if (chatAdapter != null)
            chatAdapter.notifyDataSetChanged();

        LinearLayoutManager layoutManager = (LinearLayoutManager) chatList.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        if (isSelfMessage || isAtBottom() || layoutManager.findLastVisibleItemPosition() > presenter.getMessages().size() - 3)
            scrollToBottom();
    }

    @Override
    public void refreshList() {
        onDataChanged(false, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The input sees every touch on the screen before normal dispatch, including touches that
        // land on the list.
        if (chatInput != null) {
            chatInput.onInterceptTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isAtBottom() {
        // Also true when the content is shorter than the list and cannot scroll at all.
        return !chatList.canScrollVertically(1);
    }

    protected void scrollToBottom() {
        // Index of the newest message, which is also the adapter's last position.
        int adapterItems = presenter.getMessages().size() - 1;

        // Two steps: first put the last item at the top of the list. If its view is then laid out,
        // scroll again with offset list height minus item height so its bottom meets the list's
        // bottom. For a 1000 px list and a 150 px item the offset is 850. If the view is not laid
        // out yet, it stays at offset 0.
        layoutManager.scrollToPositionWithOffset(adapterItems, 0);
        View target = layoutManager.findViewByPosition(adapterItems);
        MLog.i("chatlog", "target:" + target + " position:" + adapterItems);
        if (target != null) {
            layoutManager.scrollToPositionWithOffset(adapterItems, chatList.getMeasuredHeight() - target.getMeasuredHeight());
        }
    }


    @Override
    public void onUnfollowed() {

    }

    @Override
    public void onRedPacketReceived(RedPacket packet, int position) {

    }

    @Override
    public void onFollowed() {

    }

    @Override
    public void showGiftPanel() {

    }

    @Override
    public void onUserLoaded(User user) {
        // Sets the title to the peer's nickname and shows a back arrow whose click reaches onClick
        // and closes the screen.
        setText(R.id.txt_top_center, user.getNickname());
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);
    }

    @Override
    public void onUserUpdated(User user) {

    }

    @Override
    public void onUserChanged(User user) {

    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {

    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP abilities, boolean showDialogButtons) {

    }

    @Override
    public void onInterActionReceived(InterAction action) {

    }

    @Override
    public void clearInput() {
        chatInput.setContent("");

    }

    @Override
    public void onItemChanged(int position) {
        if (chatAdapter == null) return;
        chatAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(View clickView, int position) {
        ChatMsgDM dm = presenter.getMessage(position);
        // Audio taps are ignored when the call dialog manager shows a busy toast, that is, while a
        // call is running.
        if (dm.isAudio()) {
            if (CallDialogManager.getInstance().showBusyToast()) return;
            playVoice(position, clickView);
        } else if (dm.isImage()) {
            previewImage(position);
        }
    }

    @Override
    public void onMessageLongPress(int position) {}

    @Override
    public void onItemRangeInserted(int start, int count) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled picker sends nothing.
        if (resultCode != Activity.RESULT_OK) return;
        // 15 is the request code that the "image" menu entry passes to
        // PictureSelectUtil.selectImage, and every selected item is sent.
        if (requestCode == 15) {
            List<LocalMedia> results = PictureSelectUtil.getSelectResult(data);
            if (results != null && results.size() > 0) {
                presenter.sendMedia(results);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> results = PictureSelectUtil.getSelectResult(data);
            if (results != null && results.size() > 0) {
                LocalMedia media = results.get(0);
                // Only the first result is sent, with its size as "widthXheight", for example
                // "720X1280".
                String extra_info = media.getWidth() + "X" + media.getHeight();
                presenter.sendFile(media.getPath(), extra_info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so onAfterCreate and the callbacks below all share one
        // presenter.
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

    private void releaseInput() {
        // Once chatInput is nulled, a second call does nothing.
        if(chatInput!=null){
            chatInput.release();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

    /**
     * Menu entries come from presenter.getExtensions through setKeyboardMenu. Labels not matched
     * here do nothing.
     */
    private ChatMoreAdapter.OnMoreItemClickListener mediaSelectListener = new ChatMoreAdapter.OnMoreItemClickListener() {
        @Override
        public void onItemSelected(String label) {
            if (TextUtils.equals(label, "image")) {
                //相册
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(label, "camera")) {
                //拍摄照片
                takePhoto();
            }else if (TextUtils.equals(label, "video_call")) {
                //视频
                if (presenter.getChatUser()==null)return;
            } else if (TextUtils.equals("guessing_game", label)) {
                startGuessingGame();
            } else if (TextUtils.equals("dice", label)) {
                startDice();
            }
        }
    };


    private ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {

        @Override
        public void onSend(int type, String text) {
            // A second tap within the fast-double-click window is dropped, so one tap sends one
            // message.
            if(DoubleUtils.isFastDoubleClick()) return;
            presenter.sendText(text);
        }

        @Override
        public void onKeyboardShown() {
            // Each keyboard opening reports "text" typing, freezes list scrolling so the resize
            // cannot fling it, and queues a refresh.
            presenter.sendInputText("text");
            if(layoutManager!=null) {
                layoutManager.setScrollEnabled(false);
            }
            refreshListDelayed();
        }

        @Override
        public void onPanelShown(View panel) {
            // Only the emoticon panel counts as typing. Other panels just freeze scrolling and
            // refresh.
            if(panel.getId() == R.id.el_emoticon_panel){
                presenter.sendInputText("text");
            }
            if(layoutManager!=null) {
                layoutManager.setScrollEnabled(false);
            }
            refreshListDelayed();
        }

        @Override
        public void onPanelsHidden() {
            //延迟恢复列表滑动
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(layoutManager!=null) {
                        layoutManager.setScrollEnabled(true);
                    }
                }
            }, 200);
        }

        @Override
        public void onCommonWordsClick() {
        }

        @Override
        public void onTextChanged(CharSequence s) {
            //每5秒上报一次 onTextChanged
            if ((System.currentTimeMillis() / 1000) - lastTypingTime >= 5) {
                lastTypingTime = System.currentTimeMillis() / 1000;
                presenter.sendInputText("text");
            }
        }
    };

    private VoicePlayer.PlayerCallback voiceRecordCallback = new VoicePlayer.PlayerCallback() {};

    /**
     * Recording start reports "audio" typing and pauses voiceRecorder. Success, error and cancel
     * each call sendTextDebounced("audio") to close that state, and success also sends the clip.
     */
    protected VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordSuccess(String path, long duration) {
            MLog.i("chatlog", "录音完成");
            presenter.sendTextDebounced("audio");
            presenter.sendAudio(path, duration);
        }

        @Override
        public void onError(String error) {
            MLog.i("chatlog", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.sendTextDebounced("audio");
        }

        @Override
        public void onShowTip(String message) {
            showToast(message);
        }

        @Override
        public boolean needsPermission() {
            // Returns true when RECORD_AUDIO is missing, after starting a permission request.
            // Returns false when recording may go ahead.
            if (PermissionManager.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                return false;
            }
            PermissionManager.getInstance().requestRecordAudio(null, true);
            return true;
        }

        @Override
        public void onRecordStart() {
            presenter.sendInputText("audio");
            if (voiceRecorder != null) {
                voiceRecorder.pause();
            }
        }

        @Override
        public void onCancel() {
            presenter.sendTextDebounced("audio");
        }

        @Override
        public boolean canStartRecord() {
            // Recording is refused while the call dialog manager reports busy, and the same call
            // shows the busy toast.
            return !CallDialogManager.getInstance().showBusyToast();
        }

        @Override
        public void onTooShort() {
            MLog.i("chatlog", "录音时间太短了。。。");
        }

        @Override
        public void onPressDown() {}

        @Override
        public void onMoveOut() {}

        @Override
        public void onReset() {}
    };

    protected void takePhoto() {
        // Blocked during a busy call. Otherwise "image" typing is reported before the camera
        // opens.
        if(CallDialogManager.getInstance().showBusyToast()) return;
        presenter.sendInputText("image");
        PictureSelectUtil.openCamera();
    }

    protected void startGuessingGame(){
        if(DoubleUtils.isFastDoubleClick()) return;
        // 15 and 16 are message types handed to sendMessageOfType. This 15 has no tie to the album
        // request code.
        presenter.sendMessageOfType(15);
    }
    private void startDice(){
        if(DoubleUtils.isFastDoubleClick()) return;
        presenter.sendMessageOfType(16);
    }

    private void playVoice(final int position, View convertView) {

    }

    /**
     * Open panels are hidden first. Every image message becomes a LocalMedia typed "image/jpeg"
     * with its big_url. The preview opens at the index whose id matches the tapped message, or at
     * 0 if none does.
     */
    private void previewImage(int position) {
        if (chatInput != null) {
            chatInput.hideInputPanels();
        }
        List<ChatMsgDM> images = presenter.getAllImageMessages();
        MLog.i("chatlog", "图片数量:" + images.size());

        List<LocalMedia> medias = new ArrayList<>();
        int realPosition = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getId() == presenter.getMessage(position).getId()) {
                realPosition = i;
            }

            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");

            if (!TextUtils.isEmpty(images.get(i).getImage().getBig_url())) {
                localMedia.setPath(images.get(i).getImage().getBig_url());
            } else {
                localMedia.setPath(images.get(i).getImage().getBig_url());
            }
            MLog.i("chatlog", "url:" + images.get(i).getImage().getBig_url());
            medias.add(localMedia);
        }
        PictureSelectUtil.preview(realPosition, medias);
    }



    protected void refreshListDelayed() {
        // The Handler binds to the calling thread's looper. Each call queues its own run 200 ms
        // later, and nothing is merged, so rapid layout changes cause several refreshes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        }/* time in ms*/, 200);
    }

    @Override
    public void onChatReceived(Chat chat) {
        
    }
}
