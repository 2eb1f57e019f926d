/*
 * Shows a user's progress toward the video goddess application: four step labels (avatar,
 * real-person check, cover video, album) and an apply button. On resume it asks JalriDexPresenter
 * to load the user, and the presenter answers through showUserStatus, which fills the labels, sets
 * the button or top tip, and may open a tips dialog whose confirm closes the widget. A click on a
 * label opens that step unless its status blocks it. A picked avatar goes to the presenter for
 * upload, which ends in refreshAvatarStatus.
 */
package app.jalridex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.miteza.R;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.GeneralDialog;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class CMMJalriDexWidget extends BaseWidget implements JalriDexView {

    private JalriDexPresenter presenter;
    private AnsenTextView avatarStatusView;
    private AnsenTextView realAuthStatusView;
    private AnsenTextView coverVideoStatusView;
    private AnsenTextView albumStatusView;
    private User user;
    /**
     * Stays true until the first showUserStatus call; onResume uses it to choose between no delay
     * and a 1000 ms delay before loading the user.
     */
    private boolean firstLoad = true;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Clicks that arrive before the first user has loaded are ignored.
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.tv_avatar_status) {
                if (user.getAvatar_status() == 1) {//已完成则不处理
                    return;
                }
                PictureSelectUtil.selectAvatar();
            } else if (v.getId() == R.id.tv_real_auth_status) {
                // showStatusToast returns true for status 1 or 0, so only other statuses, such as
                // -1 or 2, reach the living check screen.
                if (showStatusToast(user.getReal_person_status(), user.getReal_person_status_text())) {
                    return;
                }
                presenter.getDataController().showLivingCertif();

            } else if (v.getId() == R.id.tv_cover_video_status) {
                if (showStatusToast(user.getCover_status(), user.getCover_status_text())) {
                    return;
                }
                presenter.getDataController().showCoverVideo();
            } else if (v.getId() == R.id.tv_album_status) {
                // Only status 1 blocks the album, and it shows the album's own status text; any
                // other status opens the album.
                if (user.getAlbum_status() == 1) {
                    showToast(user.getAlbum_status_text());
                    return;
                }
                presenter.getDataController().showMyAlbum();
            } else if (v.getId() == R.id.tv_video_goddess) {//开启视频女神模式
                // Reads the session user, not the user field, so the status 0 set by a successful
                // applyJalriDex blocks a second apply at once, without waiting for a reload.
                if (presenter.getSessionUser().getVideo_goddess_status() == 0) {//审核中则展示toast
                    showToast("已提交审核，正在火速审核中");
                    return;
                }
                presenter.applyJalriDex();
            }
        }
    };

    //wiget强制关闭的监听事件
    private GeneralDialog.ConfirmListener confirmDialogListener = new GeneralDialog.ConfirmListener() {
        @Override
        public void onCancel(String tag) {

        }

        @Override
        public void onConfirm(String tag, String value) {
            // Confirming the tips dialog from showUserStatus closes the widget; cancel does
            // nothing.
            finish();
        }
    };

    //wiget强制关闭的监听事件
    private ConfirmCallback dialogCloseListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // Confirming the dialog from showTipDialog also closes the widget.
            finish();
        }
    };

    public CMMJalriDexWidget(Context context) {
        super(context);
    }

    public CMMJalriDexWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMJalriDexWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_video_goddess_widget);
        avatarStatusView = findViewById(R.id.tv_avatar_status);
        realAuthStatusView = findViewById(R.id.tv_real_auth_status);
        coverVideoStatusView = findViewById(R.id.tv_cover_video_status);
        albumStatusView = findViewById(R.id.tv_album_status);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load runs at once. Later resumes wait 1000 ms after a user has been shown, and
        // the presenter field must already be set by getPresenter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadUser();
            }
        }, firstLoad ? 0 : 1000);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_avatar_status, clickListener);
        setViewOnClick(R.id.tv_real_auth_status, clickListener);
        setViewOnClick(R.id.tv_cover_video_status, clickListener);
        setViewOnClick(R.id.tv_album_status, clickListener);
        setViewOnClick(R.id.tv_video_goddess, clickListener);
    }

    /**
     * Returns true when the click is handled by a toast: status 1 shows a fixed text, and status 0
     * shows the given text. Any other status returns false so the caller opens the step.
     */
    private boolean showStatusToast(int status, String text) {
        if (status == 1) {
            showToast("已完成");
            return true;
        } else if (status == 0) {
            showToast(text);
            return true;
        }
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call and then kept. Other methods use the field directly, so this must
        // have run before them.
        if (null == presenter) {
            presenter = new JalriDexPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showUserStatus(User user) {
        firstLoad = false;
        this.user = user;
        // Status 0 shows the server's status text on the button, and 1 hides the button. Any other
        // status shows either the top tip (when tips exist) or the button.
        if (user.getVideo_goddess_status() == 0) {//审核中需要立即展示
            setText(R.id.tv_video_goddess, user.getVideo_goddess_status_text());
        } else if (user.getVideo_goddess_status() == 1) {
            setVisibility(R.id.tv_video_goddess, GONE);
        } else {
            if (!TextUtils.isEmpty(user.getVideo_goddess_tips())) {
                setVisibility(R.id.tv_video_goddess, GONE);
                setVisibility(R.id.tv_top_tip, VISIBLE);
                setText(R.id.tv_top_tip, user.getVideo_goddess_tips());
            } else {
                setVisibility(R.id.tv_video_goddess, VISIBLE);
                setVisibility(R.id.tv_top_tip, GONE);
            }
        }
        showVerifyStatus(user.getReal_person_status(), realAuthStatusView);
        showVerifyStatus(user.getAvatar_status(), avatarStatusView);
        showVerifyStatus(user.getCover_status(), coverVideoStatusView);
        showVerifyStatus(user.getAlbum_status(), albumStatusView);
        // The dialog opens whenever tips are present, alongside the top tip set above; confirming
        // it finishes the widget.
        if (!TextUtils.isEmpty(user.getVideo_goddess_tips())) {
            GeneralDialog dialog = new GeneralDialog(getContext(), confirmDialogListener, user.getVideo_goddess_tips(), "我知道了", "");
            dialog.setConfirmTextColor(this.getResources().getColor(R.color.confirm_button_color));
            dialog.show();
        }
    }

    public void showTipDialog(String tip) {
        CustomConfirmDialog dialog = new CustomConfirmDialog(getContext(), tip);
        dialog.setConfirmText(getString(R.string.got_it));
        dialog.setCallback(dialogCloseListener);
        dialog.show();
    }

    @Override
    public void refreshAvatarStatus() {
        // The avatar status is read from the session user, not from the user field kept by
        // showUserStatus.
        showVerifyStatus(presenter.getSessionUser().getAvatar_status(), avatarStatusView);

    }

    @Override
    public void showApplyResult(BaseProtocol baseProtocol) {
        // A non-empty reason opens a dialog whose confirm closes the widget. The button text is
        // set to under review either way.
        if (!TextUtils.isEmpty(baseProtocol.getError_reason())) {
            showTipDialog(baseProtocol.getError_reason());
        }
        setText(R.id.tv_video_goddess, "审核中");
    }

    /**
     * 展示认证状态
     *
     * @param verifyStatus
     * @param sTextView
     */
    public void showVerifyStatus(int verifyStatus, AnsenTextView sTextView) {
        //未完成 审核中 已完成  审核失败 4种状态
        String text = "未完成";
        // These defaults are the same as the -1 case, so -1 and unlisted statuses both show the
        // first text.
        int color = 0xFFEA2121;
        if (verifyStatus == -1) {
            text = "未完成";
            color = 0xFFEA2121;
        } else if (verifyStatus == 0) {
            text = "审核中";
            color = 0xFFEF972C;
        } else if (verifyStatus == 1) {
            text = "已完成";
            color = 0xFF999999;
        } else if (verifyStatus == 2) {
            // Status 2 changes only the text and keeps the default color.
            text = "审核失败";
        } else {
            // Unlisted statuses keep the default text but take the same color as status 1.
            color = 0xFF999999;
        }
        // Stroke and text share one color; resetBackground comes last so the new stroke color is
        // applied.
        sTextView.setStrokeColor(color);
        sTextView.setText(text);
        sTextView.setTextColor(color);
        sTextView.resetBackground();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Only successful results for request code 15 are handled.
        if (responseCode == Activity.RESULT_OK && requestCode == 15) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                String jsPath = media.getPath();
                // The cropped path is used when present, otherwise the original; each selected
                // picture starts its own upload.
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    jsPath = media.getCutPath();
                }
                MLog.i("jdoe", "图片路径:" + jsPath);
                presenter.uploadAvatar(jsPath);
            }
        }
    }

}
