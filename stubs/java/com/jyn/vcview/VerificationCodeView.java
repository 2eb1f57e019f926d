// Stand-in for VerificationCodeView (com.jyn.vcview; not served on any registry): only what this app calls.
package com.jyn.vcview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravatro.assemble.R;

/** A row of one-digit boxes; focus moves on as digits are typed and back on delete. */
public class VerificationCodeView extends LinearLayout {
    public interface OnCodeFinishListener {
        /** The code so far changed. */
        void onTextChange(View view, String content);

        /** Every box is filled. */
        void onComplete(View view, String content);
    }

    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        int number = a.getInt(R.styleable.VerificationCodeView_vcv_et_number, 4);
        int textColor = a.getColor(R.styleable.VerificationCodeView_vcv_et_text_color, 0xff333333);
        float density = getResources().getDisplayMetrics().density;
        int width = a.getDimensionPixelSize(R.styleable.VerificationCodeView_vcv_et_width, (int) (48 * density));
        int background = a.getResourceId(R.styleable.VerificationCodeView_vcv_et_bg, 0);
        a.recycle();
        // Text size (20sp), numeric input and the 6dp spacing are fixed for every box here, while
        // the real VerificationCodeView reads text size and input type from its vcv_et_text_size
        // and vcv_et_inputType attributes.
        for (int i = 0; i < number; i++) {
            final EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(textColor);
            box.setTextSize(20);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            if (background != 0) {
                box.setBackgroundResource(background);
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke((int) density, 0xffcccccc);
                drawable.setCornerRadius(4 * density);
                box.setBackground(drawable);
            }
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        int next = indexOfChild(box) + 1;
                        if (next < getChildCount()) {
                            getChildAt(next).requestFocus();
                        }
                    }
                    onChanged();
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0) {
                    int previous = indexOfChild(box) - 1;
                    if (previous >= 0) {
                        EditText before = (EditText) getChildAt(previous);
                        before.setText("");
                        before.requestFocus();
                        return true;
                    }
                }
                return false;
            });
            LayoutParams params = new LayoutParams(width, width);
            params.setMargins((int) (6 * density), 0, (int) (6 * density), 0);
            addView(box, params);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    private void onChanged() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            code.append(((EditText) getChildAt(i)).getText());
        }
        if (listener != null) {
            listener.onTextChange(this, code.toString());
            if (code.length() == getChildCount()) {
                listener.onComplete(this, code.toString());
            }
        }
    }

    /** Empties every box and puts the focus back on the first. */
    public void setEmpty() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ((EditText) getChildAt(i)).setText("");
        }
        if (getChildCount() > 0) {
            getChildAt(0).requestFocus();
        }
    }
}
