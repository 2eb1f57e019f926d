/*
 * Base class for custom widgets, with null-tolerant helpers that find views by id and set text,
 * colors, visibility, selection, click listeners and images. When hosted by a BaseActivity it
 * keeps that activity, registers itself for activity results, and can finish it or return a
 * result. A subclass may assign smartRefreshLayout; addViewAction then makes this widget its
 * refresh and load-more listener, and requestDataFinish ends those states.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;
import com.app.presenter.ImagePresenter;
import com.app.util.Util;
import com.app.view.ActivityResultListener;
import com.app.view.BaseView;
import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public abstract class BaseWidget extends CoreWidget implements ActivityResultListener, OnRefreshLoadMoreListener {
    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created in onAfterCreate with -1; the display methods use it, so they need that call to have
     * run.
     */
    protected ImagePresenter imagePresenter;
    /**
     * Subclasses assign this; addViewAction registers the listener only if it is non-null at that
     * time.
     */
    protected SmartRefreshLayout smartRefreshLayout;

    /**
     * Set only when the widget view is a BaseActivity; while null, finish() and setResult do
     * nothing.
     */
    public BaseActivity mActivity;


    @Override
    protected void onAfterCreate() {
        imagePresenter = new ImagePresenter(-1);
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        super.setWidgetView(baseView);
        // Registering this widget sends the host activity's results to onActivityResult below.
        if (baseView instanceof BaseActivity) {
            mActivity = (BaseActivity) baseView;
            mActivity.setActivityResult(this);
        }
    }

    public void requestDataFail(String message) {
        // Shows the failure message as a toast.
        showToast(message);
    }

    protected final void setImageResource(ImageView imageView, int resId) {
        if (null != imageView) imageView.setImageResource(resId);
    }

    protected final void setImageResource(int iv, int resId) {
        // Ids that are missing or not ImageViews are ignored.
        View view = findViewById(iv);
        if (null != view && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            setImageResource(imageView, resId);
        }

    }

    protected final void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    protected final boolean isVisible(int id) {
        // A missing view counts as not visible, and INVISIBLE counts the same as GONE.
        View view = findViewById(id);
        if (null != view) {
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    protected final boolean isHide(int id) {
        // The inverse of isVisible: a missing view counts as hidden.
        View view = findViewById(id);
        if (null != view) {
            if (view.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    protected final void setVisibility(View view, int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    protected final void setVisibility(int id, boolean show) {
        setVisibility(findViewById(id), show);
    }

    protected final void setVisibility(View view, boolean show) {
        if (null != view) {
            // False maps to GONE, not INVISIBLE, and the call is skipped when visibility already
            // matches. Example: an INVISIBLE view with show false already counts as not shown, so
            // it stays INVISIBLE.
            boolean isShow = (view.getVisibility() == View.VISIBLE);
            if (isShow == show) {
                return;
            }
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected final void setSelected(View view, boolean selected) {
        if (null != view) {
            view.setSelected(selected);
        }
    }

    protected final void setSelected(int id, boolean selected) {
        setSelected(findViewById(id), selected);
    }

    protected final void setText(int resId, int textId) {
        // Resolves the string resource, then goes through the id-based overload.
        setText(resId, getString(textId));
    }

    protected final void setText(int resId, CharSequence string) {
        TextView textView = (TextView) findViewById(resId);
        if (null != textView) {
            textView.setText(string);
        }
    }

    protected final void setText(View view, CharSequence string) {
        // Views that are not TextViews are ignored here.
        if (null != view && view instanceof TextView) {
            ((TextView) view).setText(string);
        }
    }

    protected final void setTextColor(int resId, int color) {
        TextView textView = (TextView) findViewById(resId);
        if (null != textView) {
            textView.setTextColor(color);
        }
    }

    protected final void setBackgroundColor(int resId, int color) {
        View view = findViewById(resId);
        if (null != view) {
            view.setBackgroundColor(color);
        }
    }

    protected final void setTextColor(TextView textView, int color) {
        if (null != textView) {
            textView.setTextColor(color);
        }
    }

    protected final void setViewOnClick(View view, View.OnClickListener listener) {
        if (null != view) {
            view.setOnClickListener(listener);
        }
    }

    protected final void setViewOnClick(int id, View.OnClickListener listener) {
        setViewOnClick(findViewById(id), listener);
    }

    public void displayImageCircle(int id, String url, int defaultResId) {
        // Loads the url center-inside, with defaultResId as the fallback image; a missing view is
        // ignored.
        ImageView imageView = (ImageView) findViewById(id);
        if (null != imageView) {
            imagePresenter.loadCenterInside(url, imageView, defaultResId);
        }
    }

    public void displayImageWithCacheable(int id, String url, int defaultResId) {
        ImageView imageView = (ImageView) findViewById(id);
        if (null != imageView) {
            // Same lookup as above, but uses the presenter's plain load.
            imagePresenter.load(url, imageView, defaultResId);
        }
    }

    public void finish() {
        // Closes the host activity; does nothing without one.
        if (null != mActivity) mActivity.finish();
    }
    @Override
    protected void addViewAction() {
        // Only a layout assigned before this runs gets this widget as its listener.
        if (null != smartRefreshLayout) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }

    }

    public void setResult(){
        setResult("");
    }
    public void setResult(String data) {
        // Without a host activity, no result is set and nothing closes.
        if(mActivity==null) return;
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("str", data);
        }
        // The "str" extra is added only when data is non-empty, so setResult() returns an
        // intent without extras.
        mActivity.setResult(Activity.RESULT_OK, intent);
        // Returns RESULT_OK, then closes the host.
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    /**
     * Empty hook for subclasses.
     */
    public void startRequestData() {

    }

    public void requestDataFinish(boolean showFooter) {
        // Acts only when the host is usable and a refresh layout is set. It resets the
        // no-more-data state and ends the refresh first. With showFooter, it marks no more data
        // and shows the footer for 3000 ms, then sets it INVISIBLE; otherwise it just ends the
        // load-more.
        if (Util.isActivityUseable(mActivity)) {
            if (null != smartRefreshLayout) {
                smartRefreshLayout.setNoMoreData(false);
                smartRefreshLayout.finishRefresh();
                if (showFooter) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    //底部提示显示3秒后隐藏
                    View classicsFooter = smartRefreshLayout.findViewById(R.id.classicsfooter);
                    if(null!=classicsFooter) {
                        classicsFooter.setVisibility(View.VISIBLE);
                        classicsFooter.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                classicsFooter.setVisibility(View.INVISIBLE);
                            }
                        },3000);
                    }
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void customBus(Object action) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
