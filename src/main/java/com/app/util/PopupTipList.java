/*
 * Builds a horizontal row of TextViews from the listener's menu items and wraps it in a focusable
 * PopupWindow. It places the window centred over a screen point and reports taps back through the
 * listener. A PopupTipList holds at most one window at a time.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fe.promptview.widget.PromptMenuItem;

import java.util.List;

/**
 * A row of menu items in a dark bubble, shown above a point of the screen (below it when there is
 * no room above), as the long-press menu of chat messages.
 */
public class PopupTipList {

    /**
     * The caller decides whether the menu opens, supplies its items and receives the tapped item.
     */
    public interface PopupListListener {
        /** Whether the menu may open for this view. */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        List<PromptMenuItem> getTipMenuList();

        /** position is the tapped item's index, key its id. */
        void onPopupListClick(View contextView, int contextPosition, int position, String key);
    }

    private final Context context;
    /**
     * The window that is showing now; null when none is.
     */
    private PopupWindow popupWindow;

    public PopupTipList(Context context) {
        this.context = context;
    }

    /** Opens the menu centred on (rawX, rawY), screen coordinates of the anchor's top centre. */
    public void showPopupListWindow(final View contextView, int rawX, int rawY, final PopupListListener listener) {
        // Both the view argument and the context view get contextView, and the position is always
        // 0.
        if (listener == null || !listener.showPopupList(contextView, contextView, 0)) {
            return;
        }
        List<PromptMenuItem> items = listener.getTipMenuList();
        if (items == null || items.isEmpty()) {
            return;
        }
        // Any earlier window is dismissed first, so only one menu shows at a time.
        hidePopupListWindow();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        bg.setCornerRadius(DisplayHelper.dp2px(6));
        row.setBackground(bg);
        int padH = DisplayHelper.dp2px(12);
        int padV = DisplayHelper.dp2px(8);
        for (int i = 0; i < items.size(); i++) {
            // Copied into final locals so each click listener reports its own index and item.
            final int position = i;
            final PromptMenuItem item = items.get(i);
            TextView tv = new TextView(context);
            tv.setText(item.getText());
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            tv.setPadding(padH, padV, padH, padV);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, so a listener that opens another
                    // menu does not have it dismissed.
                    hidePopupListWindow();
                    listener.onPopupListClick(contextView, 0, position, item.getId());
                }
            });
            row.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Measuring with UNSPECIFIED gives the row's natural size before it is shown, which is
        // needed to centre and place it.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = row.getMeasuredWidth();
        int height = row.getMeasuredHeight();
        // The last argument makes the window focusable. The transparent background with outside
        // touch lets a tap outside dismiss it.
        popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        int gap = DisplayHelper.dp2px(4);
        // Centres on rawX, then clamps into the screen. For example, rawX 50 with width 300 gives
        // -100, which becomes 0.
        int x = Math.max(0, Math.min(rawX - width / 2, DisplayHelper.getWidthPixels() - width));
        int y = rawY - height - gap;
        // If the bubble above would reach into the status bar, it goes below the anchor instead,
        // at rawY plus the anchor height plus the gap.
        if (y < DisplayHelper.getStatusBarHeight(context)) {
            y = rawY + contextView.getHeight() + gap;
        }
        popupWindow.showAtLocation(contextView, Gravity.NO_GRAVITY, x, y);
    }

    public void hidePopupListWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the window was not showing, so a later call starts fresh.
        popupWindow = null;
    }
}
