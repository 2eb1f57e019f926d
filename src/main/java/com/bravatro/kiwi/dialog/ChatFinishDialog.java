/*
 * Shows a prompt when a chat ends, offering either to finish or to jump to the newest
 * conversation. The constructor looks up the newest chat list entry once and picks one of two
 * layouts from it. With no entry it uses a plain layout; otherwise it fills in that user's avatar,
 * name, city and age, and unread count. Both buttons share one click listener, which calls the
 * ChatFinishListener and then dismisses. The back key dismisses without calling the listener.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;

/**
 * 描述：语音结束提示
 */
public class ChatFinishDialog extends BaseDialog {

    private TextView nameView;//名字
    private ImageView avatarView;
    private TextView cityAgeView;//城市，年龄，
    private TextView tipView;//新消息提示
    private TextView unreadView;//未读消息数
    private AnsenTextView finishButton;//狠心结束
    private AnsenTextView continueButton;//继续聊
    private ChatFinishListener listener;
    private ImagePresenter avatarLoader;

    private ChatListDM newestChat;//最新聊天列表

    public ChatFinishDialog(@NonNull Context context, ChatFinishListener listener) {
        super(context, R.style.base_dialog);
        this.listener = listener;
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);

        // newestChat stays null when there is no chat to point to; that null picks the plain
        // layout, sets the button text below, and makes the continue click skip the listener.
        newestChat = ChatListDM.findNewestListDm();
        if (newestChat == null) {
            setContentView(R.layout.dialog_finish_normal);
        } else {
            setContentView(R.layout.dialog_finish_have_unread);
            // The placeholder avatar depends on the chat partner's sex.
            avatarLoader = new ImagePresenter(BaseUtil.getDefaultAvatar(newestChat.getSex()));
            avatarView = findViewById(R.id.iv_avatar);
            nameView = findViewById(R.id.tv_name);
            tipView = findViewById(R.id.tv_tip);
            cityAgeView = findViewById(R.id.tv_city_age);
            unreadView = findViewById(R.id.tv_unread);
            ExtInfo extInfo = newestChat.getExtInfo();
            // Example: city "X" and age 22 give "X | 22岁"; with no ext info or an empty city, only
            // "22岁" is shown.
            if (extInfo == null || TextUtils.isEmpty(extInfo.getCity_name())) {
                cityAgeView.setText(String.format("%s岁", newestChat.getAge()));
            } else {
                cityAgeView.setText(String.format("%s | %s岁", extInfo.getCity_name(), newestChat.getAge()));
            }
            unreadView.setText("" + newestChat.getUnReadCount());
            // The unread badge is hidden when the count is zero or less, though its text is still
            // set.
            unreadView.setVisibility(newestChat.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
            // Sex 0 picks the word for a young woman; any other value picks the one for a young
            // man.
            tipView.setText(String.format("%s发来新消息，去看看？", newestChat.getSex() == 0 ? "小姐姐" : "小哥哥"));
            nameView.setText(newestChat.getName());
            avatarLoader.load(newestChat.getAvatar_url(), avatarView);
        }
        // Both layouts need tv_finish and tv_continue, since these lookups run for either branch.
        finishButton = findViewById(R.id.tv_finish);
        continueButton = findViewById(R.id.tv_continue);
        continueButton.setText(newestChat == null ? "我再看看" : "去看看");
        finishButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // With no newest chat, continue just closes the dialog and the listener is not told.
            if (v.getId() == R.id.tv_continue) {
                if (newestChat != null) {
                    listener.onContinueChat(newestChat.getUserId());
                }
            } else if (v.getId() == R.id.tv_finish) {
                listener.onFinish();
            }
            // Runs after either button, so the listener is always called before the dialog closes.
            dismiss();
        }
    };

    @Override
    public synchronized void dismiss() {
        avatarLoader = null;
        super.dismiss();
    }

    /**
     * Returns false even after dismissing, so the key event is still reported as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回监听
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ChatFinishDialog.this.dismiss();
        }
        return false;
    }

    public interface ChatFinishListener {//聊天结束操作

        void onFinish();//直接结束

        void onContinueChat(int uid);//继续聊天

    }

}
