/*
 * Draws the spanned text with a linear-gradient shader. getSize keeps the paint's own width and
 * font metrics, so the layout is unchanged.
 */
package com.app.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text with a linear gradient from startColor to endColor, across its width
 * when horizontal, across its height otherwise.
 */
public class LinearGradientFontSpan extends ReplacementSpan {

    private final int startColor;
    private final int endColor;
    private final boolean horizontal;

    public LinearGradientFontSpan(int startColor, int endColor, boolean horizontal) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.horizontal = horizontal;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Copying the paint's metrics into fm keeps the line height the same as for plain
            // text.
            paint.getFontMetricsInt(fm);
        }
        // Rounding up keeps the reserved width at least as wide as the drawn text.
        return (int) Math.ceil(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        // A horizontal gradient runs from x to x plus the text width. A vertical one runs from
        // line top to line bottom. CLAMP repeats the end colours beyond those points.
        Shader shader = horizontal
                ? new LinearGradient(x, 0, x + width, 0, startColor, endColor, Shader.TileMode.CLAMP)
                : new LinearGradient(0, top, 0, bottom, startColor, endColor, Shader.TileMode.CLAMP);
        // The paint is shared with the rest of the text, so the old shader is saved here and put
        // back after drawing.
        Shader old = paint.getShader();
        paint.setShader(shader);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setShader(old);
    }
}
