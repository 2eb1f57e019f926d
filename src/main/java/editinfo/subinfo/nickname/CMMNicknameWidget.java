/*
 * Nickname editor. It reads a UserOptionP parameter for the current nickname, the maximum length
 * and a hint, caps input with a length filter, and updates a character counter while typing. On
 * the back key the trimmed entry becomes the activity result; when the entry is blank, the
 * original nickname is returned instead and a toast is shown.
 */
package editinfo.subinfo.nickname;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.editinfo.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.presenter.BasePresenter;

public class CMMNicknameWidget extends BaseWidget implements NicknameView {

    private NicknamePresenter presenter;

    private EditText nicknameEdit;
    private TextView countView;
    private UserOptionP userOption;
    private String nickname;


    public CMMNicknameWidget(Context context) {
        super(context);
    }

    public CMMNicknameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMNicknameWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_nick_name);
        this.nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        this.countView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without this parameter no length filter or hint is applied and nickname stays null.
        this.userOption = (UserOptionP) getParam();
        if (this.userOption != null) {
            nickname = this.userOption.getNickname();
            // The length filter and hint are set both when an existing nickname is present and
            // when there is none.
            if (!TextUtils.isEmpty(nickname)) {
                nicknameEdit.setText(nickname);
                // Set after setText, so the filter limits later edits rather than the pre-filled
                // nickname.
                nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.userOption.getNickname_max_limit())});
                nicknameEdit.setHint(this.userOption.getNickname_limit_text());
                // Places the cursor after the pre-filled nickname.
                nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
                countView.setText(getString(R.string.nickname_count,
                        nickname.length()));

            } else {
                nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.userOption.getNickname_max_limit())});
                nicknameEdit.setHint(this.userOption.getNickname_limit_text());
            }
        }
    }

    @Override
    protected void addViewAction() {
        this.nicknameEdit.addTextChangedListener(textWatcher);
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
            // Counts untrimmed characters, the same text the length filter limits.
            countView.setText(getString(R.string.nickname_count,
                    s.length() + ""));
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NicknamePresenter(this);
        }
        return presenter;
    }


    public void submitNickname() {
        String editNickname = nicknameEdit.getText().toString();
        // Whitespace-only entries count as blank, e.g. "   " trims to "" and takes this branch.
        if(TextUtils.isEmpty(editNickname.trim())){
            // The toast is posted 200 ms later, after the setResult call below has already run.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("昵称不能为空");
                }
            },200);
            // Falls back to the nickname from the parameter, which is null when no option was
            // passed.
            mActivity.setResult(nickname);
        }else{
            // For example, "  Ann " is returned as "Ann".
            mActivity.setResult(editNickname.trim());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so submitNickname decides the result instead of the default
            // handling.
            submitNickname();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
