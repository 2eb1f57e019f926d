/*
 * Loads the list of quick-reply templates and adds new audio quick replies for a QuickReplyView.
 * loadQuickReplies keeps the last successful reply and a copy of its templates, which
 * getQuickReplyList, getTemplates and getTemplate read back. Adding audio runs in two stages:
 * uploadFile starts a background thread that uploads the recording and gets a URL, then
 * submitReply sends that URL with the duration and remark. The progress dialog opened by
 * uploadFile is closed with requestDataFinish on both the upload-failure path and the reply path.
 */
package com.bravatro.feed;

import android.text.TextUtils;

import com.app.controller.ChatApi;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.bravatro.kiwi.R;
import com.bravatro.view.QuickReplyView;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyPresenter extends SessionPresenter {

    private QuickReplyView view;
    private ChatApi controller;
    private QuickReplyListP quickReplyList;
    /**
     * Created empty in the constructor and never replaced, so a list obtained from getTemplates
     * sees later updates.
     */
    private List<String> templates;

    public QuickReplyPresenter(QuickReplyView view) {
        this.view = view;
        controller = ControllerManager.getChatApi();
        templates = new ArrayList<>();
    }

    /**
     * 加载快捷回复列表数据
     */
    public void loadQuickReplies() {
        controller.fetchQuickReplyTemplates(new RequestDataCallback() {

            @Override
            public void dataCallback(Object responseBean) {
                onQuickRepliesLoaded((QuickReplyListP) responseBean);
            }

            public void onQuickRepliesLoaded(QuickReplyListP p) {
                // The loading state ends before the reply is checked, so it is cleared even when
                // checkCallbackData rejects the reply.
                view.requestDataFinish();
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isSuccess()) {
                    quickReplyList = p;
                    // A null or empty template list leaves the previous templates in place, while
                    // quickReplyList still switches to the new reply.
                    if (p.getTemplates() != null && p.getTemplates().size() > 0) {
                        templates.clear();
                        templates.addAll(p.getTemplates());
                    }
                    view.onQuickRepliesLoaded(p);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * Uploads a recorded audio file, then adds it as a quick reply with its duration and remark.
     */
    public void uploadFile(String remark, String audioPath, long duration) {
        view.showProgress(R.string.loading, false, true);
        // The upload call runs on this new thread, so the view callbacks in uploadAndSend and the
        // request started by submitReply are made from it, not from the caller's thread.
        Thread uploadThread = new Thread(() -> uploadAndSend(audioPath, duration, remark));
        uploadThread.start();
    }

    private void uploadAndSend(String audioPath, long duration, String remark) {
        String url = ControllerManager.getAppDataService().uploadFile(audioPath,
                "feed");
        // A null or empty URL means the upload failed; requestDataFinish closes the progress shown
        // by uploadFile before the failure is reported.
        if (TextUtils.isEmpty(url)) {
            view.requestDataFinish();
            MLog.i("tester", "阿里云上传失败");
            view.onAudioUploadFailed();
            return;
        }
        submitReply(duration, url, remark);
    }

    /**
     * Adds an uploaded audio quick reply.
     *
     * @param duration   recording length in seconds
     * @param fileOssUrl uploaded audio file address
     * @param remark     reply remark
     */
    public void submitReply(long duration, String fileOssUrl, String remark) {
        // The first argument is sent empty and duration goes as its decimal string, e.g. 12
        // becomes "12"; on success the reply's error_reason text is handed to onQuickReplyAdded.
        controller.addQuickReply("", String.valueOf(duration), fileOssUrl, remark, new RequestDataCallback() {
            @Override
            public void dataCallback(Object responseBean) {
                onReplySubmitted((BaseProtocol) responseBean);
            }

            public void onReplySubmitted(BaseProtocol p) {
                view.requestDataFinish();
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isSuccess()) {
                    view.onQuickReplyAdded(p.getError_reason());
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    public QuickReplyListP getQuickReplyList() {
        return quickReplyList;
    }

    public List<String> getTemplates() {
        return templates;
    }

    public String getTemplate(int position) {
        // An empty list returns "" for any position.
        if (templates != null && templates.size() > 0) {
            return templates.get(position);
        }
        return "";
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
