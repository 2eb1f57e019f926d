/*
 * Hosts the settings screen: fixed rows dispatched by view id, a recycler of server-sent menus
 * from MenuAdapter, a cache-size label and logout. The presenter is created lazily by getPresenter
 * and must exist before onCreateContent builds the adapter. The adapter in turn must exist before
 * onResume or refreshView call notifyDataSetChanged. Menu rows flow from the adapter to the
 * presenter and then to onMenuClick here, which routes by URL; the WeChat branch returns through
 * weixinCallback to the presenter's bind request. Disk work for measuring and clearing the cache
 * runs on the IO executor and posts its view updates to the main executor.
 */
package app.mysetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Menu;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.FileUtil;
import com.app.wechat.WeChatShareHelper;
import com.app.weex.WeexCallback;
import com.bravatro.kiwi.dialog.ChatFinishDialog;

import java.io.File;

// 设置
public class MySettingWidgetCMM extends BaseWidget implements MySettingView {

	private MenuAdapter adapter;
	private RecyclerView recyclerView;
	private WeChatShareHelper weixinLoginHelper;
	private MySettingPresenter presenter;
	/**
	 * One listener for all fixed rows, choosing the action by the clicked view id; ids it doesn't
	 * list do nothing.
	 */
	private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
		@Override
		public void onNormalClick(View v) {
			if (v.getId() == R.id.rl_about_me) {
				presenter.getDataController().showAboutMe();
			} else if (v.getId() == R.id.tv_logout) {
				// When showBusyToast returns true, logout stops before any dialog is built.
				if (CallDialogManager.getInstance().showBusyToast()) {
					return;
				}
				// onFinish logs out; onContinueChat only passes the newest chat's user id on, with no
				// logout here.
				ChatFinishDialog dialog = new ChatFinishDialog(getContext(), new ChatFinishDialog.ChatFinishListener() {
					@Override
					public void onFinish() {
						// 退出登录
						presenter.logout();
					}

					@Override
					public void onContinueChat(int uid) {
						presenter.getDataController().openChat(uid);
					}
				});
				dialog.show();
			} else if (v.getId() == R.id.rl_privacy_setting) {
				presenter.getDataController().showPrivacySetting();
			} else if (v.getId() == R.id.rl_blacklist) {
				presenter.getDataController().showBlackList();
			} else if (v.getId() == R.id.rl_beaty) {
				presenter.openBeauty();
			} else if (v.getId() == R.id.rl_feedback) {
				presenter.getDataController().showFeedBack();
			} else if (v.getId() == R.id.rl_teenager) {
				presenter.getDataController().showTeenagersStatus();
			} else if (v.getId() == R.id.rl_help_center) {
				presenter.getDataController().openUrl("url://m/articles/help");
			} else if (v.getId() == R.id.rl_noble_setting) {
				presenter.getDataController().showEvnoVio();
			} else if (v.getId() == R.id.rl_account_setting) {
				presenter.getDataController().showAccountSetting();
			}
		}
	};

	public MySettingWidgetCMM(Context context) {
		super(context);
	}

	public MySettingWidgetCMM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySettingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Rebinds the rows so they read the session user's state again when the screen resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_my_setting_cmm);
		recyclerView = findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// MenuAdapter calls presenter.getSessionUser() in its constructor, so presenter must
		// already have been set by getPresenter.
		recyclerView.setAdapter(adapter = new MenuAdapter(presenter));
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// These three rows are hidden but keep the click listeners added in addViewAction.
		if (presenter.isAuthVersion()) {
			setVisibility(R.id.rl_help_center, GONE);
			setVisibility(R.id.rl_noble_setting, GONE);
			setVisibility(R.id.rl_blacklist, GONE);
		}
		// 获取缓存大小
		ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Measured off the main thread; the result is posted to the main executor because
				// setText touches views.
				final String cacheSize = FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath());
				ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
					@Override
					public void run() {
						setText(R.id.tv_cache_size, cacheSize);
					}
				});
			}
		});
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.rl_help_center, itemClickListener);
		setViewOnClick(R.id.rl_blacklist, itemClickListener);
		setViewOnClick(R.id.rl_beaty, itemClickListener);
		setViewOnClick(R.id.rl_feedback, itemClickListener);
		setViewOnClick(R.id.rl_noble_setting, itemClickListener);
		setViewOnClick(R.id.rl_privacy_setting, itemClickListener);
		setViewOnClick(R.id.rl_about_me, itemClickListener);
		setViewOnClick(R.id.tv_logout, itemClickListener);
		setViewOnClick(R.id.rl_teenager, itemClickListener);
		setViewOnClick(R.id.rl_account_setting, itemClickListener);

	}

	@Override
	public void refreshView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMenuClick(Menu menu) {
		// Matches the same four URLs that MenuAdapter styles; any other URL is opened as a link.
		if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
			// 绑定手机号码
			if (presenter.getSessionUser().isIs_bind_mobile()) {
				showToast(R.string.binded);
				return;
			}
			presenter.getDataController().showBindMobile();
		} else if (TextUtils.equals(menu.getUrl(), "app://users/cover_video")) {
			// 打开封面视频
			if (presenter.getSessionUser().getCover_status() != 0) {
				// Any status except 0 opens the cover video; status 0 falls through to the toast
				// below.
				presenter.getDataController().showCoverVideo();
			} else {
				showToast("封面视频审核中");
			}
		} else if (TextUtils.equals(menu.getUrl(), "app://users/fee_set")) {
			// 打开收费设置
			presenter.getDataController().showFeeSetting();
		} else if (TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) {
			// 绑定微信
			if (presenter.getSessionUser().isIs_bind_weixin()) {
				showToast(R.string.binded);
				return;
			}
			// The helper is fetched once and kept; share mode is switched off on every call,
			// before login starts.
			if (weixinLoginHelper == null) {
				weixinLoginHelper = WeChatShareHelper.getInstance(getContext());
			}
			weixinLoginHelper.setShareMode(false);
			weixinLoginHelper.login(weixinCallback);
		} else {
			presenter.getDataController().openUrl(menu.getUrl());
		}
	}

	private WeexCallback weixinCallback = new WeexCallback() {
		@Override
		public void weexCallback(String flag, JSONObject p) {
			// Keys missing from the JSON give null, which is passed on unchanged; flag is not
			// read.
			String accessToken = p.getString("access_token");
			String openid = p.getString("openid");
			String appid = p.getString("appid");
			// The argument order follows weixinLogin(access_token, appid, openId), not the order
			// in which the fields are read.
			presenter.weixinLogin(accessToken, appid, openid);
		}
	};

	@Override
	public BasePresenter getPresenter() {
		// Created on the first call and reused afterwards.
		if (presenter == null) {
			presenter = new MySettingPresenter(this);
		}
		return presenter;
	}

	/**
	 * Clears the image, svgahttp, http and video caches on the IO executor, then resets the size
	 * label and closes progress on the main executor.
	 */
	private GeneralDialog.ConfirmListener clearCacheListener = new GeneralDialog.ConfirmListener() {

		@Override
		public void onConfirm(String tag, String value) {
			showProgress(R.string.clear_cache, false);
			ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
				@Override
				public void run() {
					FileUtil.clearCacheByPath(FileUtil.getImageCachePath());
					// Any exception here skips the remaining folder deletions, but the image cache
					// clear before this block and the ImagePresenter clear after it still run.
					try {

						File svgaCachePath = new File(FileUtil.getPakageCachePath(), "svgahttp");
						File httpCachePath = new File(FileUtil.getPakageCachePath(), "http");
						FileUtil.deleteFilesByDirectory(svgaCachePath.getAbsolutePath());
						FileUtil.deleteFilesByDirectory(httpCachePath.getAbsolutePath());
						// The same two folders are deleted under both getPakageCachePath and
						// getCachePath.
						File svgaPathNew = new File(FileUtil.getCachePath(), "svgahttp");
						File httpPathNew = new File(FileUtil.getCachePath(), "http");
						FileUtil.deleteFilesByDirectory(svgaPathNew.getAbsolutePath());
						FileUtil.deleteFilesByDirectory(httpPathNew.getAbsolutePath());
						FileUtil.deleteFilesByDirectory(FileUtil.getVideoCachePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					new ImagePresenter().clearCache();
					ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
						@Override
						public void run() {
							// Shows "0" directly instead of measuring the cache again.
							setText(R.id.tv_cache_size, "0");
							hideProgress();
							showToast(R.string.clear_cache_success);
						}
					});
				}
			});
		}

		// Cancelling leaves the caches and the label untouched.
		@Override
		public void onCancel(String tag) {
		}
	};
}
