/*
 * Screen widget for binding a phone number. It reads the number and SMS code fields, checks them
 * locally and hands them to a BindMobilePresenter that getPresenter creates on first use. Tapping
 * send starts a 60-second countdown on the send button before the request goes out. The presenter
 * then calls onSendCodeSuccess or onSendCodeFailed, and the failure path cancels the countdown.
 * The countDownTimer field also serves as the "countdown running" flag that the text watcher
 * reads, so it must be nulled whenever the timer ends or is cancelled.
 */
package app.bindmobile;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

public class BindMobileWidgetCMM extends BaseWidget implements BindMobileView {

    private BindMobilePresenter presenter;
    /**
     * Non-null exactly while a countdown runs. The text watcher reads it to decide whether the
     * send button may be enabled.
     */
    private CountDownTimer countDownTimer;
    protected EditText phoneInput;
    protected EditText codeInput;
    protected TextView sendCodeView;

    public BindMobileWidgetCMM(@NonNull Context context) {
        super(context);
    }

    public BindMobileWidgetCMM(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BindMobileWidgetCMM(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_bind_mobile_cmm);

        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verifiycode);
        sendCodeView = findViewById(R.id.tv_send_verifycode);
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    protected void addViewAction() {
        // The cancel icon and the bind button go through setViewOnClick, and the send button is
        // set directly below. All of them share one listener that branches on the view id.
        setViewOnClick(R.id.iv_cancel_input, clickListener);
        setViewOnClick(R.id.tv_bind, clickListener);
        // Both fields share one watcher, and that watcher only reads the phone field. Typing in
        // the code field just re-checks the same phone state.
        phoneInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
        sendCodeView.setOnClickListener(clickListener);
    }

    private void startCountDown() {
        // Disabled first, so a second tap cannot start another timer while this one runs.
        sendCodeView.setEnabled(false);
        // Runs for 60000 ms and ticks every 1000 ms, so the button counts down in whole seconds
        // until onFinish restores it.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeView.setText(R.string.fetch_again);
                sendCodeView.setEnabled(true);
                // Clearing the field tells the text watcher and onDestroy that no countdown is
                // running.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    protected void setCountDownText(long millis) {
        // Shows whole seconds by integer division; for example, 45300 ms left gives "45s". The
        // method is protected, so subclasses may override the format.
        sendCodeView.setText(millis / 1000 + "s");
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_cancel_input) {
                if (phoneInput != null) {
                    phoneInput.setText("");
                }
            } else if (v.getId() == R.id.tv_bind) {
                // The number is trimmed, then must be non-empty and exactly 11 characters long. No
                // digit check is made here.
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                } else if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The code only has to be non-empty. Whether a code was actually sent is checked
                // by the presenter through its stored token.
                String cod = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(cod)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                presenter.bindMobile(cod, phone);
            } else if (v.getId() == R.id.tv_send_verifycode) {
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                } else if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request, so the button locks at once. If the
                // send fails, onSendCodeFailed cancels the countdown and unlocks the button.
                startCountDown();
                presenter.sendCode(phone);
                // Moves focus to the code field for the next entry.
                codeInput.requestFocus();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneInput.getText().toString().trim();
            // An empty or wrong-length number only clears the selected look and leaves the enabled
            // state as it is.
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                sendCodeView.setSelected(false);
            } else {
                // A valid 11-character number re-enables sending, unless a countdown is still
                // running.
                sendCodeView.setEnabled(countDownTimer == null);
                sendCodeView.setSelected(true);
            }
            // The clear-input icon is visible whenever the trimmed phone text is non-empty.
            setVisibility(R.id.iv_cancel_input, TextUtils.isEmpty(phone) ? GONE : VISIBLE);
        }
    };

    @Override
    public void onSendCodeSuccess() {
        // On success the countdown keeps running and only a toast is added.
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void onSendCodeFailed() {
        // Restores the button at once, even mid-countdown, then stops the timer so a later tick or
        // finish cannot overwrite the text.
        sendCodeView.setText(R.string.fetch_again);
        sendCodeView.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBindSuccess(User user) {
        // Closing the screen is the only reaction here; the presenter has already updated the
        // session user.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks no longer touch the views after the widget is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so the token stored by sendCode is still there when bindMobile
        // runs.
        if (presenter == null) {
            presenter = new BindMobilePresenter(this);
        }
        return presenter;
    }
}
