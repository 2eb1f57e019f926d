/*
 * Resizes the view to the animation's own size after each successful load, using the onVideoLoaded
 * hook that SVGAImageView calls before showing the item.
 */
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGAVideoEntity;

/******
 * 加载完成后按动画尺寸调整自身大小
 */
public class AutoSvgaImageView extends SVGAImageView {

    public AutoSvgaImageView(Context context) {
        super(context);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVideoLoaded(SVGAVideoEntity videoItem) {
        super.onVideoLoaded(videoItem);

        // A null item leaves the layout as it was.
        if (videoItem == null) {
            return;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // Sizes are truncated to whole pixels, e.g. a width of 320.7 becomes 320.
        params.width = (int) videoItem.getVideoSize().getWidth();
        params.height = (int) videoItem.getVideoSize().getHeight();
        setLayoutParams(params);
    }
}
