// Stand-in for FlycoTabLayout (com.flyco.tablayout; the build on Maven Central, io.github.h07000223:flycoTabLayout, lacks the forked members this app calls and needs androidx versions no registry here serves): only what this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of tabs shared by both tab layouts: a title per tab, an optional message dot, and an
 * indicator under the selected tab (a solid colour, or a gradient when start/end colours are set).
 */
class TabStrip extends LinearLayout {
    interface OnTabClick {
        void onTabClick(int position);
    }

    final List<TextView> titles = new ArrayList<>();
    final List<TextView> dots = new ArrayList<>();
    int currentTab;
    float offset;
    int textSelectColor = 0xffffffff;
    int textUnselectColor = 0xaaffffff;
    float textSizePx;
    boolean textBold;
    int indicatorColor = 0xffffffff;
    int indicatorStartColor;
    int indicatorEndColor;
    float indicatorHeight;
    float indicatorWidth;
    float indicatorCorner;
    float tabPadding;
    boolean tabSpaceEqual;
    OnTabClick onTabClick;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    TabStrip(Context context, AttributeSet attrs) {
        super(context);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlycoTabLayout);
        textSelectColor = a.getColor(R.styleable.FlycoTabLayout_tl_textSelectColor, textSelectColor);
        textUnselectColor = a.getColor(R.styleable.FlycoTabLayout_tl_textUnselectColor, textUnselectColor);
        textSizePx = a.getDimension(R.styleable.FlycoTabLayout_tl_textsize, 14 * getResources().getDisplayMetrics().scaledDensity);
        // tl_textBold is read as a boolean that bolds only the selected tab, whereas the real
        // library reads it as a mode that can also bold every tab.
        textBold = a.getBoolean(R.styleable.FlycoTabLayout_tl_textBold, false);
        indicatorColor = a.getColor(R.styleable.FlycoTabLayout_tl_indicator_color, indicatorColor);
        indicatorHeight = a.getDimension(R.styleable.FlycoTabLayout_tl_indicator_height, 2 * density);
        indicatorWidth = a.getDimension(R.styleable.FlycoTabLayout_tl_indicator_width, -1);
        indicatorCorner = a.getDimension(R.styleable.FlycoTabLayout_tl_indicator_corner_radius, 0);
        // Tab padding defaults to 20dp even when tl_tab_space_equal is set, while the real
        // FlycoTabLayout defaults it to 0 for equal-width tabs.
        tabPadding = a.getDimension(R.styleable.FlycoTabLayout_tl_tab_padding, 20 * density);
        tabSpaceEqual = a.getBoolean(R.styleable.FlycoTabLayout_tl_tab_space_equal, false);
        // Only these attributes are read: the real library's indicator styles (triangle, block),
        // underline and divider attributes are ignored here, so the indicator is only ever a bar
        // along the bottom edge.
        a.recycle();
    }

    void setTitles(List<String> tabTitles) {
        removeAllViews();
        titles.clear();
        dots.clear();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabTitles.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(tabTitles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            TextView dot = new TextView(getContext());
            dot.setTextColor(0xffffffff);
            dot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            dot.setGravity(Gravity.CENTER);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xffff2c55);
            background.setCornerRadius(100 * density);
            dot.setBackground(background);
            dot.setVisibility(View.GONE);
            tab.addView(dot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
            tab.setOnClickListener(v -> {
                if (onTabClick != null) {
                    onTabClick.onTabClick(position);
                }
            });
            LinearLayout.LayoutParams params = tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, params);
            titles.add(title);
            dots.add(dot);
        }
        if (currentTab >= titles.size()) {
            currentTab = 0;
        }
        updateStyles();
    }

    void updateStyles() {
        for (int i = 0; i < titles.size(); i++) {
            TextView title = titles.get(i);
            title.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            title.getPaint().setFakeBoldText(textBold && i == currentTab);
        }
        invalidate();
    }

    void select(int position) {
        currentTab = position;
        offset = 0;
        updateStyles();
    }

    /** Shows the message badge: a plain dot for 0, else the number (99+ above 99). */
    void showMsg(int position, int num) {
        TextView dot = dots.get(position);
        float density = getResources().getDisplayMetrics().density;
        int size = num <= 0 ? (int) (8 * density) : FrameLayout.LayoutParams.WRAP_CONTENT;
        dot.setText(num <= 0 ? "" : num > 99 ? "99+" : String.valueOf(num));
        dot.setPadding(num <= 0 ? 0 : (int) (4 * density), 0, num <= 0 ? 0 : (int) (4 * density), 0);
        setDotSize(position, size);
        dot.setVisibility(View.VISIBLE);
    }

    void setDotSize(int position, int sizePx) {
        View dot = dots.get(position);
        dot.getLayoutParams().width = sizePx;
        dot.getLayoutParams().height = sizePx;
        dot.requestLayout();
    }

    /** Moves the badge by the given dp from the title's top right corner. */
    void setMsgMargin(int position, float leftDp, float bottomDp) {
        float density = getResources().getDisplayMetrics().density;
        View dot = dots.get(position);
        TextView title = titles.get(position);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dot.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.START;
        title.measure(0, 0);
        int titleWidth = title.getMeasuredWidth();
        params.leftMargin = (int) ((getChildAt(position).getWidth() > 0
                ? (getChildAt(position).getWidth() - 2 * tabPadding + titleWidth) / 2 : titleWidth) + leftDp * density);
        params.topMargin = (int) (bottomDp * density);
        dot.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.isEmpty() || indicatorHeight <= 0 || currentTab >= getChildCount()) {
            return;
        }
        View tab = getChildAt(currentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (offset > 0 && currentTab + 1 < getChildCount()) {
            View next = getChildAt(currentTab + 1);
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2;
            right = center + indicatorWidth / 2;
        }
        rect.set(left, getHeight() - indicatorHeight, right, getHeight());
        if (indicatorStartColor != 0 || indicatorEndColor != 0) {
            paint.setShader(new LinearGradient(left, 0, right, 0, indicatorStartColor, indicatorEndColor, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(indicatorColor);
        }
        canvas.drawRoundRect(rect, indicatorCorner, indicatorCorner, paint);
    }
}
