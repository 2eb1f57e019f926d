/*
 * Shows a full-screen greeting composer for one receiving user: avatar, age, city, and an
 * emoticon-aware text box whose send button shows only while the box holds text. The constructor
 * stores the listener and gives the user to the lazily created ChatPresenter. It then lays out the
 * views, attaches the emoticon map and fills everything through bindUser. Sending passes the
 * trimmed text to the presenter; on success onGreetingSent reports the receiver and the free chat
 * count, then dismisses. Every dismissal hides the soft keyboard first. The common-words button
 * hands control to the listener, and setContent lets a chosen phrase be written back into the box.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.braletia.chatinput.EmoticonEditText;
import com.braletia.chatinput.EmoticonLayout;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.EmoticonUtil;
import com.bravatro.feed.ChatPresenter;
import com.bravatro.view.ChatView;
import com.bravatro.kiwi.R;

import java.util.Map;

/**
 * 打招呼弹窗
 */
public class SayHelloDialog extends BaseDialog implements ChatView {

    private SayHelloListener listener;
    private ChatPresenter presenter;
    private ImagePresenter imagePresenter;
    private final AnsenImageView avatarView;
    private final AnsenTextView ageView;
    private final AnsenTextView locationView;
    private EmoticonEditText contentEdit;
    private final TextView sendButton;
    private EmoticonLayout emoticonPanel;
    /**
     * Loaded once from EmoticonUtil and handed to the edit box, which uses it for emoticon
     * insertion and display.
     */
    private Map<String, Emoticon> emoticonMap;

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }


    public SayHelloDialog(Context context, User user, String topic, SayHelloListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_say_hello);
        this.listener = listener;
        // This dereferences the presenter built by getPresenter; bindUser sets the same receiver
        // again further down.
        presenter.setReceiver(user);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        imagePresenter = new ImagePresenter(R.mipmap.icon_default_avatar);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        ageView = (AnsenTextView) findViewById(R.id.tv_age);
        locationView = (AnsenTextView) findViewById(R.id.tv_location);
        contentEdit = (EmoticonEditText) findViewById(R.id.et_content);
        sendButton = (TextView) findViewById(R.id.tv_send);

        emoticonPanel = (EmoticonLayout) findViewById(R.id.el_emoticon_panel);
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
        contentEdit.setEmoticonMap(emoticonMap);

        // Runs only after every view has been found, because bindUser writes to each of them.
        bindUser(user, topic);

        contentEdit.addTextChangedListener(textWatcher);
        sendButton.setOnClickListener(clickListener);
        emoticonPanel.setCallback(emoticonListener);
        findViewById(R.id.tv_common_words).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.rootview).setOnClickListener(clickListener);


    }

    /**
     * The text watcher is attached only after the constructor's bindUser call, so the send button
     * is shown explicitly for preset text. Empty or null content clears the box instead.
     */
    public void bindUser(User user, String content) {
        presenter.setReceiver(user);
        imagePresenter.load(user.getAvatar_url(), avatarView);
        ageView.setText(user.getAge());
        ageView.setSelected(user.isMan(), true);
        locationView.setText(user.getCity_name());
        // A city that is null or empty hides the location label entirely rather than showing a
        // blank tag.
        locationView.setVisibility(TextUtils.isEmpty(user.getCity_name()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            // Places the cursor after the preset text, so typing continues at the end of it.
            contentEdit.setSelection(content.length());
            sendButton.setVisibility(View.VISIBLE);
        } else {
            contentEdit.setText("");
        }
    }

    @Override
    public synchronized void dismiss() {
        // Hides the keyboard while contentEdit is still attached and has a window token, then
        // closes the dialog.
        hideKeyboard();
        super.dismiss();
    }

    /**
     * Does nothing when the input method service is not available.
     */
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null)
            return;
        manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /**
     * content must be non-null because its length sets the cursor position; the text watcher then
     * updates the send button.
     */
    public void setContent(String content) {
        contentEdit.setText(content);
        contentEdit.setSelection(content.length());
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text, even only spaces, shows the send button; the send click trims the text and
            // rejects the empty result with a toast.
            sendButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * The emoticon panel inserts at, or deletes from, the edit box.
     */
    protected EmoticonLayout.OnEmoticonListener emoticonListener = new EmoticonLayout.OnEmoticonListener() {

        @Override
        public void onEmoticonClick(Emoticon emoticon) {
            contentEdit.insertEmoticon(emoticon);
        }

        @Override
        public void onDelete() {
            contentEdit.deleteEmoticon();
        }
    };

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_send) {
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入招呼语");
                    return;
                }
                // The trimmed greeting is sent; a successful send comes back through onGreetingSent.
                presenter.sendTextMessage(content);
            } else if (v.getId() == R.id.tv_common_words) {
                // The keyboard is hidden before the listener is told, and the listener must be
                // non-null at this point.
                hideKeyboard();
                listener.onCommonWordsClick();
            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.rootview) {
                // Tapping the backdrop only hides the keyboard; it does not close the dialog.
                hideKeyboard();
            }
        }
    };

    /**
     * listener must be non-null; it receives the receiver set in bindUser together with the
     * resulting free chat count.
     */
    @Override
    public void onGreetingSent(int freeChatNum) {
        listener.onSend(presenter.getReceiver(), freeChatNum);
        dismiss();
    }


    /**
     * 招呼回调
     */
    public interface SayHelloListener {

        //发送
        void onSend(User user, int freeChatNum);

        /**
         * Called when the common-words entry is tapped; the caller can push a chosen phrase back
         * through setContent.
         */
        void onCommonWordsClick();

    }
}
