/*
 * Builds a screen for writing and publishing a post made of text, images or one video, with an
 * optional voice recording. The widget owns the views and the recording state (path, duration in
 * seconds, minimum length), while CreateDynamicPresenter owns the media list and the limits. The
 * adapter reads items from the presenter and sends taps back here through onMediaClick. Picker
 * results come in through onActivityResult, are appended to the presenter's list, and refresh the
 * grid. publish settles the recording state, then calls publishWithVoice or publishText. The
 * presenter reports back through onPublishSuccess or onUploadFailed.
 */
package app.createdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamiclist.R;

import com.app.activity.BaseWidget;
import com.app.audio.AudioFacade;
import com.app.audio2.AudioEventListener;
import com.app.calldialog.CallDialogManager;
import com.app.config.ItemInfo;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.Dynamic;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.view.VoiceRecordView;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 发布动态
 */
public class CMMCreateDynamicWidgetAuth extends BaseWidget implements CreateDynamicView {
    private EditText contentEdit;//动态内容输入框
    private TextView wordCountView;//字数提示
    private VoiceRecordView voiceRecordView;//语音录制
    private RecyclerView mediaRecyclerView;//图片/视频列表
    private CreateDynamicAdapter mediaAdapter;
    private CreateDynamicPresenter presenter;
    /**
     * Set from the recording view in onPause and publish, cleared by the voice listener, and sent
     * with publishWithVoice only when hasVoiceRecord is true.
     */
    private String recordFilePath;//录音文件的路径
    /**
     * Held in seconds where onPause and publish set it (milliseconds divided by 1000), but
     * onProgress stores the raw recordTime it receives.
     */
    private long recordDuration;//录音时长
    /**
     * Milliseconds: publish divides it by 1000 to compare it with recordDuration, so 3000 becomes
     * a 3-second minimum.
     */
    private int shortRecordTime;//最短录音时长

    public CMMCreateDynamicWidgetAuth(Context context) {
        super(context);
    }

    public CMMCreateDynamicWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMCreateDynamicWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_widget_create_dynamic_auth);
        contentEdit = findViewById(R.id.et_content);
        wordCountView = findViewById(R.id.tv_word_length);
        voiceRecordView = findViewById(R.id.voice_record_view);

        // presenter must already exist here, because both the city lookup and initMediaList read
        // it; an empty city hides the location label.
        String city = presenter.getLocationCity();//获取所在市
        if (!TextUtils.isEmpty(city)) {
            setVisibility(R.id.tv_location, VISIBLE);
            setText(R.id.tv_location, city);
        } else {
            setVisibility(R.id.tv_location, GONE);
        }
        initMediaList();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The configuration loads asynchronously, so the shortRecordTime read next is the view's
        // default until updateAudioLimits refreshes it.
        loadPublishConfig();
        shortRecordTime = voiceRecordView.getShortTime();
        // The key is prefixed with the user id, so each user keeps their own timestamp.
        SPManager.getInstance().putLong(BaseRuntimeData.getInstance().getUserId()
                + "create_dynamic_guide_time", System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceRecordView != null) {
            // A recording still running at pause is reset, not kept, before its path and length
            // are saved.
            if (voiceRecordView.isRecording()) {
                voiceRecordView.reset();
            }
            recordFilePath = voiceRecordView.getRecordingFilePath();//录音文件的路径
            // Integer division truncates, so 7,400 ms is stored as 7 seconds.
            recordDuration = voiceRecordView.getRecordingTime() / 1000;//录音时长
        }
    }

    //加载动态发布配置
    private void loadPublishConfig() {
        if (presenter == null) {
            // getPresenter creates the presenter lazily, so this call guarantees it is non-null
            // before loadConfiguration.
            getPresenter();
        }
        presenter.loadConfiguration();
    }

    private void initMediaList() {
        mediaRecyclerView = findViewById(R.id.recyclerview);
        // Three columns, matching the adapter, which makes each cell one third of the shorter
        // screen side.
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        mediaAdapter = new CreateDynamicAdapter(presenter);
        mediaRecyclerView.setAdapter(mediaAdapter);
    }

    @Override
    protected void addViewAction() {
        contentEdit.addTextChangedListener(wordCountWatcher);
        voiceRecordView.setVoiceListener(voiceListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceRecordView != null) {
            voiceRecordView.release();
            voiceRecordView = null;
        }
        AudioFacade.getInstance().releaseRecorder();
        AudioFacade.getInstance().releaseAudio();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CreateDynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onMediaClick(int position) {
        //点击添加图片/视频
        if (position == presenter.getMediaList().size()) {
            SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), buildPickerItems());
            dialog.setListener(pickerListener);
            dialog.show();
        } else {
            //预览图片/视频
            LocalMedia localMedia = presenter.getMedia(position);
            // Only the exact type video/mp4 opens the video player; every other MIME type goes to
            // image preview.
            if (TextUtils.equals(localMedia.getMimeType(), "video/mp4")) {
                // 预览视频
                Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
                intent.putExtra("videoPath", localMedia.getPath());
                intent.putExtra("isExternalPreviewVideo", true);
                getActivity().startActivity(intent);
            } else {
                // 预览图片
                PictureSelectUtil.preview(position, presenter.getMediaList());
            }
        }
    }

    //监听文字输入
    private TextWatcher wordCountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the trimmed text of the whole field, so leading and trailing spaces are not
            // counted; 100 is only displayed in the label, not enforced here.
            String text = contentEdit.getText().toString().trim();
            if (wordCountView != null) {
                wordCountView.setText(String.format("%d/100字", text.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //确定视频/照片
    private SelectCategoryDialog.CategorySelectListener pickerListener = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int position, ItemInfo info) {
            if (info != null) {
                // Branches on the url keys set in buildPickerItems; the cancel item matches no
                // branch, so nothing runs.
                if ("take_photo".equals(info.getUrl())) {//拍照
                    // When showBusyToast returns true, the camera request is abandoned.
                    if (CallDialogManager.getInstance().showBusyToast()) {
                        return;
                    }
                    PermissionManager.getInstance().requestCamera(new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            openCamera();

                        }

                        @Override
                        public void onForceDenied(int code) {
                        }

                        @Override
                        public void onPermissionsDenied(int code, List<PermissionItem> permissionItems) {
                        }
                    }, true);

                } else if ("photo".equals(info.getUrl())) {//照片
                    pickImage();

                } else if ("video".equals(info.getUrl())) {//视频
                    // buildPickerItems already hides the video entry in these cases; these checks
                    // apply the same rule again when the item is chosen.
                    if (presenter.hasImage()) {
                        showToast("视频和图片不能同时发布");
                        return;
                    }
                    if (hasVoiceRecord()) {
                        showToast("视频和语音不能同时发布");
                        return;
                    }
                    pickVideo();
                }
            }
        }
    };

    public List<ItemInfo> buildPickerItems() {
        List<ItemInfo> list = new ArrayList<>();
        list.add(new ItemInfo("拍照", "take_photo", R.color.black_color));
        list.add(new ItemInfo("照片", "photo", R.color.black_color));
        // Video is offered only when there is no voice and no image; with the default limit the
        // label suffix reads (小于60s).
        if (!hasVoiceRecord() && !presenter.hasImage()) {
            list.add(new ItemInfo("视频", "video", R.color.black_color, "(小于" + presenter.getMaxVideoDuration() + "s)"));
        }
        list.add(new ItemInfo("取消", "cancel", R.color.other_color));
        return list;
    }

    //拍照
    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    /**
     * 选择视频
     */
    private void pickVideo() {
        // configuration stays null until loadConfiguration succeeds, so choosing video does
        // nothing before then.
        if (presenter == null || presenter.getConfiguration() == null) {
            return;
        }
        PictureSelectUtil.selectVideo(1, false, presenter.getConfiguration().getMin_video_duration(),
                presenter.getMaxVideoDuration(), 30);
    }

    private void pickImage() {
        //选择照片
        PictureSelectUtil.selectImage(presenter.getMaxImageCount() - presenter.getMediaList().size(), false, false);
    }

    //是否在含有语音信息(录音文件/录音状态)
    private boolean hasVoiceRecord() {
        // Voice counts as present either when a saved path has a nonzero duration, or when the
        // view is recording or has finished a recording.
        return (!TextUtils.isEmpty(recordFilePath) && recordDuration != 0)
                || (voiceRecordView != null && (voiceRecordView.isRecording() || voiceRecordView.isRecordFinished()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored and the grid is not refreshed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 14) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia item : selectList) {
                presenter.getMediaList().add(item);
            }
            // This branch caps the limit at 1 and hides the recording area, so the grid shows no
            // add cell once an item is in. removeMedia restores the limit when a video is deleted.
            presenter.setMaxImageCount(1);
            setVisibility(R.id.cl_record_container, GONE);

        } else if (requestCode == 15) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia item : selectList) {
                presenter.getMediaList().add(item);
            }

        } else if (requestCode == 909) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            // Only the first result is used; an empty or null result leaves the list unchanged.
            if (selectList == null || selectList.size() <= 0) {
                return;
            }
            LocalMedia item = selectList.get(0);
            presenter.getMediaList().add(item);
        }
        // The refresh runs after every accepted result, including request codes that match no
        // branch.
        onMediaListChanged(presenter.getMediaList().isEmpty());
    }

    @Override
    public void onMediaListChanged(boolean empty) {
        if (mediaAdapter != null) {
            // A full refresh is used because an append also moves or removes the trailing add
            // cell.
            mediaAdapter.notifyDataSetChanged();
        }
    }

    //发布动态成功
    @Override
    public void onPublishSuccess(Dynamic dynamic) {
        finish();
    }

    public void publish() {
        // Guards calls that arrive before onCreateContent has found the views.
        if (contentEdit == null) {
            return;
        }
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        String content = contentEdit.getText().toString().trim();
        // With a video, any voice is dropped, and the empty-list check below is skipped because
        // the list already holds the video.
        if (presenter.hasVideo()) {//有视频的情况下不附带语音发布
            presenter.publishText(content);
            return;
        }
        if (presenter.getMediaList().size() == 0) {
            showToast("发动态需图片哦～");
            return;
        }
        if (null != voiceRecordView) {
            // Stops a running recording first; with shortRecordTime 3000 and 2,500 ms recorded, 2
            // < 3, so nothing is published.
            if (voiceRecordView.isRecording()) {
                voiceRecordView.stopRecording();
                recordDuration = voiceRecordView.getRecordingTime() / 1000;
                if (recordDuration < shortRecordTime / 1000) {
                    return;
                }
            }
            // A saved recording shorter than the minimum is discarded; otherwise the path and
            // whole seconds are re-read from the view.
            if (recordDuration < shortRecordTime / 1000 && !TextUtils.isEmpty(recordFilePath)) {
                recordDuration = 0;
                recordFilePath = "";
            } else {
                recordFilePath = voiceRecordView.getRecordingFilePath();
                recordDuration = voiceRecordView.getRecordingTime() / 1000;
            }
        }

        // This decision uses the state just settled above, so a discarded recording publishes as
        // text only.
        if (hasVoiceRecord()) {//包含图片和语音
            presenter.publishWithVoice(content, recordFilePath, recordDuration);
        } else {//仅仅包含图片
            presenter.publishText(content);
        }
    }


    //录音状态监听
    private AudioEventListener voiceListener = new AudioEventListener() {
        @Override
        public void onStart() {//开始录音
            // A new recording clears the previous path and length.
            recordFilePath = "";
            recordDuration = 0;
        }

        @Override
        public void onComplete() {//结束录音
            recordDuration = 0;
        }

        @Override
        public void onTime(int maxTime) {//录音时长不足
            // Shows the required minimum using the number the view passes in, and clears the
            // duration.
            showToast("请录制" + maxTime + "秒以上的语音");
            recordDuration = 0;
        }

        @Override
        public void onError(String error) {//录音失败
        }

        @Override
        public void onProgress(String filePath, long recordTime) {
            // Stores the finished recording, then publishes immediately, so completing a recording
            // triggers the post.
            recordFilePath = filePath;
            recordDuration = recordTime;
            publish();//录音结束后发布
        }

        @Override
        public boolean isActive() {
            // Recording may start only when showBusyToast returns false.
            return !CallDialogManager.getInstance().showBusyToast();
        }
    };

    @Override
    public void updateAudioLimits() {
        if (voiceRecordView != null && presenter.getConfiguration() != null) {
            // Configured limits are in seconds and the view uses milliseconds, so 15 becomes
            // 15000; shortRecordTime is re-read after the view is updated.
            voiceRecordView.setMaxAudioTime(presenter.getMaxAudioDuration() * 1000);
            voiceRecordView.setMinAudioTime(presenter.getConfiguration().getMin_audio_duration() * 1000);
            shortRecordTime = voiceRecordView.getShortTime();
        }
    }

    @Override
    public void onMediaRemoved(int position) {

    }

    //发生异常
    private void showPublishError() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    @Override
    public void onUploadFailed() {
        // The presenter calls this from its upload thread; the toast is posted through postDelayed
        // with a 200 ms delay.
        postDelayed(this::showPublishError, 200);
    }

}
