/*
 * Runs an app-update flow. A prompt dialog shows the version, notes and an optional ignore button.
 * A download dialog then tracks a DownloadTask until it fails or its install button opens the
 * downloaded APK. showUpdateTip starts with the prompt, while startUpdate downloads first and
 * prompts only after success. DownloadTask events from EventBus are filtered in onEventMainThread
 * and become one of three message codes sent through MessageDispatcher to onMessage, which updates
 * the views. resetState drops the dialog, views and task on failure, on install, or when showing
 * fails.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.chat.MessageTarget;
import com.app.chat.MessageDispatcher;
import com.app.controller.ActivityNavigator;
import com.app.controller.ServiceProvider;
import com.app.core.R;
import com.app.dialog.BaseDialog;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.listener.ConfirmCallback;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UpdateP;
import com.app.concurrent.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UpdateDialog implements MessageTarget {
	
	private UpdateP updateInfo;
	
    /**
     * Entry point for the prompt on a fresh instance. cb.cancel is called when the ignore button
     * is pressed.
     */
    public static void showUpdateTip(ActivityNavigator navigator, UpdateP updateInfo, ConfirmCallback cb) {
    	UpdateDialog dialog = new UpdateDialog();
    	dialog.buildUpdateDialog(navigator, updateInfo, cb);
    }

	/**
	 * Returns without showing anything if the activity is not usable, file_url is empty, or this
	 * instance already has a dialog showing. The dialog is not cancelable, so back or outside taps
	 * do not close it.
	 */
	public void buildUpdateDialog(final ActivityNavigator navigator, final UpdateP updateInfo, final ConfirmCallback cb) {
		Activity activity = navigator.getAppCompatActivity();
		if(!Util.isActivityUseable(activity)) {
            return;
        }

		if(TextUtils.isEmpty(updateInfo.file_url)) {
			return;
		}

		if(dialog != null && dialog.isShowing()) {
			return;
		}

		this.updateInfo = updateInfo;

		dialog = new BaseDialog(activity, R.style.myDialogTheme);// 创建对话框
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_version_update);// 设置布局

		ImageView headImage = (ImageView) dialog.findViewById(R.id.iv_head);
		if(headImage != null && headImage.getVisibility() == View.VISIBLE) {
			ServiceProvider.getDefaultService().loadResourceImage(R.mipmap.bg_update_version_head, headImage, 0);
		}

		TextView titleText = (TextView) dialog.findViewById(R.id.txt_update_tip_title);
        TextView txtFeature = (TextView) dialog.findViewById(R.id.txt_update_tip_feature);
		TextView versionText = (TextView) dialog.findViewById(R.id.tv_version);
		versionText.setText(String.format(activity.getResources().getString(R.string.version_name), updateInfo.version_name));

		TextView timeText = (TextView) dialog.findViewById(R.id.tv_update_time);
		if(timeText != null) {
			timeText.setText(activity.getResources().getString(R.string.update_time) + updateInfo.created_at_text);
		}

		TextView packageText = (TextView) dialog.findViewById(R.id.tv_package_size);
		if(packageText != null) {
			packageText.setText(activity.getString(R.string.package_size) + updateInfo.size);
			packageText.setVisibility(View.GONE);
		}

        if(titleText != null) {    	
        	if(TextUtils.isEmpty(updateInfo.version_name)) {
        		titleText.setText(activity.getResources().getString(R.string.update_title_default));
        	} else {
        		titleText.setText(String.format(activity.getResources().getString(R.string.update_title), updateInfo.version_name));
        	}
        }

        if(txtFeature != null && !TextUtils.isEmpty(updateInfo.feature)) {
            // Raw CRLF line breaks would collapse in HTML, so they become <br> before
            // Html.fromHtml. Notes longer than 200 characters also become scrollable.
            txtFeature.setText(Html.fromHtml(updateInfo.feature.replace("\r\n", "<br>")));
            if(updateInfo.feature != null && updateInfo.feature.length() > 200) {
            	txtFeature.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }

        //更新按钮
        View update_btn = dialog.findViewById(R.id.btn_update_tip_update);
        //忽略按钮
		View ignore_btn = dialog.findViewById(R.id.btn_update_tip_ignore);

        // 下滑线
		View lineSplit = dialog.findViewById(R.id.view_line_split);
		if(lineSplit != null) {
			lineSplit.setVisibility( updateInfo.force_update == 1 ? View.GONE : View.VISIBLE);
		}

		// force_update == 1 hides the ignore button and the divider, leaving the update button as
		// the only way out. Any other value shows both.
		if(updateInfo.force_update == 1) {
			ignore_btn.setVisibility(View.GONE);
		} else {
			ignore_btn.setVisibility(View.VISIBLE);
		}

		// 忽略更新
		ignore_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if(cb != null) {
					cb.cancel(null);
				}
				dialog = null;
			}
		});

		// 下载更新
		update_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				dialog = null;
				showDownloadDialog(navigator, updateInfo);
			}
		});

        // An exception from show is caught and printed, and all references are cleared.
        try {
            dialog.show();
        } catch (Exception e) {
			resetState();
            e.printStackTrace();
        }
    }

    private Dialog dialog;
    private TextView txt_update_titile;
    private TextView txt_update_speed;
    private TextView txt_update_down_time;
    private Button   btn_update_install;
    private ProgressBar pgb_update_progress;
    
    /**
     * Builds the progress dialog and starts or joins the download, repeating the activity and URL
     * checks. The dialog appears at once only for a forced update or when isManualDownload is set.
     * Otherwise it stays hidden until the success message shows it.
     */
    @SuppressLint("HandlerLeak")
	public void showDownloadDialog(final ActivityNavigator navigator, final UpdateP updateInfo) {
    	final Activity activity = navigator.getAppCompatActivity();
    	if(!Util.isActivityUseable(activity)) {
            return;
        }

		if(TextUtils.isEmpty(updateInfo.file_url)) {
			return;
		}

		dialog = null;
		dialog = new Dialog(activity, R.style.myDialogTheme);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.update_dialog_down);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

		txt_update_titile = (TextView) dialog.findViewById(R.id.txt_update_down_title);
		// The field names are crossed with the view ids. onMessage writes remaining time into
		// txt_update_speed (the down_time id) and speed into txt_update_down_time (the down_speed
		// id), so each id gets matching text.
		txt_update_speed = (TextView) dialog.findViewById(R.id.txt_update_down_time);
		txt_update_down_time = (TextView) dialog.findViewById(R.id.txt_update_down_speed);
		btn_update_install = (Button) dialog.findViewById(R.id.btn_update_down_install);
		btn_update_install.setVisibility(View.GONE);
		pgb_update_progress = (ProgressBar) dialog.findViewById(R.id.pgb_update_down);
		pgb_update_progress.setMax(100);

		String versionName = "V" + updateInfo.version_name;
		String titleText = TextUtils.isEmpty(updateInfo.version_name) ? activity.getResources().getString(R.string.update_title_default)
				: String.format(activity.getResources().getString(R.string.update_title_down), versionName);
		if(txt_update_titile != null) {
			txt_update_titile.setText(titleText);
		}

		// Unregistered by the dismiss listener below. EventBus rejects registering the same
		// subscriber twice, so this must not run again on this instance before its dialog is
		// dismissed.
		EventBus.getDefault().register(this);

		downloadTask = DownloadTask.create();
		downloadTask.setTag("V" + updateInfo.version_name);
		downloadTask.setUrl(updateInfo.file_url);
		downloadTask.setMd5(updateInfo.md5);
		downloadTask.setTotalSize(updateInfo.bytes);

		// If the manager already holds a matching task, that object is adopted, so the identity
		// check in onEventMainThread matches its events. Otherwise the new task is enqueued.
		DownloadTask task = DownloadManager.getInstance().getTask(downloadTask);
		if(task != null) {
			downloadTask = task;
		} else {
			downloadTask.enqueue(true);
		}

		btn_update_install.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				dialog.dismiss();

				// dismiss fires the dismiss listener, which unregisters from EventBus, before the
				// APK at the task's file path is opened.
				Util.openAPK(activity, downloadTask.getFilePath());

				resetState();
            }
        });

		if(updateInfo.force_update == 1 || updateInfo.isManualDownload) {
			dialog.show();
		}

		// 设置软件长宽
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// Width is 90% of the screen in portrait and 50% in landscape. For example, 1080x2340
		// gives 972px and 2340x1080 gives 1170px.
		if (height > width) {
			p.width = (int)(width * 0.9);
		} else {
			p.width = (int)(width * 0.5);
		}
		dialog.getWindow().setAttributes(p);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				EventBus.getDefault().unregister(UpdateDialog.this);
			}
		});
    }
    
    /**
     * Download-first path: the prompt appears only once the file is ready.
     */
    public static void startUpdate(ActivityNavigator navigator, UpdateP updateInfo) {
    	UpdateDialog dialog = new UpdateDialog();
    	dialog.checkAndDownload(navigator, updateInfo);
    }

	/**
	 * Does not register on EventBus; completion comes through the task's callback instead. The
	 * task here gets no tag.
	 */
	public void checkAndDownload(final ActivityNavigator navigator, final UpdateP updateInfo) {
		DownloadTask downloadTask = DownloadTask.create();
		downloadTask.setUrl(updateInfo.file_url);
		downloadTask.setMd5(updateInfo.md5);
		downloadTask.setTotalSize(updateInfo.bytes);

		DownloadTask task = DownloadManager.getInstance().getTask(downloadTask);
		if(task != null) {
			downloadTask = task;
		} else {
			downloadTask.enqueue(true);
		}

		downloadTask.setCallback(new RequestDataCallback<DownloadTask>() {
			@Override
			public void dataCallback(DownloadTask downloadTask) {
				onTaskFinished(downloadTask);
			}

			public void onTaskFinished(DownloadTask task) {
				if(task == null) {
					return;
				}

				// Only success opens the prompt; a null or unsuccessful result ends the flow
				// silently. The dialog is built through the main executor, on the UI thread.
				if(task.isSuccess()) {
					ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
						@Override
						public void run() {
							ConfirmCallback inner_cb = new ConfirmCallback() {
								@Override
								public void cancel(Dialog dialog) {
									ServiceProvider.getNavigator().reportPopupEvent("upgrade",0,null);
								}
								@Override
								public void confirm(Dialog dialog) {
								}
							};

							buildUpdateDialog(navigator, updateInfo, inner_cb);
						}
					});
				}
			}
		});

        downloadTask.enqueue(true);
	}


    /**
     * Three message codes taken from the dispatcher's counter when the instance is constructed.
     * onMessage compares incoming codes against them.
     */
    private int failWhat = MessageDispatcher.getNotifyInstance().decrementCount();    	 	
    private int successWhat = MessageDispatcher.getNotifyInstance().decrementCount();
    private int progressWhat = MessageDispatcher.getNotifyInstance().decrementCount();
    
    private DownloadTask downloadTask;

	@Override
	public void onMessage(int code, Object object) {
		// dismiss on a dialog that is not showing does not fire its dismiss listener, so in that
		// case the unregister is done here.
		if(code == failWhat) {
			if(!dialog.isShowing()) {
				EventBus.getDefault().unregister(this);
			}
			dialog.dismiss();
			Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.update_fail), Toast.LENGTH_LONG).show();
			resetState();
		} else if(code == successWhat) {
			MLog.i("update", "downSuccessWhat:" + successWhat);

			// A forced update's dialog is already showing. For any other update it is shown now so
			// the install button can be seen.
			if (updateInfo.force_update == 0) {
				dialog.show();
			}
			btn_update_install.setVisibility(View.VISIBLE);

			pgb_update_progress.setVisibility(View.GONE);
			txt_update_speed.setVisibility(View.GONE);
			txt_update_down_time.setVisibility(View.GONE);

			// The tag is overwritten with 100% and used as the argument of the success title.
			downloadTask.setTag("100%");
			String titleText = String.format(dialog.getContext().getString(R.string.update_down_success), downloadTask.getTag());
			txt_update_titile.setText(titleText);

		} else if(code == progressWhat) {
			MLog.i("update", "progress");
			// Progress is a percentage matching the bar's max of 100. For example, 42 fills the
			// bar to 42 and puts "42%" into the title format.
			pgb_update_progress.setProgress(downloadTask.getProgress());
			txt_update_speed.setText(downloadTask.getRemainingTimeText());
			txt_update_down_time.setText(downloadTask.getSpeedText());

			if(txt_update_titile != null) {
				String titleText = String.format(RuntimeData.getInstance().getContext().getResources().getString(R.string.update_title_down), downloadTask.getProgress() + "%");
				txt_update_titile.setText(titleText);
			}
		}
	}

	/**
	 * Drops the dialog, views, task and update info. Afterwards downloadTask is null, so no later
	 * event passes the identity check in onEventMainThread.
	 */
	private void resetState() {
		downloadTask = null;

		txt_update_speed = null;
		txt_update_down_time = null;
		txt_update_titile = null;
		pgb_update_progress = null;
		btn_update_install = null;
		dialog = null;
		updateInfo = null;
	}

	/**
	 * Reference comparison: only events carrying the same object as downloadTask pass. Null or
	 * failed maps to failWhat, success to successWhat and downloading to progressWhat. Any other
	 * state sends nothing.
	 */
	@Subscribe
	public void onEventMainThread(DownloadTask task) {
		if(task != downloadTask) {
			return;
		}

		if(task == null || task.isFailed()) {
			MessageDispatcher.getNotifyInstance().send(failWhat, this);
		} else if(task.isSuccess()) {
			MessageDispatcher.getNotifyInstance().send(successWhat, this);
		} else if(task.isDownloading()) {
			MLog.i("update", "" + task.getProgress());
			MessageDispatcher.getNotifyInstance().send(progressWhat, this);
		}
	}
}
