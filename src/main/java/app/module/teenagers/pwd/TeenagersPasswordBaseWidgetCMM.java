/*
 * Runs the teenager password entry screen: the code-entry view reports a completed code, which is
 * hashed and handled according to the form's mode. The form, passed in as the widget parameter, is
 * a small state machine shared across entries. Setting a password goes SET_PWD to CONFIRM_PWD,
 * changing one goes VERIFY_OLD to NEW_PWD to CONFIRM_NEW, and CLOSE stands alone. The stored hash
 * lives in SPManager under the session user's id followed by teenages_pwd_key, and a non-empty
 * value means the mode is on. Finishing steps return to the main screen and, when setting or
 * closing, tell the server through the presenter.
 */
package app.module.teenagers.pwd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.module.teenagers.TeenagersForm;
import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.view.BaseView;
import com.jyn.vcview.VerificationCodeView;
import com.module.teenages.R;

public class TeenagersPasswordBaseWidgetCMM extends BaseWidget implements PasswordWidgetView {

    private PasswordActivityView view = null;
    protected PasswordPresenter presenter;
    protected TextView noticeView;
    protected TeenagersForm form;
    protected TextView titleView;
    protected TextView tipView;
    protected String password;
    protected VerificationCodeView codeView;
    private EditText passwordEdit;

    public TeenagersPasswordBaseWidgetCMM(Context context) {
        super(context);
    }

    public TeenagersPasswordBaseWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersPasswordBaseWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.teenagers_password_widget_cmm);
        // The form must come from the caller; without it the widget closes at once and no view
        // lookups happen.
        form = (TeenagersForm) getParam();
        if (form == null) {
            finish();
            return;
        }
        titleView = (TextView) findViewById(R.id.tv_teenagers_pwd_title);
        tipView = (TextView) findViewById(R.id.tv_teenagers_pwd_tip);
        noticeView = (TextView) findViewById(R.id.tv_teenagers_notice);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        codeView = (VerificationCodeView) findViewById(R.id.verificationcodeview);
        codeView.setOnCodeFinishListener(codeListener);
        // Focus goes to the code view's first child, cast to EditText, so the soft keyboard is
        // shown straight away.
        View veiw = codeView.getChildAt(0);
        focusEditText(getActivity(), (EditText) veiw);
        refreshTitle();
    }

    /**
     * Sets the title and tip text for the current mode; the notice is shown only while verifying
     * the old password.
     */
    protected void refreshTitle() {
        if (form == null) {
            return;
        }
        noticeView.setVisibility(View.INVISIBLE);
        if (form.getMode() == TeenagersForm.MODE_SET_PWD) {
            titleView.setText(R.string.teenagers_pwd_edit);
            tipView.setText(R.string.teenagers_input_pwd);
        } else if (form.getMode() == TeenagersForm.MODE_CONFIRM_PWD) {
            titleView.setText(R.string.teenagers_pwd_confirm);
            tipView.setText(R.string.teenagers_input_again);
        } else if (form.getMode() == TeenagersForm.MODE_VERIFY_OLD) {
            titleView.setText(R.string.teenagers_pwd_update);
            tipView.setText(R.string.teenagers_input_nowpwd);
            noticeView.setVisibility(View.VISIBLE);
        } else if (form.getMode() == TeenagersForm.MODE_NEW_PWD) {
            titleView.setText(R.string.teenagers_pwd_please_input);
            tipView.setText(R.string.teenagers_input_pwd);
        } else if (form.getMode() == TeenagersForm.MODE_CONFIRM_NEW) {
            titleView.setText(R.string.teenagers_pwd_confirm);
            tipView.setText(R.string.teenagers_input_again);
        } else if (form.getMode() == TeenagersForm.MODE_CLOSE) {
            titleView.setText(R.string.teenagers_pwd_input);
            tipView.setText(R.string.teenagers_input_closepwd);
        }
    }

    /**
     * Dispatches one completed code by form mode. Modes that expect another entry keep the hash in
     * the form, clear the code view and redraw the title rather than leaving the screen.
     */
    private void submitPassword(String pwd) {
        if (form == null) {
            return;
        }
        if (codeView == null) {
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }
        // Only the hash reaches the form and SPManager.
        String md5 = Util.md5(pwd);
        // Same key format as the status widget, so both read one per-user value; for user id 42
        // the key is 42teenages_pwd_key.
        String key = presenter.getSessionUser().getId() + "teenages_pwd_key";
        if (form.getMode() == TeenagersForm.MODE_SET_PWD) {
            setPwd(md5);
        } else if (form.getMode() == TeenagersForm.MODE_CONFIRM_PWD) {
            savePassword(md5, key);
        } else if (form.getMode() == TeenagersForm.MODE_VERIFY_OLD) {
            String value = SPManager.getInstance().getString(key);
            if (md5.equals(value)) {
                // Correct old password: move from VERIFY_OLD to NEW_PWD (20 to 21) on the same
                // screen.
                form.setMode(TeenagersForm.MODE_NEW_PWD);
                codeView.setEmpty();
                refreshTitle();
            } else {
                showToast("密码错误请重新输入");
                codeView.setEmpty();
            }
        } else if (form.getMode() == TeenagersForm.MODE_NEW_PWD) {
            // The first entry of the new password is kept in the form, and the next completion is
            // checked against it in CONFIRM_NEW.
            form.setMode(TeenagersForm.MODE_CONFIRM_NEW);
            form.setPassword(md5);
            codeView.setEmpty();
            refreshTitle();
        } else if (form.getMode() == TeenagersForm.MODE_CONFIRM_NEW) {
            // A matching second entry overwrites the stored hash. The server flag is not touched,
            // because the mode stays on.
            if (md5.equals(form.getPassword())) {
                SPManager.getInstance().putString(key, md5);
                presenter.getDataController().showMain("");
                finish();
                // The toast is delayed 500 ms, after finish() and the switch to the main screen
                // have been requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("密码修改成功");
                    }
                }, 500);
            } else {
                showToast("两次输入的密码不一致");
                codeView.setEmpty();
            }
        } else if (form.getMode() == TeenagersForm.MODE_CLOSE) {
            // Closing needs the current password. On a match the stored value is cleared to empty,
            // which the status widget reads as off, and the server flag is sent as 0.
            String value = SPManager.getInstance().getString(key);
            if (md5.equals(value)) {
                SPManager.getInstance().putString(key, "");
                codeView.setEmpty();
                presenter.updateTeenagersStatus(false);
                presenter.getDataController().showMain("");
                finish();
            } else {
                showToast("密码错误请重新输入");
                codeView.setEmpty();
            }
        }
    }


    /**
     * Completes first-time setup. A second entry equal to the hash kept from SET_PWD is stored,
     * the server flag is sent as 1 and the main screen is shown. A mismatch clears the code view
     * and stays in CONFIRM_PWD, so only the confirmation has to be retyped.
     */
    protected void savePassword(String md5, String key) {
        if (md5.equals(form.getPassword())) {
            SPManager.getInstance().putString(key, md5);
            presenter.updateTeenagersStatus(true);
            presenter.getDataController().showMain("");
            finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("密码设置成功，青少年模式已开启");
                }
            }, 500);
        } else {
            showToast("两次输入的密码不一致");
            codeView.setEmpty();
        }
    }

    /**
     * First entry of a new password: keeps its hash and switches from SET_PWD to CONFIRM_PWD (10
     * to 11).
     */
    protected void setPwd(String md5) {
        form.setMode(TeenagersForm.MODE_CONFIRM_PWD);
        form.setPassword(md5);
        codeView.setEmpty();
        refreshTitle();
    }

    /**
     * Bridges the code-entry view to this widget. Every change echoes the typed code into the
     * R.id.pwd text view, and completion stores the raw code in password and submits it.
     */
    private VerificationCodeView.OnCodeFinishListener codeListener = new VerificationCodeView.OnCodeFinishListener() {
        @Override
        public void onTextChange(View view, String code) {
            TextView text = (TextView) findViewById(R.id.pwd);
            text.setText("内容" + code);
        }

        @Override
        public void onComplete(View view, String code) {
            MLog.i("vcview", "onComplete" + code);
            password = code;
            submitPassword(password);
        }
    };

    protected View.OnClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
        }
    };


    @Override
    protected void addViewAction() {
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String key = presenter.getSessionUser().getId() + "teenages_pwd_key";
        String value = SPManager.getInstance().getString(key);
        TextUtils.isEmpty(value);
    }

    @Override
    public void setWidgetView(BaseView widgetView) {
        super.setWidgetView(widgetView);
        // The given view must be a PasswordActivityView, or the cast throws ClassCastException.
        view = (PasswordActivityView) widgetView;
    }

    @Override
    public PasswordPresenter getPresenter() {
        // Created lazily on the first call, with this widget as its view. submitPassword and
        // onAfterCreate read the field directly, so they rely on this having been called first.
        if (presenter == null) {
            presenter = new PasswordPresenter(this);
        }
        return presenter;
    }

    /**
     * Makes the field focusable, including in touch mode, requests focus and asks the activity's
     * window to always show the soft keyboard.
     */
    public static void focusEditText(Activity p, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        p.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
