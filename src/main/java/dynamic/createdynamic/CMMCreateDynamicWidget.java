/*
 * Builds the screen for composing a post: a text box with a live length count, a three-column grid
 * of picked photos or a video, and an optional voice clip recorded in place. A lazily created
 * CreateDynamicPresenter owns the media list and the configured limits, and it calls back through
 * CreateDynamicView when config arrives, when the list changes, and when uploading or publishing
 * ends. onAfterCreate requests the config, and the reply pushes audio limits into the recorder
 * through updateAudioLimits. publish picks one of three paths: video, images only, or images plus
 * voice. The presenter then uploads on a worker thread and posts.
 */
package dynamic.createdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.module.dynamiclist.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import java.util.ArrayList;
import java.util.List;

public class CMMCreateDynamicWidget extends BaseWidget implements CreateDynamicView {

    private EditText contentEdit;//发布内容
    private TextView wordCountView;//发布内容字数统计
    private VoiceRecordView voiceRecordView;
    private RecyclerView recyclerView;
    private CreateDynamicAdapter adapter;
    /**
     * Local path of the voice clip. An empty value means there is no clip; hasVoice and publish
     * both test it.
     */
    private String recordingFilePath;//录制音频路径
    /**
     * Clip length in seconds when read from the recorder, which reports milliseconds. A value of 0
     * means there is no usable clip.
     */
    private long recordingTime;//录制音频时长
    /**
     * Recorder's minimum length in milliseconds. publish compares it as shortRecordTime / 1000
     * against the seconds in recordingTime, for example 3000 gives 3.
     */
    private int shortRecordTime;//未录制的最短时间

    private CreateDynamicPresenter presenter;

    private TextWatcher wordCountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Counts the trimmed text, so leading and trailing spaces are not counted; 12 visible
            // characters show as "12/100字".
            String content = contentEdit.getText().toString().trim();
            if (wordCountView != null) {
                wordCountView.setText(String.format("%d/100字",content.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public CMMCreateDynamicWidget(Context context) {
        super(context);
    }

    public CMMCreateDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMCreateDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_widget_create_dynamic);
        contentEdit = (EditText) findViewById(R.id.et_content);
        wordCountView = (TextView) findViewById(R.id.tv_word_length);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.voice_record_view);
        initRecyclerView();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        loadConfig();
        // Read after loadConfig starts, so this holds the recorder's current minimum. If
        // updateAudioLimits changes that minimum later, it refreshes this copy too.
        shortRecordTime = voiceRecordView.getShortTime();
        // Stores the current time under a key made of the user id plus a fixed suffix.
        SPManager.getInstance().putLong(BaseRuntimeData.getInstance().getUserId() + "create_dynamic_guide_time",
                System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording still running when the screen pauses is reset first. The recorder's path and
        // length are then copied into the fields, with milliseconds truncated to whole seconds, so
        // hasVoice and publish still see the clip after resume.
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                voiceRecordView.reset();
            }
            recordingFilePath = voiceRecordView.getRecordingFilePath();
            recordingTime = voiceRecordView.getRecordingTime() / 1000;
        }
    }

    /**
     * Creates the presenter on demand through getPresenter. The config reply later calls
     * updateAudioLimits.
     */
    private void loadConfig(){
        if (presenter == null){
            getPresenter();
        }
        presenter.loadConfig();//先加载配置，获取最大选图数及语音时长限制参数，成功回调后updateAudioLimits
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // Three columns, which matches the adapter sizing each cell to a third of the screen.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3,
                GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new CreateDynamicAdapter(presenter));
    }

    @Override
    protected void addViewAction() {
        contentEdit.addTextChangedListener(wordCountWatcher);
        voiceRecordView.setVoiceListener(voiceListener);
    }

    /**
     * The recorder view is nulled after release, so the null checks in onPause, hasVoice, publish
     * and updateAudioLimits skip it. The shared AudioFacade recorder and player are then released
     * as well.
     */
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

    /**
     * Recorder callbacks keep recordingFilePath and recordingTime in step with the clip.
     */
    private AudioEventListener voiceListener = new AudioEventListener() {

        @Override
        public void onStart() {
            // A new recording drops the previous clip.
            recordingFilePath = "";
            recordingTime = 0;
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onComplete() {
            recordingTime = 0;
        }

        // Recording is allowed only while CallDialogManager reports no busy state; showBusyToast
        // returning true blocks it.
        @Override
        public boolean isActive() {
            return !CallDialogManager.getInstance().showBusyToast();
        }

        @Override
        public void onTime(int i) {
            // Fired for a clip that is too short. Zeroing the time makes the first clause of
            // hasVoice false.
            showToast("请录制" + i + "秒以上的语音");
            recordingTime = 0;
        }

        // Stores the finished clip and goes straight into publish.
        @Override
        public void onProgress(String path, long time) {
            recordingFilePath = path;
            recordingTime = time;
            publish();
        }
    };

    /**
     * Creates the presenter once, so loadConfig and any BaseWidget caller share the same instance.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CreateDynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onItemClick(int position) {
        // Position equal to the list size is the trailing add cell drawn by the adapter. With 2
        // items, tapping position 2 opens the source sheet.
        if (position == presenter.getMediaList().size()) {
            SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), buildActionItems());
            dialog.setListener(actionSheetListener);
            dialog.show();
        } else {
            LocalMedia media = presenter.getMedia(position);
            // Only an exact "video/mp4" type opens the player. Every other type goes to the
            // picture preview along with the whole list.
            if (TextUtils.equals(media.getMimeType(), "video/mp4")) {
                Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
                intent.putExtra("videoPath", media.getPath());
                intent.putExtra("isExternalPreviewVideo", true);
                getActivity().startActivity(intent);
            } else {
                PictureSelectUtil.preview(position, presenter.getMediaList());
            }
        }
    }

    /**
     * Acts on the url key set in buildActionItems. "cancel" and a null item fall through and do
     * nothing.
     */
    private SelectCategoryDialog.CategorySelectListener actionSheetListener = new SelectCategoryDialog.CategorySelectListener() {

        @Override
        public void onItemSelected(int position, ItemInfo item) {
            if (item != null) {
                if ("take_photo".equals(item.getUrl())) {
                    // The busy check comes before the permission request. The camera opens only
                    // when the permission is granted; both denial callbacks do nothing.
                    if (CallDialogManager.getInstance().showBusyToast()) return;
                    PermissionManager.getInstance().requestCamera(new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            openCamera();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
                        }

                        @Override
                        public void onForceDenied(int requestCode) {
                        }
                    }, true);
                } else if ("photo".equals(item.getUrl())) {
                    selectImage();
                } else if ("video".equals(item.getUrl())) {
                    // Video is refused while the list holds an image or a voice clip exists,
                    // because a post carries only one of these kinds.
                    if (presenter.hasImage()) {
                        showToast("视频和图片不能同时发布");
                        return;
                    } else if (hasVoice()){
                        showToast("视频和语音不能同时发布");
                        return;
                    } else {
                        selectVideo();
                    }
                }
            }
        }
    };

    public List<ItemInfo> buildActionItems() {
        List<ItemInfo> list = new ArrayList<>();
        list.add(new ItemInfo("拍照", "take_photo", R.color.black_color));
        list.add(new ItemInfo("照片", "photo", R.color.black_color));

        // Video is offered only when there is no voice and no image. Its label shows the video
        // limit, for example "(小于60s)" with the default 60.
        if (!hasVoice() && !presenter.hasImage()) {
            list.add(new ItemInfo("视频", "video", R.color.black_color, "(小于" + presenter.getMaxVideoDuration() + "s)"));
        }

        list.add(new ItemInfo("取消", "cancel", R.color.other_color));
        return list;
    }

    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    /**
     * Does nothing until the config has loaded, because the minimum duration comes from it. The
     * maximum comes from the presenter.
     */
    private void selectVideo() {
        if (presenter != null && presenter.getDynamicConfig() != null) {
            PictureSelectUtil.selectVideo(1, false,
                    presenter.getDynamicConfig().getMin_video_duration(),
                    presenter.getMaxVideoDuration(), 30);
        }
    }

    /**
     * Asks only for the free slots, for example 6 - 2 = 4.
     */
    private void selectImage() {
        PictureSelectUtil.selectImage(presenter.getMaxImageCount() - presenter.getMediaList().size(),
                false, false);
    }

    /**
     * True when a stored clip has both a path and a nonzero length, or when the recorder is still
     * recording or holds a finished take. A path with a length of 0 counts only through the
     * recorder state.
     */
    private boolean hasVoice() {
        return !(TextUtils.isEmpty(recordingFilePath) || recordingTime == 0)
                || (voiceRecordView != null && (voiceRecordView.isRecording() || voiceRecordView.isRecordFinished()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers leave the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 14) {
            List<LocalMedia> photos = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia m : photos) {
                presenter.getMediaList().add(m);
            }
            // After this branch adds its results, the limit drops to 1 and the voice bar is
            // hidden. getItemCount then returns 1, so the grid shows no add cell once an item is
            // present.
            presenter.setMaxImageCount(1);
            setVisibility(R.id.cl_record_container, View.GONE);
        } else if (requestCode == 15) {
            List<LocalMedia> photos = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia m : photos) {
                presenter.getMediaList().add(m);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            // Only the first result is kept; a null or empty result returns before the refresh.
            if (result == null || result.size() <= 0) return;
            LocalMedia media = result.get(0);
            presenter.getMediaList().add(media);
        }
        // Every accepted branch ends with a grid refresh.
        onMediaListChanged(presenter.getMediaList().isEmpty());
    }

    /**
     * Called by removeMedia after the list has shrunk. It shows the voice bar again whatever kind
     * of item was removed, reversing the hiding in onActivityResult.
     */
    @Override
    public void onItemRemoved(int position) {
        //如果已删除照片，则显示录制Bar
        setVisibility(R.id.cl_record_container, View.VISIBLE);
    }

    @Override
    public void onMediaListChanged(boolean empty) {
        // Rebinds every cell, because a removal shifts later positions and each cell's click
        // listeners capture the position at bind time.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPublishSuccess(Dynamic dynamic) {
        finish();
    }

    /**
     * Order matters: the double-tap guard comes first, then video, which posts without voice, then
     * the empty-list check, which means text alone is never posted, then finalizing the recording,
     * and last the choice between voice and images only.
     */
    public void publish() {
        if (contentEdit == null) return;
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) return;
        String content = contentEdit.getText().toString().trim();

        if (presenter.hasVideo()) {//视频
            presenter.publishText(content);
            return;
        }

        if (presenter.getMediaList().size() == 0) {
            showToast("发动态需图片哦～");
            return;
        }

        if (voiceRecordView != null) {
            //录制未停止
            if (voiceRecordView.isRecording()) {
                // Stops the running recording and reads its length. For example, 2400 ms gives 2,
                // and against a 3000 ms minimum (3) publish returns without posting.
                voiceRecordView.stopRecording();
                recordingTime = voiceRecordView.getRecordingTime() / 1000;
                if (recordingTime < shortRecordTime / 1000) return;
            }
            //录制未完成，丢弃录制内容
            if (recordingTime < shortRecordTime / 1000
                    && !TextUtils.isEmpty(recordingFilePath)) {
                recordingTime = 0;
                recordingFilePath = "";
            } else {//录制完整内容，更新录制时间
                // Taken when the stored clip meets the minimum or no path was stored, so the
                // recorder's current path and length replace the fields.
                recordingFilePath = voiceRecordView.getRecordingFilePath();
                recordingTime = voiceRecordView.getRecordingTime() / 1000;
            }
        }
        //有声音上传声音，没有正常上传图片
        if (hasVoice()) {
            // The length is passed in seconds.
            presenter.publishWithVoice(content, recordingFilePath, recordingTime);
        } else {//添加了1张或多张图片
            presenter.publishText(content);
        }
    }

    /**
     * Called by the presenter once config loads. The config gives seconds and the recorder takes
     * milliseconds, so an audio_duration of 15 becomes 15000. shortRecordTime is re-read because
     * the minimum may have changed.
     */
    @Override
    public void updateAudioLimits() {
        if (voiceRecordView != null && presenter.getDynamicConfig() != null) {
            voiceRecordView.setMaxAudioTime(presenter.getMaxAudioDuration() * 1000);
            voiceRecordView.setMinAudioTime(presenter.getDynamicConfig().getMin_audio_duration() * 1000);
            shortRecordTime = voiceRecordView.getShortTime();
        }
    }

    private void showPublishError() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    /**
     * Called from the presenter's upload thread. postDelayed shows the toast 200 ms later.
     */
    @Override
    public void onUploadFailed() {
        postDelayed(() -> showPublishError(), 200);
    }
}
