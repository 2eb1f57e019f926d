/*
 * Inflates one of five chat input layouts, chosen by a styled attribute, into this FrameLayout. It
 * wires the text field, send button, voice switch and camera, image and audio buttons to one
 * shared click listener, and reports sends, text changes, keyboard shows, hidden panels and
 * readiness to a ChatInputCallback. Keyboard state arrives from KeyboardLayout and moves
 * inputState between normal and keyboard. The hosting Activity passes ACTION_DOWN events to
 * handleTouch, which closes the keyboard or a panel when the touch lands above this view. Drafts
 * and one-time tip flags live in SPManager, and release() must come last because it nulls the
 * fields every other method uses.
 */
package com.braletia.chatinputau;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.chatinputau.adapter.MorePanelAdapter;
import com.braletia.chatinputau.keyboard.KeyboardLayout;
import com.braletia.chatinputau.voice.VoiceButton;
import com.braletia.chatinputau.voice.VoiceListener;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.MLog;
import com.app.util.SPManager;

public class ChatInput extends FrameLayout implements View.OnLayoutChangeListener,
        MorePanelAdapter.BottomTipListener {

    /**
     * Milliseconds used whenever an open panel is closed with animation, from showVoiceInput,
     * hideSoftInput and handleTouch.
     */
    private int animDuration = 100; // 面板动画时长
    /**
     * Written only by the KeyboardLayout listener in bindListeners; readers pair it with
     * inputState so that both must agree before the keyboard counts as open.
     */
    private boolean keyboardShown = false; // 键盘是否正在显示
    private ChatInputCallback callback; // 消息回调
    private String defaultHintText;
    private String checkedHintText;
    /**
     * Instance ints used as constants; inputState moves from NORMAL to KEYBOARD when the keyboard
     * appears and back to NORMAL when it closes.
     */
    private int STATE_NORMAL = 1;// 输入框常态
    private int STATE_KEYBOARD = 2; // 键盘展示状态
    private int inputState = STATE_NORMAL;
    // 公共控件
    private View rootView;
    private AnsenLinearLayout etContainer;
    private EmoticonEditText etContent;
    private RelativeLayout bottomPanel; //底部的面板
    private ImageView voiceSwitch; /*声音开关*/
    private KeyboardLayout keyboardLayout;
    private AnsenTextView sendButton;
    private MorePanelAdapter.MorePanelClickListener morePanelClickListener;
    private VoiceButton voiceButton;
    private View targetView;
    /**
     * Static, so the 800 ms window is the same for every instance, while lastClickTime below is
     * per instance.
     */
    private static long clickInterval = 800; // 点击间隔
    /**
     * Updated only when a click is accepted, so rejected clicks do not extend the waiting window.
     */
    private long lastClickTime;
    /**
     * Sends the trimmed text when the keyboard's Send action fires; other IME actions are ignored.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etContent.getText() != null) {
                    String content = etContent.getText().toString().trim();
                    sendText(content);
                }

            }
            // Returning false leaves the action unconsumed, so the editor still runs its own
            // default handling after the send.
            return false;
        }
    };

    private InputFilter[] limitedFilters = new InputFilter[]{
            new InputFilter.LengthFilter(50)
    };
    private InputFilter[] defaultFilters = new InputFilter[]{
            new InputFilter.LengthFilter(50)
    };
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (limitLengthOnCheck) { // 是否根据是否选中限制tag输入长度
                setFilters(isChecked ? limitedFilters : defaultFilters);
            }
        }
    };
    private boolean limitLengthOnCheck = false;
    /**
     * Only onTextChanged does work; it forwards text to the callback after the double-newline
     * check.
     */
    protected TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Removes one newline of the first double newline whenever the text holds one.
            // Calling setText from inside this watcher re-enters it, and passes repeat until the
            // text holds no pair.
            if (s != null && s.toString().contains("\n\n")) {
                // 大体意思为过滤掉\n\n
                int idx = s.toString().indexOf("\n\n");
                // Example: "a\n\nb" gives idx 1, delete(1, 2) drops the first newline and leaves
                // "a\nb".
                s = new SpannableStringBuilder(s).delete(idx, idx + 1);
                etContent.setText(s);
                // Puts the cursor at idx + 1, just after the newline that was kept, so typing
                // continues on the new line.
                etContent.setSelection(idx + 1);
            }
            // The callback receives the edited text when a newline was removed, not the text the
            // watcher was called with.
            if (callback != null) {
                callback.onTextChanged(s);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Routes every wired view by its id; sends read the field or the tapped item's text, and the
     * camera, image and audio buttons go out as type strings.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                String content = etContent.getText().toString().trim();
                sendText(content);
            } else if (v.getId() == R.id.et_content) {
                // Tapping the field leaves voice mode if active and raises the keyboard.
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.tv_item) {
                String content = ((TextView) v).getText().toString().trim();
                sendText(content);
            } else if (v.getId() == R.id.tv_camera) {
                if (callback != null) {

                }
                dispatchMorePanelClick("camera");
            } else if (v.getId() == R.id.tv_image) {
                dispatchMorePanelClick("image");
            } else if (v.getId() == R.id.iv_voice) {
                // The switch's selected state is the mode flag: unselected means text mode, so a
                // tap enters voice mode; selected means voice mode, so a tap returns to text
                // through toggleEmoticonPanel, which clears the selection.
                if (!voiceSwitch.isSelected())
                    showVoiceInput();
                else
                    toggleEmoticonPanel();

            }else if (v.getId() == R.id.tv_audio) {
                dispatchMorePanelClick("audio");
            }
        }
    };

    /**
     * Emoticon taps insert at the cursor; delete taps simulate a Delete key on the field.
     */
    protected EmoticonLayout.Callback emoticonListener = new EmoticonLayout.Callback() {
        @Override
        public void onEmoticonClick(Emoticon emoticon) {
            etContent.insertEmoticon(emoticon);
        }

        @Override
        public void onDeleteClick() {
            etContent.deleteLastChar();
        }
    };

    private boolean haveSwitchButton = false;

    /**
     *  是否支持输入表达
     */
    private boolean emoticonEnabled = false;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so inflation and listener wiring finish before any
     * public method can run.
     */
    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // initialViewStyle 0 to 4 picks one of five layouts; a missing attribute reads as -1 and,
        // like any other value, falls to the default layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        int resId;
        int style = typedArray.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        switch (style) {
            case 0:
                resId = R.layout.layout_chat_input_default_au;
                break;

            case 1:
                resId = R.layout.layout_chat_input_live;
                break;

            case 2:
                resId = R.layout.layout_chat_input_dynamic;
                break;

            case 3:
                resId = R.layout.layout_chat_input_group;
                break;

            case 4:
                resId = R.layout.layout_chat_input_service_auth;
                break;

            default:
                resId = R.layout.layout_chat_input_default_au;
        }
        // With attachToRoot true, inflate returns this view itself, so rootView.findViewById and
        // findViewById search the same tree.
        rootView = LayoutInflater.from(getContext())
                .inflate(resId, this, true);
        etContent = (EmoticonEditText) rootView.findViewById(R.id.et_content);
        etContainer = (AnsenLinearLayout) rootView.findViewById(R.id.all_et_content_container);
        sendButton = (AnsenTextView) rootView.findViewById(R.id.tv_send); //发送按钮
        voiceButton = findViewById(R.id.btn_voice); //语音按钮
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboard_layout);
        bottomPanel = findViewById(R.id.rl_bottom);// 底部面板
        voiceSwitch = findViewById(R.id.iv_voice); //语音开关
        voiceSwitch.setOnClickListener(clickListener);
        initPanels();
        bindListeners();
        typedArray.recycle();
        // Each one-time tip shows unless its per-user flag is stored as true; of the three flags,
        // only the bottom tip flag is written in this class, in onTipVisibilityChanged.
        if (!SPManager.getInstance().getBoolean(userScopedKey("chat_input_show_bottom_tip"))) {
            setVisibilityById(R.id.tv_show_bottom_tip, VISIBLE);
        }
        if (!SPManager.getInstance().getBoolean(userScopedKey("chat_input_show_topics_tip"))) {
            setVisibilityById(R.id.tv_topics_tip, VISIBLE);
        }
        if (!SPManager.getInstance().getBoolean(userScopedKey("chat_input_send_redpacket_tip"))) {
            setVisibilityById(R.id.tv_send_redpacket_tip, VISIBLE);
        }
    }

    /**
     * Prefixes a key with the current user id, e.g. user id 42 and "chat_input_show_bottom_tip"
     * give "42_chat_input_show_bottom_tip", so tip flags are kept per user.
     */
    public String userScopedKey(String key) {
        return String.format("%s_%s", RuntimeData.getInstance().getUserId(), key);
    }

    private View[] panelViews;

    private void initPanels() {
        // All three slots stay null, so getVisiblePanel() returns null and closeFirstVisiblePanel does
        // nothing until panel views are put in.
        panelViews = new View[3];
    }

    /**
     * 绑定控件监听
     */
    protected void bindListeners() {
        rootView.addOnLayoutChangeListener(this);
        setClickListener(etContent, clickListener);
        sendButton.setOnClickListener(clickListener);
        setClickListenerById(R.id.tv_audio, clickListener);
        if (etContent != null) {
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(layoutCompleteListener);
        }
        // Only two transitions change inputState: keyboard closing while in keyboard state, and
        // keyboard opening while in normal state; repeated reports of the same state change
        // nothing.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.OnKeyboardListener() {

            @Override
            public void onKeyboardStateChanged(boolean shown, int keyboardHeight) {
                keyboardShown = shown;
                if (inputState == STATE_KEYBOARD && !shown) { // 已经显示键盘，而键盘关闭了
                    // onPanelHidden fires here only when no panel remains visible, so closing the
                    // keyboard while a panel stays open is not reported as hidden.
                    if (callback != null && getVisiblePanel() == null) {
                        callback.onPanelHidden(); // 通知键盘关闭了
                    }
                    inputState = STATE_NORMAL;
                } else if (inputState == STATE_NORMAL && shown) { // 常态，而键盘弹出了
                    inputState = STATE_KEYBOARD; // 键盘模式
                }
            }
        });
        setClickListenerById(R.id.tv_camera, clickListener);
        setClickListenerById(R.id.tv_image, clickListener);
        if (callback != null) {
            callback.onReady();
        }
    }

    public void initVoice(Activity activity,String roomId){
        voiceButton.init(activity,roomId); //初始化语音控件
    }

    public void setVoiceListener(VoiceListener voiceListener){
        voiceButton.setVoiceListener(voiceListener);
    }

    /**
     * Both hint getters turn a null hint into an empty string, so callers never pass null on to
     * setHint.
     */
    public String getDefaultHintText() {
        return defaultHintText == null ? "" : defaultHintText;
    }

    public String getCheckedHintText() {
        return checkedHintText == null ? "" : checkedHintText;
    }

    /**
     * Marks the switch, shows the voice button and hides the text box, then makes the field
     * unfocusable so the keyboard cannot come back; after that it closes the keyboard if shown,
     * otherwise animates any open panel closed.
     */
    protected void showVoiceInput() {
        setSelectedState(voiceSwitch, true);
        setVisibility(voiceButton, VISIBLE);
        setEtContainerVisible(false);
        setCursorHidden(true);
        if (keyboardShown) {
            closeKeyboard();
        } else {
            closeFirstVisiblePanel(true, animDuration);
        }
    }

    public void setMorePanelClickListener(MorePanelAdapter.MorePanelClickListener morePanelClickListener) {
        this.morePanelClickListener = morePanelClickListener;
    }

    /**
     * 分发更多面板的点击事件，未设置监听时只记录日志
     *
     * @param type     对应点击类型 （camera、image、audio）
     */
    private void dispatchMorePanelClick(String type) {
        if (morePanelClickListener == null) {
            MLog.r("inputdev", "type ==" + type + "; position == -1 -->" + "获取键盘菜单点击事件异常");
        } else {
            morePanelClickListener.onItemClick(type);
        }
    }

    /**
     * 输入框发送
     */
    private void sendText(String content) {
        // The throttle runs before the empty check, so even an empty send that is accepted starts
        // a new 800 ms window.
        if(isClickTooFast()){
            return;
        }
        if (!TextUtils.isEmpty(content) && callback != null) {
            // This path always sends with type 0.
            callback.onSend(0, content);
        }
    }

    /**
     * 显示或隐藏表情布局
     */
    public void toggleEmoticonPanel() {
        // Clears voice mode first. An open panel is closed 300 ms later through hidePanelRunnable;
        // otherwise a visible voice button is hidden and the text box restored. Both paths end by
        // raising the keyboard.
        View visible = getVisiblePanel();
        setSelectedState(voiceSwitch, false);
        if (visible != null) { // 面板显示
            if (hidePanelRunnable != null) {
                visible.postDelayed(hidePanelRunnable, 300); //这里延迟处理防止键盘弹起的跳动
            }
        } else if (isVisible(voiceButton)) { //输入方式为语音输入
            setSelectedState(voiceSwitch, false);
            setVisibility(voiceButton, GONE);
            setEtContainerVisible(true);
        }
        showKeyboard(); // 弹出键盘

    }

    public void moveCursorToEnd() {
        // Only for non-empty text; setSelection(length) puts the cursor after the last character.
        if (etContent.getText() != null && etContent.getText().length() > 0) {
            etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * 弹出键盘
     */
    public void showKeyboard() {
        // Focusability is restored and focus requested first, because showSoftInput acts on the
        // focused view and would do nothing for an unfocusable field.
        setCursorHidden(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(etContent, 0);
        if (callback != null) {
            // The callback hears about the request right away; the keyboard actually appearing is
            // reported separately through the KeyboardLayout listener.
            callback.onKeyboardShown();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(boolean isHideCursor) {
        // The flag also decides whether the field stays focusable after the keyboard goes away.
        setCursorHidden(isHideCursor);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    /**
     * 设置不能获取焦点，目的是不让键盘弹出来
     */
    private void setCursorHidden(boolean isHideCursor) {
        // Clearing both focusable flags stops a tap from focusing the field and raising the
        // keyboard; focus is requested only when re-enabling.
        etContent.setFocusable(!isHideCursor);
        etContent.setFocusableInTouchMode(!isHideCursor);
        if (!isHideCursor) {
            etContent.requestFocus();
        }
    }

    public void closeKeyboard() {
        // Always hides the cursor as well, so a later tap on the field goes through the click
        // listener instead of focusing it directly.
        hideKeyboard(true);
    }

    //隐藏键盘或界面面板
    public void hideSoftInput() {
        MLog.i("inputdev","hideSoftInput");
        // The keyboard takes priority; a panel is closed only when the keyboard is not shown.
        if (keyboardShown) {
            closeKeyboard();
        } else {
            if (getVisiblePanel() != null) {
                closeFirstVisiblePanel(true, animDuration); //执行收起面板动画
            }
        }
    }

    public void setContent(String content) {
        // The String argument selects EmoticonEditText.setText(String), so emoticon spans are
        // reapplied, and the text watcher runs as usual.
        etContent.setText(content);
    }

    public void setHint(String hint) {
        // Ignored when the field is gone after release or the hint is null.
        if (etContent == null || hint == null) {
            return;
        }
        etContent.setHint(hint);
    }

    public void setFilters(InputFilter[] filters) {
        if (etContent == null || filters == null) {
            return;
        }
        etContent.setFilters(filters);
    }

    /**
     * 是否打开面板
     */
    private boolean canOpenUEPanel = false;

    public void setCanOpenUEPanelView(boolean open) {
        canOpenUEPanel = open;
    }

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanel;
    }

    /**
     * 是否有相机、相册按钮
     */
    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * activity销毁，清理内存
     */
    public void release() {
        rootView.removeOnLayoutChangeListener(this);
        setClickListener(etContent, null);
        setClickListener(etContent, null);
        setClickListenerById(R.id.svga_topic, null);
        panelViews = null;
        callback = null;
        checkedChangeListener = null;
        editorActionListener = null;
        emoticonListener = null;
        if (etContent != null){
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }
        etContent = null;
        textWatcher = null;
        clickListener = null;
        // Detaches the inflated layout, so the child view references cleared here are not
        // reachable through the view tree either.
        removeAllViews();
        if (keyboardLayout != null){
            keyboardLayout.setKeyboardListener(null);
        }
        keyboardLayout = null;
        hidePanelRunnable = null;
        rootView = null;
        layoutCompleteListener = null;
    }

    /**
     * 执行各个布局/面板收起动画。
     *
     * @param isAnim   true=动画收起，false=立即收起
     * @param duration 动画时长
     */
    private void closePanel(boolean isAnim, long duration, final View targetPanel) {
        // The window is switched to resize mode first, so the content reflows while the panel
        // shrinks.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (isAnim) { //执行收起下部面板动画。
            // The start value comes from the target panel, but the animated height is written to
            // bottomPanel; e.g. a 600 px panel with duration 100 makes bottomPanel shrink from 600
            // to 0 over 100 ms.
            ValueAnimator animator = ValueAnimator.ofInt(targetPanel.getHeight(), 0);
            addHeightUpdater(animator, bottomPanel);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(targetPanel, GONE);
                    // The 200 ms delay lets a late keyboard callback move inputState to KEYBOARD
                    // first, in which case onPanelHidden is not sent.
                    postDelayed(() -> notifyPanelHidden(), 200); //延迟通知，因为键盘显示变化回调可能会晚一点
                }

                private void notifyPanelHidden() {
                    if (callback != null && inputState == STATE_NORMAL) {
                        callback.onPanelHidden();
                    }
                }
            });
            animator.start();
        } else { //立即隐藏底部面板。
            // The immediate path acts only when bottomPanel is visible; it hides both views and
            // sends the same delayed, state-checked notification.
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                setVisibility(bottomPanel, GONE);
                setVisibility(targetPanel, GONE);
                //延迟通知，因为键盘显示变化回调可能会晚一点
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && inputState == STATE_NORMAL) {
                            callback.onPanelHidden();
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * 收起各种view
     */
    private void hidePanel() {
        // Closes at once with no animation; run by hidePanelRunnable.
        closeFirstVisiblePanel(false, 0);
    }

    /**
     * 切换各个布局/面板收起状态。
     *
     * @param isAnim   true=动画收起， false=立即收起
     * @param duration 动画时长
     */
    private void closeFirstVisiblePanel(boolean isAnim, long duration) {
        // Takes the first visible view in slot order, so one call closes at most one panel.
        View visiblePanel = null;
        for (View child : panelViews) {
            if (isVisible(child)) {
                visiblePanel = child;
                break;
            }
        }
        if (visiblePanel != null) { // 某项面板可见，收起它。
            closePanel(isAnim, duration, visiblePanel);
        }
    }

    //动画
    public void addHeightUpdater(ValueAnimator animator, final View targetView) {
        // Each frame writes the animated int into the view's layout height; setLayoutParams then
        // triggers a new layout pass. The animator must produce Integer values for the cast.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                params.height = height;
                targetView.setLayoutParams(params);
            }
        });
    }

    //键盘弹起顶上去
    private void setSoftInputMode(int softInputMode) {
        // The view must sit in an Activity context; any other context fails this cast. A finishing
        // Activity is left unchanged.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Writes the attributes only when the mode actually differs, skipping redundant window
        // updates.
        if (params.softInputMode != softInputMode) {
            params.softInputMode = softInputMode;
            window.setAttributes(params);
        }
    }

    /**
     * 处理Activity的dispatchTouchEvent方法，用于点击聊天界面其他区域收起键盘等。
     *
     * @param event Activity的dispatchTouchEvent方法的event。
     * @return 如果消息已到此为止，返回true，Activity可以直接返回true。否则false。
     */
    public boolean handleTouch(MotionEvent event) {
        return handleTouch(event, null);
    }

    public void setTargetView(View view) {
        targetView = view;
    }

    /**
     * 处理Activity的dispatchTouchEvent方法，用于点击聊天界面其他区域收起键盘等。
     *
     * @param event  Activity的dispatchTouchEvent方法的event。
     * @param exView 和输入法一起打开之外的View，此区域不接收点击。
     * @return 如果消息已到此为止，返回true，Activity可以直接返回true。否则false。
     */
    public boolean handleTouch(MotionEvent event, View exView) {
        // Only ACTION_DOWN is examined; every other action returns false so the Activity
        // dispatches it normally.
        if (event.getAction() != MotionEvent.ACTION_DOWN) { //只响应按下
            return false;
        }
        //获取屏幕横坐标x 纵坐标y
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Whether the touch hits the view set by setTargetView; with no target view set this is
        // false.
        boolean inSendButton = isTouchInside(targetView, rawX, rawY);
        // Acts only when input is active and the touch is above this view and outside exView.
        if (isInputActive() && isTouchOutside(event, exView)) {

            // An open panel is closed with animation and the field made unfocusable, and the touch
            // is consumed.
            if (getVisiblePanel() != null) { //点击之前界面面板是打开的，收起界面面板
                closeFirstVisiblePanel(true, animDuration);//收起界面面板
                setCursorHidden(true); //禁止输入框获取焦点，避免键盘弹出
                return true;
            } else if (!keyboardShown || inputState != STATE_KEYBOARD) {
                return false;
            } else {
                // Both branches consume the touch; only a touch outside the target view also
                // closes the keyboard.
                if (!inSendButton) { // 点击键盘输入框外
                    closeKeyboard();// 强制关闭键盘
                    return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bounds are inclusive on every edge and use measured size; a view at (100, 500) sized 80x40
     * accepts x 100 to 180 and y 500 to 540.
     */
    private boolean isTouchInside(View button, int x, int y) {
        if (button == null) {
            return false;
        }
        int[] location = new int[2];
        //创建一个一维数组，长度2
        button.getLocationOnScreen(location);//获取当前控件在屏幕的绝对位置 左x，上y
        int left = location[0]; //left = 左 + 0
        int top = location[1]; //top = 上 + 0
        int right = left + button.getMeasuredWidth();//right = 左 + 宽
        int bottom = top + button.getMeasuredHeight();//bottom = 上 + 高
        if (y >= top && y <= bottom && x >= left && x <= right) {
            // 点击发送
            return true;
        }
        return false;
    }

    /**
     * True only when the raw Y is above this view's top on screen and the point is outside
     * exView's visible rect; with no exView the rect stays empty and contains no point. Example:
     * top at 1200, touch at y 900 gives true, y 1300 gives false.
     */
    private boolean isTouchOutside(MotionEvent event, View exView) {
        Rect rect = new Rect(); //Rect是个矩形类 包含矩形左上右下的坐标点
        if (exView != null) {
            exView.getGlobalVisibleRect(rect);
        }
        if (event != null) {
            int[] location = {0, 0};
            getLocationOnScreen(location); //获取当前view在屏幕上的坐标
            Context context = getContext(); //返回到在其中运行此视图的上下文
            if (context == null) {
                return false;
            } else {
                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return false; //点击在排除区域内
                } else {


                    return event.getRawY() < location[1]; //点击位置处于输入框上方
                }
            }
        } else {
            return false; //event为空
        }
    }

    private boolean isVisible(View target) {
        // A null view counts as not visible, so empty panel slots are skipped safely.
        return target != null && target.getVisibility() == VISIBLE;
    }

    /**
     * Same scan as closeFirstVisiblePanel: the first visible view in slot order, or null.
     */
    private View getVisiblePanel() {
        for (View child : panelViews) {
            if (isVisible(child)) {
                return child;
            }
        }
        return null;
    }

    /**
     * 判断输入功能是否处于激活状态
     *
     * @return true=激活，false=未激活
     */
    public boolean isInputActive() {
        // The keyboard counts only when both keyboardShown and inputState say it is open.
        return getVisiblePanel() != null || (keyboardShown && inputState == STATE_KEYBOARD);
    }

    /**
     * Kept in a field so toggleEmoticonPanel always posts this one instance.
     */
    private Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanel();
        }
    };

    private void setEtContainerVisible(boolean isVisible) {
        if (etContainer != null) {
            // Null-checked because not every layout need contain the container.
            setVisibility(etContainer, isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Replaces any filters set before.
     */
    public void setMaxLength(int maxLength) {
        // Example: setMaxLength(20) leaves a single LengthFilter of 20.
        if (etContent != null) {
            etContent.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }
    }

    @Override
    public void onTipVisibilityChanged(String source, int type) {
        // Both arguments are ignored. The first call stores the per-user flag and hides the tip;
        // later calls find the flag set and do nothing, so the tip stays hidden across restarts
        // for that user.
        if (!SPManager.getInstance().getBoolean(userScopedKey("chat_input_show_bottom_tip"))) {
            SPManager.getInstance().putBoolean(userScopedKey("chat_input_show_bottom_tip"), true);
            setVisibilityById(R.id.tv_show_bottom_tip, GONE);
        }
    }

    /**
     * These helpers skip null views, so ids missing from the chosen layout are tolerated.
     */
    private void setClickListenerById(int id, OnClickListener listener) {
        setClickListener(findViewById(id), listener);
    }

    private void setClickListener(View v, OnClickListener listener) {
        if (v == null) {
            return;
        }
        v.setOnClickListener(listener);
    }

    public void setVisibilityById(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    private void setVisibility(View v, int visibility) {
        if (v == null) {
            return;
        }
        v.setVisibility(visibility);
    }

    private void setSelectedState(View v, boolean isSelected) {
        if (v == null) {
            return;
        }
        v.setSelected(isSelected);
    }

    public void setCallback(ChatInputCallback callback) {
        // onReady fires here, from onAttachedToWindow and after every layout pass of the field, so
        // a callback must tolerate repeated calls.
        this.callback = callback;
        if (etContent != null && callback != null) {
            callback.onReady();
        }
    }

    public void saveLastContent() {
        // Does nothing until restoreLastContent has set a context id.
        if (contextId == -1) {
            return;
        }
        if (etContent.getText() != null) {
            String lastContent = etContent.getText().toString();
            // The key joins the prefix, id and type, e.g. id 12 and type 3 give "lastContent123";
            // empty text is saved too, overwriting an earlier draft.
            SPManager.getInstance().putString("lastContent" + contextId + contextType, lastContent);
        }
    }

    public void restoreLastContent(int contextId, int contextType) {
        // The context is recorded before loading so that a later saveLastContent writes to the
        // same key.
        this.contextId = contextId;
        this.contextType = contextType;
        String lastContent = SPManager.getInstance().getString("lastContent" + contextId + contextType);
        // A missing or empty draft clears the field instead of leaving the previous conversation's
        // text.
        if (TextUtils.isEmpty(lastContent)) {
            etContent.setText("");
        } else {
            etContent.setText(lastContent);
        }
        moveCursorToEnd();
    }

    /**
     * -1 means no conversation context has been set yet.
     */
    private int contextId = -1;
    private int contextType = -1;

    /**
     * Runs on every layout pass of the field, not only the first.
     */
    private EmoticonEditText.LayoutCompleteListener layoutCompleteListener = new EmoticonEditText.LayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onReady();
            }
        }
    };

    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * True when less than 800 ms have passed since the last accepted call. Example: calls at t,
     * t+500 and t+900 ms: the first is accepted, the second rejected without moving lastClickTime,
     * the third accepted because 900 is at least 800.
     */
    public boolean isClickTooFast(){
        boolean isFastClick;
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) < clickInterval) {
            isFastClick = true;
        } else {
            isFastClick = false;
            lastClickTime = now;
        }
        return isFastClick;


    }

    @Override
    protected void onAttachedToWindow() {
        // onReady can fire again each time the view is attached to a window.
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onReady();
        }
    }

    /**
     * 输入面板回调
     */
    public interface ChatInputCallback {

        /**
         * 发送输入的消息。
         *
         * @param type content 的类型
         * @param content  消息的内容。
         */
        default void onSend(int type, String content) {
        }

        /**
         * 监听到输入框文字发生改变
         */
        default void onTextChanged(CharSequence s) {
        }

        /**
         * 当收起按钮面板/键盘后，通知回调。
         */
        default void onPanelHidden() {
        }

        /**
         * 弹出键盘
         */
        default void onKeyboardShown() {
        }


        /**
         * 输入控件准备完毕回调
         */
        default void onReady() {

        }

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {

    }
}
