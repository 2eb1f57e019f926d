/*
 * Builds the report screen from the UserForm passed as the screen's parameter and sends one
 * complaint for each tap on commit. onCreateContent loads the layout and fills the reason group
 * with one radio button per entry in the reasons array. submit reads the checked reason, the
 * trimmed description and the blacklist box, then calls the user API. The screen closes only when
 * the server reports no error, and the session presenter from getPresenter checks each response.
 */
package com.moudle.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.activity.BaseWidget;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.bravatro.assemble.R;

/**
 * Report screen: the user (or family) named by the screen's UserForm is reported with one of the
 * listed reasons, an optional description, and optionally blacklisted as well.
 */
public class ReportWidgetCMM extends BaseWidget {

    private SessionPresenter presenter;
    private UserForm form;
    private RadioGroup reasonGroup;

    public ReportWidgetCMM(Context context) {
        super(context);
    }

    public ReportWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_report_cmm);
        form = getParam();
        // Without a parameter an empty form is used, so submit still runs with the form's default
        // userid and family_id.
        if (form == null) {
            form = new UserForm();
        }
        reasonGroup = findViewById(R.id.rg_reason);
        for (String reason : getResources().getStringArray(R.array.report_reasons)) {
            RadioButton button = new RadioButton(getContext());
            // Each added button gets a fresh id so the RadioGroup can keep one button checked and
            // getCheckedRadioButtonId can find that button again.
            button.setId(View.generateViewId());
            button.setText(reason);
            reasonGroup.addView(button);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // With nothing checked, the group returns View.NO_ID and findViewById gives null for it,
        // so the user is asked to pick a reason and nothing is sent.
        RadioButton reason = findViewById(reasonGroup.getCheckedRadioButtonId());
        if (reason == null) {
            showToast(R.string.report_select_reason);
            return;
        }
        String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
        int black = ((CheckBox) findViewById(R.id.cb_black)).isChecked() ? 1 : 0;
        // A userid of zero or less is sent as an empty string. For example, a form with only a
        // family_id sends "" for the user and the form's family_id.
        String userId = form.userid > 0 ? String.valueOf(form.userid) : "";
        showProgress(R.string.please_wait, false, true);
        ControllerManager.getUserApi().submitComplaint(userId, form.family_id, reason.getText().toString(), content, black, "", "",
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        // Ends the progress shown above before the result is looked at, whatever
                        // the outcome.
                        requestDataFinish();
                        if (presenter.checkCallbackData(result, true)) {
                            showToast(result.getError_reason());
                            // The server's message is shown as a toast in either case. Only a
                            // result with no error finishes the screen, so after a failure the
                            // chosen reason and the text stay on screen for another try.
                            if (result.isErrorNone()) {
                                finish();
                            }
                        }
                    }
                });
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SessionPresenter() {
                @Override
                public BaseView getIView() {
                    return ReportWidgetCMM.this;
                }
            };
        }
        return presenter;
    }
}
