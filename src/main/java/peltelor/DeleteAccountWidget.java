/*
 * Screen that collects a written reason before sending the user to an account-cancel web page. As
 * the user types, the text watcher updates a length counter shown against 50. It enables the next
 * button only once the reason has at least 10 characters. A click re-checks that rule, asks the
 * presenter's router to open the page with the reason in its query string, then calls finish.
 * addViewAction dereferences the views found in onCreateContent, so it depends on that having run
 * first; the presenter is created lazily.
 */
package peltelor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;

public class DeleteAccountWidget extends BaseWidget implements DeleteAccountView{

    private DeleteAccountPresenter presenter;

    private EditText inputEdit;
    private TextView nextButton;

    private TextView remainNumView;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        // The counter counts the raw string, spaces included, so typing 12 characters shows 12/50
        // and an empty field shows 0/50.
        @Override
        public void afterTextChanged(Editable editable) {
            String reason = inputEdit.getText().toString();
            if(TextUtils.isEmpty(reason)){
                remainNumView.setText("0/50");
            } else{
                remainNumView.setText(reason.length() + "/50");
            }

            // Below 10 characters the button is neither clickable nor selected; at 10 or more both
            // are turned on, so selected doubles as its active look.
            if(TextUtils.isEmpty(reason)  || reason.length() < 10){
                nextButton.setClickable(false);
                nextButton.setSelected(false);
            } else{
                nextButton.setClickable(true);
                nextButton.setSelected(true);
            }

        }
    };

    private OnNormalClickListener nextClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            String reason = inputEdit.getText().toString();
            // The same 10-character rule is repeated here because setOnClickListener makes the
            // button clickable before any text change has run the watcher.
            if(TextUtils.isEmpty(reason) || reason.length() < 10){
                MLog.d("注销账号之前必填原因");
                return;
            }
            // The reason is appended to the query string exactly as typed.
            presenter.getAppController().getRouter().openWebPage("url://m/users/cancel?reason=" + reason, true);
            // The screen closes right after the page is requested.
            finish();

        }
    };


    public DeleteAccountWidget(Context context) {
        super(context);
    }

    public DeleteAccountWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeleteAccountWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_delete_account);
        inputEdit = (EditText) findViewById(R.id.ed_input);
        nextButton = (TextView) findViewById(R.id.tv_next);
        remainNumView = (TextView) findViewById(R.id.tv_remain_num);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        inputEdit.addTextChangedListener(textWatcher);
        nextButton.setOnClickListener(nextClickListener);

    }

    @Override
    public BasePresenter getPresenter() {
        // One presenter is built on first call with this widget as its view; later calls return
        // that same instance.
        if(presenter==null){
            presenter = new DeleteAccountPresenter(this);
        }
        return presenter;
    }
}
