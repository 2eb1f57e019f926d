/*
 * The editor can arrive prefilled from the screen parameter, with the caret at its end and the
 * counter set to its length. A text watcher keeps the counter current on each edit, and both the
 * back key and a successful save close the screen. submit refuses text that is blank after
 * trimming; otherwise it hands the text to the presenter, which calls onSaveSuccess when the
 * server accepts it.
 */
package app.norvirio;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import ui.commonwords.R;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;

/**
 * Screen for writing one common phrase, with a live character count, and submitting it through
 * NorviRioPresenter.
 */
public class CMMNorviRioWidget extends BaseWidget implements NorviRioView {
    
    private EditText editText;
    private TextView countView;
    private NorviRioPresenter presenter;
    private TextWatcher textWatcher = new TextWatcher() {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Shows the full length after each edit, spaces included.
            countView.setText(getString(R.string.commondwords_count, s.length() + ""));
        }
    };
    
    public CMMNorviRioWidget(Context context) {
        super(context);
    }
    
    public CMMNorviRioWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CMMNorviRioWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_widget_add_commonwords);
        editText = (EditText)findViewById(R.id.et_commondwords);
        countView = (TextView)findViewById(R.id.tv_count);
    }
    
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String commonWords = getParamStr();
        if (!TextUtils.isEmpty(commonWords)) {
            editText.setText(commonWords);
            // Moves the caret to the end so typing continues after the prefilled text.
            editText.setSelection(editText.getText().toString().length());
            // The counter is set directly so it matches the prefilled text without waiting for a
            // watcher event.
            countView.setText(getString(R.string.commondwords_count, commonWords.length()));
        }
    }
    
    @Override
    protected void addViewAction() {
        editText.addTextChangedListener(textWatcher);
    }
    
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NorviRioPresenter(this);
        }
        return presenter;
    }
    
    public void goBack() {
        finish();
    }
    
    public void submit() {
        String value = editText.getText().toString();
        // Only the check trims: "   " is rejected, but " hi " is sent with its spaces.
        if (TextUtils.isEmpty(value.trim())) {
            showToast("常用语不能为空");
            return;
        }
        presenter.addWord(value);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true consumes the back key once goBack has closed the screen.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void onSaveSuccess() {
        finish();
    }
}
