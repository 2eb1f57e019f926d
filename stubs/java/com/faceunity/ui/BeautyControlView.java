// Stand-in for FaceUnity's beauty panel (com.faceunity.ui.BeautyControlView of the FaceUnity demo kit), which no
// public registry serves. It shows nothing; it only keeps the renderer that its sliders would drive.
package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.faceunity.FURenderer;

public class BeautyControlView extends FrameLayout {

    private FURenderer onFUControlListener;

    public BeautyControlView(Context context) {
        super(context);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The renderer whose beauty settings this panel changes. */
    public void setOnFUControlListener(FURenderer listener) {
        this.onFUControlListener = listener;
    }

    public FURenderer getOnFUControlListener() {
        return onFUControlListener;
    }
}
