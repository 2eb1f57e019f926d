/*
 * Hosts the audio quick-reply screen: a pull-to-refresh list, a record button, and dialogs for
 * recording, editing a remark and confirming a delete. It implements the view callbacks of
 * QuickReplyPresenter, which it creates lazily in getPresenter and shares with QuickReplyAdapter.
 * The presenter's list results arrive in updateEmptyState, which refreshes the whole list. Each
 * successful change (a new recording, an edit or a delete) ends in a full reload from the
 * presenter rather than a local list edit here. A launch parameter can ask for the record dialog
 * to open once the first list result is in.
 */
package app.ui.quickreply;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.dialog.AudioRemarkDialog;
import com.bravatro.kiwi.dialog.RecordAudioReplyDialog;

/**
 * 音频快捷回复列表
 */
public class QuickReplyWidget extends BaseWidget implements QuickReplyView {

    /**
     * The Presenter.
     */
    protected QuickReplyPresenter presenter;

    private RecyclerView recyclerView;
    private QuickReplyAdapter adapter;
    /**
     * Created on the first edit and then reused; it is reconfigured before each showing.
     */
    private AudioRemarkDialog replyEditDialog;
    /**
     * Created on the first record request; onDestroy releases its recorder and drops the
     * reference.
     */
    private RecordAudioReplyDialog recordDialog;
    /**
     * Launch parameter read in onAfterCreate; the first updateEmptyState call consumes it and then
     * clears it.
     */
    private String pendingAction;


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_quickreply);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used, and each refresh reloads the full list; there is no
        // paging.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setPrimaryColors(new int[]{Color.parseColor("#F5F6F9")});


        recyclerView = findViewById(R.id.recyclerview);
        // No item animations are needed, since list changes are pushed with notifyDataSetChanged.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加自定义分割线
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        // The adapter reads rows straight from the presenter's list, so it must share the
        // presenter this widget holds.
        adapter = new QuickReplyAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadReplies();
        // Only stored here; acting on it waits until a list result reaches updateEmptyState,
        // because the create tip it depends on comes from that result.
        pendingAction = getParamStr();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.loadReplies();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_commit, commitClickListener);
    }

    OnNormalClickListener commitClickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_commit) {
                // A non-empty create tip from the last list response blocks recording, and the tip
                // is shown as a toast instead of opening the recorder.
                if (!TextUtils.isEmpty(presenter.getReplyList().getCreate_tip())) {
                    showToast(presenter.getReplyList().getCreate_tip());
                } else {
                    showRecordDialog();
                }
            }
        }
    };

    RecordAudioReplyDialog.ReplyCallback recordReplyListener = new RecordAudioReplyDialog.ReplyCallback() {

        @Override
        public void onReplyAdded() {
            // A new recording is not inserted locally; the whole list is fetched again.
            presenter.loadReplies();
        }
    };


    public QuickReplyWidget(@NonNull Context context) {
        super(context);
    }

    public QuickReplyWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showRecordDialog() {
        if (recordDialog == null) {
            recordDialog = new RecordAudioReplyDialog(getActivity());
            recordDialog.setReplyCallback(recordReplyListener);
        }

        recordDialog.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The presenter calls this before checking the response, so the refresh spinner stops on
        // failure as well as on success.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        //更新Empty视图显示
        setVisibility(R.id.tv_empty, isEmpty);
        // Refreshes every row, because the presenter replaces its list contents in place.
        adapter.notifyDataSetChanged();

        // For example, if the screen is launched with "open_dialog" and the create tip is empty,
        // the first list result opens the record dialog; if a tip is present, the dialog stays
        // closed.
        if (TextUtils.isEmpty(presenter.getReplyList().getCreate_tip())) {
            if (TextUtils.equals("open_dialog", pendingAction)) {
                showRecordDialog();
            }
        }
        // Cleared on every call, so later reloads never reopen the dialog.
        pendingAction = null;
    }

    @Override
    public void showEditDialog(QuickReply item) {
        if (replyEditDialog == null) {
            replyEditDialog = new AudioRemarkDialog(getActivity(), new AudioRemarkDialog.RemarkListener() {
                @Override
                public void onSubmit(String remark, ChatMsgDM chat, QuickReply audioMsg) {
                    //提交
                    presenter.editReply(audioMsg.getId(), remark);
                }
            });
        }
        // The hint and length limits come from the last list response, so they are reapplied on
        // each showing in case a reload changed them.
        replyEditDialog.configure(presenter.getReplyList().getRemark_tip(), presenter.getReplyList().getMax_length(), presenter.getReplyList().getMin_length());
        replyEditDialog.setContent(item.getRemark());
        // The reply is attached so onSubmit gets it back as audioMsg and submits with its id.
        replyEditDialog.setQuickReply(item);
        replyEditDialog.show();
    }

    @Override
    public void showDeleteDialog(int id, int position) {
        // A new confirm dialog is built for each request; cancel does nothing, and confirm asks
        // the presenter to delete, which reloads the list on success.
        GeneralDialog confirmDialog = new GeneralDialog(getContext(), "\u786e\u5b9a\u5220\u9664\u8fd9\u6761\u8bed\u97f3\u5417\uff1f", "", new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                presenter.deleteReply(id, position);
            }

            @Override
            public void onCancel(String tag) {

            }

        });
        confirmDialog.setConfirmText("\u786e\u5b9a");
        confirmDialog.setCancelText("\u53d6\u6d88");
        confirmDialog.setButtonsVisibility(0);
        confirmDialog.setConfirmTextColor(Color.parseColor("#000000"));
        confirmDialog.show();
    }

    @Override
    public void onEditSuccess(String error_reason) {
        if (replyEditDialog != null) {
            replyEditDialog.dismiss();
        }
        // Reloads the list to show the new remark; the server message is shown as a toast even on
        // success.
        presenter.loadReplies();
        showToast(error_reason);
    }

    @Override
    public void onDestroy() {
        // Playback is paused before the base teardown runs.
        if (adapter != null) {
            // 停止音频播放
            adapter.release();
        }
        if (recordDialog != null) {
            // Frees the recorder; dropping the reference means a later record request builds a
            // fresh dialog.
            recordDialog.releaseRecorder();
            recordDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter bound to this widget on the first call; later calls return the
        // same instance.
        if (presenter == null) {
            this.presenter = new QuickReplyPresenter(this);
        }
        return presenter;
    }
}
