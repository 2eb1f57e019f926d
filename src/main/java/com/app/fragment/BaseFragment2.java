/*
 * Base class for the app's fragments that ties a presenter, optional CoreWidget plugins, page
 * statistics and first-visibility callbacks into the fragment lifecycle. onCreate takes the
 * presenter from getPresenter and lets the subclass build its content. onActivityCreated may swap
 * in a widget's presenter and registers that widget; from then on, every registered widget
 * receives start, resume, pause, stop, destroy, new-intent and key events. Page statistics go to
 * MobclickAgent through onPageStart and onPageEnd, guarded by a static tag so that only one page
 * is open at a time, and the current child fragment in a pager is told to start or end its own
 * page. onFirstLoad fires the first time the created fragment becomes visible, and later
 * visibility changes go to onFragmentVisibleChange.
 */
package com.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.activity.CoreActivity;
import com.app.controller.ServiceProvider;
import com.app.toast.ToastManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseFragment2 extends Fragment {

    /**
     * Set by setContentView and returned unchanged by onCreateView, so a subclass must call
     * setContentView before the view is created, for example from onCreateContent; otherwise no
     * view is shown.
     */
    protected View rootView;// 缓存Fragment view
    private BasePresenter presenter = null;
    protected Activity activity = null;
    /**
     * Built by onCreateWidget in onAfterCreate and also added to widgetSet.
     */
    private CoreWidget iWidget = null; // 主要用于预处理各个页面通用的业务
    /**
     * Stays null until registerWidget first runs in onAfterCreate, which is why every forwarding
     * loop checks for null.
     */
    private Set<CoreWidget> widgetSet = null;
    protected boolean isPageStart = false; // 是否设置了PageStart
    /**
     * Static, so it is shared by every fragment of this class: while one fragment's page is open,
     * onPageStart in any other fragment does nothing until onPageEnd clears the tag.
     */
    private static String currentTag;   // 当前统计字段
    private boolean isNeedStatistical = true;
    /**
     * Snapshot of currentTag taken in onPause; onResume uses it to decide whether this fragment
     * should reopen its page.
     */
    private String lastTag = null;
    private boolean hasDestroy = false;
    private boolean isCreated = false;
    private boolean isFirst = true;

    protected void onBeforeCreate(Bundle savedInstanceState) {
        presenter = getPresenter();
    }

    /**
     * fragment当前状态是否处于可见状态
     */
    private void fragmentIsReady(boolean isReadyResume) {
        // Visibility reports that arrive before onCreate finishes, or after onDestroy, are
        // dropped.
        if (!isCreated) {
            return;
        }

        // Becoming invisible before the first load does nothing; the first visible report triggers
        // onFirstLoad, and after that every report goes to onFragmentVisibleChange.
        if (isFirst && isReadyResume) {
            onFirstLoad();
            isFirst = false;
        } else if (!isFirst) {
            onFragmentVisibleChange(isReadyResume);
        }
    }

    //监听生命周期
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeCreate(savedInstanceState);
        MLog.i("fragment", getFragmentTAG()+" oncreate  ");

        if (presenter != null)
            presenter.onCreate(getActivity());
        onCreateContent(savedInstanceState);

        isCreated = true;
        // Covers a fragment that is already visible when created, because an earlier
        // setUserVisibleHint ran before isCreated was set and was ignored.
        fragmentIsReady(getUserVisibleHint());
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        iWidget = onCreateWidget();
        registerWidget(iWidget);
        if (iWidget != null) {
            // A widget's presenter replaces the one from getPresenter, and the old presenter is
            // destroyed unless it is the same object; the widget's presenter is used here without
            // a null check.
            if (presenter != null && presenter != iWidget.getPresenter())
                presenter.onDestroy();
            presenter = iWidget.getPresenter();
            presenter.onCreate(getActivity());
        }
        // Needs the fragment to be attached, because getActivity() supplies the intent.
        if (iWidget != null)
            iWidget.onIntent(getActivity().getIntent());
        addViewAction();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAfterCreate(savedInstanceState);
        MLog.i("fragment", getFragmentTAG()+" onActivityCreated  ");
    }

    /**
     * 加载布局作为Fragment的根视图
     */
    public void setContentView(int layoutResID){
        // Inflated with no parent view.
        rootView= LayoutInflater.from(getContext()).inflate(layoutResID,null);
    }
    //返回缓存的根视图
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected abstract BasePresenter getPresenter();

    protected void addViewAction(){};

    // 跳转到某个Activity
    public void goTo(Class<? extends Activity> clazz) {
        // Passes -1 as requestCode, which goTo(clazz, Form, int) hands on to
        // openActivityWithFlags.
        goTo(clazz, -1);
    }

    // 带参数跳转
    public void goTo(Class<? extends Activity> clazz, Form param) {
        goTo(clazz, param, -1);
    }

    // 带返回
    public void goTo(Class<? extends Activity> clazz, int requestCode) {
        goTo(clazz, null, requestCode);
    }

    // 带参数
    public void goTo(Class<? extends Activity> clazz, String param) {
        ServiceProvider.getNavigator().openActivityWithExtra(clazz, param);
    }

    public void goTo(Class<? extends Activity> clazz, Form param, int requestCode) {
        ServiceProvider.getNavigator().openActivityWithFlags(clazz, param, false, requestCode);
    }

    // 带返回
    public void goToForResult(Class<? extends Activity> clazz, int requestCode) {
        goToForResult(clazz, null, requestCode);
    }

    public void goToForResult(Class<? extends Activity> clazz, Form param, int requestCode) {
        ServiceProvider.getNavigator().openActivityWithFormCode(clazz, param, requestCode);
    }

    // 获取参数
    public <T> T getParam() {
        // Uses the activity stored in onAttach, so it only works once the fragment is attached.
        return getParam(activity.getIntent());
    }

    public <T> T getParam(Intent intent) {
        return (T)ServiceProvider.getNavigator().getIntentForm(intent);
    }

    /**
     * Falls back to the application context when the activity can't be used, and to "" when
     * neither is available.
     */
    protected String getResString(int resId, Object... args) {
        if (Util.isActivityUseable(activity))
            return activity.getString(resId, args);
        Context context = RuntimeData.getInstance().getContext();
        if (context != null)
            return context.getString(resId, args);
        return "";
    }

    /**
     * Unlike the overload with arguments, this one has no application-context fallback and returns
     * "" whenever the activity can't be used.
     */
    protected String getResString(int resId) {
        if (Util.isActivityUseable(activity))
            return activity.getString(resId);
        return "";
    }

    public void showProgress() {
        // Empty message, cancelable, not blocking; the message-only overload below is not
        // cancelable.
        showProgress("", true, false);
    }

    public void showProgress(int strResId) {
        showProgress(getResString(strResId));
    }

    public void showProgress(int strResId, boolean cancelable) {
        showProgress(getResString(strResId), cancelable, false);
    }

    public void showProgress(String message) {
        showProgress(message, false, false);
    }

    public void showProgress(int strResId, boolean cancelable, boolean blocking) {
        showProgress(getResString(strResId), cancelable, blocking);
    }

    public void showProgress(String message, boolean cancelable, boolean blocking) {
        // The progress UI belongs to the current CoreActivity from RuntimeData; if the foreground
        // activity is not a CoreActivity, the call does nothing.
        CoreActivity coreActivity = getCurrentActivity();
        if (coreActivity != null)
            coreActivity.showProgress(message, cancelable, blocking);
    }

    public void hideProgress() {
        CoreActivity coreActivity = getCurrentActivity();
        if (coreActivity != null)
            coreActivity.hideProgress();
    }

    /**
     * Each widget hides its own progress first, then the activity's progress is hidden.
     */
    public void cancelProgress() {
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.hideProgress();
            }
        }
        hideProgress();
    }

    // 生命周期回调
    @Override
    public void onPause() {
        super.onPause();
        cancelToast();
        if (presenter != null)
            presenter.onPause();

        // Recorded before onPageEnd clears currentTag, so onResume can tell whether this fragment
        // was the page being tracked.
        lastTag = currentTag;
        // 统计处理
        onPageEnd();
        // true asks the current pager child to end its page as well.
        notifyFragmentInViewPager(true);
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onResume();
        // Reopens this page, and the current pager child's, only when nothing was tracked at pause
        // time or this fragment was the tracked one.
        if (TextUtils.isEmpty(lastTag) || lastTag.equals(getFragmentTAG())) {
            onPageStart();
            notifyFragmentInViewPager(false);
        }
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both flags are set first, so fragmentIsReady is blocked and hasDestroy reports true
        // during the rest of the teardown.
        hasDestroy = true;
        isCreated = false;
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        cancelProgress();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onDestroy();
            }
        }
    }

    public boolean hasDestroy() {
        return hasDestroy;
    }

    public void onNewIntent(Intent intent) {
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onStop();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onStart();
            }
        }
    }

    // 常用方法
    public void showToast(int resId) {
        showToast(getResString(resId));
    }

    // 注册插件
    protected void registerWidget(CoreWidget widget) {
        // The set is created even for a null widget, so later loops see an empty set instead of
        // null; a widget already in the set is not added twice.
        if (widgetSet == null) {
            widgetSet = new HashSet<>();
        }
        if (widget != null && !widgetSet.contains(widget)) {
            widgetSet.add(widget);
        }
    }

    public void showToast(String msg) {
        ToastManager.getInstance().show(activity, msg);
    }

    protected void cancelToast() {
        ToastManager.getInstance().cancel();
    }

    public void requestDataFinish() {
        hideProgress();
    }

    // 处理按键事件
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) {
            return false;
        }
        boolean flag = false;
        // Every widget receives the event even after one has consumed it, and the result is true
        // if any widget did. HashSet order is unspecified, so widgets are not called in
        // registration order.
        for (CoreWidget widget : widgetSet) {
            if (flag) {
                widget.onKeyDown(keyCode, event);
            } else {
                flag = widget.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }

    public boolean onKeyUpWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) {
            return false;
        }
        boolean flag = false;
        for (CoreWidget widget : widgetSet) {
            if (flag) {
                widget.onKeyUp(keyCode, event);
            } else {
                flag = widget.onKeyUp(keyCode, event);
            }
        }
        return flag;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MLog.i("fragment", getFragmentTAG()+" onHiddenChanged  "+hidden);
        // A hidden value of true ends the pager child's page and false starts it, matching this
        // fragment's own onPageEnd and onPageStart below.
        notifyFragmentInViewPager(hidden);
        if (hidden) {
            onPageEnd();
        } else {
            onPageStart();
        }
        fragmentIsReady(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MLog.i("fragment", getFragmentTAG()+" setUserVisibleHint  "+isVisibleToUser);

        // setUserVisibleHint can run before onCreate; statistics still start or end here, while
        // fragmentIsReady ignores the call until the fragment is created.
        if (isVisibleToUser) {
            onPageStart();
        } else {
            onPageEnd();
        }


        fragmentIsReady(getUserVisibleHint());
    }

    public synchronized void onPageStart() {
        if (!isNeedStatistical)
            return;
        // isPageStart stops a second start from the same fragment; the empty-currentTag check
        // stops a start while another fragment's page is open, and isPageStart then stays false.
        if (isPageStart)
            return;
        String tag = getFragmentTAG();
        if (TextUtils.isEmpty(currentTag)) {
            isPageStart = true;
            currentTag = tag;
            MLog.i("fragment", "开始 " + currentTag);
            MobclickAgent.onPageStart(currentTag);
        }
    }

    public synchronized void onPageEnd() {
        if (!isNeedStatistical)
            return;
        // Only the fragment that actually opened the page ends it and clears the shared tag.
        if (isPageStart) {
            isPageStart = false;
            MLog.i("fragment", "结束 " + currentTag);
            MobclickAgent.onPageEnd(currentTag);
            currentTag = null;
        }
    }

    public String getFragmentTAG() {
        // The class name is the statistics page name, so all instances of one subclass share a
        // tag.
        return this.getClass().getName();
    }

    public void onFragmentVisibleChange(boolean isVisible) {    }

    public void onFirstLoad() { }

    /**
     * When false, onPageStart and onPageEnd return at once for this fragment.
     */
    protected void setNeedStatistical(boolean needStatistical) {
        this.isNeedStatistical = needStatistical;
    }

    // 获取当前页面
    protected CoreActivity getCurrentActivity() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity)
            return (CoreActivity)activity;
        return null;
    }

    /**
     * Fragment中嵌套ViewPager的Fragment调用
     */
    protected void notifyFragmentInViewPager(boolean isVisible) {
        // getChildFragmentManager is used only after the fragment is added.
        if (!this.isAdded()) {
            return;
        }
        List<Fragment> childList = getChildFragmentManager().getFragments();
        if (childList != null && childList.size() > 0) {
            int currentIndex = getCurrentFragmentIndex();
            // With the default getCurrentFragmentIndex of -1, nothing happens; a subclass that
            // hosts a pager overrides it to return the selected page's index in the child fragment
            // list.
            if (currentIndex > -1 && currentIndex < childList.size()) {
                Fragment sub = childList.get(currentIndex);
                if (sub instanceof BaseFragment2) {
                    BaseFragment2 sub2 = (BaseFragment2)sub;
                    if (isVisible)
                        sub2.onPageEnd();
                    else
                        sub2.onPageStart();
                }
            }
        }
    }

    protected int getCurrentFragmentIndex() {
        return -1;
    }

}
