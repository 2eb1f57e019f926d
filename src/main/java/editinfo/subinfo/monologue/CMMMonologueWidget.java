/*
 * Text editor for a personal monologue. It pre-fills the EditText from the string parameter,
 * updates a character counter after each edit, and on the back key returns the trimmed text to the
 * host activity as its result.
 */
package editinfo.subinfo.monologue;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.editinfo.R;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;

/**
 * 介绍:个人独白输入
 **/
public class CMMMonologueWidget extends BaseWidget implements MonologueView {

    private MonologuePresenter presenter;

    private EditText editText;
    private TextView countView;

    public CMMMonologueWidget(Context context) {
        super(context);
    }

    public CMMMonologueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMMonologueWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_monologue);
        this.editText = (EditText) findViewById(R.id.et_monologue);
        this.countView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String monologue = getParamStr();
        if (!TextUtils.isEmpty(monologue)) {
            editText.setText(monologue);
            // Moves the cursor to the end of the pre-filled text so typing continues after it.
            editText.setSelection(editText.getText().toString().length());
            // With an empty parameter the counter is left as the layout sets it until the first
            // edit.
            countView.setText(getString(R.string.monologue_count,
                            monologue.length()));
        }
    }

    @Override
    protected void addViewAction() {
        this.editText.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the untrimmed length, so "hi " counts 3 even though submitResult
            // returns "hi".
            countView.setText(getString(R.string.monologue_count,
                            s.length() + ""));
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MonologuePresenter(this);
        }
        return presenter;
    }

    public void submitResult() {
        String monologue = editText.getText().toString();
        // Leading and trailing whitespace is dropped; an all-space entry yields "".
        mActivity.setResult(monologue.trim());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is consumed, so the result goes through setResult instead of the default
            // back handling.
            submitResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
