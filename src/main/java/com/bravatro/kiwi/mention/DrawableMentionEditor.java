/*
 * Turns user mentions into spans whose visible part is a bitmap of the colored @name. The bitmap
 * is drawn with the paint, width, alignment and spacing of the EditText this editor is attached
 * to. attach copies those settings into a private DynamicLayout, and createSpan draws each mention
 * through that layout into an ImageSpan. detach drops the layout, so any drawing after it yields
 * an empty drawable.
 */
package com.bravatro.kiwi.mention;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.mention.span.MentionSpanFactory;

public class DrawableMentionEditor implements MentionEditor {

    private TextPaint textPaint;
    private Path clipPath = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DynamicLayout layout;

    private int maxWidth = 0;

    @Override
    public void attach(EditText editText) {
        // The EditText must already have a layout, since its paint and width are read right after
        // the text is cleared.
        editText.setText(null);
        Layout originLayout = editText.getLayout();
        // setup drawer
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        textPaint = originLayout.getPaint();
        maxWidth = originLayout.getWidth();
        layout = new DynamicLayout(
                new SpannableStringBuilder(),
                originLayout.getPaint(),
                originLayout.getWidth(),
                originLayout.getAlignment(),
                originLayout.getSpacingMultiplier(),
                originLayout.getSpacingAdd(),
                true);
        editText.setOnKeyListener(null);
        editText.setEditableFactory(Editable.Factory.getInstance());
    }

    /**
     * 创建@{Spannable}
     */
    @Override
    public Spannable createSpan(UserMention user) {
        // Builds an HTML font-and-link string with the user id in the link and the HTML-encoded
        // color and name in the text. It pairs that string with the user and an image of the
        // mention.
        return MentionSpanFactory.Companion.create("<font color='"+TextUtils.htmlEncode(String.valueOf(user.getUserColor()))+"'><a href='app://users/profile?user_id="
                        +user.getUserId()+"'>@"+TextUtils.htmlEncode(String.valueOf(user.getUserName()))+"</a></font>",
                user,new ImageSpan(createDrawable(user.toSpannable())));
    }

    /**
     * 使用layout来绘制文本
     */
    private Drawable createDrawable(CharSequence text) {
        if (layout != null) {
            // The layout's own text buffer is reused, so each call redraws only the current
            // mention.
            final SpannableStringBuilder editable = (SpannableStringBuilder) layout.getText();
            editable.clear();
            editable.append(text);
            int textWidth = (int) Math.ceil(textPaint.measureText(
                    editable, 0, editable.length()
            ));
            // The width is the measured text rounded up and capped at the EditText width. For
            // example, 80.3 px gives 81, while 900 px against a width of 600 gives 600; the text
            // then wraps onto more lines and the bitmap gets taller.
            if (textWidth != layout.getWidth()) {
                layout = new DynamicLayout(
                        editable,
                        layout.getPaint(),
                        Math.min(textWidth, maxWidth),
                        layout.getAlignment(),
                        layout.getSpacingMultiplier(),
                        layout.getSpacingAdd(),
                        true
                );
            }
            Bitmap bitmap = Bitmap.createBitmap(
                    layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888
            );
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            clipPath.reset();
            clipPath.addRect(new RectF(rect), Path.Direction.CCW);
            layout.draw(new Canvas(bitmap), clipPath, paint,0);
            final Drawable drawable = new BitmapDrawable(bitmap);
            // The bounds match the bitmap, so the ImageSpan reserves exactly its size.
            drawable.setBounds(rect);
            return drawable;
        }
        return new BitmapDrawable();
    }


    @Override
    public void detach() {
        layout = null;
        textPaint = null;
    }
}
