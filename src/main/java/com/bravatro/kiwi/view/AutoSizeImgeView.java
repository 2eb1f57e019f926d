/*
 * An AppCompatImageView that builds its own ImagePresenter when it is created. The one- and
 * two-argument constructors delegate down to the three-argument constructor, so every construction
 * path runs initImageLoader once.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.presenter.ImagePresenter;

public class AutoSizeImgeView extends AppCompatImageView {

    /**
     * Created in initImageLoader during construction and kept for the lifetime of the view.
     */
    private ImagePresenter imageLoader;

    public AutoSizeImgeView(Context context) {
        this(context, null);
    }

    public AutoSizeImgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSizeImgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageLoader();
    }

    private void initImageLoader() {
        imageLoader = new ImagePresenter();
    }

}
