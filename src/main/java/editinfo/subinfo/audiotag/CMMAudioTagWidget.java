/*
 * Screen for recording a voice signature. It shows a random tag from the presenter's options,
 * applies the option's min and max recording lengths to the VoiceRecordView, and uploads each
 * recording as soon as the recorder reports it. The tv_change button re-runs getOptionSuccess to
 * draw another tag. After a successful upload the presenter calls finishWithMessage, which closes
 * the widget and shows the message, while the back key closes it without saving anything.
 */
package editinfo.subinfo.audiotag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.editinfo.R;

import com.app.activity.BaseWidget;
import com.app.audio2.AudioEventListener;
import com.app.calldialog.CallDialogManager;
import com.app.listener.OnNormalClickListener;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.view.VoiceRecordView;

/**
 * 介绍:语音签名
 **/
public class CMMAudioTagWidget extends BaseWidget implements AudioTagView {

    private AudioTagPresenter presenter;

    private VoiceRecordView voiceRecordView;
    private TextView contentView;
    private TextView changeView;

    private String audioPath;
    private long audioDuration;


    public CMMAudioTagWidget(Context context) {
        super(context);
    }

    public CMMAudioTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMAudioTagWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_audio_tag);
        this.voiceRecordView = (VoiceRecordView) findViewById(R.id.voice_record_view);
        this.contentView = (TextView) findViewById(R.id.tv_content);
        this.changeView = (TextView) findViewById(R.id.tv_change);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // presenter is only assigned in getPresenter, so that method must have run before this
        // point or the call fails.
        presenter.loadAudioTagOptions();
    }

    @Override
    protected void addViewAction() {
        this.changeView.setOnClickListener(changeClickListener);
        this.voiceRecordView.setVoiceListener(voiceListener);
    }

    private OnNormalClickListener changeClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if(view.getId() == R.id.tv_change){
                // Reuses the options-loaded callback, which picks a new random tag and reapplies
                // the same limits.
                getOptionSuccess();
            }
        }
    };

    AudioEventListener voiceListener = new AudioEventListener() {
        @Override
        public void onProgress(String path, long duration) {
            audioPath = path;
            audioDuration = duration;
            // The upload starts right away with the reported path and duration; there is no
            // separate confirm step.
            presenter.uploadAudio(audioPath, audioDuration);
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onStart() {
            // Start, completion and a too-short recording all clear the stored path and duration.
            audioPath = "";
            audioDuration = 0l;
        }

        @Override
        public void onComplete() {
            audioPath = "";
            audioDuration = 0l;
        }

        @Override
        public boolean isActive() {
            // Recording is allowed only when showBusyToast returns false.
            return !CallDialogManager.getInstance().showBusyToast();
        }

        @Override
        public void onTime(int second) {
            showToast(getString(R.string.audio_tag_too_short, second));
            audioPath = "";
            audioDuration = 0l;
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.voiceRecordView != null) {
            this.voiceRecordView.release();
        }
    }


    @Override
    public void finishWithMessage(final String msg) {
        // The toast is posted 300 ms later while finish runs at once, so it appears after the
        // widget starts closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        }, 300);
        finish();
    }


    @Override
    public void getOptionSuccess() {
        String tag = presenter.getRandomTag();
        contentView.setText(tag);
        // The tag is set first, so with no options loaded the text becomes "" and the recorder
        // keeps its own limits.
        if (presenter.getUserOption() == null) {
            return;
        }
        if(presenter.getUserOption().getMin_duration() > 0 ){
            // Option values are multiplied by 1000, e.g. 5 becomes 5000; a zero or negative value
            // leaves the recorder's existing limit in place.
            voiceRecordView.setMinAudioTime(presenter.getUserOption().getMin_duration() * 1000);
        }
        if(presenter.getUserOption().getMax_duration() > 0 ){
            voiceRecordView.setMaxAudioTime(presenter.getUserOption().getMax_duration() * 1000);
        }

    }

    public void exitWidget() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the widget and consumes the key; no result is handed back here.
            exitWidget();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AudioTagPresenter(this);
        }
        return presenter;
    }
}
