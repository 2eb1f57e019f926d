package com.braletia.chatinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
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
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.adapter.ChatMoreAdapter;
import com.braletia.chatinput.adapter.ChatQuickReplyAdapter;
import com.braletia.chatinput.adapter.EmoticonImageAdapter;
import com.braletia.chatinput.adapter.UsefulExpressionAdapter;
import com.braletia.chatinput.model.ChatMoreItem;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TagFlowAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.WLinearLayoutManager;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * Registers itself as a layout-change listener on rootView in bindListeners and unregisters in
 * release, but its onLayoutChange body is empty, so the registration has no visible effect.
 */
public class ChatInput2 extends FrameLayout implements View.OnLayoutChangeListener {

    private View rootView;
    private EmoticonLayout emoticonPanel;
    protected UsefulExpressionsLayout usefulExpressionsPanel;
    private EmoticonEditText etContent;
    private AnsenLinearLayout bottomContainer;
    private RelativeLayout bottomLayout;
    private ImageView voiceToggleButton;
    private VoiceButton voiceButton;
    private TextView sendButton;
    private ImageView emoticonButton;
    private GridView morePanelGrid;
    private ImageView showBottomButton;
    private RelativeLayout usefulExpressionsContainer;
    private AnsenTextView usefulExpressionsMore;
    private RecyclerView usefulExpressionsList;
    private SwitchButton barrageSwitch;
    private ImageView redPacketButton;
    private RecyclerView quickRepliesList, imageList;
    private KeyboardLayout keyboardLayout;
    /**
     * Panel heights are converted from dp to pixels once, when the field is initialized: 220dp for
     * the emoticon panel, 160dp for the more grid when it has more than four items, and 100dp when
     * it has four or fewer.
     */
    private int panelHeightLarge = DisplayHelper.dp2px(220);
    private int panelHeightMedium = DisplayHelper.dp2px(160);
    private int morePanelHeight = DisplayHelper.dp2px(160);
    private int smallPanelHeight = DisplayHelper.dp2px(100);
    /**
     * Duration in milliseconds passed to openPanel and closePanel on every animated path; the
     * non-animated paths pass 0.
     */
    private int animDuration = 100;
    /**
     * Set only by the KeyboardLayout listener in bindListeners. showPanel, showVoiceInput,
     * hideInputPanels and handleTouch use it to choose between hiding the keyboard and closing a
     * panel.
     */
    private boolean keyboardShowing = false;
    private boolean showBottomEnabled = true;
    private boolean showVoiceEnabled = true;

    /**
     * Time of the last send that passed isRapidClick. It starts at 0, so the first send always
     * passes the 800 ms check.
     */
    private long lastSendTime;
    /**
     * Static, so the 800 ms interval is shared by every instance, while lastSendTime stays per
     * instance.
     */
    private static long minSendInterval = 800;
    /**
     * Both stay -1 until restoreDraft sets them. saveDraft returns early while chatId is -1, and
     * chatId is also sent with every emoticon lookup.
     */
    private int chatId = -1;
    private int chatType = -1;
    private final int startMode = 1;
    private boolean showReplyList = false;

    /**
     * Message code for the delayed hide. It is posted only after image suggestions appear or their
     * list stops scrolling, and hideSuggestions runs when it fires.
     */
    private static final int MESSAGE_HIDE_SUGGESTIONS = 1;//隐藏移除自动提示View
    /**
     * Milliseconds that image suggestions stay on screen after they appear or after the user stops
     * scrolling them.
     */
    private final int autoHideDelay = 5000; // 5秒后自动隐藏
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so the
     * delayed hide runs on the UI thread.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_HIDE_SUGGESTIONS) {
                hideSuggestions();
            }
        }
    };
    /**
     * Created only in initQuickReplies, and only when the layout contains the quick-reply
     * RecyclerView. setReplyList and hideSuggestions read it through that same list.
     */
    private ChatQuickReplyAdapter quickReplyAdapter;
    protected List<String> usefulExpressions;
    private EmoticonImageAdapter emoticonImageAdapter;
    private List<String> emoticonKeywords;

    private ChatMoreAdapter keyboardMenuAdapter;
    protected TagFlowAdapter<String> tagFlowAdapter;//有用的表达扩展

    private UsefulExpressionAdapter usefulExpressionsAdapter;

    private int keywordMaxLength;
    private boolean filterEnabled;
    private String defaultHint;
    private String checkedHint;

    private static final int MAX_LENGTH = 50;

    /**
     * Both arrays cap input at 50 characters. The barrage switch's listener swaps between them
     * when filterEnabled is true.
     */
    private InputFilter[] maxLengthFilter = new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)};
    private InputFilter[] defaultFilter = new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)};

    /**
     * Forwards taps on a quick reply and on its add entry to the callback. Nothing happens if no
     * callback is set yet.
     */
    ChatQuickReplyAdapter.QuickReplyListener quickReplyListener = new ChatQuickReplyAdapter.QuickReplyListener() {
        @Override
        public void onReplyClick(QuickReply item) {
            if (callback != null)
                callback.onQuickReplySelected(item);
        }

        @Override
        public void onAddClick() {
            if (callback != null)
                callback.onQuickReplyMore();
        }
    };
    /**
     * Passes a tapped suggestion image to the callback, then hides the suggestion list at once
     * instead of waiting for the timer.
     */
    private EmoticonImageAdapter.OnEmoticonClickListener emoticonImageListener = new EmoticonImageAdapter.OnEmoticonClickListener() {
        @Override
        public void onImageClick(EmoticonImage image) {
            if (callback != null)
                callback.onImageSelected(image);
            hideSuggestions();
        }
    };

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every instance inflates its layout and binds its
     * listeners before any setter can run.
     */
    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初始化组件视图，包括加载布局、查找控件等
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // The attributes are read only to choose the layout. The TypedArray is recycled at the end
        // of initView, after all setup steps.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        // Returns -1 when the attribute is absent, and the switch below maps -1 to the default
        // layout.
        int style = typedArray.getInt(R.styleable.ChatInput2_initialViewStyle, -1); // 获取样式

        int layoutResId;
        // Values 0 to 4 pick the default, live, dynamic, group and service layouts; any other
        // value falls back to default. Because layouts differ, many of the views looked up below
        // can be null.
        switch (style) {
            case 0:
                layoutResId = R.layout.layout_chat_input_default;
                break;
            case 1:
                layoutResId = R.layout.layout_chat_input_live;
                break;
            case 2:
                layoutResId = R.layout.layout_chat_input_dynamic;
                break;
            case 3:
                layoutResId = R.layout.layout_chat_input_group;
                break;
            case 4:
                layoutResId = R.layout.layout_chat_input_service;
                break;
            default:
                layoutResId = R.layout.layout_chat_input_default;
                break;
        }
        // 加载布局
        rootView = LayoutInflater.from(getContext()).inflate(layoutResId, this, true);


        // 根据样式查找控件
        etContent = rootView.findViewById(R.id.et_content);
        // With attachToRoot set to true, inflate returns the parent (this), so
        // rootView.findViewById and plain findViewById search the same tree.
        bottomContainer = rootView.findViewById(R.id.all_et_content_container);
        voiceToggleButton = findViewById(R.id.iv_voice);
        voiceButton = findViewById(R.id.btn_voice);
        emoticonPanel = rootView.findViewById(R.id.el_emoticon_panel);
        emoticonButton = findViewById(R.id.iv_emoticon);
        sendButton = findViewById(R.id.tv_send);
        redPacketButton = findViewById(R.id.iv_send_redpacket);
        showBottomButton = findViewById(R.id.iv_show_bottom);
        morePanelGrid = findViewById(R.id.gv_more_panel);
        barrageSwitch = findViewById(R.id.sb_barrage_switch);

        keyboardLayout = findViewById(R.id.keyboard_layout);

        usefulExpressionsMore = findViewById(R.id.atv_useful_expressions_more);
        usefulExpressionsList = findViewById(R.id.rv_useful_expressions);
        usefulExpressionsContainer = findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsPanel = findViewById(R.id.uel_useful_expressions_panel);
        bottomLayout = findViewById(R.id.rl_bottom);
        quickRepliesList = findViewById(R.id.quick_replies_recyclerview);
        // Quick replies are set up before collectPanelViews and bindListeners; those two steps do
        // not depend on this one.
        initQuickReplies();
        // 收集所有面板视图以便管理
        collectPanelViews();
        // The callback is still null while the constructor runs, so bindListeners cannot fire
        // onAttached here. setCallback fires it later instead.
        bindListeners();
        typedArray.recycle(); // 回收资源
    }

    /**
     * Read only by hideSuggestions, to decide whether quick replies reappear when image
     * suggestions are dismissed.
     */
    public void setShowReplyList(boolean show) {
        showReplyList = show;
    }

    /**
     * Builds a horizontal list and connects it to quickReplyListener. It does nothing when the
     * layout has no quick-reply list, which leaves quickReplyAdapter null.
     */
    public void initQuickReplies() {
        if (quickRepliesList != null) {
            quickReplyAdapter = new ChatQuickReplyAdapter(getContext());
            quickRepliesList.setLayoutManager(new WLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            quickReplyAdapter.setListener(quickReplyListener);
            quickRepliesList.setAdapter(quickReplyAdapter);
        }

    }

    /**
     * Shows the quick-reply list and gives it the new items. It needs the adapter that
     * initQuickReplies created for this same list.
     */
    public void setReplyList(List<QuickReply> list) {
        if (quickRepliesList == null) {
            return;
        }
        if (quickRepliesList == null) {
        } else {
            quickRepliesList.setVisibility(View.VISIBLE);
            quickReplyAdapter.setQuickReplies(list);
        }
    }

    /**
     * Runs when the hide timer fires, after an image is tapped, when typed text matches no
     * keyword, and when the keyboard closes. It shows quick replies again only if the adapter
     * holds items and setShowReplyList(true) was called, and it hides image suggestions if they
     * are visible.
     */
    public void hideSuggestions() {
        if (quickRepliesList != null) {
            if (quickReplyAdapter != null) {
                if (quickReplyAdapter.getItemCount() > 0 && showReplyList) {
                    quickRepliesList.setVisibility(VISIBLE);
                }
            }
        }
        if (imageList != null) {
            if (imageList.getVisibility() == VISIBLE) {
                applyVisibility(imageList, GONE);
            }
        }
    }

    /**
     * Takes a list owned by the host layout and makes it the emoticon suggestion list. Passing
     * null clears the field, so keyword matching stops; the previous adapter and target view are
     * left as they were.
     */
    public void setRvImage(RecyclerView rvImage) {
        imageList = rvImage;
        if (imageList == null) {
            return;
        }
        emoticonImageAdapter = new EmoticonImageAdapter();
        imageList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        emoticonImageAdapter.setListener(emoticonImageListener);
        imageList.setAdapter(emoticonImageAdapter);
        imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling ends, the 5-second hide timer restarts; during a drag or fling it
                // is cancelled, so the list never vanishes while the user is browsing it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动结束时重置计时器
                    if (hideHandler != null) {
                        hideHandler.removeMessages(MESSAGE_HIDE_SUGGESTIONS);
                        hideHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_SUGGESTIONS, autoHideDelay);
                    }
                } else {
                    // 滚动中禁止隐藏
                    if (hideHandler != null) {
                        hideHandler.removeMessages(MESSAGE_HIDE_SUGGESTIONS);
                    }
                }
            }
        });

        // The suggestion list becomes the target view, so a tap on it while the keyboard is open
        // does not close the keyboard in handleTouch.
        setTargetView(imageList);
    }


    public void hideQuickReplies() {
        if (quickRepliesList != null)
            quickRepliesList.setVisibility(View.GONE);
    }

    private View[] panelViews; // 所有面板的集合

    /**
     * Indices are fixed: 0 emoticons, 1 more grid, 2 useful expressions. Null slots are allowed
     * because every loop checks them with isViewVisible. The order sets which panel
     * getVisiblePanel and closeFirstVisiblePanel act on first.
     */
    private void collectPanelViews() {
        panelViews = new View[3];
        if (emoticonPanel != null) panelViews[0] = emoticonPanel; // 表情面板
        if (morePanelGrid != null) panelViews[1] = morePanelGrid; // 更多面板
        if (usefulExpressionsPanel != null) panelViews[2] = usefulExpressionsPanel; // 有用表达面板
    }

    public void resetVoiceButton() {
        if (voiceButton != null) {
            voiceButton.reset();
        }
    }

    /**
     * A second tap while the emoticon button is selected returns to the keyboard; otherwise the
     * panel opens at 220dp with force true, which keeps the cursor visible. The voice and more
     * buttons are deselected in both cases.
     */
    protected void toggleEmoticonPanel() {
        if (isSelectedView(emoticonButton)) {
            switchToKeyboard();
            setSelectedView(emoticonButton, false);
        } else {
            showPanel(emoticonPanel, panelHeightLarge, true);
            setSelectedView(emoticonButton, true);
        }
        setSelectedView(voiceToggleButton, false);
        setSelectedView(showBottomButton, false);
    }

    /**
     * Opens the useful-expression panel at a fixed 150dp with force false, which hides the cursor.
     * Unlike the other toggles, it never returns to the keyboard on a second tap.
     */
    private void showUsefulExpressionsPanel() {
        setSelectedView(emoticonButton, false);
        setSelectedView(voiceToggleButton, false);
        setSelectedView(showBottomButton, false);
        showPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    /**
     * The height depends on the more grid's item count: 6 items give 160dp and 3 items give 100dp.
     * It reads the grid's adapter, so setKeyboardMenu must have been called first.
     */
    private void toggleMorePanel() {
        setSelectedView(showBottomButton, !showBottomButton.isSelected());
        setSelectedView(emoticonButton, false);
        setSelectedView(voiceToggleButton, false);
        showPanel(morePanelGrid, morePanelGrid.getAdapter().getCount() > 4 ? morePanelHeight : smallPanelHeight, false);
    }

    /**
     * Swaps the text row for the hold-to-talk button and hides the cursor. If the keyboard is up
     * it is hidden; otherwise the first open panel closes with animation.
     */
    protected void showVoiceInput() {
        setSelectedView(voiceToggleButton, true);
        setSelectedView(showBottomButton, false);
        applyVisibility(voiceButton, VISIBLE);
        setBottomLayoutVisible(false);
        setCursorHidden(true);
        if (keyboardShowing) {
            hideKeyboard();
        } else {
            setSelectedView(emoticonButton, false);
            closeFirstVisiblePanel(true, animDuration);
        }
    }

    /**
     * Switches the hint to the checked or default text when the barrage switch changes, and swaps
     * the length filter as well if filterEnabled is set.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (filterEnabled) {
                setFilters(isChecked ? maxLengthFilter : defaultFilter);
            }
        }
    };
    private View targetView;


    protected void bindListeners() {
        rootView.addOnLayoutChangeListener(this);
        setClick(showBottomButton, clickListener);
        setClick(sendButton, clickListener);
        setClick(emoticonButton, clickListener);
        setClick(usefulExpressionsMore, clickListener);
        setClick(voiceToggleButton, clickListener);
        setClick(etContent, clickListener);

        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonListener);
        }

        if (etContent != null) {
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(layoutCompleteListener);
        }

        if (barrageSwitch != null)
            barrageSwitch.setOnCheckedChangeListener(checkedChangeListener);

        // Updates keyboardShowing and moves inputMode between modeNormal and modeKeyboardOpen.
        // When the keyboard closes and no panel has taken its place, onPanelsHidden fires and
        // suggestions are dismissed.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                keyboardShowing = isActive;
                if (inputMode == modeKeyboardOpen && !isActive) {
                    // 键盘关闭时才判断是否隐藏面板
                    if (callback != null && getVisiblePanel() == null) {
                        callback.onPanelsHidden();
                    }
                    inputMode = modeNormal;
                    hideSuggestions();
                } else if (inputMode == modeNormal && isActive) {
                    inputMode = modeKeyboardOpen;
                }
            }
        });

        // These ids exist only in some layouts. setClick ignores ids that are missing, so each
        // toolbar icon is wired only where the current layout contains it.
        setClickById(R.id.iv_assistant, clickListener);
        setClickById(R.id.iv_camera, clickListener);
        setClickById(R.id.iv_image, clickListener);
        setClickById(R.id.iv_call, clickListener);
        setClickById(R.id.iv_gift, clickListener);
        setClickById(R.id.atv_common_words, clickListener);
        setClickById(R.id.iv_send_redpacket, clickListener);

        if (callback != null)
            callback.onAttached();
    }


    /**
     * Acts only when type is "call": the iv_call SVGA view, if present, gets avgRoute as its
     * source. Any other type is ignored.
     */
    public void applyCallEffect(String type, String avgRoute) {
        if (TextUtils.equals(type, "call")) {
            SVGAImageView iv_call = findViewById(R.id.iv_call);
            if (iv_call != null)
                iv_call.setSource(avgRoute);
        }
    }

    /**
     * A missing text field counts as empty, as does empty text. Whitespace-only text does not
     * count as empty.
     */
    public boolean isInputEmpty() {
        return etContent == null || TextUtils.isEmpty(etContent.getText());
    }

    /**
     * Builds the horizontal quick-expression row from usefulExpressions. Its items share
     * clickListener, whose tv_item branch sends the tapped text. The more button and tag panel
     * follow canOpenUsefulPanel as it stands now, so setCanOpenUEPanelView must come before
     * setHaveUsefulExpressions.
     */
    private void setupUsefulExpressions() {
        if (usefulExpressionsList == null) {
            return;
        }
        if (usefulExpressions == null || usefulExpressions.isEmpty()) {
            return;
        }
        usefulExpressionsAdapter = new UsefulExpressionAdapter(usefulExpressions, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        usefulExpressionsList.setLayoutManager(layoutManager);
        usefulExpressionsList.setAdapter(usefulExpressionsAdapter);
        usefulExpressionsAdapter.setItemClickListener(clickListener);
        applyVisibility(usefulExpressionsContainer, VISIBLE);
        applyVisibility(usefulExpressionsList, VISIBLE);
        applyVisibility(usefulExpressionsMore, getCanOpenUEPanelView() ? VISIBLE : GONE);

        if (getCanOpenUEPanelView()) {
            setupUsefulExpressionTags();
        }

    }

    /**
     * Inflates one item view per expression into the useful-expression panel. Tapping a tag sends
     * the expression at that position through sendMessage, which applies the usual throttle.
     */
    private void setupUsefulExpressionTags() {
        tagFlowAdapter = new TagFlowAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent_layout, int position, String data) {
                View view = LayoutInflater.from(ChatInput2.this.getContext()).inflate(R.layout.item_useful_expressions_item, usefulExpressionsPanel, false);
                RelativeLayout itemLayout = (RelativeLayout) view;
                TextView textView = itemLayout.findViewById(R.id.tv_item);
                textView.setText(data);
                return view;
            }
        };
        usefulExpressionsPanel.setAdapter(tagFlowAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.TagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                sendMessage(usefulExpressions.get(position));
                return true;
            }
        });

    }

    /**
     * The hint is applied at once and also stored, so the barrage switch can move between the two
     * texts later. A null hint is not applied, but it is still stored.
     */
    public void setHintTexts(String hintText, String checkedHintText) {
        setHint(hintText);
        defaultHint = hintText;
        checkedHint = checkedHintText;
    }

    /**
     * Null becomes "", so a switch change made before setHintTexts sets an empty hint.
     */
    public String getDefaultHintText() {
        return defaultHint == null ? "" : defaultHint;
    }

    public String getCheckedHintText() {
        return checkedHint == null ? "" : checkedHint;
    }

    private ChatInputCallback callback;

    /**
     * Emoticon panel events insert or delete at the text field's cursor. Both handlers dereference
     * etContent, so they need a layout that contains et_content.
     */
    protected EmoticonLayout.OnEmoticonListener emoticonListener = new EmoticonLayout.OnEmoticonListener() {
        @Override
        public void onEmoticonClick(Emoticon emoticon) {
            etContent.insertEmoticon(emoticon);
        }

        @Override
        public void onDelete() {
            etContent.deleteEmoticon();
        }
    };


    /**
     * Returns to the keyboard only while voice mode is active, as shown by the voice toggle's
     * selected state.
     */
    public void hideVoicePanel() {
        if (voiceToggleButton.isSelected()) {
            switchToKeyboard();
        }
    }

    private void onAssistantClick() {
        if (callback != null)
            callback.onAssistantClick();
    }

    /**
     * The throttle is checked before the empty check, so a blank send that passes isRapidClick
     * still sets lastSendTime and blocks a real send for the next 800 ms. The callback gets
     * CheckedSwitch (1) or NoCheckedSwitch (0), depending on the barrage switch.
     */
    private synchronized void sendMessage(String text) {
        if (isRapidClick()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (callback != null)
            callback.onSend((barrageSwitch != null && barrageSwitch.isChecked()) ? CheckedSwitch : NoCheckedSwitch, text);
    }

    /**
     * Sends toolbar icon taps to the same listener the more grid uses, keyed by strings such as
     * "camera" or "gift". It logs and returns if setKeyboardMenu has not run or no listener was
     * set.
     */
    private void dispatchMorePanelClick(String event) {
        if (keyboardMenuAdapter == null) {
            MLog.r("chatdev", "键盘菜单适配器没有初始化！");
            return;
        }

        ChatMoreAdapter.OnMoreItemClickListener onMoreItemClickListener = keyboardMenuAdapter.getListener();
        if (onMoreItemClickListener == null) {
            MLog.r("chatdev", "type ==" + event + "; position == -1 -->获取键盘菜单点击事件异常");
            return;
        }
        onMoreItemClickListener.onItemSelected(event);
    }


    /**
     * If a panel is open, hideBottomRunnable is posted on it with a 300 ms delay to close it
     * without animation while the keyboard comes up. If voice mode is active, the text row is
     * restored instead. showSoftInput runs in every case.
     */
    public void switchToKeyboard() {
        final View panel = getVisiblePanel();
        setSelectedView(showBottomButton, false);
        setSelectedView(emoticonButton, false);
        setSelectedView(voiceToggleButton, false);
        if (panel != null) {
            if (hideBottomRunnable != null) {
                panel.postDelayed(hideBottomRunnable, 300);
            }
            setSelectedView(emoticonButton, false);
        } else if (isViewVisible(voiceButton)) {
            setSelectedView(voiceToggleButton, false);
            applyVisibility(voiceButton, GONE);
            setBottomLayoutVisible(true);
        }
        showSoftInput();
    }

    /**
     * Five cases. Keyboard up: open at once and hide the keyboard. Another panel visible: hide it
     * and show this one with the enter animation. Voice mode: leave it, then animate open. Same
     * panel already visible: animate closed and return without onPanelShown. Otherwise: animate
     * open.
     */
    private void showPanel(View panel, int height, boolean force) {
        if (keyboardShowing) {
            openPanel(false, 0, panel, height);
        } else if (hasOtherVisiblePanel(panel)) {
            setCursorHidden(!force);
            hidePanelViews(true);
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = height;
            bottomLayout.setLayoutParams(params);
            applyVisibility(panel, VISIBLE);
            panel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter));
        } else if (isViewVisible(voiceButton)) {
            setSelectedView(voiceToggleButton, false);
            applyVisibility(voiceButton, GONE);
            setBottomLayoutVisible(true);
            setCursorHidden(!force);
            openPanel(true, animDuration, panel, height);
        } else if (isViewVisible(panel)) {
            closePanel(true, animDuration, panel);
            return;
        } else {
            setCursorHidden(!force);
            openPanel(true, animDuration, panel, height);
        }
        if (callback != null) {
            callback.onPanelShown(panel);
        }
    }

    /**
     * Places the cursor after the last character; empty text is left alone.
     */
    public void moveCursorToEnd() {
        if (etContent.getText() != null && etContent.getText().length() > 0) {
            etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * Focusability and focus are restored first, because the input method only shows for a focused
     * view. onKeyboardShown fires when the request is made, not when the keyboard actually
     * appears.
     */
    public void showSoftInput() {
        setCursorHidden(false);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(etContent, 0);
        if (callback != null) {
            callback.onKeyboardShown();
        }
    }

    /**
     * The cursor state is set before the request. hideInputPanels, showVoiceInput and handleTouch
     * pass true through hideKeyboard; openPanel passes false so the caret stays while a panel
     * replaces the keyboard.
     */
    public void hideSoftInput(boolean isHideCursor) {
        setCursorHidden(isHideCursor);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        if (callback != null) {
            callback.onKeyboardHidden();
        }
    }

    /**
     * Turning off focusability hides the caret and stops the field from taking focus on touch.
     * Focus is requested only when the caret is being shown again.
     */
    private void setCursorHidden(boolean isHideCursor) {
        etContent.setFocusable(!isHideCursor);
        etContent.setFocusableInTouchMode(!isHideCursor);
        if (!isHideCursor) {
            etContent.requestFocus();
        }
    }

    public void hideKeyboard() {
        hideSoftInput(true);
    }

    /**
     * Hides the keyboard if it is up; otherwise it closes the first visible panel with animation.
     * Then it deselects all three toggle buttons.
     */
    public void hideInputPanels() {
        MLog.i("chatdev", "hideSoftInput");
        if (keyboardShowing) {
            hideKeyboard();
        } else if (getVisiblePanel() != null) {
            closeFirstVisiblePanel(true, animDuration);
        }

        setSelectedView(voiceToggleButton, false);
        setSelectedView(showBottomButton, false);
        setSelectedView(emoticonButton, false);

    }

    public void setContent(String content) {
        if (etContent == null) {
            return;
        }
        etContent.setText(content);
    }

    public void setHint(String hint) {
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

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            // When the text contains two consecutive newlines, each such run is collapsed to one
            // newline wherever it occurs and the text is set again. Calling setText re-enters this
            // watcher with the collapsed text.
            if (charSequence != null && charSequence.toString().contains("\n\n")) {
                SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);
                int index;
                // Each pass removes one newline from the first pair until none remain, for example
                // "a\n\n\nb" becomes "a\n\nb" and then "a\nb".
                while ((index = builder.toString().indexOf("\n\n")) >= 0) {
                    builder.delete(index, index + 1);
                }
                charSequence = builder;
                etContent.setText(charSequence);
                moveCursorToEnd();
            }
            // The callback gets the collapsed text when collapsing happened, not the original
            // sequence.
            if (callback != null)
                callback.onTextChanged(charSequence);

            // Keyword matching runs on every change; it can issue a network request when the whole
            // text equals a keyword.
            matchEmoticonKeyword(charSequence);

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button shows only for text with a non-space character; "   " hides it.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                applyVisibility(sendButton, VISIBLE);
            } else {
                applyVisibility(sendButton, GONE);
            }
        }
    };
    /**
     * The send action sends the trimmed text. Returning false lets the input method continue its
     * default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etContent.getText() != null) {
                    String content = etContent.getText().toString().trim();
                    sendMessage(content);
                }
            }
            return false;
        }
    };



    /**
     * Fires onAttached each time the text field finishes a layout, so callbacks can receive
     * onAttached many times, as they also do from setCallback and onAttachedToWindow.
     */
    private EmoticonEditText.OnLayoutCompleteListener layoutCompleteListener = new EmoticonEditText.OnLayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null)
                callback.onAttached();
        }
    };

    /**
     * One listener serves every clickable view, and the branch is chosen by view id. tv_item comes
     * from the useful-expression row, whose adapter got this listener in setupUsefulExpressions.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                String message = etContent.getText().toString().trim();
                sendMessage(message);
            } else if (v.getId() == R.id.iv_voice) {
                if (voiceToggleButton.isSelected()) {
                    switchToKeyboard();
                } else {
                    showVoiceInput();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.et_content) {
                switchToKeyboard();
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleMorePanel();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showUsefulExpressionsPanel();
            } else if (v.getId() == R.id.tv_item) {
                TextView textView = (TextView) v;
                String content = textView.getText().toString().trim();
                sendMessage(content);
            }
            else if (v.getId() == R.id.iv_assistant) {
                onAssistantClick();
            } else if (v.getId() == R.id.iv_camera) { // 拍摄
                dispatchMorePanelClick("camera");
            } else if (v.getId() == R.id.iv_image) { // 图片
                dispatchMorePanelClick("image");
            } else if (v.getId() == R.id.iv_call) { // 语聊
                dispatchMorePanelClick("conversation");
            } else if (v.getId() == R.id.iv_gift) { // 礼物
                dispatchMorePanelClick("gift");
            } else if (v.getId() == R.id.iv_send_redpacket) { // 发送红包
                dispatchMorePanelClick("send_redpacket");
            } else if (v.getId() == R.id.atv_common_words) { // 常用语
                if (callback != null) {
                    callback.onCommonWordsClick();
                }
            }
        }
    };

    /**
     * Records the requested state even when the layout has no barrage switch. getHaveSwitchButton
     * reports the stored flag, not what is on screen.
     */
    private boolean haveSwitchButton = false;

    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton;
        if (barrageSwitch == null) {
            return;
        }
        applyVisibility(barrageSwitch, haveSwitchButton ? VISIBLE : GONE);
    }

    // 有用的表达扩展
    public void setHaveUsefulExpressions(List<String> list) {
        this.usefulExpressions = list;
        setupUsefulExpressions();
    }

    private boolean canOpenUsefulPanel = false;

    /**
     * Read only when setupUsefulExpressions runs; changing it afterwards does not show or hide the
     * more button.
     */
    public void setCanOpenUEPanelView(boolean isCanOpenUE) {
        canOpenUsefulPanel = isCanOpenUE;
    }

    public boolean getCanOpenUEPanelView() {
        return this.canOpenUsefulPanel;
    }

    public void setSwitchChecked(boolean b) {
        if (barrageSwitch != null)
            barrageSwitch.setChecked(b);
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * The adapter is also the route for dispatchMorePanelClick, so toolbar icons do nothing until
     * this runs. morePanelGrid is dereferenced directly, so the layout must contain gv_more_panel.
     */
    public void setKeyboardMenu(List<ChatMoreItem> menuList, ChatMoreAdapter.OnMoreItemClickListener clickListener) {
        keyboardMenuAdapter = new ChatMoreAdapter(getContext(), menuList);
        keyboardMenuAdapter.setListener(clickListener);
        morePanelGrid.setAdapter(keyboardMenuAdapter);
    }

    /**
     * Detaches listeners, releases the voice button and emoticon panel, and removes all child
     * views. voiceButton becomes null here, so initVoice and setVoiceListener must be called
     * before release.
     */
    public void release() {
        rootView.removeOnLayoutChangeListener(this);
        setClick(showBottomButton, null);
        setClick(sendButton, null);
        setClick(emoticonButton, null);
        setClick(usefulExpressionsMore, null);
        setClick(voiceToggleButton, null);
        setClick(etContent, null);

        if (voiceButton != null) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            voiceButton = null;
        }

        if (this.barrageSwitch != null) {
            this.barrageSwitch.setOnCheckedChangeListener(null);
        }

        if (emoticonPanel != null) {
            emoticonPanel.setCallback(null);
            emoticonPanel.release();
        }

        if (etContent != null) {
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }
        removeAllViews();
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
    }

    /**
     * Posted by switchToKeyboard; it closes the first visible panel without animation.
     */
    private Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            closeAllPanels();
        }
    };

    /**
     * Grows bottomLayout from 0 to targetHeight over the duration, for example 0 to 220dp in 100
     * ms for emoticons. The container and the panel become visible when the animation starts, so
     * the panel grows into view.
     */
    private void animateBottomHeight(final View panel, int targetHeight, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
        addHeightUpdater(animator, bottomLayout);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                applyVisibility(bottomLayout, VISIBLE);
                applyVisibility(panel, VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Adjust-nothing stops the window from resizing while the keyboard goes away and the panel
     * takes its place. The immediate path hides the keyboard but keeps the caret.
     */
    private void openPanel(boolean isAnim, long duration, View panel, int height) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (isAnim) {
            animateBottomHeight(panel, height, duration);
        } else {
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = height;
            bottomLayout.setLayoutParams(params);
            applyVisibility(bottomLayout, VISIBLE);
            applyVisibility(panel, VISIBLE);
            hideSoftInput(false);
        }
    }

    /**
     * Adjust-resize is restored so the keyboard can resize the window again. The animated path
     * shrinks bottomLayout from the panel's current height to 0 and hides only the panel. Both
     * paths report onPanelsHidden 200 ms later, and only if the keyboard has not reopened in the
     * meantime.
     */
    private void closePanel(boolean isAnim, long duration, final View panel) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (isAnim) {
            ValueAnimator animator = ValueAnimator.ofInt(panel.getHeight(), 0);
            addHeightUpdater(animator, bottomLayout);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    applyVisibility(panel, GONE);
                    postDelayed(() -> {
                        if (callback != null && inputMode == modeNormal) {
                            callback.onPanelsHidden();
                        }
                    }, 200);
                }
            });
            animator.start();
        } else if (bottomLayout.getVisibility() == VISIBLE) {
            applyVisibility(bottomLayout, GONE);
            applyVisibility(panel, GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && inputMode == modeNormal)
                        callback.onPanelsHidden();
                }
            }, 200);
        }
    }

    private void closeAllPanels() {
        closeFirstVisiblePanel(false, 0);
    }

    /**
     * Hides every visible panel in panelViews. It does not change bottomLayout's height or
     * visibility; showPanel sets the height right after.
     */
    public void hidePanelViews(boolean excludeMore) {
        for (View panel : panelViews) {
            if (isViewVisible(panel)) {
                applyVisibility(panel, GONE);
            }
        }
    }

    /**
     * Closes only the first visible panel, in array order, so with one panel open this closes that
     * panel.
     */
    private void closeFirstVisiblePanel(boolean isAnim, long duration) {
        for (View panel : panelViews) {
            if (isViewVisible(panel)) {
                closePanel(isAnim, duration, panel);
                break;
            }
        }
    }

    /**
     * Reads the voice toggle's window position 200 ms after the call. It reports {-1, -1} when the
     * toggle is missing. The parameter shadows the callback field, so the result goes only to the
     * caller's LocationCallback.
     */
    public void getVoiceButtonLocationAsync(@NonNull final LocationCallback callback) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] locationInWindow = new int[]{-1, -1};
                if (voiceToggleButton != null) {
                    voiceToggleButton.getLocationInWindow(locationInWindow);
                }
                if (callback != null) {
                    callback.onLocation(locationInWindow);
                }
            }
        }, 200);
    }

    /**
     * Same lookup as the async version but immediate; before layout the view may report position
     * 0,0.
     */
    public int[] getVoiceButtonLocation() {
        int[] locationInWindow = new int[]{-1, -1};
        if (voiceToggleButton != null) {
            voiceToggleButton.getLocationInWindow(locationInWindow);
        }
        return locationInWindow;
    }

    // 动画过程中不断更新指定View的高度
    public void addHeightUpdater(ValueAnimator animator, final View view) {
        // On each frame, the animated int is written into the view's layout height.
        // setLayoutParams requests a new layout, which makes the height change visible.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 每次生成一个height的值，给view设置
                int animatorValue = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = animatorValue;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * The context is cast to an Activity, and nothing happens once it is finishing. The window
     * attributes are written only when the mode actually changes.
     */
    private void setSoftInputMode(int softInputMode) {
        Activity activity = (Activity) getContext();//找到当前页面的Activity
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes.softInputMode != softInputMode) {
            attributes.softInputMode = softInputMode;//先修改
            activity.getWindow().setAttributes(attributes);//再设置
        }
    }

    /**
     * inputMode becomes modeKeyboardOpen when the keyboard appears from modeNormal, and returns to
     * modeNormal when it closes. closePanel and handleTouch read it to tell a closed keyboard from
     * a panel that replaced it.
     */
    private final int modeNormal = 1;//正常模式
    private final int modeKeyboardOpen = 2;//软件盘打开的模式
    private int inputMode = modeNormal;

    /**
     * 代理触摸事件，响应面板外点击
     *
     * @param ev 触摸事件
     */
    public boolean onInterceptTouch(MotionEvent ev) {
        // For hosts that forward their own touch events; no area is excluded from the outside
        // test.
        return handleTouch(ev, null);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    /**
     * Only ACTION_DOWN counts. The field targetView, the suggestion list, decides whether a tap
     * closes the keyboard, while the parameter is an area excluded from the outside test. A touch
     * above this widget closes an open panel, or else hides the keyboard unless it hit the
     * suggestion list; both cases return true.
     */
    public boolean handleTouch(MotionEvent ev, View targetView) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        boolean clickTargetView = isPointInView(this.targetView, (int) ev.getRawX(), (int) ev.getRawY());
        boolean handleResult = isPanelShowing() && isTouchOutsideView(ev, targetView);
        if (!handleResult) {
            return false;
        }

        View shownPanel = getVisiblePanel();
        if (shownPanel != null) {
            setSelectedView(emoticonButton, false);
            setSelectedView(showBottomButton, false);

            closeFirstVisiblePanel(true, animDuration);
            setCursorHidden(true);
            return true;
        } else if (keyboardShowing && inputMode == modeKeyboardOpen) {
            // 判断是否是点击的输入框情况
            if (!clickTargetView) {
                hideKeyboard();
            }
            return true;
        }
        return false;
    }

    /**
     * Uses screen position and measured size, and the edges count as inside. At location (0,1500)
     * with size 1080x200, any y from 1500 to 1700 inclusive with x from 0 to 1080 is inside.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = view.getMeasuredWidth() + left;
        int bottom = view.getMeasuredHeight() + top;
        if (y < top || y > bottom || x < left || x > right) {
            return false;
        }
        return true;
    }

    /**
     * 判断触摸点是否位于本组件上方且不在指定视图内
     *
     * @param event      触摸事件
     * @param scrollView 不参与判断的视图，可为null
     * @return 触摸点在本组件上方且不在指定视图内则返回true，否则返回false
     */
    private boolean isTouchOutsideView(MotionEvent event, View scrollView) {
        // With no excluded view, the Rect stays empty and contains never matches. For example,
        // with this widget's top at 1600 on screen, a touch at rawY 900 returns true, and one at
        // rawY 1700 returns false.
        Rect rect = new Rect();
        if (scrollView != null) {
            scrollView.getGlobalVisibleRect(rect);
        }
        if (event != null) {
            int[] location = new int[]{
                    0, 0
            };
            getLocationOnScreen(location);
            if (getContext() == null)
                return false;
            if (rect.contains((int) event.getRawX(), (int) event.getRawY()))
                return false;
            // 只对可视区域顶部以上区域吸收点击事件
            if (event.getRawY() < location[1])
                return true;
            return false;
        }
        return false;
    }


    // 辅助方法：简化判断逻辑
    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    // 检查是否有其他可见面板（排除指定面板）
    private boolean hasOtherVisiblePanel(View excludePanel) {
        for (View panel : panelViews) {
            if (panel != excludePanel && isViewVisible(panel)) {
                return true;
            }
        }
        return false;
    }

    // 获取当前可见的面板（没有返回null）
    private View getVisiblePanel() {
        for (View panel : panelViews) {
            if (isViewVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    // 判断是否有任何面板或键盘处于显示状态
    public boolean isPanelShowing() {
        return getVisiblePanel() != null || (keyboardShowing && inputMode == modeKeyboardOpen);
    }


    /**
     * A lookup starts only when the whole text exactly equals a keyword and is no longer than
     * keywordMaxLength. keywordMaxLength starts at 0, so any non-empty text returns early until
     * setKeyword_max_length gives a positive value. For example, with a limit of 4, "haha" can
     * match but "hahaha" cannot.
     */
    private void matchEmoticonKeyword(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }
        if (imageList == null) {
            return;
        }
        if (emoticonKeywords == null) {
            return;
        }
        if (emoticonKeywords.size() <= 0) {
            return;
        }
        if (charSequence.length() > keywordMaxLength) {
            MLog.d("emodev", "输入内容超过最大长度,不匹配表情:" + keywordMaxLength);
            return;
        }
        if (emoticonKeywords.contains(charSequence.toString())) {
            if (emoticonImageAdapter != null) {
                emoticonImageAdapter.setKeyword(charSequence.toString());
            }
            // The reply arrives later, so the suggestions shown are for the text typed at the time
            // of the request, even if the user kept typing.
            ControllerManager.getChatApi().getEmoticons(charSequence.toString(), String.valueOf(chatId), new RequestDataCallback<EmoticonListP>() {
                @Override
                public void dataCallback(EmoticonListP result) {
                    if (result == null) {
                        return;
                    }
                    if (!result.isSuccess()) {
                        return;
                    }
                    if (result.getEmoticons() == null || result.getEmoticons().size() <= 0) {
                        return;
                    }
                    // Images without content get the typed keyword, so a selected image always
                    // carries text for onImageSelected.
                    for (EmoticonImage item : result.getEmoticons()) {
                        if (TextUtils.isEmpty(item.getContent())) {
                            item.setContent(charSequence.toString());
                        }
                    }
                    // Showing images hides quick replies and restarts the 5-second hide timer.
                    emoticonImageAdapter.setImages(result.getEmoticons());
                    applyVisibility(imageList, VISIBLE);
                    imageList.scrollToPosition(0);
                    applyVisibility(quickRepliesList, GONE);
                    // 重置自动隐藏计时器
                    hideHandler.removeMessages(MESSAGE_HIDE_SUGGESTIONS);
                    hideHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_SUGGESTIONS, autoHideDelay);
                }
            });
        } else {
            hideSuggestions();
        }


    }


    /**
     * true shows the text-entry container and false hides it. Voice mode hides it, and
     * switchToKeyboard or showPanel restore it.
     */
    private void setBottomLayoutVisible(boolean isInit) {
        if (bottomContainer != null) {
            applyVisibility(bottomContainer, isInit ? VISIBLE : GONE);
        }
    }


    /**
     * Only changes the more button's visibility and the stored flag.
     */
    public void setShowBottom(boolean showBottom) {
        showBottomEnabled = showBottom;
        if (!showBottomEnabled) {
            applyVisibility(showBottomButton, GONE);
        } else {
            applyVisibility(showBottomButton, VISIBLE);
        }
    }

    /**
     * Only changes the voice toggle's visibility and the stored flag.
     */
    public void setShowVoiceBtn(boolean showBottom) {
        showVoiceEnabled = showBottom;
        if (!showVoiceEnabled) {
            applyVisibility(voiceToggleButton, GONE);
        } else {
            applyVisibility(voiceToggleButton, VISIBLE);
        }
    }



    /**
     * Empty or null text leaves the current label.
     */
    public void setBtnText(String btnText) {
        if (!TextUtils.isEmpty(btnText)) {
            sendButton.setText(btnText);
        }
    }

    /**
     * Replaces the whole filter array with a single length filter; a later barrage-switch change
     * can swap it back to the 50-character filters when filterEnabled is set.
     */
    public void setMaxLength(int maxLength) {
        if (etContent != null) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Requires the voice button from the layout and must run before release, which sets it to
     * null.
     */
    public void initVoice(Activity activity, String folderName) {
        voiceButton.init(activity, folderName);
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        voiceButton.setVoiceListener(voiceListener);
    }

    /**
     * Looks up the view by id and attaches the listener; an id missing from the layout is ignored.
     */
    private void setClickById(@IdRes int id, OnClickListener listener) {
        setClick(findViewById(id), listener);
    }

    /**
     * Null-safe, so bindListeners and release can pass views that the current layout lacks.
     */
    private void setClick(View view, OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    /**
     * Lets callers show or hide any child by id; a missing id is ignored.
     */
    public void setVisibilityById(@IdRes int id, int visibility) {
        applyVisibility(findViewById(id), visibility);
    }

    /**
     * Null-safe visibility setter used throughout, since many views depend on the chosen layout.
     */
    private void applyVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * The selected state of the toggle buttons is what the toggles read to tell which mode is
     * active.
     */
    private boolean isSelectedView(View view) {
        return view != null && view.isSelected();
    }

    private void setSelectedView(View view, boolean isSelect) {
        if (view == null) {
            return;
        }
        view.setSelected(isSelect);
    }

    /**
     * Gets the voice toggle's window coordinates, or {-1, -1} when the toggle is missing.
     */
    public interface LocationCallback {
        void onLocation(int[] locationInWindow);
    }

    /**
     * Every method has an empty default, so hosts override only the events they need.
     */
    public interface ChatInputCallback {
        default void onAttached() {
        }

        /**
         * 发送
         */
        default void onSend(int checkSwitch, String text) {
        }

        default void onKeyboardShown() {
        }

        default void onPanelShown(View panelView) {
        }

        default void onKeyboardHidden() {
        }

        default void onPanelsHidden() {
        }

        /**
         * 输入文字变化
         */
        default void onTextChanged(CharSequence s) {
        }

        default void onAssistantClick() {
        }

        default void onImageSelected(EmoticonImage image) {
        }

        default void onQuickReplySelected(QuickReply item) {
        }

        default void onQuickReplyMore() {
        }

        /**
         * 点击常用语
         */
        default void onCommonWordsClick() {
        }

    }

    /**
     * If the text field exists, onAttached fires at once, since the constructor ran before any
     * callback was set.
     */
    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
        if (this.etContent != null && callback != null) {
            callback.onAttached();
        }
    }

    /**
     * Passed as the first argument of onSend: 1 when the barrage switch is present and checked,
     * and 0 in every other case.
     */
    public static final int CheckedSwitch = 1;

    public static final int NoCheckedSwitch = 0;

    /**
     * The key joins the prefix, chatId and chatType with no separator, so chatId 12 and chatType 3
     * give "lastContent123". The raw text is stored without trimming.
     */
    public void saveDraft() {
        if (chatId == -1) {
            return;
        }
        if (etContent.getText() == null) {
            return;
        }
        String key = "lastContent" + this.chatId + this.chatType;
        String content = etContent.getText().toString();
        SPManager.getInstance().putString(key, content);
    }

    /**
     * Sets the ids that saveDraft and the emoticon lookup use, then loads the draft. An empty or
     * missing draft clears the field, and the cursor moves to the end.
     */
    public void restoreDraft(int chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
        String key = "lastContent" + this.chatId + this.chatType;
        String content = SPManager.getInstance().getString(key);
        if (TextUtils.isEmpty(content)) {
            etContent.setText("");
        } else {
            etContent.setText(content);
        }
        moveCursorToEnd();
    }

    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * Example: a pass at t=1000 sets lastSendTime to 1000. At 1500 the gap is 500 < 800, so it
     * returns true and keeps 1000. At 1900 the gap is 900, so it returns false and sets
     * lastSendTime to 1900.
     */
    public boolean isRapidClick() {
        long now = System.currentTimeMillis();
        if ((now - lastSendTime) < minSendInterval) {
            return true;
        } else {
            lastSendTime = now;
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onAttached();
        }
    }

    /**
     * Keywords are matched as whole strings against the full input text, case-sensitively through
     * List.contains.
     */
    public void setEmoticonKeywords(List<String> emoticonKeywords) {
        this.emoticonKeywords = emoticonKeywords;
    }

    public int getKeyword_max_length() {
        return keywordMaxLength;
    }

    /**
     * Upper bound on input length for keyword matching; it starts at 0, which turns matching off.
     */
    public void setKeyword_max_length(int keywordMaxLength) {
        this.keywordMaxLength = keywordMaxLength;
    }

    /**
     * Required by View.OnLayoutChangeListener; it takes no action on layout changes.
     */
    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
    }
}
