/*
 * An image view that can copy one measure spec onto both dimensions, chosen by the siv_shape
 * attribute that is read at construction.
 */
package com.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.base.R;

public class SquareImageView extends AppCompatImageView {
    private int shape = 0;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        // The value is -1 when the attribute is absent, which falls to the default case.
        shape = typedArray.getInt(R.styleable.SquareImageView_siv_shape, -1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with shape 1 and an exact 200px width spec, both dimensions are measured from
        // that spec, giving a 200 by 200 view. Shapes other than 1 and 2 measure normally.
        switch (shape) {
            case 1:
                // height follows width
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                break;
            case 2:
                // width follows height
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
                break;
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
        }

    }
}
