/*
 * Supplies an outline shaped as a rounded rectangle with the given corner radius. The rectangle is
 * a fixed 167 by 224 dp box starting at the view's top-left corner, whatever size the view itself
 * is.
 */
package app;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.app.util.DisplayHelper;

public class RoundedOutlineProvider extends ViewOutlineProvider {

    //圆角弧度，也就是ImageView圆角矩角
    private float radius;

    public RoundedOutlineProvider(float radius) {
        this.radius = radius;
    }

    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int leftMargin = 0;
        int topMargin = 0;
        // With both margins at zero the box starts at 0,0; at density 3 it covers 501 by 672 px.
        Rect selfRect = new Rect(leftMargin, topMargin,
                DisplayHelper.dp2px(167) - leftMargin, DisplayHelper.dp2px(224) - topMargin);
        outline.setRoundRect(selfRect, radius);
    }

}
