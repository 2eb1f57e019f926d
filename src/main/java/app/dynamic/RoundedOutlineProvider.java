/*
 * Gives a view a rounded-rectangle outline fixed at 167 x 224dp from the view's origin, with the
 * corner radius passed in, whatever the view's actual size. At density 3 that is a 501 x 672px
 * rectangle.
 */
package app.dynamic;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.app.util.DisplayHelper;

public class RoundedOutlineProvider extends ViewOutlineProvider {

    private float radius;

    public RoundedOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        int leftMargin = 0;
        int topMargin = 0;
        int width = DisplayHelper.dp2px(167);
        int height = DisplayHelper.dp2px(224);

        // Margins come off both edges; with both at zero the rectangle is (0, 0, width, height).
        Rect selfRect = new Rect(leftMargin, topMargin,  width- leftMargin, height- topMargin);
        outline.setRoundRect(selfRect, radius);
    }
}
