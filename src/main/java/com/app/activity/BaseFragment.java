/*
 * Base fragment that loads ads through a lazily created FishAdPresenter each time the fragment
 * becomes visible, then shows them as a dialog, a floating view or a banner on the root view. It
 * also offers null-tolerant helpers for views, text, images, adapters and the pull-to-refresh
 * layout. The presenter is shared by the dialog, float, banner and slider-click paths and is
 * released in onDestroy. A local broadcast receiver, registered at most once from onAdFloat, shows
 * or hides the latest floating ad as lists are dragged.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.dialog.AdDialog;
import com.app.fragment.TitleBarFragment;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Fish;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.presenter.FishAdPresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.view.AdView;
import com.app.views.AdFloatView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * fragment基类
 */
public class BaseFragment extends TitleBarFragment implements AdView, OnRefreshLoadMoreListener {

    /**
     * Sent to the presenter both as the page and as the second argument of loadFishes; it stays
     * null unless set before pullAdData runs.
     */
    protected String className;
    /**
     * Built on first use in pullAdData and set to null in onDestroy; adSliderClick reports false
     * while it is null.
     */
    protected FishAdPresenter fishPresenter;
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * Only the newest floating ad is kept here, because onAdFloat overwrites it on every call, so
     * the receiver controls just that one.
     */
    private AdFloatView adFloatView;
    private ImagePresenter imagePresenter;
    /**
     * Page-level switch, checked after the app-wide strategy flag; both must be true before any ad
     * request is made.
     */
    private boolean showAd = true;
    /**
     * Makes onAdFloat register the receiver at most once per fragment instance.
     */
    private boolean isAlreadyRegisterReceiver=false;
    /**
     * Passed unchanged as the first argument of loadFishes; defaults to 1.
     */
    protected int top = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both image helpers below depend on this, so they can only be used after onCreate.
        imagePresenter = new ImagePresenter(-1);
    }

    /**
     * The key is prefixed with the current user id, so user 42 writes "42open_camera" and each
     * account keeps its own flag.
     */
    public void setCamera(boolean open) {
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", open);
    }

    /**
     * 下次选择确认不在提醒弹窗
     */
    private void setNextPayNoTip() {
        // Nothing in this class resets this key to false once it is written.
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "pay_diamonds_no_tip_next", true);
    }

    public boolean getNextPayNoTip() {
        // Defaults to false, so the tip keeps showing until setNextPayNoTip has run for this user.
        return SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "pay_diamonds_no_tip_next", false);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide transactions trigger a fresh ad load every time the fragment is shown again.
        if (!hidden) {
            pullAdData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fragment becoming the visible pager page also reloads ads; this can happen before
        // onCreate, and pullAdData builds the presenter itself when needed.
        if (getUserVisibleHint()) {
            pullAdData();
        }
    }

    /**
     * fragment中加载广告数据
     */
    public void pullAdData() {
        if (this.fishPresenter == null) {
            this.fishPresenter = new FishAdPresenter(this);
        }
        MLog.d("adtrace", "pullAdData showAd:" + fishPresenter.getStrategy().showAd + " showAd:" + showAd);
        // The app-wide strategy is checked first; either flag being false ends the call before any
        // request.
        if (!fishPresenter.getStrategy().showAd) {
            MLog.i("adtrace", getClass().getName() + " 当前APP不显示广告");
            return;
        }
        if (!showAd) {
            MLog.i("adtrace", getClass().getName() + " 当前页面不显示广告");
            return;
        }
        this.fishPresenter.setPage(className);
        // 获取广告数据
        this.fishPresenter.loadFishes(top, className);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAdDialog(Fish fish) {
        // When the fragment is detached, the runtime's current activity is used instead, and the
        // ad is dropped if neither activity exists.
        FragmentActivity activity = getActivity();
        if (getActivity() == null) {
            activity = RuntimeData.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            return;
        }
        AdDialog adDialog = new AdDialog(activity, this.fishPresenter);
        adDialog.showAd(fish);
    }

    @Override
    public void onAdFloat(Fish fish) {
        FragmentActivity activity = getActivity();
        if (getActivity() == null) {
            activity = RuntimeData.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            return;
        }
        // A fresh float view is created each time and replaces the field that the drag receiver
        // reads.
        adFloatView = new AdFloatView(activity, this.fishPresenter, fish);
        adFloatView.showFloat((ViewGroup) rootView, R.id.svga_ad_float);
        // Registration needs the page flag on, a type exactly equal to "float_window", and no
        // earlier registration from this instance.
        if (showAd&&!isAlreadyRegisterReceiver&&fish.getType().equals("float_window")){
            isAlreadyRegisterReceiver=true;
            registerReceiver();
        }
    }

    public void registerReceiver(){
        // Uses the process-wide local broadcast manager, listening only for the list-drag
        // direction action.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.list.refresh.direction");
        localBroadcastManager.registerReceiver(broadcastReceiver , intentFilter);
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, which is then passed to setVisible.
            boolean isDown = intent.getBooleanExtra("isDragMoveTrendDown", false);
            //如果该页面是当前显示页面
            if (getUserVisibleHint()){
                if (adFloatView!=null){
                    adFloatView.setVisible(isDown);
                }
            }
        }

    };

    @Override
    public void onAdBanner(List<Fish> list) {
        // A null or empty list shows nothing; only the first entry becomes a banner and the rest
        // are ignored.
        if (null == list || list.isEmpty()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (getActivity() == null) {
            activity = RuntimeData.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            return;
        }
        // This local view shadows the field, so banners are never shown or hidden by the drag
        // receiver.
        AdFloatView adFloatView = new AdFloatView(activity, this.fishPresenter, list.get(0));
        adFloatView.attachBanner((ViewGroup) rootView);
    }

    /**
     * 设置View显示/隐藏
     */
    protected final void setVisibility(int viewId, int visibility) {
        // All of the following view helpers do nothing when the id or view is missing.
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置 view 显示 或 消失
     */
    protected final void setVisibility(int editTextId, boolean isVisibility) {
        View view = findViewById(editTextId);
        if (view != null) {
            // False maps to GONE rather than INVISIBLE, so the view also gives up its layout
            // space.
            view.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置 view 显示 或 消失
     */
    protected final void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置 view 显示 或 消失
     *
     * @param isVisibility true 显示，false 隐藏
     */
    protected final void setVisibility(View view, boolean isVisibility) {
        if (view != null) {
            view.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置View selected
     */
    protected final void setSelected(View view, boolean isSelected) {
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    /**
     * 设置View selected
     */
    protected final void setSelected(int viewId, boolean isSelected) {
        View view = findViewById(viewId);
        setSelected(view, isSelected);
    }

    protected final boolean isVisibility(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            // INVISIBLE, GONE and a missing view all count as not visible.
            return view.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * 设置 view OnClickListener
     */
    protected final void setViewClickListener(View v, View.OnClickListener listener) {
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * 设置 view OnClickListener
     */
    protected final void setViewClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 设置TextView 内容
     */
    protected final void setText(int textViewId, int resId) {
        // The resource is resolved first and then handed to the CharSequence overload, so a
        // missing view is ignored in the same way.
        setText(textViewId, getResString(resId));
    }

    /**
     * 设置TextView 内容
     */
    protected final void setText(int textViewId, CharSequence charSequence) {
        // A view with this id that is not a TextView makes the cast throw ClassCastException.
        TextView textView = (TextView) findViewById(textViewId);
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

    protected final void setText(TextView textView, CharSequence charSequence) {
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

    /**
     * 设置TextView 内容
     */
    protected final void setText(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(getResString(resId));
        }
    }

    /**
     * 显示网络图片
     */
    public void displayImageCircle(int imageViewId, String path, int imgDefaultResId) {
        ImageView imageView = (ImageView) findViewById(imageViewId);
        if (imageView != null) {
            // Delegates to the presenter's loadCenterInside with the given default resource id.
            imagePresenter.loadCenterInside(path, imageView, imgDefaultResId);
        }
    }

    public final void notifyDataSetChanged(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void notifyItemChanged(RecyclerView.Adapter adapter, int position) {
        // Negative positions, such as -1 from a failed lookup, are ignored and never reach the
        // adapter.
        if (adapter != null && position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * 显示网络图片
     */
    public void displayImageWithCacheable(int imageViewId, String path, int imgDefaultResId) {
        ImageView imageView = (ImageView) findViewById(imageViewId);
        if (imageView != null) {
            imagePresenter.load(path, imageView, imgDefaultResId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is always set, so this runs even if the receiver was never
        // registered; LocalBroadcastManager simply returns for an unknown receiver.
        if (broadcastReceiver!=null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }
        if (this.fishPresenter != null) {
            this.fishPresenter.onDestroy();
            // Cleared so that a later pullAdData creates a new presenter and adSliderClick returns
            // false meanwhile.
            this.fishPresenter = null;
        }
    }

    /**
     * 设置是否显示广告
     *
     * @param showAd true 显示 ，false 否
     */
    public void setShowAd(boolean showAd) {
        // The new value only takes effect on the next pullAdData; ads already on screen stay.
        this.showAd = showAd;
    }


    /**
     * The ad is stored under "fishObj", and adSliderClick reads it back with the same key.
     */
    public void saveSliderFish(BaseSliderView baseSliderView, Fish fish) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("fishObj", fish);
        baseSliderView.bundle(bundle);
    }

    /**
     * 广告滑动控件的广告点击
     */
    public boolean adSliderClick(BaseSliderView baseSliderView) {
        // Returns true only when the slider carries a Fish and the presenter exists; otherwise the
        // caller gets false and the click is not forwarded.
        Bundle fishBundle = baseSliderView.getBundle();
        if (fishBundle != null) {
            Fish fishSlt = (Fish) fishBundle.getSerializable("fishObj");
            if (fishSlt != null) {
                if (this.fishPresenter != null) {
                    this.fishPresenter.onFishClicked(fishSlt);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void addViewAction() {
        // smartRefreshLayout must be assigned before this runs; otherwise no refresh or load-more
        // callbacks arrive.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    /**
     * Empty hooks for subclasses, reached through the listener set in addViewAction.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {

    }


    public void requestDataFinish(boolean noMoreData) {
        // Returns early, leaving the layout untouched, when Util.isActivityUseable rejects the
        // activity.
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (smartRefreshLayout != null) {
            // The no-more-data state is cleared first so a refresh re-enables loading; with
            // noMoreData true it is set again just below, and with false the footer simply
            // finishes.
            smartRefreshLayout.setNoMoreData(false);
            smartRefreshLayout.finishRefresh();
            if (noMoreData) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();//设置底部文字提示 没有更多数据
                // The footer is made visible and then hidden with INVISIBLE after 3000 ms, so it
                // keeps its space in the layout.
                View classicsfooter = smartRefreshLayout.findViewById(R.id.classicsfooter);
                if (classicsfooter != null) {
                    classicsfooter.setVisibility(View.VISIBLE);
                    classicsfooter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            classicsfooter.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                }
            } else {
                // The argument is SmartRefreshLayout's delay in milliseconds before the load-more
                // state finishes.
                smartRefreshLayout.finishLoadMore(10);
            }
        }
    }

    protected final void setVisibilityText(int viewId, String text) {
        // A null or empty string hides the view; any other text, even just spaces, shows it and
        // sets it.
        if (TextUtils.isEmpty(text)) {
            setVisibility(viewId, View.GONE);
        } else {
            setVisibility(viewId, View.VISIBLE);
            setText(viewId, text);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // There is no presenter by default; subclasses override this to supply one.
        return null;
    }

    /**
     * Empty hooks that subclasses override as needed.
     */
    public void customBus(Object object) {

    }

    /**
     * 重新初始化Fragment
     */
    public void reInitFragments(List<TabMenu> tabMenuList) {

    }

    /**
     * 下拉刷新结束
     */
    public void onFinishRefresh() {

    }


}
