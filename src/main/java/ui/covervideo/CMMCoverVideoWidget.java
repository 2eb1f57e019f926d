/*
 * Lets the user pick, preview, clear and upload a cover video, showing example videos and the
 * allowed duration range fetched from the server. On creation it asks the presenter for options
 * and a tip, then shows the session user's existing cover if both its URLs are set. Whether a
 * cover is present is tracked by the close text's visibility: tapping the content area opens the
 * picker when it is hidden and plays the current video when it is shown. A picked video is stored
 * in the presenter and commit uploads it; a stored cover URL alone can't be submitted.
 */
package ui.covervideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.form.VideoForm;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VideoExample;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class CMMCoverVideoWidget extends BaseWidget implements CoverVideoView {
	private ImageView coverImageView;
	protected CoverVideoPresenter presenter;

	private ExamplesAdapter examplesAdapter;
	private ImagePresenter mediaHelper;

	private RecyclerView examplesRecycler;
	private ImageView addImageView;
	private TextView closeText;
	/**
	 * Remote URL of the existing cover, played when no new video is picked; emptied when cleared.
	 */
	String coverUrl = "";

	public CMMCoverVideoWidget(Context context) {
		super(context);
	}

	public CMMCoverVideoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CMMCoverVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.cmm_cover_video_widget);
		examplesRecycler = (RecyclerView) findViewById(R.id.tv_examples);
		examplesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		// Passing presenter here depends on getPresenter having created it already.
		examplesAdapter = new ExamplesAdapter(presenter);
		examplesRecycler.setAdapter(examplesAdapter);
		addImageView = (ImageView) findViewById(R.id.iv_add);
		coverImageView = (ImageView) findViewById(R.id.iv_content);
		closeText = (TextView) findViewById(R.id.tv_close);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		presenter.loadOptions();
		presenter.checkCoverAbility();
		User user = presenter.getSessionUser();
		// Both the video and its preview URL must be set; otherwise the widget stays in its add
		// state.
		if (!TextUtils.isEmpty(user.getCover_url()) && !TextUtils.isEmpty(user.getCover_preview_url())) {
			coverUrl = user.getCover_url();
			mediaHelper.load(user.getCover_preview_url(), coverImageView);
			addImageView.setImageResource(R.mipmap.icon_play_cover);
			setVisibility(R.id.tv_close, VISIBLE);
			coverImageView.setVisibility(VISIBLE);
		}
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.fl_content, onClickListener);
		setViewOnClick(R.id.tv_commit, onClickListener);
		setViewOnClick(R.id.tv_close, onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.fl_content) {
				// Options carry the duration limits, so taps before they load do nothing.
				if (presenter.getOptions() == null)
					return;
				// the close button is only shown while a cover video is present
				if (closeText.getVisibility() != View.VISIBLE) {
					// Limits the single pick to the server's duration range, with the max duration
					// given for both of the last two parameters.
					PictureSelectUtil.selectVideo(1, false, presenter.getOptions().getMin_duration(),
							presenter.getOptions().getMax_duration(), presenter.getOptions().getMax_duration());
				} else
					if (presenter.getSelectedMedia() != null) {
						PictureSelectUtil.playVideo(presenter.getSelectedMedia().getPath());
					} else {
						PictureSelectUtil.playVideo(coverUrl);
					}
			} else
				if (v.getId() == R.id.tv_commit) {
					// Only a newly picked local video can be uploaded, even while an existing
					// cover is shown.
					if (presenter.getSelectedMedia() == null) {
						showToast("请您选择封面视频");
						return;
					}
					presenter.uploadCover();
				} else
					if(v.getId() == R.id.tv_close){
						// Clearing resets both sources, so the next tap opens the picker and
						// commit is refused until a new pick.
						addImageView.setImageResource(R.mipmap.icon_cover_video_add);
						setVisibility(R.id.tv_close, INVISIBLE);
						coverUrl = "";
						presenter.setMedia2(null);
						coverImageView.setVisibility(INVISIBLE);
					}
		}
	};

	@Override
	public void onOptionsLoaded(UserOptionP userOptionP) {
		examplesAdapter.notifyDataSetChanged();
		// Builds the rule text from the options with the range in red; for example min 5 and max
		// 30 show as 5-30.
		setText(R.id.tv_video_duration,
				Html.fromHtml("3、视频时长<font color ='#FF4B55'>" + userOptionP.getMin_duration()+"-"+
						userOptionP.getMax_duration() + "秒</font>，画面清晰，视频优质，审核成功率越高哦；"));
	}

	@Override
	public void onExampleSelected(int position) {
		VideoExample example = presenter.getExample(position);
		VideoForm videoForm = new VideoForm(example.getCover_video_url(), example.getPreview_image_url());
		presenter.getDataController().playVideo(videoForm);
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public void showTip(TipPopup tipPopup) {
		presenter.getDataController().showTipPopup(tipPopup);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
			case 14:
				// 图片选择结果回调
				List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
				// Only the first selected item is used; an empty result keeps the current state.
				if (selectList != null && selectList.size() > 0) {
					LocalMedia media = selectList.get(0);
					presenter.setMedia(media);
					// Shows the local file as the cover and switches to the present state, as
					// onAfterCreate does for a stored cover.
					mediaHelper.loadCached(media.getPath(), coverImageView);
					addImageView.setImageResource(R.mipmap.icon_play_cover);
					setVisibility(R.id.tv_close, VISIBLE);
					coverImageView.setVisibility(VISIBLE);
				}
				break;
		}
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null)
			presenter = new CoverVideoPresenter(this);
		// mediaHelper is created together with the presenter, so image loading in onAfterCreate
		// relies on this call having run.
		if (mediaHelper == null)
			mediaHelper = new ImagePresenter(-1);
		return presenter;
	}
}
