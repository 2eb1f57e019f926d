/*
 * Shows a profile form prefilled from the runtime User, lets the user pick sex, age and avatar and
 * type a nickname, and writes each choice straight into the User held by BeltaZoPresenter.
 * Submitting checks sex and then nickname. It then either saves directly or, for a locally picked
 * avatar, has the presenter upload the file before saving. The presenter answers through
 * onSaveSuccess, which opens the main activity in a cleared task. presenter and imageLoader are
 * assigned only in getPresenter but are used from onAfterCreate on, so getPresenter must run
 * first.
 */
package app.beltazo;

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
import com.app.listener.OnNormalClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Profile-completion form for nickname, sex, age and avatar, saved through
 * BeltaZoPresenter.
 */
public class ABeltaZoWidget extends BaseWidget implements BeltaZoView {


    protected ImagePresenter imageLoader;
    protected BeltaZoPresenter presenter;

    protected TextView ageView;
    protected TextView maleView;
    protected TextView femaleView;
    protected ImageView avatarView;
    protected EditText nicknameEdit;

    public ABeltaZoWidget(Context context) {
        super(context);
    }

    public ABeltaZoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ABeltaZoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_perfect_information_bycp_a);
        ageView = (TextView) findViewById(R.id.tv_age);
        maleView = (TextView) findViewById(R.id.tv_sex_man);
        femaleView = (TextView) findViewById(R.id.tv_sex_woman);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        User profile = BaseRuntimeData.getInstance().getUser();
        // Without a runtime user the host is closed and no field is filled or bound to the
        // presenter.
        if (profile == null) {
            finish();
            return;
        }
        // From here the form edits this User through presenter.getUser(), and submit and the
        // presenter read the same object.
        presenter.setUser(profile);
        nicknameEdit.setText(profile.getNickname());
        nicknameEdit.requestFocus();
        // Puts the caret after the prefilled nickname rather than at its start.
        nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
        ageView.setText(profile.getAge_text());
        setSexSelected(profile.getSex());
        imageLoader.loadCenterInside(profile.getAvatar_url(), avatarView,  R.mipmap.icon_upload_avatar_fukez_a);
    }

    /**
     * 设置选中的性别
     */
    private void setSexSelected(int currentSex) {
        // 1 marks the male view and 0 the female view. Negative values, which submit treats as no
        // choice, leave both views as they were.
        if (currentSex == 1) {
            maleView.setSelected(true);
            femaleView.setSelected(false);
        } else if (currentSex == 0) {
            maleView.setSelected(false);
            femaleView.setSelected(true);
        }
    }


    @Override
    protected void addViewAction() {
        setViewOnClick(avatarView, clickListener);
        setViewOnClick(maleView, clickListener);
        setViewOnClick(femaleView, clickListener);
        setViewOnClick(R.id.ll_age, clickListener);
        setViewOnClick(R.id.tv_finish, clickListener);
    }


    /**
     * 年龄选择
     */
    private void showAgePicker() {
        String[] string_array = getResources().getStringArray(R.array.array_age_string_a);
        List<String> rulers = new ArrayList<>(Arrays.asList(string_array));
        SinglePicker<String> picker = new SinglePicker<>(mActivity, rulers);
        if (!TextUtils.isEmpty(presenter.getUser().getAge())) {
            // Maps a stored age to a wheel position, assuming entry i of the array stands for age
            // i + 18; for example "25" selects index 7.
            picker.setSelectedIndex(Integer.parseInt(presenter.getUser().getAge()) - 18);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xFFaeaeae);
        picker.setCancelTextColor(0xFF999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xFF0071FB);
        picker.setTextColor(0xFF333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xFF999999);
        WheelView.DividerConfig divider = new WheelView.DividerConfig()
                .setThick(1.0f)
                .setColor(0xFF999999)
                .setRatio(0.0f);
        picker.setDividerConfig(divider);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                applyAge(index, item);
            }

            public void applyAge(int age, String name) {
                // Inverse of the selection mapping: picking index 7 stores "25" and shows the
                // item's own text.
                presenter.getUser().setAge(age + 18 + "");
                ageView.setText(name);
            }
        });
        picker.show();
    }

    @Override
    public void onSaveSuccess() {
        // NEW_TASK with CLEAR_TASK drops the existing task, so back cannot return to this form
        // after a successful save.
        mActivity.goTo(presenter.getMainActivityClass(),Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.finish();
    }

    /**
     * 提交资料
     */
    private void submit() {
        String nickname = nicknameEdit.getText().toString().trim();
        // Sex is checked before the nickname, so when both are missing only the sex toast appears.
        if (presenter.getUser().getSex() < 0) {
            showToast("请先选择性别");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            showToast("昵称不能为空");
            return;
        }
        // The trimmed text is stored, so "  Ann " is saved as "Ann".
        presenter.getUser().setNickname(nickname);
        // An http or https URL is already remote and is saved as is. Any other non-empty value is
        // a local path set in onActivityResult, which is uploaded first.
        if (!TextUtils.isEmpty(presenter.getUser().getAvatar_url())) {
            //如果头像选中则上传
            if (presenter.getUser().getAvatar_url().startsWith("http://") || presenter.getUser().getAvatar_url().startsWith("https://")) {
                presenter.saveProfile();
            } else {
                presenter.uploadAvatar();
            }
        } else {
            presenter.saveProfile();
        }
    }


    @Override
    public com.app.presenter.BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BeltaZoPresenter(this);
        }
        // imageLoader is rebuilt on every call while presenter is created only once.
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }


    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results and request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            // Handles the result of request code 15. The cropped path wins over the original when
            // present, and with several items the last one sets both the preview and the stored
            // path.
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : selectList) {
                String path = localMedia.getPath();
                if (!TextUtils.isEmpty(localMedia.getCutPath())) {
                    path = localMedia.getCutPath();
                }
                MLog.i("devlog", "图片路径:" + path);
                imageLoader.loadDirect(path, avatarView);
                // Storing the local path here is what later makes submit choose uploadAvatar.
                presenter.getUser().setAvatar_url(path);
            }
        }
    }


    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            if (id == R.id.ll_age) {
                showAgePicker();
            } else if (id == R.id.iv_avatar) {
                selectAvatar();
            } else if (id == R.id.tv_finish) {
                submit();
            } else if (id == R.id.tv_sex_man) {
                // The user is updated only when present, but the highlighted view changes either
                // way.
                if (presenter.getUser() != null) {
                    presenter.getUser().setSex(1);
                }
                setSexSelected(1);
            } else if (id == R.id.tv_sex_woman) {
                if (presenter.getUser() != null) {
                    presenter.getUser().setSex(0);
                }
                setSexSelected(0);
            }
        }
    };


}
