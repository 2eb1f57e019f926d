/*
 * Collects the activity's presenter and each registered widget's presenter into one list, so each
 * presenter's onCreate runs once and its resume, pause, result and destroy calls follow the
 * activity. Registered widgets also get start, stop, new intents and key presses. Activity results
 * go first to the single set listener, then to the registered listeners, then to the presenters.
 * The activity owns one reused progress dialog, at most one network-down dialog, and the bound
 * dialogs it dismisses on destroy.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.core.R;
import com.app.dialog.BaseDialog;
import com.app.dialog.CustomConfirmDialog;
import com.app.listener.ConfirmCallback;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.toast.ToastManager;
import com.app.util.Util;
import com.app.view.ActivityResultListener;
import com.app.view.BaseView;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of every screen. Creation runs onBeforeCreate, onCreateContent (sets the layout),
 * onAfterCreate (builds the main widget, then addViewAction). The activity's presenter and the
 * registered widgets with their presenters follow the activity's lifecycle; progress, toasts and
 * network prompts of presenters, widgets and dialogs end up here.
 */
public abstract class CoreActivity extends AppCompatActivity implements BaseView {

    /**
     * When true, onCreate makes sure RuntimeData is fully initialised; the launch screen sets it
     * false and initialises later itself.
     */
    protected boolean isLazyRuntimeData = true;
    /**
     * Whether the "network unavailable" dialog can be closed without retrying.
     */
    protected boolean netUnableCanCancel = true;
    /**
     * Set in onCreate and used as the page name for analytics.
     */
    protected String className;

    /**
     * Ordered and free of duplicates, because addPresenter checks contains first.
     */
    private final List<BasePresenter> presenters = new ArrayList<>();
    private CoreWidget iWidget;
    /**
     * Stays null until the first registerWidget call, so each loop over it checks for null.
     */
    private Set<CoreWidget> widgetSet;
    private ActivityResultListener activityResult;
    private Set<ActivityResultListener> resultListeners;
    /**
     * Filled through bindDialog and emptied in onDestroy after each dialog is dismissed.
     */
    private final Set<BaseDialog> dialogs = new HashSet<>();
    private ProgressDialog progressDialog;
    /**
     * Non-null while the network-down dialog is up. Either button clears it, and so does
     * onDestroy.
     */
    private Dialog netUnableDialog;
    private boolean isNeedStatistical = true;
    /**
     * True between an onPageStart and its onPageEnd, so the two calls stay paired across resume
     * and pause.
     */
    private boolean isPageStart;
    private Object param;
    /**
     * Kept apart from param because the Form may be null. This flag alone stops a second read.
     */
    private boolean paramLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        className = getClass().getSimpleName();
        // Runs before super.onCreate and before isLazyRuntimeData is read, so a subclass can
        // change such fields here.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (isLazyRuntimeData) {
            RuntimeData.getInstance().initLazy();
        }
        // The activity's own presenter joins first, so its onCreate runs before the layout and the
        // widgets.
        addPresenter(getPresenter());
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        iWidget = onCreateWidget();
        if (iWidget != null) {
            registerWidget(iWidget);
            // The widget gets the launch intent only after it and its presenter are registered.
            iWidget.onIntent(getIntent());
        }
        addViewAction();
    }

    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected BasePresenter getPresenter() {
        return null;
    }

    protected void addViewAction() {
    }

    /**
     * A registered widget follows this activity's lifecycle, and so does its presenter.
     */
    protected void registerWidget(CoreWidget widget) {
        if (widgetSet == null) {
            widgetSet = new HashSet<>();
        }
        // add returns false for a widget already in the set, so its presenter is not added twice.
        if (widget != null && widgetSet.add(widget)) {
            addPresenter(widget.getPresenter());
        }
    }

    private void addPresenter(BasePresenter presenter) {
        // A presenter already in the list is skipped, so its onCreate runs once.
        if (presenter != null && !presenters.contains(presenter)) {
            presenters.add(presenter);
            presenter.onCreate(this);
        }
    }

    public CoreActivity getActivity() {
        return this;
    }

    // 生命周期
    @Override
    protected void onStart() {
        super.onStart();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onStart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RuntimeData.getInstance().setCurrentActivity(this);
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
        // Resume, pause, resume sends start, end, start. With statistics turned off no new start
        // is sent, but a page already started still ends at the next pause.
        if (isNeedStatistical && !isPageStart) {
            isPageStart = true;
            MobclickAgent.onPageStart(className);
        }
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
        if (isPageStart) {
            isPageStart = false;
            MobclickAgent.onPageEnd(className);
        }
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onStop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Loops over a copy, so the set may change while the dialogs are dismissed.
        for (BaseDialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
        hideProgress();
        if (netUnableDialog != null) {
            netUnableDialog.dismiss();
            netUnableDialog = null;
        }
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onDestroy();
            }
        }
        for (BasePresenter presenter : presenters) {
            presenter.onDestroy();
        }
        // Presenters get onDestroy before the list is cleared, then the base teardown runs.
        presenters.clear();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent and getParamStr calls read the new intent, but getParam keeps the Form
        // it cached earlier.
        setIntent(intent);
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onNewIntent(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                // Asks every widget rather than stopping at the first. The key counts as handled
                // if any widget took it; otherwise the base class gets it.
                handled |= widget.onKeyDown(keyCode, event);
            }
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    /**
     * Permission answers reach PermissionManager2, which asked for them through EasyPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.app.permission.PermissionManager2.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order of delivery: the single listener, then a copy of the registered set, then a copy
        // of the presenters.
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
        if (resultListeners != null) {
            for (ActivityResultListener listener : new ArrayList<>(resultListeners)) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The one listener that gets this activity's results (a widget, or a helper for a while).
     */
    public void setActivityResult(ActivityResultListener activityResult) {
        this.activityResult = activityResult;
    }

    /**
     * Adds a listener (a fragment, say) that gets results besides the one set above.
     */
    public void registerActivityResult(ActivityResultListener listener) {
        if (resultListeners == null) {
            resultListeners = new HashSet<>();
        }
        resultListeners.add(listener);
    }

    public ActivityResultListener getActivityResult() {
        return activityResult;
    }

    public void setResult() {
        // Sends an empty string under "str" and finishes.
        setResult("");
    }

    /**
     * Returns the text to the caller under "str" with RESULT_OK and finishes.
     */
    public void setResult(String data) {
        Intent intent = new Intent();
        intent.putExtra("str", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // 启动
    /**
     * Activates the device (a no-op once activated) and reports through startFinish whether
     * the app may go on.
     */
    protected void appStart() {
        ControllerManager.getUserApi().activateDevice(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // No answer shows the network-down dialog and reports false. An answer that
                // carries an error also reports false, but without the dialog.
                if (result == null) {
                    netUnable();
                }
                startFinish(result != null && result.getError() == result.ErrorNone);
            }
        });
    }

    protected void startFinish(boolean start) {
    }

    protected void setNeedStatistical(boolean needStatistical) {
        this.isNeedStatistical = needStatistical;
    }

    // 跳转
    public void goTo(Class<? extends Activity> clazz) {
        goTo(clazz, (Form) null, -1);
    }

    public void goTo(Class<? extends Activity> clazz, Form form) {
        goTo(clazz, form, -1);
    }

    public void goTo(Class<? extends Activity> clazz, int requestCode) {
        goTo(clazz, (Form) null, requestCode);
    }

    public void goTo(Class<? extends Activity> clazz, String param) {
        ServiceProvider.getNavigator().openActivityWithExtra(clazz, param);
    }

    /**
     * A requestCode of 0 or more starts the screen for a result.
     */
    public void goTo(Class<? extends Activity> clazz, Form form, int requestCode) {
        // goTo(clazz) passes -1 and opens without waiting for a result. goTo(clazz, 5) opens for a
        // result with code 5; 0 also counts as a request code.
        if (requestCode >= 0) {
            ServiceProvider.getNavigator().openActivityWithFormCode(clazz, form, requestCode);
        } else {
            ServiceProvider.getNavigator().openActivityWithForm(this, clazz, form, false, -1);
        }
    }

    /**
     * The Form this screen was opened with. The navigator hands it out once, so it is kept here
     * for the widgets and later calls.
     */
    public <T> T getParam() {
        // The first call reads from the navigator, and later calls return that value, null
        // included.
        if (!paramLoaded) {
            paramLoaded = true;
            param = ServiceProvider.getNavigator().getIntentForm(getIntent());
        }
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return (T) param;
    }

    public String getParamStr() {
        return ServiceProvider.getNavigator().readIntentExtra(getIntent());
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public String getResString(int resId, Object... args) {
        return getString(resId, args);
    }

    // 提示
    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(String text) {
        ToastManager.getInstance().show(this, text);
    }

    @Override
    public void showProgress() {
        showProgress("", true, false);
    }

    public void showProgress(int resId, boolean cancelable) {
        showProgress(getString(resId), cancelable, false);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean blocking) {
        showProgress(getString(resId), cancelable, blocking);
    }

    public void showProgress(String message) {
        showProgress(message, false, false);
    }

    public void showProgress(String message, boolean cancelable) {
        showProgress(message, cancelable, false);
    }

    /**
     * One progress dialog per activity; a second call only updates it. blocking keeps touches
     * outside it from closing it even when it is cancelable by the back key. Called from another
     * thread, it (like hideProgress) runs on the main thread.
     */
    public void showProgress(String message, boolean cancelable, boolean blocking) {
        // Off the main thread, the call is posted to the UI thread and returns at once; the posted
        // call passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showProgress(message, cancelable, blocking));
            return;
        }
        // When the activity is no longer usable, no dialog is made.
        if (!Util.isActivityUseable(this)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // An empty or null message shows the default loading text.
        progressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.loading) : message);
        progressDialog.setCancelable(cancelable);
        // If cancelable and not blocking, both back and an outside touch close it; if cancelable
        // and blocking, only back does; if not cancelable, neither does.
        progressDialog.setCanceledOnTouchOutside(cancelable && !blocking);
        // If the dialog is already showing, only its text and flags change.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::hideProgress);
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Tells the user the network is down and offers a retry, which runs startRequestData once
     * the network is back.
     */
    @Override
    public void netUnable() {
        hideProgress();
        // When a network-down dialog is already showing, this call only hides progress, so
        // repeated failures give a single dialog.
        if (!Util.isActivityUseable(this) || (netUnableDialog != null && netUnableDialog.isShowing())) {
            return;
        }
        CustomConfirmDialog dialog = new CustomConfirmDialog(this, getString(R.string.net_unable_prompt), netUnableCanCancel);
        dialog.setConfirmText(getString(R.string.retry));
        dialog.setCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                // Cleared before the retry, so the netUnable call below can show a new dialog.
                netUnableDialog = null;
                if (Util.isNetworkAvailable()) {
                    startRequestData();
                } else {
                    // If the network is still down, the same dialog comes back.
                    netUnable();
                }
            }

            @Override
            public void cancel(Dialog dialog) {
                netUnableDialog = null;
            }
        });
        netUnableDialog = dialog;
        dialog.show();
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    @Override
    public void requestDataFail(String error) {
        hideProgress();
        // An empty error only hides progress, with no toast.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * Confirm dialog with a cancel button; either text may be empty to keep the default.
     */
    public void showAlertDialog(String title, String message, String confirmText, String cancelText, ConfirmCallback callback) {
        if (!Util.isActivityUseable(this)) {
            return;
        }
        CustomConfirmDialog dialog = new CustomConfirmDialog(this, title, message);
        dialog.setConfirmText(confirmText);
        dialog.setCancelText(cancelText);
        dialog.setCallback(callback);
        dialog.show();
    }

    // 弹窗绑定, 界面销毁时一并关闭
    public void bindDialog(BaseDialog dialog) {
        // A dialog added twice is kept once, because dialogs is a set.
        dialogs.add(dialog);
    }

    public void unBindDialog(BaseDialog dialog) {
        dialogs.remove(dialog);
    }
}
