/*
 * A profile-completion screen where a newly registered user sets avatar, nickname, age, sex and an
 * optional invitation code before entering the app. It binds its views in onCreateContent. Then
 * onAfterCreate takes the runtime user, hands that same object to the presenter and fills the
 * views from it. The age picker, the sex icons and the picked image write into that shared User at
 * once, while the nickname and invitation code are copied in on submit. Submitting checks the
 * input and asks the presenter to save, uploading a local avatar first; the presenter answers
 * through showNickname and navigateHome.
 */
package app.perfectinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.activity.BaseWidget;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToqBeltaZoWidget extends BaseWidget implements PerfectInfoView {
    protected EditText nicknameInput;
    protected TextView ageText;
    protected ImageView boyIcon;
    protected ImageView girlIcon;
    protected TextView manLabel;
    protected TextView womanLabel;
    protected ImageView avatarView;
    protected EditText invitationCodeInput;
    protected PerfectInfoPresenter presenter;
    protected ImagePresenter imageLoader;

    private GeneralDialog confirmDialog = null;

    public ToqBeltaZoWidget(Context context) {
        super(context);
    }

    public ToqBeltaZoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToqBeltaZoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // The layout must be loaded before the findViewById calls below, which look up its views.
        loadLayout(R.layout.widget_perfect_information_bycp);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        ageText = (TextView) findViewById(R.id.tv_select_age);
        boyIcon = findViewById(R.id.iv_boy);
        girlIcon = findViewById(R.id.iv_girl);
        manLabel = findViewById(R.id.tv_man);
        womanLabel = findViewById(R.id.tv_woman);
        invitationCodeInput = (EditText) findViewById(R.id.et_invitation_code);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without a runtime user there is nothing to edit, so the screen closes and skips the
        // setup below.
        User u = BaseRuntimeData.getInstance().getUser();
        if (null == u) {
            finish();
            return;
        }

        // The presenter keeps this same User object, so later edits on this screen go straight
        // into what saveProfile sends.
        presenter.setUser(u);
        nicknameInput.setText(u.getNickname());
        nicknameInput.requestFocus();
        // Places the cursor after the prefilled nickname.
        nicknameInput.setSelection(nicknameInput.getText().toString().length());
        ageText.setText(u.getAge_text());
        // 性别界面建议显示选中情况
        updateSexSelection(u.getSex());

        // 头像
        imageLoader.loadCenterInside(u.getAvatar_url(), avatarView, R.mipmap.icon_upload_avatar_fukez);
    }

    /**
     * 显示性别提醒
     */
    private void showSexWarning() {
        String content;
        // Any value other than 1, including 0, selects the second message.
        if (presenter.getUser().getSex() == 1) {
            content = "当前选择性别男，注册后不可更改";
        } else {
            content = "当前选择性别女，注册后不可更改";
        }

        // The dialog is built only when a context is available, and a new one is created on each
        // sex change.
        if (getContext() != null) {
            confirmDialog = new GeneralDialog(getContext(), null, content, getString(R.string.confirm), "");
            confirmDialog.setConfirmTextColor(getContext().getResources().getColor(R.color.confirm_button_color));
            confirmDialog.show();
        }
    }

    private void updateSexSelection(int sex) {
        MLog.d("ansen", "当前性别:" + sex);
        // Only 1 and 0 change the views; any other value, such as a negative unset sex that
        // submitProfile rejects, leaves both icons and labels as they are.
        if (sex == 1) {
            boyIcon.setImageResource(R.mipmap.icon_boy_select_phl);
            girlIcon.setImageResource(R.mipmap.icon_girl_normal_sug);
            manLabel.setSelected(true);
            womanLabel.setSelected(false);
        } else if (sex == 0) {
            boyIcon.setImageResource(R.mipmap.icon_boy_nomal_dcgv);
            girlIcon.setImageResource(R.mipmap.icon_girl_select_rylgc);
            manLabel.setSelected(false);
            womanLabel.setSelected(true);
        }
    }

    @Override
    protected void addViewAction() {
        // The avatar and sex icons are bound by view and the rest by id; all share one listener
        // that dispatches on the view id.
        setViewOnClick(avatarView, clickListener);
        setViewOnClick(boyIcon, clickListener);
        setViewOnClick(girlIcon, clickListener);
        setViewOnClick(R.id.tv_select_age, clickListener);
        setViewOnClick(R.id.tv_change_another_one, clickListener);
        setViewOnClick(R.id.tv_finish, clickListener);
    }

    /**
     * 选择年龄
     */
    private void showAgePicker() {
        String[] body_sex = getResources().getStringArray(R.array.array_age_string);
        ArrayList<String> ages = new ArrayList<>(Arrays.asList(body_sex));

        final SinglePicker<String> picker = new SinglePicker<>(mActivity, ages);
        // The wheel index is the age minus 18, so a stored age of "25" selects index 7; a stored
        // age must be a decimal number of at least 18 to land inside the array.
        if (!TextUtils.isEmpty(presenter.getUser().getAge())) {
            picker.setSelectedIndex(Integer.parseInt(presenter.getUser().getAge()) - 18);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xffaeaeae);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xff0071fb);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        picker.setDividerConfig(new WheelView.DividerConfig()
                .setThick(1.0f)
                .setColor(0xff999999)
                .setRatio(0));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                applyAge(index, item);
            }

            public void applyAge(int index, String item) {
                // Reverses the offset: picking index 7 stores age "25" and shows that row's text.
                int age = index + 18;
                presenter.getUser().setAge("" + age);
                ageText.setText(item);
                MLog.i("shizhe", "index" + index);
                MLog.i("shizhe", "age" + age);
                MLog.i("shizhe", "item" + item);
            }
        });
        picker.show();
    }

    @Override
    public void navigateHome() {
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so pressing back does not return
        // to this screen.
        mActivity.goTo(presenter.getMainActivityClass(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.finish();
    }

    @Override
    public void showNickname(final String nickname) {
        // An empty suggestion is ignored, which keeps whatever the user typed.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameInput.setText(nickname);
            nicknameInput.setSelection(nicknameInput.getText().toString().length());
        }
    }

    /**
     * 保存资料
     */
    private void submitProfile() {
        String nickname = nicknameInput.getText().toString().trim();

        // Sex is checked before the nickname, so when both are missing only the sex prompt
        // appears.
        if (presenter.getUser().getSex() < 0) {
            showToast(R.string.please_check_sex);
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.nickname_not_null);
            return;
        }
        presenter.getUser().setNickname(nickname);
        // A blank invitation code is not written, so any code already on the user is kept.
        if (invitationCodeInput.getText() != null && !TextUtils.isEmpty(invitationCodeInput.getText().toString().trim())) {
            presenter.getUser().setInvitation_code(invitationCodeInput.getText().toString().trim());
        }

        // An http or https avatar is already remote and is saved directly. Any other non-empty
        // value is a local file that uploadAvatar sends before saving. No avatar also saves
        // directly.
        if (!TextUtils.isEmpty(presenter.getUser().getAvatar_url())) {
            if (presenter.getUser().getAvatar_url().startsWith("http://") || presenter.getUser().getAvatar_url().startsWith("https://")) {
                presenter.saveProfile();
            } else {
                presenter.uploadAvatar();
            }
        } else {
            presenter.saveProfile();
        }
    }

    /**
     * 点击事件入口
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_change_another_one) {
                // 换一个
                presenter.loadProfile();
            } else if (id == R.id.tv_select_age) {
                // 选择年龄
                showAgePicker();
            } else if (id == R.id.iv_avatar) {
                // 设置头像
                chooseAvatar();
            } else if (id == R.id.tv_finish) {
                // 完成（保存资料）
                submitProfile();
            } else if (id == R.id.iv_boy) {
                // 当前是男性
                if (presenter.getUser().getSex() == 1) {
                    // Tapping the sex that is already selected does nothing, so the warning dialog
                    // does not appear again.
                    return;
                }
                // Views first, then the stored sex, then the warning: showSexWarning reads the sex
                // just set to choose its message.
                updateSexSelection(1);
                presenter.getUser().setSex(1);
                showSexWarning();
            } else if (id == R.id.iv_girl) {
                // 当前是女性
                if (presenter.getUser().getSex() == 0) {
                    return;
                }
                updateSexSelection(0);
                presenter.getUser().setSex(0);
                showSexWarning();
            }
        }
    };

    public void chooseAvatar() {
        // The picked image arrives later, in onActivityResult.
        PictureSelectUtil.selectAvatar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 15 must match the request code used by PictureSelectUtil.selectAvatar.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            // Each selected item overwrites the preview and the avatar path, so when several are
            // returned the last one wins.
            for (LocalMedia media : localMedias) {
                String avatar = media.getPath();
                // When getCutPath() is non-empty it is preferred over getPath().
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    avatar = media.getCutPath();
                }
                MLog.i("ansen", "图片路径:" + avatar);
                imageLoader.loadDirect(avatar, avatarView);
                // This stores a local path, which makes submitProfile upload it before saving.
                presenter.getUser().setAvatar_url(avatar);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once and then reused, while imageLoader is made anew on every
        // call. These are the only places either field is assigned, so onAfterCreate and the click
        // handlers depend on this method having run.
        if (null == presenter) {
            presenter = new PerfectInfoPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }
}
