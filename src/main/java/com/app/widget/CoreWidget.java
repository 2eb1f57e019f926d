package com.app.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.activity.CoreActivity;
import com.app.presenter.BasePresenter;
import com.app.toast.ToastManager;
import com.app.view.BaseView;

/**
 * A screen part placed in a layout: the host (an activity or fragment, as a BaseView) calls
 * start(host), which runs onCreateContent (loadLayout), onAfterCreate and addViewAction. The host
 * forwards its lifecycle (onStart ... onDestroy, onNewIntent) and takes the widget's presenter;
 * progress and network prompts go to the host.
 */
public abstract class CoreWidget extends FrameLayout implements BaseView {

    private BaseView widgetView;

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts with the activity as host.
     */
    public void start() {
        start(getActivity());
    }

    public void start(BaseView host) {
        setWidgetView(host);
        // Widgets make their presenter lazily in getPresenter and use it from onCreateContent on.
        getPresenter();
        onCreateContent();
        onAfterCreate();
        addViewAction();
    }

    public void setWidgetView(BaseView baseView) {
        this.widgetView = baseView;
    }

    protected void onCreateContent() {
    }

    protected void onAfterCreate() {
    }

    protected void addViewAction() {
    }

    public abstract BasePresenter getPresenter();

    /**
     * Inflates the layout into this widget.
     */
    protected void loadLayout(int layoutResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }

    public void onIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * The CoreActivity this widget lives in, found through the context; null in any other host.
     */
    public CoreActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof CoreActivity) {
                return (CoreActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /**
     * The Form the activity was opened with.
     */
    public <T> T getParam() {
        CoreActivity activity = getActivity();
        return activity == null ? null : activity.getParam();
    }

    public String getParamStr() {
        CoreActivity activity = getActivity();
        return activity == null ? null : activity.getParamStr();
    }

    // BaseView: prompts go to the host, or the activity when there is none
    private BaseView host() {
        if (widgetView != null) {
            return widgetView;
        }
        return getActivity();
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastManager.getInstance().show(getContext(), text);
        }
    }

    @Override
    public void showProgress() {
        BaseView host = host();
        if (host != null) {
            host.showProgress();
        }
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean blocking) {
        BaseView host = host();
        if (host != null) {
            host.showProgress(resId, cancelable, blocking);
        }
    }

    public void showProgress(int resId, boolean cancelable) {
        showProgress(resId, cancelable, false);
    }

    @Override
    public void hideProgress() {
        BaseView host = host();
        if (host != null) {
            host.hideProgress();
        }
    }

    @Override
    public void netUnable() {
        BaseView host = host();
        if (host != null) {
            host.netUnable();
        }
    }

    @Override
    public void netUnablePrompt() {
        BaseView host = host();
        if (host != null) {
            host.netUnablePrompt();
        }
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }
}
