/*
 * Family management screen that shows or hides rows by the viewer's role and sends row clicks and
 * three switches to FamilyManagementPresenter. onCreateContent finds the views and registers on
 * EventBus. onAfterCreate then syncs the chat record before updating rows, because the switch
 * states read that record. Avatar editing runs from the storage permission to the picker, then
 * onActivityResult, uploadAvatar and updateFamilyInfo, ending in closeView. Exiting runs from a
 * confirmation dialog to exitFamily and onFamilyExited, which deletes local chat records and
 * returns to the main screen.
 */
package com.module.managementfamily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.dialog.GeneralDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @desc 家族管理
 */
public class FamilyManagementWidget extends BaseWidget implements FamilyManagementView {

    private SwitchButton msgTopSwitch;
    private SwitchButton messageDisturbSwitch;
    private SwitchButton visitorSwitch;
    /**
     * Created on the first getPresenter call; every other use in this class expects it to exist.
     */
    private FamilyManagementPresenter presenter;

    /**
     * Passed to showFamilyUpdate for renaming; onActivityResult here acts only on request code 15,
     * so results with this code are ignored here.
     */
    private int editNameRequestCode = 20; //修改名字返回回调

    /**
     * Passed to showFamilyUpdate for disbanding; like the rename code, it has no branch in
     * onActivityResult.
     */
    private int disbandRequestCode = 22; //解散家族返回回调

    public FamilyManagementWidget(Context context) {
        super(context);
    }

    public FamilyManagementWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyManagementWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_management_family);
        msgTopSwitch = (SwitchButton) findViewById(R.id.switch_family_msg_top_btn);
        messageDisturbSwitch = (SwitchButton) findViewById(R.id.switch_family_message_disturb);
        visitorSwitch = (SwitchButton) findViewById(R.id.switch_family_visitor);
        // Matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The param may be null; syncChatList then clears the cached family and updateViewsByRole
        // returns early.
        Family family = (Family) getParam();
        // Must run before updateViewsByRole, whose isChatTop and isMessageDisturb calls read the
        // record loaded or created here.
        presenter.syncChatList(family);
        updateViewsByRole(family);
    }
    /**
     * 根据角色显示不同的列表项
     */
    private void updateViewsByRole(Family family) {
        if (null == family) {
            return;
        }
        // Branches are checked in order and only the first match applies, so a patriarch who is
        // also a member gets only the patriarch branch.
        if (family.isPatriarch()) { //族长隐藏举报按钮
            findViewById(R.id.rl_family_report).setVisibility(GONE);
            findViewById(R.id.rl_family_exit).setVisibility(GONE);
            findViewById(R.id.view_family_disband).setVisibility(GONE);
        } else if (family.isElder()) { //族老
            findViewById(R.id.rl_edit_family_avatar).setVisibility(GONE);
            findViewById(R.id.rl_family_edit_family_name).setVisibility(GONE);
            findViewById(R.id.rl_family_disband).setVisibility(GONE);
        } else if (family.isInFamily()) { //家族成员
            findViewById(R.id.rl_family_review).setVisibility(GONE);
            findViewById(R.id.rl_edit_family_avatar).setVisibility(GONE);
            findViewById(R.id.rl_family_edit_family_name).setVisibility(GONE);
            findViewById(R.id.rl_family_visitor).setVisibility(GONE);
            findViewById(R.id.rl_family_disband).setVisibility(GONE);
        } else { // 游客、访客
            findViewById(R.id.rl_family_review).setVisibility(GONE);
            findViewById(R.id.rl_edit_family_avatar).setVisibility(GONE);
            findViewById(R.id.rl_family_edit_family_name).setVisibility(GONE);
            findViewById(R.id.rl_family_visitor).setVisibility(GONE);
            findViewById(R.id.rl_family_disband).setVisibility(GONE);
            findViewById(R.id.rl_family_message_top).setVisibility(GONE);
            findViewById(R.id.rl_family_message_disturb).setVisibility(GONE);
            findViewById(R.id.rl_family_exit).setVisibility(GONE);
            findViewById(R.id.rl_family_report).setVisibility(VISIBLE);
        }

        // Applies to every role, so the visitor row disappears even for a patriarch when tourist
        // mode is unsupported.
        if (!presenter.isSupportFamilyTourist()) {
            setVisibility(R.id.rl_family_visitor, View.GONE);
        }

        // setCheckedNoEvent sets the initial state without firing checkedChangeListener, so no
        // request or toast is sent while loading.
        visitorSwitch.setCheckedNoEvent(family.isOpenTourist());
        // When the role is -1 the chat switches keep their default state.
        if (family.getRole() != -1) {
            msgTopSwitch.setCheckedNoEvent(presenter.isChatTop());
            messageDisturbSwitch.setCheckedNoEvent(presenter.isMessageDisturb());
        }
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.rl_family_review).setOnClickListener(clickListener);
        findViewById(R.id.rl_family_disband).setOnClickListener(clickListener);
        findViewById(R.id.rl_family_edit_family_name).setOnClickListener(clickListener);
        findViewById(R.id.rl_family_message_disturb).setOnClickListener(clickListener);
        findViewById(R.id.rl_family_visitor).setOnClickListener(clickListener);
        findViewById(R.id.rl_edit_family_avatar).setOnClickListener(clickListener);
        findViewById(R.id.rl_family_message_top).setOnClickListener(clickListener);
        findViewById(R.id.rl_family_report).setOnClickListener(clickListener);
        findViewById(R.id.rl_family_exit).setOnClickListener(clickListener);
        msgTopSwitch.setOnCheckedChangeListener(checkedChangeListener);
        messageDisturbSwitch.setOnCheckedChangeListener(checkedChangeListener);
        visitorSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_family_review) {
                presenter.getDataController().showFamilyApply(presenter.getFamilyId());
            } else if (view.getId() == R.id.rl_family_disband) { //解散家族
                if (presenter.getFamily() == null) {
                    return;
                }
                // update_type is written onto the presenter's shared Family object, so the update
                // screen gets it along with the family.
                presenter.getFamily().setUpdate_type("family_dissolve");
                presenter.getDataController().showFamilyUpdate(presenter.getFamily(), disbandRequestCode);
            } else if (view.getId() == R.id.rl_family_edit_family_name) { //修改家族名字
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getFamily().setUpdate_type("update_name");
                presenter.getDataController().showFamilyUpdate(presenter.getFamily(), editNameRequestCode);
            } else if (view.getId() == R.id.rl_family_message_disturb) { //消息免打扰
            } else if (view.getId() == R.id.rl_family_visitor) { //开启游客模式

            } else if (view.getId() == R.id.rl_edit_family_avatar) { //编辑家族头像
                requestPermissionAndSelectAvatar();
            } else if (view.getId() == R.id.rl_family_message_top) { //置顶
            } else if (view.getId() == R.id.rl_family_exit) {//退出家族
                showExitDialog();
            } else if (view.getId() == R.id.rl_family_report) {
                // The report form carries the family id and a from tag instead of a user.
                UserForm userForm = new UserForm();
                userForm.setFamily_id(presenter.getFamilyId());
                userForm.setFrom("report_family");
                presenter.getDataController().showReport(userForm);
            }
        }
    };


    /**
     * Only a granted storage permission opens the avatar picker; both denial callbacks do nothing.
     */
    private void requestPermissionAndSelectAvatar() {
        PermissionManager.getInstance().requestStorage(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                PictureSelectUtil.selectAvatar();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissionItems) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        }, true);
    }

    private GeneralDialog.ConfirmListener exitDialogListener = new GeneralDialog.ConfirmListener() {

        @Override
        public void onConfirm(String tag, String value) {
            // Only the exit tag triggers an action; showExitDialog always supplies that tag.
            if (TextUtils.equals(tag, "family_dissolve")) {
            } else if ("exit".equals(tag)) {
                presenter.exitFamily();
            }
        }
    };

    private void showExitDialog() {
        // The tag is given both in the constructor and through setTag, and onConfirm compares it
        // against the exit tag.
        GeneralDialog generalDialog = new GeneralDialog(mActivity, "确定要退出家族吗？本家族贡献记录会被清零哦", "exit", exitDialogListener);
        generalDialog.setContent("确定要退出家族吗？本家族贡献记录会被清零哦");
        generalDialog.setCancelText("取消");
        generalDialog.setTag("exit");
        generalDialog.show();
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.switch_family_msg_top_btn) {
                if (isChecked) {
                    // Top and do-not-disturb change only the local chat record; the visitor switch
                    // sends a server request.
                    presenter.setChatTop();
                } else {
                    presenter.cancelTop();
                }
            } else if (buttonView.getId() == R.id.switch_family_message_disturb) {
                presenter.setMessageDisturb(isChecked);
            } else if (buttonView.getId() == R.id.switch_family_visitor) {
                presenter.updateVisitorStatus(isChecked ? 1 : 0);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 15) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
            // Each selected item starts its own upload and family update, so picking two images
            // sends two updates.
            for (LocalMedia media : mediaList) {
                String path = media.getPath();
                // A non-empty getCutPath() value replaces the getPath() path for the upload.
                if (!TextUtils.isEmpty(media.getCutPath())) {//是否裁剪判断
                    path = media.getCutPath();
                }
                presenter.uploadAvatar(path);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazy creation lets the presenter exist even when the base class asks for it before any
        // field is set.
        if (null == presenter) {
            presenter = new FamilyManagementPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed widget.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer action) {
        // For action 49, a patriarch's role is set to 3 and the rows are recomputed from the
        // changed family; a null family passes straight to updateViewsByRole, which returns.
        if (action == 49) {
            Family family = presenter.getFamily();
            if (family != null && family.isPatriarch()) {
                family.setRole(3);
            }
            updateViewsByRole(family);
        }
    }

    @Override
    public void onFamilyExited() {
        // Deletes the record keyed by the family id and then the one keyed by 3, which is the key
        // syncChatList looks up.
        ChatListDM.deleteByUserId(Integer.parseInt(presenter.getFamilyId())); //删除所在家族群
        ChatListDM.deleteByUserId(3);
        // Clearing the session family before showMain means the next screen sees the user outside
        // any family.
        presenter.getSessionUser().setFamily(null);
        presenter.getDataController().showMain("");
    }

    @Override
    public void closeView() {
        // Called after a successful family info update.
        finish();
    }
}
