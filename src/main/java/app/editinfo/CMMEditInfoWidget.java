/*
 * Shows the profile-edit screen: rows from EditInfoPresenter are drawn in a RecyclerView by
 * EditInfoAdapter, and each row tap is routed by item type to a picker, an editor screen or a
 * dialog. Picked values go into the presenter's form params and the changed row is redrawn.
 * Results from other screens come back through onActivityResult, keyed by request code, and apply
 * to the presenter's current item. getPresenter creates the presenter lazily. Back goes through
 * confirmExit, which may ask whether to save, and saving uploads the avatar first when there is
 * one, otherwise submits the info directly.
 */
package app.editinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.activity.BaseWidget;
import com.app.controller.ControllerManager;
import com.app.dialog.GeneralDialog;
import com.app.listener.ConfirmCallback;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.KiwiAddressPicker;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CMMEditInfoWidget extends BaseWidget implements EditInfoView {
    protected EditInfoPresenter presenter;
    private EditInfoAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set only when the cover video screen is opened; on the next onResume the whole list is
     * redrawn once and the flag is cleared.
     */
    private boolean refreshOnResume = false;

    public CMMEditInfoWidget(Context context) {
        super(context);
    }

    public CMMEditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMEditInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_editinfo);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void addViewAction() {
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        try {
            // The screen param must be a User; a failed cast or a failure in loadUser finishes the
            // screen.
            User user = (User) getParam();
            presenter.loadUser(user);
        } catch (Exception e) {
            finish();
        }

        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // Picker options are requested after the adapter is attached; showOptionPicker does
        // nothing for a key whose options have not arrived yet.
        presenter.requestOptions();

        Boolean scroolPosition = (Boolean) presenter.getAppController().getExtra("AutoScroolPosition", true);
        // Scrolls only when the extra is true and the tag start index is above 0, so an index of 0
        // or -1 leaves the list at the top.
        if (scroolPosition != null && scroolPosition && presenter.getTagStartIndex() > 0) {
            recyclerView.scrollToPosition(presenter.getTagStartIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the "type" extra equals "avatar", the avatar tip opens 300 ms after this resume.
        if (TextUtils.equals("avatar", (String) presenter.getAppController().getExtra("type", true))) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAvatarTip();
                }
            }, 300);
        }
        if (adapter != null && refreshOnResume) {
            refreshOnResume = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNotice(String notice) {
    }

    public void saveInfo() {
        showProgress();
        // With an avatar set, the avatar upload runs; otherwise the form goes straight to
        // submitUserInfo. Progress is shown in both cases.
        if (presenter.hasAvatar()) {
            presenter.uploadAvatar();
        } else {
            presenter.submitUserInfo();
        }
    }

    @Override
    public void returnResult() {
        // mActivity can be null, and then no result is set.
        if (mActivity != null) {
            mActivity.setResult();
        }
    }

    @Override
    public void onItemClick(int position) {
        EditInfoB infoB = presenter.getItem(position);
        if (infoB == null) {
            return;
        }

        // Type 3 rows split by flag: nickname, monologue and occupation open other screens
        // (occupation first stores the user option as an extra), hometown opens the address
        // picker, and every other type 3 row opens the single-option picker. Types other than 2 to
        // 7 are ignored.
        if (infoB.getType() == 3) {
            if (infoB.isNickName()) {
                presenter.getDataController().showNickName(presenter.getUserOption(), infoB.getContent());
            } else if (infoB.isMonologue()) {
                presenter.getDataController().showMonologue(infoB.getContent());
            } else if (infoB.isOccupation()) {
                presenter.getAppController().putExtra("edituser_occupation_tmp", presenter.getUserOption());
                presenter.getDataController().showOccupation();
            } else if (infoB.isHomeTown()) {
                showHometownPicker(position, infoB);
            } else {
                showOptionPicker(position, infoB);
            }
        } else if (infoB.getType() == 4) {
            openEditor(position, infoB);
        } else if (infoB.getType() == 5) {
            showAvatarTip();
        } else if (infoB.getType() == 2) {
            // An audio_status of 0 makes the audio row do nothing.
            if (presenter.getSessionUser().getAudio_status() == 0) {
                return;
            }
            presenter.getDataController().showAudioTag();
        } else if (infoB.getType() == 6) {
            presenter.getDataController().showMyAlbum();
        } else if (infoB.getType() == 7) {
            // A cover_status of 0 shows a toast instead of opening the cover video screen.
            if (presenter.getSessionUser().getCover_status() != 0) {
                refreshOnResume = true;
                presenter.getDataController().showCoverVideo();
            } else {
                showToast("封面视频审核中");
            }
        }
    }

    public void showOptionPicker(final int position, final EditInfoB infoB) {
        // Rows that cannot be selected, or whose key has a null or empty option list, get no
        // picker.
        if (!infoB.canSelect()) {
            return;
        }

        List<String> options = presenter.getOptions(infoB.getKey());
        if (options == null || options.isEmpty()) {
            return;
        }

        SinglePicker<String> picker = new SinglePicker<>(mActivity, options);
        // findSelectedIndex gives -1 when the row's value is not in the list, and the picker then
        // starts at 0. Example: options [A, B, C] with content "B" give 1; content "X" gives -1,
        // so the picker starts at 0.
        int selectIndex = findSelectedIndex(options, infoB);
        if (selectIndex != -1) {
            picker.setSelectedIndex(selectIndex);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.setLineSpaceMultiplier(3);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0xFF999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xFF0071FB);
        picker.setTextColor(0xFF333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xFF999999);
        picker.setDividerConfig(new WheelView.DividerConfig()
                .setThick(1)
                .setColor(0xFF999999)
                .setRatio(0));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                applyValue(index, item);
            }

            // Keeps the row, the adapter and the form in step: the row shows the item, the row at
            // position is redrawn, and the form param under the row's key gets the same string.
            public void applyValue(int index, String item) {
                infoB.setContent(item);
                adapter.notifyItemChanged(position);
                presenter.getFormParams().put(infoB.getKey(), item);
            }
        });
        picker.show();

        // Runs after show(); if styling the submit button throws, the error is only logged and the
        // picker stays open.
        try {
            picker.getSubmitButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } catch (Exception e) {
            MLog.e("e", e + "");
        }
    }

    public void openEditor(int position, EditInfoB infoB) {
        presenter.getAppController().putExtra("edit_info_tmp", infoB);
        presenter.getAppController().putExtra("edituser_option_tmp", presenter.getUserOption());
        presenter.getDataController().showTags();
    }

    /**
     * Content comes first, then the default value, and 0 is used when both are empty. A value
     * missing from the list gives -1. Example: content empty and default "B" in [A, B] gives 1.
     */
    public int findSelectedIndex(List<String> options, EditInfoB infoB) {
        if (!TextUtils.isEmpty(infoB.getContent())) {
            return options.indexOf(infoB.getContent());
        }

        if (!TextUtils.isEmpty(infoB.getDefaultValue())) {
            return options.indexOf(infoB.getDefaultValue());
        }

        return 0;
    }

    private void showHometownPicker(final int position, final EditInfoB infoB) {
        UserOptionP userOptionP = presenter.getUserOption();
        // Without loaded user options there is no hometown data, so no picker opens.
        if (userOptionP == null) {
            return;
        }

        KiwiAddressPicker widget = new KiwiAddressPicker(getActivity(), userOptionP.getHometown());
        widget.setLineSpaceMultiplier(3);
        widget.setDividerColor(0xFFAEAEAE);
        widget.setCancelTextColor(0xFF999999);
        widget.setCancelVisible(false);
        widget.setSubmitTextColor(0xFF0071FB);
        widget.setTextColor(0xFF333333);
        widget.setTopLineVisible(true);
        widget.setTopLineColor(0xFF999999);
        widget.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The row shows "province city", trimmed, and the county is ignored. Example:
                // province "P" and no city give "P"; no province and city "C" give " C", trimmed
                // to "C". The names go into the form under home_province_name and home_city_name,
                // not under the row's own key.
                String data = "";
                if (province != null) {
                    data = province.getName();
                    presenter.getFormParams().put("home_province_name", province.getName());
                }
                if (city != null) {
                    data += " " + city.getName();
                    presenter.getFormParams().put("home_city_name", city.getName());
                }
                infoB.setContent(data.trim());
                adapter.notifyItemChanged(position);
            }
        });
        widget.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is ignored while the presenter has no current item.
        if (presenter.getCurrentItem() == null) {
            return;
        }

        // Code 18 holds comma-separated tags, empty when none is chosen.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            // Example: "a,b" gives the tag list [a, b], while the form param keeps the trimmed raw
            // string "a,b".
            String content = data.getStringExtra("str");
            List<String> selectTags = new ArrayList<>();
            if (!TextUtils.isEmpty(content)) {
                selectTags.addAll(Arrays.asList(content.split(",")));
            }
            if (presenter.getCurrentItem().getTagData() != null) {
                presenter.getCurrentItem().getTagData().setList(selectTags);
                presenter.getFormParams().put(presenter.getCurrentItem().getKey(), content.trim());
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 16 || requestCode == 19)) {
            // Codes 16 and 19 store the returned string both on the row and in the form under its
            // key.
            String content = data.getStringExtra("str");
            presenter.getCurrentItem().setContent(content);
            presenter.getFormParams().put(presenter.getCurrentItem().getKey(), content);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            String content = data.getStringExtra("str");
            presenter.getCurrentItem().setContent(content);
            // The name goes into the form, and the item is marked complete, only when the row has
            // a key and the new value differs from the session user's nickname; the row shows it
            // either way.
            if (!TextUtils.isEmpty(presenter.getCurrentItem().getKey())
                    && !TextUtils.equals(content, presenter.getSessionUser().getNickname())) {
                presenter.getFormParams().put(presenter.getCurrentItem().getKey(), content);
                presenter.completeItem(presenter.getCurrentItem().getKey());
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
            // Each media item overwrites the row content and the form value, so when several come
            // back, the last one wins. A cropped path is used when there is one, and the uncropped
            // path is stored under avatar_original_oss_url.
            for (LocalMedia media : mediaList) {
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }

                MLog.i("morvin", "图片路径:" + path);
                MLog.i("morvin", "原图路径:" + media.getPath());

                presenter.getCurrentItem().setContent(path);
                if (!TextUtils.isEmpty(media.getPath())) {
                    presenter.getFormParams().put("avatar_original_oss_url", media.getPath());
                }
                presenter.getFormParams().put(presenter.getCurrentItem().getKey(), path);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 27) {
            // Reload the user, then refresh the current row
            ControllerManager.getUserApi().getUserInfo(new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User user) {
                    // The row is redrawn 50 ms after a non-null user arrives, in addition to the
                    // immediate redraw below.
                    if (user != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(presenter.getMode());
                            }
                        }, 50);
                    }
                }
            });
        }
        // After any result that was not skipped by the check above, the row at presenter.getMode()
        // is redrawn; getMode serves as the row position here.
        adapter.notifyItemChanged(presenter.getMode());
    }

    private void showAvatarTip() {
        // Edit mode is entered before the dialog shows; confirming the dialog opens the avatar
        // selector through avatarListener.
        presenter.enterEditMode();
        CMMAvatarTipDialog confirmDialog = new CMMAvatarTipDialog(mActivity);
        confirmDialog.setConfirmListener(avatarListener);
        confirmDialog.show();
    }

    private ConfirmCallback avatarListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dlg) {
            selectAvatar();
        }
    };

    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    public User getOtherUser() {
        return presenter.getOtherUser();
    }

    public void confirmExit() {
        // Reads as hasSubTitle() || (form not empty && hasChanges()). When viewing another user,
        // the screen finishes with no prompt; otherwise a pending subtitle takes priority over the
        // plain save prompt.
        if (hasSubTitle() || !presenter.getFormParams().isEmpty() && presenter.hasChanges()) {
            if (getOtherUser() != null) {
                finish();
                return;
            }

            if (hasSubTitle()) {
                showConfirmDialog("红包未领取", getString(R.string.confirm_editinfo), "放弃", "继续编辑", "redpaket_info");
            } else {
                showConfirmDialog("", getString(R.string.confirm_saveinfo), "取消", "保存", "save_info");
            }
        } else {
            finish();
        }
    }

    private boolean hasSubTitle() {
        // True if any of the four subtitles on the session user is non-empty.
        return (!TextUtils.isEmpty(presenter.getSessionUser().getSub_avatar_title()))
                || (!TextUtils.isEmpty(presenter.getSessionUser().getSub_album_title()))
                || (!TextUtils.isEmpty(presenter.getSessionUser().getSub_audio_title()))
                || (!TextUtils.isEmpty(presenter.getSessionUser().getSub_base_profile_title()));
    }

    private GeneralDialog.ConfirmListener dialogCallback = new GeneralDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String value) {
            // For "save_info", confirm saves. For "redpaket_info", confirm takes no action here.
            if (TextUtils.equals(tag, "save_info")) {
                saveInfo();
            }
        }

        @Override
        public void onCancel(String tag) {
            // For "redpaket_info", cancel saves; for every other tag, cancel finishes the screen.
            if (TextUtils.equals(tag, "redpaket_info")) {
                saveInfo();
            } else {
                finish();
            }
        }
    };

    public void showConfirmDialog(String title, String content, String cancelText, String confirmText, String tag) {
        GeneralDialog generalDialog = new GeneralDialog(getContext(), content, tag, dialogCallback);
        generalDialog.setConfirmTextColor(getContext().getResources().getColor(R.color.main_button_bg_end));

        // The title view is made visible only for a non-empty title; an empty title leaves it as
        // the layout has it.
        if (!TextUtils.isEmpty(title)) {
            generalDialog.setTitle(title);
            generalDialog.setVisibilityById(R.id.tv_title, View.VISIBLE);
        }

        generalDialog.setCancelText(cancelText);
        generalDialog.setConfirmText(confirmText);
        generalDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to confirmExit, which decides whether to prompt or
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        MLog.i("lenka", "onPause");
        // Audio playing in the adapter is released before the base pause runs; the adapter is null
        // if onAfterCreate did not reach it.
        if (adapter != null) {
            adapter.releaseAudio();
        }
        super.onPause();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused after that; the other methods read the field
        // directly and assume it is already set.
        if (presenter == null) {
            presenter = new EditInfoPresenter(this);
        }
        return presenter;
    }
}
