/*
 * A full-screen search input dialog that passes the entered text to a SearchListener. The search
 * button or the keyboard's search action calls onSearch, but only with non-empty text. Closing the
 * dialog passes any remaining text to onTextSaved and clears the field. A text watcher keeps the
 * search button enabled and selected only while the field has text. Taps on the background view,
 * the back key and outside touches all dismiss the dialog.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.app.base.R;
import com.app.listener.OnNormalClickListener;

public class SearchDialog extends BaseDialog {
    private SearchListener listener;
    private TextView searchButton;
    private AnsenEditText editText;
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Searching does not dismiss; the dialog stays open until a background tap, the back
            // key or an outside touch.
            if (v.getId() == R.id.tv_search) {
                if (listener != null && !TextUtils.isEmpty(editText.getText())) {
                    listener.onSearch(editText.getText().toString());
                }

            } else {
                // Any other view with this listener, here the background view, closes the dialog.
                dismiss();
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (searchButton != null) {
                // This runs only when the text changes, so before the first edit the button keeps
                // whatever state the layout gives it.
                searchButton.setEnabled(!TextUtils.isEmpty(s));
                searchButton.setSelected(!TextUtils.isEmpty(s));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (listener != null && !TextUtils.isEmpty(editText.getText().toString())) {
                    listener.onSearch(editText.getText().toString());
                    // Returning true consumes the action. Empty text or any other action returns
                    // false, so the editor's default handling runs.
                    return true;
                }
            }
            return false;
        }
    };

    public SearchDialog(Context context, SearchListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_edit);
        this.listener = listener;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        searchButton = (TextView) findViewById(R.id.tv_search);
        editText = (AnsenEditText) findViewById(R.id.edit);
        editText.addTextChangedListener(textWatcher);

        searchButton.setOnClickListener(clickListener);
        findViewById(R.id.view_bg).setOnClickListener(clickListener);

        // set imeListener
        editText.setOnEditorActionListener(editorActionListener);

        SpannableString ss = new SpannableString("按家族ID搜索");
        // Size 12 with dip set to true means 12 dp, applied over the whole hint, so the hint
        // renders at that size rather than at the typed text size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    /**
     * Replaces the constructor's default hint, using the same 12 dp sizing over the whole string.
     */
    public void setHintText(String hint) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    @Override
    public synchronized void dismiss() {
        // The back key and outside touches also reach here, since Dialog.cancel calls dismiss, so
        // the text is saved on every way out.
        if (listener != null && !TextUtils.isEmpty(editText.getText())) {
            listener.onTextSaved(editText.getText().toString());
            // Clearing the field means the next show starts empty. It also fires the watcher,
            // which disables the search button.
            editText.setText("");
        }
        super.dismiss();
    }

    /**
     * 作用在SearchDialog内
     */
    public interface SearchListener {
        /**
         * Default bodies let a caller implement only the callback it needs.
         */
        default void onSearch(String text) {
        }

        default void onTextSaved(String text) {
        }
    }
}
