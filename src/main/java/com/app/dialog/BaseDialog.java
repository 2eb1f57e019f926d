/*
 * Base dialog that routes progress indicators and the no-network prompt to the CoreActivity it was
 * built with, held through a soft reference, and shows toasts through ToastManager. The
 * constructor registers a one-shot global layout listener so subclasses get onLayoutReady once the
 * content is laid out. show() binds the dialog to the activity RuntimeData reports as current, and
 * dismiss() hides progress, unbinds it and sets the dismissed flag. dismissAndRelease() closes
 * without unbinding and, when destroyPending is true, drops the activity reference and calls
 * onClosed 500 ms later on the main executor.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.concurrent.ThreadPoolManager;
import com.app.core.R;
import com.app.toast.ToastManager;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.util.Util;

import java.lang.ref.SoftReference;

public class BaseDialog extends Dialog {
    /**
     * Set true only by dismiss() and cleared by show(). While it is true, both dismiss() and
     * dismissAndRelease() return at once.
     */
    private boolean dismissed;

    /**
     * Only ever set to false in this class. When true, dismissAndRelease also clears activityRef
     * and schedules onClosed.
     */
    protected boolean destroyPending;

    /**
     * Null when the constructing context is not a CoreActivity. In that case every progress and
     * network method below does nothing.
     */
    protected SoftReference<CoreActivity> activityRef = null;

    private boolean isEnabled = true;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        dismissed = false;
        destroyPending = false;
        if (context instanceof CoreActivity) {
            activityRef = new SoftReference<CoreActivity>((CoreActivity) context);
        }
        // The result is discarded. An override runs here before the subclass's own field
        // initializers have run.
        getPresenter();

        final View rootView = findViewById(android.R.id.content);
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so onLayoutReady runs once.
                // Without the removal it would run on every later layout pass. The pre-JELLY_BEAN
                // branch uses the older name of the same removal call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                onLayoutReady();
            }
        });
    }

    protected void onLayoutReady() {
    }

    @Deprecated
    public void onReset() {
    }

    /**
     * Returns null by default. onDetachedFromWindow calls this twice, so an override must return
     * the same instance both times for onDestroy to reach the presenter it just checked.
     */
    protected BasePresenter getPresenter() {
        return null;
    }

    public void showToast(int resID) {
        showToast(getContext().getResources().getString(resID));
    }

    public void showToast(String message) {
        showToastAt(message, -1, -1);
    }

    protected void showToastAt(String message, int xOffset, int yOffset) {
        // Uses the app-wide context from RuntimeData, not getContext(). showToast passes -1 for
        // both offsets.
        ToastManager.getInstance().show(RuntimeData.getInstance().getContext(), message, R.layout.toast_msg, R.id.txt_toast_message, 17, xOffset, yOffset);
    }

    /**
     * Acts only when Util reports no network. It then delegates to the activity and silently skips
     * if the reference is null or already cleared.
     */
    public void netUnable() {
        if (!Util.isNetworkAvailable()) {
            if (activityRef == null) {
                return;
            }
            CoreActivity activity = activityRef.get();
            if (activity != null) {
                activity.netUnable();
            }
        }
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void startRequestData() {
        showProgress();
    }

    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * Progress is always hidden. A null or empty error shows no toast.
     */
    public void requestDataFail(String error) {
        hideProgress();
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    public void hideProgress() {
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            // Skips when the activity has been collected or Util judges it unusable.
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            activity.hideProgress();
        }
    }

    public void showProgress() {
        // Empty message, user-cancellable.
        showProgressMessage("", true);
    }

    public void showProgressMessage(String message, boolean cancel) {
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            activity.showProgress(message, cancel);
        }
    }


    public void showProgress(int resID, boolean ifCanCancel, boolean ifShowBg) {
        // The string is resolved from the dialog's context before the activity is checked.
        String message = getContext().getString(resID);
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            activity.showProgress(message, ifCanCancel, ifShowBg);
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
    }

    /**
     * 直接关闭，不解除与界面的绑定；需要销毁时释放界面引用，并延迟回调onClosed
     */
    public void dismissAndRelease() {
        // The early return sits inside the try and also skips the release block below.
        try {
            if (dismissed) {
                return;
            }
            // Calls the platform dismiss directly, bypassing the override. There is no
            // hideProgress, no unbinding, and dismissed stays false, so a later dismiss() still
            // runs the full path.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (destroyPending) {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            // onClosed runs 500 ms after the close on the main executor, after activityRef has
            // already been nulled.
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onClosed();
                }
            }, 500L);

        }
    }


    @Override
    public synchronized void dismiss() {
        if (dismissed) {
            return;
        }
        // Hidden before the window closes, while activityRef still points at the owner.
        hideProgress();

        //解除与当前界面的绑定
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).unBindDialog(BaseDialog.this);
        }
        // Any exception from the platform dismiss is printed and swallowed. The dismissed flag is
        // set regardless.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissed = true;
    }

    @Override
    public synchronized void show() {
        // Refuses to show if the referenced activity is gone or unusable. With no reference at
        // all, it shows anyway.
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset even when super.show() threw, so a later dismiss() will run again.
        dismissed = false;

        //与当前界面绑定
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).bindDialog(this);
        }

    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * 延迟关闭完成后的回调
     */
    public void onClosed() {

    }

    /**
     * These helpers ignore null views, so ids missing from a layout are tolerated.
     */
    protected final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected final void setVisibilityById(int viewId, int visibility) {
        View view = findViewById(viewId);
        setViewVisibility(view, visibility);
    }

    protected final void setViewVisible(View view, boolean visible) {
        setViewVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    protected final void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
