/*
 * Loads cover-video options and examples, checks for a tip to show, and uploads a picked video,
 * then saves its URL to the user's profile. Uploading takes two steps: uploadCover pushes the
 * local file on a background thread, and a non-empty returned path goes to saveCoverUrl as a
 * profile update whose response updates the session user's cover status and closes the view.
 * selectedMedia is the only upload source and must be set before uploadCover. The examples list is
 * shared with ExamplesAdapter through getExamples.
 */
package ui.covervideo;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VideoExample;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CoverVideoPresenter extends SessionPresenter {
	private CoverVideoView view;
	private UserProtocolApi controller;
	private LocalMedia selectedMedia;
	/**
	 * Refilled in place so the adapter, which reads it through getExamples, sees new items.
	 */
	private List<VideoExample> examples;
	private UserOptionP options;

	public CoverVideoPresenter(CoverVideoView iCoverVideo) {
		this.view = iCoverVideo;
		controller = ControllerManager.getUserApi();
		examples = new ArrayList<>();
	}

	public void loadOptions() {
		controller.fetchUserOption("cover_video", new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				handleOptions((UserOptionP) object);
			}

			public void handleOptions(UserOptionP options) {
				if (checkCallbackData(options, true)) {
					if (options.isSuccess()) {
						// Without examples in the response the previous list is kept, though
						// options is still replaced.
						if (options.getExamples() != null) {
							CoverVideoPresenter.this.examples.clear();
							CoverVideoPresenter.this.examples.addAll(options.getExamples());
						}
						CoverVideoPresenter.this.options = options;
						view.onOptionsLoaded(options);
					} else {
						view.showToast(options.getError_reason());
					}
				}
			}
		});
	}

	public void uploadCover() {
		// This progress ends through requestDataFinish on either a failed upload or the save
		// response.
		view.showProgress(R.string.loading, false, true);
		// the file upload blocks, so it runs off the main thread
		new Thread() {
			public void run() {
				// Reads selectedMedia on the worker thread; an empty returned path counts as a
				// failed upload.
				String path = ControllerManager.getAppDataService().uploadFile(selectedMedia.getPath(), "user");
				if (TextUtils.isEmpty(path)) {
					// Called from the worker thread.
					view.requestDataFinish();
					MLog.i("upload", "阿里云上传失败");
					return;
				}
				saveCoverUrl(path);
			}
		}.start();
	}

	public void saveCoverUrl(String url) {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("cover_video_oss_url", url);
		controller.updateUserInfo(params, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				handleSaveResult((User) object);
			}

			public void handleSaveResult(User user) {
				view.requestDataFinish();
				if (checkCallbackData(user, false)) {
					if (user.isSuccess()) {
						// Only the cover status fields of the session user are copied from the
						// response.
						getSessionUser().setCover_status(user.getCover_status());
						getSessionUser().setCover_status_text(user.getCover_status_text());
						view.close();
					} else {
						view.showToast(user.getError_reason());
					}
				}
			}
		});
	}

	public void checkCoverAbility() {
		controller.fetchAbilities(getSessionUser().getId(), "cover_video", new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				handleAbilities((AbilitiesP) object);
			}

			public void handleAbilities(AbilitiesP p) {
				if (checkCallbackData(p, true)) {
					// A tip is shown only when the response carries one for cover video.
					if (p.isSuccess() && p.getCover_video() != null) {
						view.showTip(p.getCover_video());
					}
				}
			}
		});
	}

	public void setMedia(LocalMedia media) {
		selectedMedia = media;
	}

	public void selectExample(int position) {
		view.onExampleSelected(position);
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	public LocalMedia getSelectedMedia() {
		return selectedMedia;
	}

	/**
	 * Same effect as setMedia; the widget passes null to clear the pick.
	 */
	public void setMedia2(LocalMedia media) {
		selectedMedia = media;
	}

	public List<VideoExample> getExamples() {
		return examples;
	}

	public VideoExample getExample(int index) {
		// Out-of-range indexes return null rather than throwing.
		if (index < 0 || index >= examples.size())
			return null;
		return examples.get(index);
	}

	public UserOptionP getOptions() {
		return options;
	}
}
