/*
 * Shows a red-packet dialog in one of three states: a form for sending a packet, an unopened
 * packet from another user, or a timed-out packet. The constructor picks the state from
 * isSendRedPacket and the status code, then hands the packet to a RedPacketPresenter. The
 * presenter reports back through the RedPacketView callbacks (onSendConfigLoaded,
 * onRedPacketShared, onSendFinished, onOpenSuccess, onOpenFailed, onSendConfigFailed). Opening
 * runs a scale animation, then a long rotation whose repeat callback draws the result once the
 * opening flag has been cleared. The redPacket field, the animator and the Handler timer are
 * shared across these steps, and most deliberate closes clear destroyPending before calling
 * dismiss.
 */
package com.bravatro.kiwi.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braletia.shape.AnsenTextView;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.PopupList;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.bravatro.view.RedPacketView;
import com.bravatro.feed.RedPacketPresenter;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.view.PopupListWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RedPacketDialog extends BaseDialog implements RedPacketView {
    /**
     * Assigned only in getPresenter, which creates it lazily on first call; the constructor relies
     * on it being non-null by the time it calls setRedPacket.
     */
    private RedPacketPresenter presenter;
    /**
     * Packet currently shown. onSendConfigLoaded overwrites its amount and number limits, and
     * onOpenSuccess replaces it with the server's result, so later reads see the newest data.
     */
    private RedPacket redPacket;
    //发送红包---start
    private View sendRedPacketLayout, redPacketNumLayout;
    private AnsenTextView sendButton;
    private EditText diamondInput, redPacketNumInput, redPacketContentInput;
    //发送红包---end
    private View noOpenLayout, openLayout, timeOutLayout;
    private RedPacketCallback callback;
    private ImageView avatar, authIcon, avatarBg, nobleIcon;
    private LevelView fortuneLevel, userLevel;
    private TextView nickName, openDescription;
    private TextView noOpenContent, openContent, valueText, openStatus, seeDetailText, timeOutContent, timeOutTips;
    /**
     * Non-null only while the get-condition menu is showing; the item listener dismisses it and
     * clears the reference.
     */
    private PopupListWindow popupMenu;
    private ImageView backgroundView, openView, closeButton;
    private ImagePresenter imageLoader;
    private View topInfoLayout, userInfoLayout;
    private View bgView;
    /**
     * Context passed to the constructor; the send state uses it to get the input method service
     * when it focuses the diamond field.
     */
    private Context hostContext;
    private TextView getConditionText;
    private AnsenTextView applyJoinView;
    private TextView joinFamilyTip;

    /**
     * One shared click handler for every clickable view in the dialog, told apart by view id.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Open tap: hides the bottom tip, marks the open request in flight and starts the
            // animation. The animation keeps spinning until onOpenSuccess clears opening.
            if (v.getId() == R.id.iv_open) {
                joinFamilyTip.setVisibility(View.GONE);
                destroyPending = false;
                opening = true;
                presenter.openRedPacket();
                startScaleAnimation(openView);
            } else if (v.getId() == R.id.iv_close) {
                destroyPending = false;
                // A packet with status 1 is not cancelled on close; any other status asks the
                // presenter to cancel before the dialog closes. The pending auto-close message is
                // also removed.
                if (redPacket != null && redPacket.getStatus() != 1) {
                    presenter.cancelRedPacket();
                }
                handler.removeMessages(0);
                dismiss();
            } else if (v.getId() == R.id.view_bg) {
                // A tap on the backdrop closes the dialog only in send mode or when the status is
                // not 0, so an unopened status-0 packet can't be dismissed this way.
                if (redPacket.getStatus() != 0 || redPacket.isSendRedPacket()) {
                    destroyPending = false;
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_red_packet_see_open_detail) {
                destroyPending = false;
                ControllerManager.getBaseController().openUrl(redPacket.getClient_url());
                dismiss();
            } else if (v.getId() == R.id.tv_send_redpacket) {
                sendRedPacket();
            } else if (v.getId() == R.id.atv_apply_join) {
                //打开链接页
                RedPacket redPacket = presenter.getRedPacket();
                if (redPacket == null || TextUtils.isEmpty(redPacket.getClient_url())) return;
                EventBus.getDefault().post(41);
                dismiss();//关闭自己
                presenter.getDataController().openUrl(redPacket.getClient_url());
            } else if (v.getId() == R.id.tv_get_condition) {
                showGetConditionMenu(v);
            } else if (v.getId() == R.id.tv_back_give_gift) {
                // The dialog closes even when no callback is set; the sender id and nickname are
                // passed only when a callback exists.
                dismiss();
                if (callback == null) return;
                callback.onGiveGiftBack(redPacket.getSender_id(), redPacket.getNickname());
            }
        }
    };
    /**
     * Handles a pick from the get-condition menu. Position 0 writes the first entry's text into
     * the condition label, position 1 clears it, and the index is passed on to presenter.setType
     * as given.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }

            if (position == 0) {
                getConditionText.setText("加入家族可抢");
            } else if (position == 1) {
                getConditionText.setText("");
            }
            presenter.setType(position);
        }
    };

    /**
     * Optional listener set through setCallback. When it is set, onOpenSuccess reports to it
     * instead of posting the packet on the EventBus. The gift-back method has an empty default, so
     * implementors only need onRedPacketOpened.
     */
    public static interface RedPacketCallback {
        default void onGiveGiftBack(int senderId, String senderName) {
        }

        void onRedPacketOpened(RedPacket redPacket);
    }


    /**
     * Sets up a centred, full-width dialog with no dim behind it, finds every view and attaches
     * the shared click listener. If the packet is null it clears destroyPending, dismisses and
     * returns before touching the presenter. Otherwise it chooses send mode, the unopened view for
     * any status other than 2 and 3, or the timeout view for status 2 or 3.
     */
    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);
        // Starts true; each path below that closes the dialog on purpose sets it back to false
        // first.
        destroyPending = true;
        setContentView(R.layout.dialog_red_packet_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.dimAmount = 0f;
        window.setAttributes(wl);
        hostContext = context;
        imageLoader = new ImagePresenter();
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
        //发送红包---start
        sendRedPacketLayout = findViewById(R.id.rl_send_redpacket);
        redPacketNumLayout = findViewById(R.id.rl_redpacket_num);
        sendButton = findViewById(R.id.tv_send_redpacket);
        // The send button starts selected and enabled. sendRedPacket turns both off while a
        // request is in flight, and onSendFinished restores them.
        sendButton.setSelected(true, true);
        sendButton.setEnabled(true);
        diamondInput = findViewById(R.id.et_diamond_num);
        redPacketNumInput = findViewById(R.id.et_redpacket_num);
        redPacketContentInput = findViewById(R.id.et_redpacket_content);
        //发送红包---end

        timeOutLayout = findViewById(R.id.rl_time_out);
        topInfoLayout = findViewById(R.id.fl_top_info);
        userInfoLayout = findViewById(R.id.ll_user_info_container);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        noOpenLayout = findViewById(R.id.rl_no_open);
        openView = (ImageView) findViewById(R.id.iv_open);
        bgView = findViewById(R.id.view_bg);
        noOpenContent = (TextView) findViewById(R.id.tv_red_packet_no_open_content);
        timeOutContent = (TextView) findViewById(R.id.tv_red_packet_time_out_content);
        timeOutTips = (TextView) findViewById(R.id.tv_red_packet_time_out_tips);

        openLayout = findViewById(R.id.rl_open);
        openContent = (TextView) findViewById(R.id.tv_red_packet_open_content);
        valueText = (TextView) findViewById(R.id.tv_red_packet_value);
        openStatus = (TextView) findViewById(R.id.tv_red_packet_open_status);
        seeDetailText = (TextView) findViewById(R.id.tv_red_packet_see_open_detail);
        openDescription = (TextView) findViewById(R.id.tv_red_packet_open_description);
        avatarBg = (ImageView) findViewById(R.id.iv_avatar_bg);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        authIcon = (ImageView) findViewById(R.id.iv_auth);
        nickName = (TextView) findViewById(R.id.tv_nick_name);
        fortuneLevel = (LevelView) findViewById(R.id.lv_fortune_level);
        userLevel = (LevelView) findViewById(R.id.lv_user_level);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);

        backgroundView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        bgView.setOnClickListener(clickListener);
        openView.setOnClickListener(clickListener);
        applyJoinView = findViewById(R.id.atv_apply_join);
        applyJoinView.setOnClickListener(clickListener);
        getConditionText = findViewById(R.id.tv_get_condition);
        getConditionText.setOnClickListener(clickListener);
        joinFamilyTip = findViewById(R.id.tv_join_family_tip);
        // Everything above must run first, because dismiss reads diamondInput to hide the
        // keyboard.
        if (redPacket == null) {
            destroyPending = false;
            dismiss();
            return;
        }
        this.redPacket = redPacket;
        presenter.setRedPacket(redPacket);

        if (redPacket.isSendRedPacket()) { //发送红包
            showSendState(redPacket);
            setViewVisibility(closeButton, View.GONE);
        } else if (redPacket.getStatus() != 2 && redPacket.getStatus() != 3) {
            showNotOpenedState(redPacket);
            showUserInfo();
        } else {
            showTimeOut();
            showUserInfo();
        }
        updateDetailButton(redPacket);
        // The bottom tip is shown only when the packet supplies text; an empty or null tip hides
        // it.
        if (TextUtils.isEmpty(redPacket.getBottom_tip())) {
            joinFamilyTip.setVisibility(View.GONE);
        } else {
            joinFamilyTip.setVisibility(View.VISIBLE);
            joinFamilyTip.setText(redPacket.getBottom_tip());
        }
    }

    /**
     * Decides whether the "see details" link appears. Group and family packets show it for status
     * 1 or 3. Other packets show it only for status 3 and only when they are not from live; for
     * example, a live packet with status 3 keeps it hidden.
     */
    private void updateDetailButton(RedPacket redPacket) {
        //查看详情按钮的显示
        if (redPacket.isFromGroup() || redPacket.isFromFamily()) {//群聊和家族红包的逻辑
            if (redPacket.getStatus() == 1 ||
                    redPacket.getStatus() == 3) {
                seeDetailText.setOnClickListener(clickListener);
                setViewVisibility(seeDetailText, View.VISIBLE);
            } else {
                setViewVisibility(seeDetailText, View.GONE);
            }
        } else {
            if (redPacket.getStatus() == 3 &&
                    !redPacket.isFromLive()) {//不是直播红包
                seeDetailText.setOnClickListener(clickListener);
                setViewVisibility(seeDetailText, View.VISIBLE);
            } else {
                setViewVisibility(seeDetailText, View.GONE);
            }
        }
    }

    /**
     * Send mode: the dialog can be cancelled by back or outside touch, and the presenter is asked
     * for limits that arrive in onSendConfigLoaded. The count row is shown for every source except
     * chat, where the count is fixed at 1. The condition row is shown only for family packets.
     */
    private void showSendState(RedPacket redPacket) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        //领取红包配置数据
        presenter.loadSendConfig();
        if (!redPacket.isFromChat()) {
            setViewVisibility(redPacketNumLayout, View.VISIBLE);
        }
        if (redPacket.isFromFamily()) {
            setVisibilityById(R.id.ll_get_condition, View.VISIBLE);
        }
        setViewVisibility(sendRedPacketLayout, View.VISIBLE);
        if (redPacket.isFromFamily()) {
            backgroundView.setImageResource(R.mipmap.icon_red_packet_bg_two);
        } else {
            backgroundView.setImageResource(R.mipmap.icon_send_redpacket);
        }
        // Focus and the soft keyboard are requested 300 ms later through the view's message queue,
        // not at once, so they run after the dialog has been laid out.
        diamondInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                diamondInput.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(diamondInput, 1);
            }
        }, 300);
        // Pressing the keyboard's send action in the message field submits the same way the send
        // button does. Other editor actions return false and are left to the default handling.
        redPacketContentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendRedPacket();
                        isHandled = true;
                        break;
                }
                return isHandled;
            }
        });
    }

    /**
     * Unopened mode cannot be cancelled by back or outside touch, so the user has to open the
     * packet or use the close button.
     */
    private void showNotOpenedState(RedPacket redPacket) {
        if (redPacket == null) {
            destroyPending = false;
            if (hostContext != null) {
                MLog.i("", "activity: " + hostContext.getClass().getSimpleName());
            }
            MLog.i("", "RedPacketDialog: redPacket null");
            dismiss();
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setViewVisibility(noOpenLayout, View.VISIBLE);
        backgroundView.setImageResource(R.mipmap.icon_red_packet_bg);
        noOpenContent.setText(redPacket.getTitle());
    }

    /**
     * Fills the sender header from the packet. The noble frame, noble icon and auth badge change
     * only when the packet provides them. The fortune level falls back to the charm level when it
     * is null.
     */
    public void showUserInfo() {
        setViewVisibility(topInfoLayout, View.VISIBLE);
        setViewVisibility(userInfoLayout, View.VISIBLE);
        imageLoader.load(redPacket.getAvatar_url(), avatar);
        if (!TextUtils.isEmpty(redPacket.getNoble_frame_url())) {
            imageLoader.load(redPacket.getNoble_frame_url(), avatarBg);
        }
        if (!TextUtils.isEmpty(redPacket.getNoble_icon_url())) {
            imageLoader.load(redPacket.getNoble_icon_url(), nobleIcon);
            setViewVisibility(nobleIcon, View.VISIBLE);
        }
        fortuneLevel.setLevel(redPacket.getFortune_level_info() == null ? redPacket.getCharm_level_info() : redPacket.getFortune_level_info());
        userLevel.setLevel(redPacket.getLive_level_info());
        nickName.setText(redPacket.getNickname());
        nickName.setTextColor(Color.WHITE);
        if (redPacket.isRealAuthPerson()) {
            setViewVisibility(authIcon, View.VISIBLE);
        }
    }

    /**
     * Swaps the unopened layout for the timeout layout and shows the packet's title and
     * description there.
     */
    public void showTimeOut() {
        setViewVisibility(timeOutLayout, View.VISIBLE);
        setViewVisibility(noOpenLayout, View.GONE);
        timeOutContent.setText(redPacket.getTitle());
        timeOutTips.setText(redPacket.getDescription());
        backgroundView.setImageResource(R.mipmap.icon_red_packet_timeout_bg);
    }

    /**
     * The amount line is shown only when both amount and unit text are non-empty. It is built as a
     * styled span with sizes 48 for the amount and 14 for the unit; otherwise the line is hidden.
     */
    public void showOpened() {
        setViewVisibility(openLayout, View.VISIBLE);
        setViewVisibility(noOpenLayout, View.GONE);
        valueText.setVisibility(View.VISIBLE);
        backgroundView.setImageResource(R.mipmap.icon_red_packet_open_bg);
        if (!TextUtils.isEmpty(redPacket.getAmount()) && !TextUtils.isEmpty(redPacket.getUnit_text())) {
            valueText.setText(ChatUtil.buildColoredSpan(redPacket.getAmount() + "", redPacket.getUnit_text(), "", "", 48, 14));
        } else {
            valueText.setVisibility(View.GONE);
        }
        nickName.setTextColor(Color.WHITE);
        openContent.setText(redPacket.getTitle());
        openStatus.setText(redPacket.getDescription());
    }

    /**
     * Hides the soft keyboard using the window token of the given view, so the view must be
     * attached to a window.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Closes the keyboard first so the drop-down isn't covered. Then it shows a two-entry menu 10
     * dp right of and below the anchor; the entry indices 0 and 1 are what itemClickListener
     * receives.
     */
    public void showGetConditionMenu(View anchor) {
        hideKeyboard(anchor);
        List<PopupList> popupListList = new ArrayList<>();
        popupListList.add(new PopupList("加入家族可抢"));
        popupListList.add(new PopupList(""));
        popupMenu = new PopupListWindow(getContext(), popupListList, itemClickListener);
        popupMenu.showAsDropDown(anchor, DisplayHelper.dp2px(10), DisplayHelper.dp2px(10));
    }

    /**
     * Checks the form against the limits copied in by onSendConfigLoaded before sending. An empty
     * amount counts as 0, so with min_amount 10 and a blank field, 0 < 10 and a toast shows the
     * minimum. For chat packets the count is forced to 1 and the range check is skipped.
     * Elsewhere, with limits 1 to 100, a blank count of 0 is rejected.
     */
    public void sendRedPacket() {
        int diamond = 0, redPacketNum = 0;
        if (!TextUtils.isEmpty(diamondInput.getText().toString())) {
            diamond = Integer.parseInt(diamondInput.getText().toString());
        }
        if (diamond < redPacket.getMin_amount()) {
            showToast("" + redPacket.getMin_amount() + "");
            return;
        }
        if (!TextUtils.isEmpty(redPacketNumInput.getText().toString())) {
            redPacketNum = Integer.parseInt(redPacketNumInput.getText().toString());
        }
        if (redPacket.isFromChat()) {
            redPacketNum = 1;
        }
        if (!redPacket.isFromChat() && (redPacketNum > redPacket.getMax_number() || redPacketNum < redPacket.getMin_number())) {
            showToast("红包个数不符合");
            return;
        }
        // A blank message falls back to the field's hint, which onSendConfigLoaded may have set to
        // the server's default title.
        String title = redPacketContentInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = redPacketContentInput.getHint().toString();
        }

        // Disabled before the request so repeated taps cannot send twice; onSendFinished
        // re-enables it.
        sendButton.setEnabled(false);
        sendButton.setSelected(false, true);

        presenter.sendRedPacket(diamond, redPacketNum, title);
    }

    /**
     * Send succeeded: shows the server's message, writes the returned diamond balance into the
     * session user when that user has diamond info, and closes.
     */
    @Override
    public void onRedPacketShared(RedPacket red_packet) {
        destroyPending = false;
        showToast(red_packet.getError_reason());
        //刷新余额
        User user = presenter.getSessionUser();
        if (user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(red_packet.getDiamond_amount());
        }
        dismiss();
    }

    @Override
    public void onSendFinished() {
        if (sendButton != null) {
            sendButton.setSelected(true, true);
            sendButton.setEnabled(true);
        }
    }

    /**
     * Copies the server limits into the current packet so sendRedPacket checks against them. The
     * hints show the minimum amount and the count range; for example, limits 1 and 20 give the
     * hint "1-20". The default title replaces the message hint only when it is non-empty.
     */
    @Override
    public void onSendConfigLoaded(RedPacket redPacket) {
        this.redPacket.setMin_amount(redPacket.getMin_amount());
        this.redPacket.setMin_number(redPacket.getMin_number());
        this.redPacket.setMax_amount(redPacket.getMax_amount());
        this.redPacket.setMax_number(redPacket.getMax_number());
        diamondInput.setHint(redPacket.getMin_amount() + "");
        redPacketNumInput.setHint(redPacket.getMin_number() + "-" + redPacket.getMax_number() + "");
        if (!TextUtils.isEmpty(redPacket.getDefault_title())) {
            redPacketContentInput.setHint(redPacket.getDefault_title());
        }
    }

    /**
     * Stops whichever animation is running, so a cancelled scale animation never starts the
     * rotation. With a non-null result it shows the error reason and closes 100 ms later through
     * openView's queue.
     */
    @Override
    public void onOpenFailed(RedPacket redPacket) {
        if (animator != null) {
            animator.cancel();
        }
        if (redPacket == null) return;
        destroyPending = false;
        if (redPacket != null) {
            showToast(redPacket.getError_reason());
        } else {
            showToast("");
        }
        openView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RedPacketDialog.this.dismiss();
            }
        }, 100);
    }

    /**
     * Closes the send dialog one second after the limits fail to load, posted on openView's queue.
     */
    @Override
    public void onSendConfigFailed() {
        destroyPending = false;
        openView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RedPacketDialog.this.dismiss();
            }
        }, 1000);
    }

    /**
     * Clears opening so the next rotation repeat draws the result, and keeps the returned packet.
     * With a callback set, it reports every result except a family packet with status 4. Without
     * one, it posts the packet on the EventBus, first copying red_id into id when id is 0.
     */
    @Override
    public void onOpenSuccess(RedPacket redPacket) {
        opening = false;
        openView.setEnabled(true);
        this.redPacket = redPacket;
        if (callback != null) {
            if (!redPacket.isFromFamily() || redPacket.getStatus() != 4) {
                callback.onRedPacketOpened(this.redPacket);
            }
        } else {
            if (redPacket.getId() == 0) redPacket.setId(redPacket.getRed_id());
            EventBus.getDefault().post(redPacket);
        }

        User user = presenter.getSessionUser();
        if (user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(redPacket.getDiamond_amount());
        }

        //不是家族和群组的红包
        if (!redPacket.isFromFamily() && !redPacket.isFromGroup()) {
            if (!TextUtils.equals(redPacket.getScene(), "live") && redPacket.getStatus() == 1) {
                destroyPending = false;
                ControllerManager.getBaseController().openUrl(redPacket.getClient_url());
                dismiss();
            }
        } else {
            updateDetailButton(redPacket);
        }
    }

    /**
     * Holds whichever animation is current, first the scale and then the rotation, so a single
     * cancel call stops either one.
     */
    private ObjectAnimator animator;
    private int repeatCount;
    /**
     * True from the open tap until onOpenSuccess; the rotation's repeat callback polls it to
     * decide when to stop.
     */
    private boolean opening;

    /**
     * A 200 ms press-in pulse: alpha and scale dip to 0.9 and climb back to 1.0 in small steps.
     * Its end starts the rotation unless it was cancelled, which is how onOpenFailed stops the
     * chain early.
     */
    public void startScaleAnimation(final View view) {
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f)
        );
        animator.setDuration(200);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override//动画开始事件
            public void onAnimationStart(Animator animation) {
            }

            @Override//动画结束事件
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                startRotationAnimation();
            }

            @Override//动画取消事件
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override//动画重复事件
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Spins the open button about the Y axis in 700 ms turns, repeating up to 1000 times. This
     * keeps it spinning until the open result arrives and the repeat callback cancels it.
     */
    public void startRotationAnimation() {
        animator = ObjectAnimator.ofFloat(openView, "rotationY", 0f, 360f);
        animator.setRepeatCount(1000);
        animator.setDuration(700);
        animator.start();
        animator.addListener(animatorListener);
    }

    /**
     * Listener for the rotation. Only the repeat callback does work: at each 700 ms turn it checks
     * whether the open request has finished.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override//动画开始事件
        public void onAnimationStart(Animator animation) {
        }

        @Override//动画结束事件
        public void onAnimationEnd(Animator animation) {
        }

        @Override//动画取消事件
        public void onAnimationCancel(Animator animation) {
            MLog.i("ansen", "onAnimationCancel animation:" + animation);
        }

        @Override//动画重复事件
        public void onAnimationRepeat(Animator animation) {
            repeatCount++;
            // Once the result is in, the spin stops and the status chooses the view: 1 shows the
            // amount, 2 or 3 show the timeout layout, and 4 shows the opened layout with the
            // description and join button instead of the amount and status. For other statuses
            // only the spin stops.
            if (!opening) {
                if (animator != null) {
                    animator.cancel();
                }
                if (redPacket.getStatus() == 1) {
                    showOpened();
                } else if (redPacket.getStatus() == 2 ||
                        redPacket.getStatus() == 3) {
                    showTimeOut();
                } else if (redPacket.getStatus() == 4) {
                    showOpened();
                    openDescription.setText(redPacket.getDescription());
                    openDescription.setVisibility(View.VISIBLE);
                    valueText.setVisibility(View.GONE);
                    openStatus.setVisibility(View.GONE);
                    applyJoinView.setVisibility(View.VISIBLE);
                }
            }
            // Re-arms the auto-close timer on every repeat, even while still spinning. With
            // show_seconds 3, the dialog closes 3000 ms after the last repeat.
            if (redPacket.getShow_seconds() > 0) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
            }
        }
    };
    /**
     * Message 0 is the auto-close timer set in the rotation's repeat callback and removed by the
     * close button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MLog.i("ansen", "");
                destroyPending = false;
                dismiss();
            }
        }
    };

    /**
     * Hides the keyboard using diamondInput's window token before closing, then reports a popup
     * event with the name "red" and code 0 after each dismissal.
     */
    public synchronized void dismiss() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(diamondInput.getWindowToken(), 0);
        super.dismiss();
        ServiceProvider.getNavigator().reportPopupEvent("red", 0, null);
    }

    /**
     * Returns this so the callback can be set in a chain with the constructor, before show.
     */
    public RedPacketDialog setCallback(RedPacketCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * Builds and shows a new dialog with the same packet on the current activity from RuntimeData.
     * Nothing happens when there is none, and any exception from creating or showing it is only
     * logged.
     */
    @Override
    public void onClosed() {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (null != currentActivity) {
            try {
                new RedPacketDialog(currentActivity, redPacket).show();
            } catch (Exception ex) {
                MLog.d("cody", "tryOnActivityDestroy  " + ex.getMessage());
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (null == presenter)
            presenter = new RedPacketPresenter(this);
        return presenter;
    }

}
