/*
 * Shows a voice matching dialog with a three-column grid of users and a voice record button.
 * Finished recordings are passed, with their length in seconds, to the caller's
 * VoiceRecordCallback. Data arrives through updateData, which sets the voice limits, the title and
 * the user list, and marks the dialog as loaded. show() will not open the dialog until that has
 * happened and prints a stack trace instead. A close tap reports a popup event first, and every
 * dismiss releases the voice view.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.voice.VoiceListener;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionManager2;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.OnlineMatchingAdapter;
import com.bravatro.kiwi.view.voice2.VoiceTmyhView;

import java.util.List;

/**
 * Voice matching dialog; updateData must be called before show(), or the dialog will not show.
 */
public class OnlineMatchingDialog extends BaseDialog {

    private RecyclerView userList;
    private ImageView closeButton;
    private TextView titleView;
    private OnlineMatchingAdapter userAdapter;
    private VoiceTmyhView voiceView;
    private OnlineMatching matching;
    /**
     * Set to true only by updateData; show() checks it before opening.
     */
    private boolean dataLoaded;
    private VoiceRecordCallback voiceCallback;

    public OnlineMatchingDialog(Context context, VoiceRecordCallback voiceCallback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_online_matching);
        this.voiceCallback = voiceCallback;
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);

        userList = findViewById(R.id.rv);
        closeButton = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        // Three columns, vertical scrolling, not reversed.
        userList.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));


        voiceView = findViewById(R.id.vtv_voice);
        voiceView.setVoiceListener(voiceListener);
        closeButton.setOnClickListener(closeClickListener);
        // Starts false, so show() stays blocked until updateData runs.
        dataLoaded = false;
    }


    private OnNormalClickListener closeClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close) {
                // The close tap is reported to the navigator as close_online_pairing before the
                // dialog is dismissed.
                ServiceProvider.getNavigator().reportPopupEvent("close_online_pairing", 0, null);
                dismiss();
            }
        }
    };

    protected VoiceListener voiceListener = new VoiceListener() {//语音监听

        @Override
        public void onRecordSuccess(String filePath, long time) {
            MLog.i("rowan", "录音完成");
            // time is in milliseconds and is cut down to whole seconds; for example, 3750 ms
            // becomes 3.
            OnlineMatchingDialog.this.voiceCallback.onVoiceRecorded(filePath, (int) (time / 1000));//毫秒
        }

        @Override
        public void onTooShort() {//语音太短了
            // The minimum length in the toast comes from the last matching passed to updateData;
            // before that, no toast is shown.
            if (matching != null) {
                showToast("语音需要录制" + matching.getMin_duration() + "S以上");
            }

        }
        @Override
        public boolean canStartRecord() {
            // Recording may start only when showBusyToast returns false.
            return CallDialogManager.getInstance().showBusyToast() == false;
        }

        @Override
        public void onRecordStart() {
            MLog.i("felix", "voiceStart");
        }

        @Override
        public void onPressDown() {//准备录
            MLog.i("felix", "recording");
        }

        @Override
        public void onMoveOut() {
        }

        @Override
        public boolean needsPermission() {
            // Returns false when audio recording is already granted; otherwise it starts the audio
            // permission request and returns true.
            if (PermissionManager2.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                return false;
            } else {
                PermissionManager.getInstance().requestRecordAudio(null, true);
                return true;
            }
        }

        @Override
        public void onReset() {//恢复按钮
            MLog.i("felix", "normal");
        }

        @Override
        public void onError(String error) {
            MLog.i("rowan", "录音出错啦! " + error);
            StringBuilder message = new StringBuilder();//添加入错误日志
            // The report holds the user id, a line break, and then the error text, or a fixed
            // message when the error is empty.
            message.append("uid:").append(RuntimeData.getInstance().getUserId()).append("\n\r").append(TextUtils.isEmpty(error) ? "录音出错了" : error);
            // Sent to the analytics error report using the app context.
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), message.toString());
            showToast(com.bravatro.kiwi.R.string.record_error);

        }

        @Override
        public void onShowTip(String tip) {
            showToast(tip);
        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * 语音回调
     */
    public interface VoiceRecordCallback {

        void onVoiceRecorded(String filePath, int Length);//时间

    }

    /**
     * matching must not be null. The voice limits are set before the user check, so a null user
     * list still configures recording but then dismisses the dialog.
     */
    public void updateData(OnlineMatching matching) {
        dataLoaded = true;
        this.matching = matching;
        List<User> userList2 = this.matching.getUsers();


        voiceView.setupVoice(FileUtil.getCachePath(),//目录
                this.matching.getMin_duration(), this.matching.getMax_duration());

        if (userList2 == null) {
            this.dismiss();
            return;
        }

        // An empty title keeps whatever the layout or an earlier call already showed.
        if (!TextUtils.isEmpty(this.matching.getTitle())) {
            titleView.setText(this.matching.getTitle());
        }

        // The adapter is built once and refilled on later calls, and it is attached to the list
        // only the first time.
        if (userAdapter == null) {
            userAdapter = new OnlineMatchingAdapter(userList2);
        } else {
            userAdapter.setUsers(userList2);
        }
        if (userList.getAdapter() == null) {
            userList.setAdapter(userAdapter);
        }
        // Runs on every call, so a refilled adapter redraws the whole grid.
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public synchronized void show() {
        // Without updateData, the exception is thrown and caught at once; the only effect is a
        // printed stack trace, and the dialog stays hidden.
        if (this.dataLoaded) {
            super.show();
        } else {
            try {
                throw new Exception("Before you show dialog, You must call ->updateData()<- to init function");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public synchronized void dismiss() {
        // Releases the voice view before the base dismiss runs.
        if (voiceView != null) {
            voiceView.release();
        }
        super.dismiss();
    }
}
