/*
 * Base fragment that gives subclasses a shared title bar and prompt helpers. It finds the left and
 * right buttons, image views and centre title inside rootView, shows toasts through ToastManager
 * at the centre, top or bottom, and passes page arguments as a JSON string in the arguments
 * Bundle. The view helpers look inside rootView and do nothing or return null until it is set, so
 * setRootView (or the superclass assignment of rootView) must come before any title bar call.
 * Attaching to a SimpleCoreActivity calls the onRegisterActivityResult hook, and the first
 * setUserVisibleHint call triggers firstVisibleNetRequest once.
 */
package com.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.toast.ToastManager;
import com.app.view.ActivityResultListener;

public abstract class TitleBarFragment extends BaseFragment2 implements ActivityResultListener {
	
	/**
	 * 左侧按钮
	 */
	protected TextView btnLeft = null;
	/**
	 * 右侧按钮
	 */
	protected TextView btnRight = null;
	/**
	 * 左侧按钮也可以使用图片
	 */
	protected ImageView ivLeft = null;
	/**
	 * 右侧按钮也可以使用图片
	 */
	protected ImageView ivRight = null;
	/**
	 * 左侧按钮的view  关联 btnLeft 与 ivLeft
	 */
	protected View viewLeft = null;
	/**
	 * 右侧按钮的view  关联 btnRight 与 ivRight
	 */
	protected View viewRight = null;
	
	/**
	 * Starts true and is cleared by the first setUserVisibleHint call, whatever its argument, so
	 * firstVisibleNetRequest runs at most once per fragment instance.
	 */
	private boolean firstVisible = true;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Only a SimpleCoreActivity host gets the registration hook; attaching to any other
		// Context skips it.
		if (activity instanceof SimpleCoreActivity) {
			onRegisterActivityResult((SimpleCoreActivity) activity);
		}
	}
	
	
	/**
	 * Empty by default; subclasses override it to register with the host, and it runs during
	 * onAttach, before the view exists.
	 */
	public void onRegisterActivityResult(SimpleCoreActivity activity){
	
	}
	
	/**
	 * 网络无法连接，交由当前Activity处理
	 */
	public void netUnable() {
		// Delegates to whichever CoreActivity RuntimeData reports as current, which need not be
		// this fragment's host; with none current the call does nothing.
		CoreActivity core = RuntimeData.getInstance()
				.getCurrentCoreActivity();
		if (core == null) {
			return;
		}
		core.netUnable();
	}
	
	/**
	 * 网络无法连接，显示Toast提示
	 */
	public void netUnablePrompt() {
		// Hides any progress indicator before the toast so a pending request spinner does not stay
		// on screen.
		hideProgress();
		showToast(R.string.net_unable_prompt);
	}
	
	/**
	 * 请求远程接口，返回数据错误提示操作
	 * 
	 * @param possibleError
	 *            错误原因提示
	 */
	public void requestDataFail(String possibleError) {
		hideProgress();
		// A null or empty message still hides progress but shows no toast.
		if (!TextUtils.isEmpty(possibleError)) {
			showToast(possibleError);
		}
	}
	
	/**
	 * Toast提示消息输出
	 * <p/>
	 * 输出内容为资源资料id
	 */
	@Override
	public void showToast(int resId) {
		// Without a host activity the string resource cannot be resolved, so the call is dropped.
		if(null == activity){
			return;
		}
		showToast(activity.getResources().getString(resId));
	}
	
	/**
	 * Toast提示消息输出
	 * 
	 * @param prompt
	 *            输出内容
	 */
	@Override
	public void showToast(String prompt) {
		// Offsets of -1 are passed through as the default, with centre gravity.
		showToast(prompt, -1, -1);
	}

	/**
	 * 自定义View Toast提示消息输出
	 *
	 * @param prompt
	 *            输出内容
	 */
	protected void showToast(String prompt, int xOffset, int yOffset) {
		if (null == activity) {
			return;
		}
		// Passes the Application rather than the activity, with the shared toast_msg layout and
		// its txt_toast_message text view.
		ToastManager.getInstance().show(activity.getApplication(), prompt, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, xOffset, yOffset);
	}

	/**
	 * 开始请求数据，由子类实现
	 */
	public void startRequestData(){

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The flag is checked regardless of isVisibleToUser, so the first call with either value
		// triggers the request; firstVisible is cleared for every later call.
		super.setUserVisibleHint(isVisibleToUser);
		if(firstVisible){
			firstVisibleNetRequest();
		}
		firstVisible = false;
	}

	/**
	 * 首次可见时请求远程数据来刷新界面
	 */
	public void firstVisibleNetRequest() {

	}

	/**
	 * 带drawableleft的toast
     */
	protected void showToastDrawableLeft(String prompt, int gravity, int xOffset, int yOffset, int duration) {
		// Passes the activity itself instead of the Application, uses the toast_msg_and_img
		// layout, and lets the caller choose gravity and duration.
		ToastManager.getInstance().showWithDrawable(activity, prompt, R.layout.toast_msg_and_img, R.id.txt_toast_message, gravity, xOffset, yOffset, duration);
	}

	/**
	 * 在底部弹出toast
     */
	protected void showToastBottom(String prompt){
		// Same -1 default offsets as the centre toast, with bottom gravity.
		this.showToastBottom(prompt, -1, -1);
	}

	/**
	 * 在底部弹出toast
     */
	protected void showToastBottom(String prompt, int xOffset, int yOffset){
		if (null == activity) {
			return;
		}
		ToastManager.getInstance().show(activity.getApplication(), prompt, R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, xOffset, yOffset);
	}

	/**
	 * 在顶部弹出toast
	 */
	protected void showToastTop(String prompt){
		// Same -1 default offsets as the centre toast, with top gravity.
		this.showToastTop(prompt, -1, -1);
	}

	/**
	 * 在顶部弹出toast
	 */
	protected void showToastTop(String prompt, int xOffset, int yOffset){
		if (null == activity) {
			return;
		}
		ToastManager.getInstance().show(activity.getApplication(), prompt, R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, xOffset, yOffset);
	}

	/**
	 * 设置根视图
	 * @param rootView
	 */
	protected void setRootView(View rootView){
		// rootView is inherited; the lookups below return null or do nothing until it is set.
		this.rootView = rootView;
	}

	/**
	 * 加载顶部控制按钮
	 */
	protected void loadLeftButton(){
		// The left button is looked up only once; later calls keep the cached TextView even if
		// rootView has been replaced.
		if(this.btnLeft == null){
			View button = this.findViewById(R.id.btn_top_left);
			if(button != null){
				this.btnLeft = (TextView)button;
				// viewLeft is the surrounding container that also receives the click listener.
				this.viewLeft = this.findViewById(R.id.view_top_left);
			}
		}
	}
	
	
	/**
	 * 加载顶部控制按钮
	 */
	protected void loadRightButton(){
		// Unlike loadLeftButton, the right button is looked up again on every call, so it follows
		// a replaced rootView.
		View button = findViewById(R.id.btn_top_right);
		if(button != null){
			this.btnRight = (TextView)button;
			this.viewRight = findViewById(R.id.view_top_right);
		}
	}
	
	/**
	 * 加载顶部左侧视图
	 */
	protected void loadLeftImageView(){
		// Re-resolves when nothing is cached or the cached view is no longer the one found under
		// rootView, so a new root view is picked up.
		if(this.ivLeft == null || this.ivLeft != findViewById(R.id.iv_top_left)){
			View imageView =  findViewById(R.id.iv_top_left);
			if(imageView != null){
				this.ivLeft = (ImageView)imageView;
				this.viewLeft = this.findViewById(R.id.view_top_left);
			}
		}
	}
	
	/**
	 * 加载顶部右侧视图
	 */
	protected void loadRightImageView(){
		// Looked up on every call, like the right button, with viewRight updated alongside.
		View imageView =  this.findViewById(R.id.iv_top_right);
		if(imageView != null){
			this.ivRight = (ImageView)imageView;
			this.viewRight = this.findViewById(R.id.view_top_right);
		}
	}
	
	/**
	 * Returns null when rootView is unset; otherwise sets the text and returns the centre title
	 * view so callers can style it further.
	 */
	protected TextView setTitle(int titleId){
		if(this.rootView == null){
			return null;
		}
		TextView title = (TextView)this.rootView.findViewById(R.id.txt_top_center);
		title.setText(titleId);
		return title;
	}
	
	protected TextView setTitle(String title){
		if(this.rootView == null){
			return null;
		}
		TextView titleView = (TextView)this.rootView.findViewById(R.id.txt_top_center);
		titleView.setText(title);
		return titleView;
	}
	
	/**
	 * 显示左侧返回图标
	 */
	protected void showLeftBack(View.OnClickListener clickListener) {
		// Uses the shared back icon from mipmap as the left picture.
		int bgResId = R.mipmap.icon_title_back;
		setLeftPic(bgResId, clickListener);
	}
	
	protected void setLeftPic(int resId,View.OnClickListener clickListener){
		// Loads ivLeft first; when the layout has no iv_top_left, nothing is shown and no listener
		// is attached.
		this.loadLeftImageView();
		if(ivLeft != null){
			this.ivLeft.setVisibility(View.VISIBLE);
			this.ivLeft.setBackgroundResource (resId);
			// A null listener keeps any earlier one; the same listener goes on both the image and
			// its container so taps on either area act alike.
			if(clickListener != null){
				this.ivLeft.setOnClickListener(clickListener);
				this.viewLeft.setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * 显示右侧文本点击设置
	 */
	protected void showRightClick(View.OnClickListener clickListener){
		if(null == rootView){
			return;
		}
		// Sets the listener on the container only, without loading btnRight or making it visible.
		rootView.findViewById(R.id.view_top_right).setOnClickListener(clickListener);
	}

	protected void setRightPic(int resId,View.OnClickListener clickListener){
		this.loadRightImageView();
		if(this.ivRight != null){
			this.ivRight.setVisibility(View.VISIBLE);
			this.ivRight.setBackgroundResource (resId);
			if(clickListener != null){
				this.ivRight.setOnClickListener(clickListener);
				this.viewRight.setOnClickListener(clickListener);
			}
		}
	}
	
	protected void setRightText(int resId,View.OnClickListener clickListener){
		// Resolves the string through getResString and delegates to the String overload.
		setRightText(getResString(resId), clickListener);
	}
	
	protected void setRightTextColor(int color,float dp){
		// Reloads btnRight before styling; dp goes to setTextSize, which reads it as scaled
		// pixels, and fake bold is turned off.
		loadRightButton();
		btnRight.setTextColor(color);
		btnRight.setTextSize(dp);
		btnRight.getPaint().setFakeBoldText(false);
	}
	
	protected void setRightTextColor(int color){
		// Expects btnRight to have been loaded by an earlier setRightText or setRightTextColor
		// call.
		btnRight.setTextColor(color);
	}
	
	protected void setRightText(String msg,View.OnClickListener clickListener){
		loadRightButton();
		if(this.btnRight != null){
			this.btnRight.setVisibility(View.VISIBLE);
			this.btnRight.setText(msg);
			if(clickListener != null){
				this.btnRight.setOnClickListener(clickListener);
				this.viewRight.setOnClickListener(clickListener);
			}
		}
	}
	
	/**
	 * Generic lookup under rootView so callers can assign the result without a cast.
	 */
	protected <T extends View> T findViewById(int viewId){
		if(this.rootView == null){
			return null;
		}
		return this.rootView.findViewById(viewId);
	}

	/**
	 * 跳转页面传递参数
	 */
	public static <T> void setParams(Fragment fragment, T params){
		// Serialises params with fastjson under the key params and replaces any existing
		// arguments; a null fragment or params leaves them untouched, and an exception is
		// swallowed.
		try {

			if(fragment != null && params != null){
				String json = JSON.toJSONString(params);
				Bundle bundle = new Bundle();
				bundle.putString("params", json);
				fragment.setArguments(bundle);
			}

		}catch (Exception e){

		}
	}

	/**
	 * 获得跳转页面传递的参数
	 */
	public <T> T getParams(Class<T> _page){
		// Returns null when there are no arguments, no params string, or the JSON cannot be parsed
		// into the given class; parse errors are printed, not thrown.
		Bundle bundle = getArguments();
		if(bundle == null) return null;

		String json = bundle.getString("params");
		if(TextUtils.isEmpty(json)) return null;
		try {
			return JSON.parseObject(json, _page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
