/*
 * Bottom sheet for recording a quick voice reply. VoiceRecordView reports recording events to
 * voiceListener, which tracks the clip in audioFilePath and recordingSeconds. On a progress event,
 * showRemarkDialog checks the clip length against minDuration and opens an AudioRemarkDialog;
 * submitting it uploads the clip with the remark through QuickReplyPresenter. Duration limits come
 * from onQuickRepliesLoaded, so until then minDuration is 0. A successful add notifies the
 * ReplyCallback and closes both dialogs; the record view is reset on dismiss and freed only by
 * releaseRecorder.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.audio2.AudioEventListener;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.BaseDialog;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;
import com.app.presenter.BasePresenter;
import com.bravatro.view.QuickReplyView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.AudioTemplateAdapter;
import com.bravatro.kiwi.view.VoiceRecordView;
import com.bravatro.feed.QuickReplyPresenter;

/**
 * 快速语音回复
 */
public class RecordAudioReplyDialog extends BaseDialog implements QuickReplyView {

    private QuickReplyPresenter presenter;
    private AudioTemplateAdapter repliesAdapter;
    private VoiceRecordView voiceRecordView;
    private String audioFilePath;
    /**
     * Clip length used for upload and checks. It is zeroed on start, on the minimum-time warning
     * and on completion, and set from onProgress's duration or from getRecordingTime() divided by
     * 1000.
     */
    private long recordingSeconds;
    private ReplyCallback replyCallback;
    private ImageView dismissButton;
    private RecyclerView recyclerView;
    /**
     * A new one is made on each showRemarkDialog call that passes canSubmit. onQuickReplyAdded
     * dismisses it, so it must have been created by then.
     */
    private AudioRemarkDialog tipDialog;
    /**
     * Minimum clip length in whole seconds, taken from the loaded list; 0 until
     * onQuickRepliesLoaded runs.
     */
    private long minDuration;

    /**
     * The dismiss button closes the sheet; the record tip asks the presenter to reload the
     * quick-reply list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_dismiss) {
                dismiss();
            }else if (v.getId() == R.id.tv_record_tip) {
                presenter.loadQuickReplies();
            }
        }
    };

    /**
     * Stops an active recording and only opens the remark dialog when the clip is long enough;
     * minDuration is in seconds, so the whole seconds recorded are compared against it directly,
     * e.g. minDuration 3 rejects a one-second clip.
     */
    public void showRemarkDialog() {
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                voiceRecordView.stopRecording();
                recordingSeconds = voiceRecordView.getRecordingTime() / 1000;
                if (recordingSeconds<minDuration){
                    return;
                }
            }
            // When the view is not recording, a clip shorter than minDuration with a stored path
            // is discarded by clearing the path and zeroing the seconds. Otherwise the path and
            // whole seconds are re-read from the view, so 4500 ms becomes 4.
            if (recordingSeconds < minDuration && !TextUtils.isEmpty(audioFilePath)) {
                recordingSeconds = 0;
                audioFilePath = "";
            } else {
                audioFilePath = voiceRecordView.getRecordingFilePath();
                recordingSeconds = voiceRecordView.getRecordingTime() / 1000;
            }
        }
        // canSubmit also passes while the view reports recording or finished, even when no path is
        // stored.
        if (canSubmit()) {
            tipDialog = new AudioRemarkDialog(getContext(), tipDialogCallback);
            tipDialog.configure(presenter.getQuickReplyList().getRemark_tip(), presenter.getQuickReplyList().getMax_length(),presenter.getQuickReplyList().getMin_length());
            tipDialog.show();
        }
    }

    /**
     * Ignores the message and quick-reply arguments and uploads the clip held in this dialog's
     * fields, so those fields must stay unchanged between opening the remark dialog and
     * submitting.
     */
    AudioRemarkDialog.RemarkListener tipDialogCallback = new AudioRemarkDialog.RemarkListener() {
        @Override
        public void onSubmit(String audioRemark, ChatMsgDM audioMsg,
                             QuickReply quickReply) {
            presenter.uploadFile(audioRemark, audioFilePath, recordingSeconds);
        }
    };

    /**
     * onStart, onTime and onComplete clear state so that an old clip is not submitted. onProgress
     * is the only event here that stores a clip and triggers the remark dialog.
     */
    private AudioEventListener voiceListener = new AudioEventListener() {

        @Override
        public void onStart() {
            audioFilePath = "";
            recordingSeconds = 0;
        }

        @Override
        public void onTime(int seconds) {
            // Shows a toast asking for a recording longer than the given seconds, then zeroes the
            // length, so canSubmit fails unless the view reports recording or finished.
            showToast("请录制" + seconds + "秒以上的语音");
            recordingSeconds = 0;
        }

        @Override
        public void onProgress(String recordFilePath, long duration) {
            audioFilePath = recordFilePath;
            recordingSeconds = duration;
            showRemarkDialog();
        }

        @Override
        public void onComplete() {
            recordingSeconds = 0;
        }

        @Override
        public void onError(String error) {

        }

        // Recording is allowed only when CallDialogManager.showBusyToast returns false.
        @Override
        public boolean isActive() {
            return !CallDialogManager.getInstance().showBusyToast();
        }
    };

    /**
     * True when a path and a non-zero length are stored, or when the view is recording or
     * finished. For example, a stored path with 0 seconds and an idle view gives false.
     */
    private boolean canSubmit() {
        //既没录音又没点击结束
        return !(TextUtils.isEmpty(audioFilePath) || recordingSeconds == 0) || (voiceRecordView !=
                null && (voiceRecordView.isRecording() || voiceRecordView.isRecordFinished()));
    }

    private void showPublishError() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    /**
     * The sheet is not cancelable by back press or an outside touch. The first quick-reply load is
     * requested here, and the record view gets its bottom hint text, a grey colour, text size 12
     * and its style flags.
     */
    public RecordAudioReplyDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_record_audio_replies);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.voice_record_view);
        dismissButton = (ImageView) findViewById(R.id.iv_dismiss);
        dismissButton.setOnClickListener(clickListener);
        voiceRecordView.setVoiceListener(voiceListener);
        findViewById(R.id.tv_record_tip).setOnClickListener(clickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        repliesAdapter = new AudioTemplateAdapter(getContext(), presenter);
        recyclerView.setAdapter(repliesAdapter);
        presenter.loadQuickReplies();
        voiceRecordView.setBottomTipText("点击开始朗读或者自由说一句让男用户心动的话");
        voiceRecordView.setBottomTipTextColor(Color.parseColor("#999999"));
        voiceRecordView.setBottomTipTextSize(12);
        voiceRecordView.setBottomTipStyle(true,false,true);
    }

    /**
     * Limits arrive in seconds. minDuration keeps whole seconds, while the record view gets
     * milliseconds: a minimum of 3 and a maximum of 60 become 3000 and 60000.
     */
    @Override
    public void onQuickRepliesLoaded(QuickReplyListP replyListP) {
        minDuration = (int) replyListP.getMin_duration();
        voiceRecordView.setMaxAudioTime((int)replyListP.getMax_duration() * 1000);
        voiceRecordView.setMinAudioTime((int)(replyListP.getMin_duration()*1000L));
        repliesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAudioUploadFailed() {
        // Posts the toast on the record view with a 200 ms delay.
        voiceRecordView.postDelayed(() -> showPublishError(), 200);
    }

    /**
     * Shows the server message, notifies the callback if one is set, then closes the remark dialog
     * and this one.
     */
    @Override
    public void onQuickReplyAdded(String message) {
        showToast(message);
        if (replyCallback != null) {
            replyCallback.onReplyAdded();
        }
        tipDialog.dismiss();
        dismiss();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new QuickReplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public synchronized void show() {
        super.show();
    }

    /**
     * Resets the record view on each dismiss through this method but keeps the recorder;
     * releaseRecorder frees it separately.
     */
    @Override
    public synchronized void dismiss() {
        if (voiceRecordView != null) {
            voiceRecordView.reset();
        }
        super.dismiss();
    }

    public void releaseRecorder() {
        if (voiceRecordView != null) {
            voiceRecordView.release();
        }
    }

    public void setReplyCallback(ReplyCallback replyCallback) {
        this.replyCallback = replyCallback;
    }


    /**
     * onReplyAdded has an empty default, so an implementer overrides it only when it needs the
     * notification.
     */
    public interface ReplyCallback {

        default void onReplyAdded() {
        }
    }

}
