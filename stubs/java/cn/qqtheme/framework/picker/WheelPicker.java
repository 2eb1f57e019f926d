// Stand-in for AndroidPicker (cn.qqtheme.framework; not served on any registry): only what this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

/** A dialog at the bottom of the screen: a cancel/confirm bar over wheels made by the subclass. */
public abstract class WheelPicker {
    protected final Activity activity;
    protected WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
    private Dialog dialog;
    private TextView submitButton;
    private int textColor = 0xff0288ce;
    private float lineSpaceMultiplier = 2.5f;
    private boolean cancelVisible = true;
    private int cancelTextColor = 0xff0288ce;
    private int submitTextColor = 0xff0288ce;
    private boolean topLineVisible = true;
    private int topLineColor = 0xffdddddd;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
    }

    public void setDividerColor(int color) {
        dividerConfig.setColor(color);
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        this.dividerConfig = config;
    }

    public void setCancelVisible(boolean visible) {
        this.cancelVisible = visible;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setTopLineVisible(boolean visible) {
        this.topLineVisible = visible;
    }

    public void setTopLineColor(int color) {
        this.topLineColor = color;
    }

    /** The confirm button; it exists once the picker is shown. */
    public TextView getSubmitButton() {
        return submitButton;
    }

    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setLineSpaceMultiplier(lineSpaceMultiplier);
        wheelView.setTextColor(0xff999999, textColor);
        wheelView.setDividerConfig(dividerConfig);
        return wheelView;
    }

    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (15 * density);
        TextView cancel = new TextView(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(cancelTextColor);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setVisibility(cancelVisible ? View.VISIBLE : View.INVISIBLE);
        cancel.setOnClickListener(v -> dialog.dismiss());
        bar.addView(cancel);
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        submitButton = new TextView(activity);
        submitButton.setText(android.R.string.ok);
        submitButton.setTextColor(submitTextColor);
        submitButton.setPadding(padding, padding, padding, padding);
        submitButton.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        bar.addView(submitButton);
        root.addView(bar);
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        }
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // at the foot of its window also where the window is as tall as the screen
        dialog.setContentView(root, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
