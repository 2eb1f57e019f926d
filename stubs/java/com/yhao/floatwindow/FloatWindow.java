// Stand-in for FloatWindow (com.yhao.floatwindow; not served on any registry): only what this app calls.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import java.util.HashMap;
import java.util.Map;

/** Floating windows over other apps, kept by tag; they can be dragged and slide to a side. */
public class FloatWindow {
    private static final Map<String, Window> windows = new HashMap<>();

    /** Starts building a window. */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** The window with this tag, or null. */
    public static synchronized IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    /** Removes the window with this tag. */
    public static synchronized void destroy(String tag) {
        Window window = windows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    /** Window settings. Screen type 0 measures against the screen width, 1 against its height. */
    public static class Builder {
        private final Context context;
        private View view;
        private View extraView;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private int moveType = 2;
        private int slideLeftMargin;
        private int slideRightMargin;
        private long duration = 300;
        private TimeInterpolator interpolator = new DecelerateInterpolator();
        private String tag = "default_float_window_tag";

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        private int screen(int screenType, float ratio) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) ((screenType == 0 ? metrics.widthPixels : metrics.heightPixels) * ratio);
        }

        /** The window's content. */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** An extra view the window keeps for its owner. */
        public Builder setExtraView(View extraView) {
            this.extraView = extraView;
            return this;
        }

        /** Width in pixels. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /** Height in pixels. */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** X in pixels. */
        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        /** Y in pixels. */
        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /** Width as a ratio of the screen. */
        public Builder setWidth(int screenType, float ratio) {
            this.width = screen(screenType, ratio);
            return this;
        }

        /** Height as a ratio of the screen. */
        public Builder setHeight(int screenType, float ratio) {
            this.height = screen(screenType, ratio);
            return this;
        }

        /** X as a ratio of the screen. */
        public Builder setX(int screenType, float ratio) {
            this.x = screen(screenType, ratio);
            return this;
        }

        /** Y as a ratio of the screen. */
        public Builder setY(int screenType, float ratio) {
            this.y = screen(screenType, ratio);
            return this;
        }

        /** Move type: 1 fixed, 2 free, 3 slides to the nearer side, 4 goes back where it was; margins for sliding. */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        /** How a released window moves into place. */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** Show also outside the app's screens. An overlay window always shows on the desktop, so there is nothing to switch. */
        public Builder setDesktopShow(boolean desktopShow) {
            // The flag is ignored here, so the window stays up while the app is in the background.
            // FloatWindow with desktop show off hides its window whenever the app leaves the
            // foreground.
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Creates and shows the window; a window with the same tag is replaced. */
        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            synchronized (FloatWindow.class) {
                // A window already kept under this tag is dismissed and replaced here. FloatWindow
                // instead throws IllegalArgumentException when a tag has already been added.
                destroy(tag);
                Window window = new Window(this);
                windows.put(tag, window);
                window.show();
            }
        }
    }

    private static class Window extends IFloatWindow {
        private final Builder builder;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private ValueAnimator animator;
        private boolean shown;

        Window(Builder builder) {
            this.builder = builder;
            this.windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
            params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = builder.width;
            params.height = builder.height;
            params.x = builder.x;
            params.y = builder.y;
        }

        @Override
        public View getExtraView() {
            return builder.extraView;
        }

        @Override
        public boolean isShowing() {
            return shown;
        }

        void show() {
            if (builder.moveType != 1) {
                builder.view.setOnTouchListener(new DragListener());
            }
            windowManager.addView(builder.view, params);
            shown = true;
        }

        void dismiss() {
            if (animator != null) {
                animator.cancel();
            }
            if (shown) {
                shown = false;
                windowManager.removeView(builder.view);
            }
        }

        private void moveTo(int x, int y) {
            params.x = x;
            params.y = y;
            if (shown) {
                windowManager.updateViewLayout(builder.view, params);
            }
        }

        private void animateTo(final int toX, final int toY) {
            final int fromX = params.x;
            final int fromY = params.y;
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(builder.duration);
            if (builder.interpolator != null) {
                animator.setInterpolator(builder.interpolator);
            }
            animator.addUpdateListener(a -> {
                float f = (float) a.getAnimatedValue();
                moveTo((int) (fromX + (toX - fromX) * f), (int) (fromY + (toY - fromY) * f));
            });
            animator.start();
        }

        private class DragListener implements View.OnTouchListener {
            private float downX, downY;
            private int startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (animator != null) {
                            animator.cancel();
                        }
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            dragging = true;
                            v.setPressed(false);
                        }
                        if (dragging) {
                            moveTo(startX + (int) dx, startY + (int) dy);
                        }
                        return dragging;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!dragging) {
                            return false;
                        }
                        if (builder.moveType == 3) {
                            int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
                            int toX = params.x + v.getWidth() / 2 < screenWidth / 2 ? builder.slideLeftMargin
                                    : screenWidth - v.getWidth() - builder.slideRightMargin;
                            animateTo(toX, params.y);
                        } else if (builder.moveType == 4) {
                            animateTo(builder.x, builder.y);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        }
    }
}
