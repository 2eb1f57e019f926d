/*
 * Sets up the top bar of the current layout: each helper looks its view up by id on every call and
 * does nothing when it is missing. The left and right buttons go through setPic or setText, which
 * make the button visible and set its content, then through setAreaClick, which gives the same
 * listener to the button and to its surrounding tap area.
 */
package com.app.activity;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;

/**
 * CoreActivity with the common top bar of the layouts: a centre title (txt_top_center), a left
 * and a right button, each either a text (btn_top_*) or an image (iv_top_*) inside a larger tap
 * area (view_top_*). Every helper does nothing on a layout without that view.
 */
public class SimpleCoreActivity extends CoreActivity {

    /**
     * The top bar's views, for screens that switch them themselves (they look them up).
     */
    protected TextView btnLeft, btnRight;
    protected ImageView ivLeft;
    protected View viewLeft, viewRight;

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = findViewById(R.id.txt_top_center);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleTextSize(int sizeSp, boolean bold) {
        TextView titleView = findViewById(R.id.txt_top_center);
        if (titleView != null) {
            // The size is in sp, so the user's font scale still applies; setFakeBoldText makes the
            // regular typeface look bold without needing a bold font.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            titleView.getPaint().setFakeBoldText(bold);
        }
    }

    public void setTitleBackgroundResource(int resId) {
        View titleBar = findViewById(R.id.layout_title);
        if (titleBar != null) {
            titleBar.setBackgroundResource(resId);
        }
    }

    public void setTitleBackgroundColor(int color) {
        View titleBar = findViewById(R.id.layout_title);
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    protected void setRightTextColor(int color) {
        TextView textView = findViewById(R.id.btn_top_right);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Same as the one-argument overload, but also sets the right button's text size in sp.
     */
    protected void setRightTextColor(int color, float sizeSp) {
        TextView textView = findViewById(R.id.btn_top_right);
        if (textView != null) {
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    protected void showLeftBack(View.OnClickListener clickListener) {
        // The standard back arrow in the left image slot; the caller supplies the click action,
        // usually finishing the screen.
        setLeftPic(R.mipmap.icon_title_back, clickListener);
    }

    protected void setLeftPic(int resId, View.OnClickListener clickListener) {
        setPic(R.id.iv_top_left, R.id.view_top_left, resId, clickListener);
    }

    protected void setRightPic(int resId, View.OnClickListener clickListener) {
        setPic(R.id.iv_top_right, R.id.view_top_right, resId, clickListener);
    }

    protected void setLeftText(int resId, View.OnClickListener clickListener) {
        setText(R.id.btn_top_left, R.id.view_top_left, getString(resId), clickListener);
    }

    protected void setRightText(int resId, View.OnClickListener clickListener) {
        // Looks up the string resource here and passes it to the String overload.
        setRightText(getString(resId), clickListener);
    }

    protected void setRightText(String text, View.OnClickListener clickListener) {
        setText(R.id.btn_top_right, R.id.view_top_right, text, clickListener);
    }

    public void setRightText(String text) {
        // With a null listener only the text changes, and any listener set earlier stays on the
        // button.
        setText(R.id.btn_top_right, R.id.view_top_right, text, null);
    }

    private void setPic(int imageId, int areaId, int resId, View.OnClickListener clickListener) {
        ImageView imageView = findViewById(imageId);
        if (imageView == null) {
            return;
        }
        // The view is made visible here, so a button that the layout hides appears once its
        // content is set.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
        setAreaClick(imageView, areaId, clickListener);
    }

    private void setText(int textId, int areaId, String text, View.OnClickListener clickListener) {
        TextView textView = findViewById(textId);
        if (textView == null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        setAreaClick(textView, areaId, clickListener);
    }

    private void setAreaClick(View view, int areaId, View.OnClickListener clickListener) {
        // A null listener returns early without clearing anything, so these helpers cannot remove
        // a listener.
        if (clickListener == null) {
            return;
        }
        view.setOnClickListener(clickListener);
        // The larger area gets the same listener, so a tap next to a small icon or text still
        // counts.
        View area = findViewById(areaId);
        if (area != null) {
            area.setOnClickListener(clickListener);
        }
    }
}
