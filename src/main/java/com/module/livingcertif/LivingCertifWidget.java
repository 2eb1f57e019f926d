/*
 * Runs the certification screen. Tapping the photo area asks for camera permission and opens the
 * camera screen, but only when no photo is held yet. onActivityResult takes the saved face photo
 * path from the app extras and shows it. The delete button clears the photo and the submit button
 * passes the path to the presenter. After a successful auth the screen closes. imagePath is the
 * only shared state, and it decides both whether submit is allowed and whether the camera opens.
 */
package com.module.livingcertif;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.ImageUtil;

import java.util.List;

public class LivingCertifWidget extends BaseWidget implements LivingCertifView {
    protected LivingCertifPresenter presenter;
    private TextView authButton;
    private TextView descriptionText;
    private ImageView realPersonImage;
    /**
     * An empty or null value means no photo. It is set only in onActivityResult and cleared by the
     * delete button.
     */
    private String imagePath;

    public LivingCertifWidget(Context context) {
        super(context);
    }

    public LivingCertifWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCertifWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_certif);
        realPersonImage = (ImageView) findViewById(R.id.iv_real_person);
        authButton = (TextView) findViewById(R.id.tv_auth);
        descriptionText = (TextView) findViewById(R.id.tv_auth_descriptions);
        // Colours part of the description text; see setHighlightColor for which part.
        setHighlightColor(descriptionText, Color.parseColor("#FF792E"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_auth, clickListener);
        setViewOnClick(R.id.rl_real_person, clickListener);
        setViewOnClick(R.id.iv_delete, clickListener);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_real_person) {
                requestCamera();
            } else if (v.getId() == R.id.tv_auth) {
                // Submitting needs a photo; without one, only a toast is shown.
                if (TextUtils.isEmpty(imagePath)) {
                    showToast(R.string.please_add_real_person);
                    return;
                }
                presenter.uploadAuthPhotos(imagePath);
            } else if (v.getId() == R.id.iv_delete) {
                // Returns the screen to its no-photo state: the example image, the add icon and
                // the disabled button style.
                imagePath = "";
                realPersonImage.setImageResource(R.mipmap.icon_living_certif_example_big);
                setVisibility(R.id.iv_add, View.VISIBLE);
                setVisibility(R.id.iv_delete, View.GONE);
                authButton.setBackgroundResource(R.drawable.shape_main_button_unable_bg);
            }
        }
    };

    public void requestCamera() {
        PermissionManager.getInstance().requestCamera(new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {
                finish();
            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                // After the grant callback, a second strict check of the CAMERA permission decides
                // between opening the camera and showing a toast.
                boolean hasPermission = new com.yanzhenjie.permission.checker.StrictChecker().hasPermission(getContext(), Manifest.permission.CAMERA);
                if (hasPermission) {
                    //跳转相机界面
                    if (TextUtils.isEmpty(imagePath)) {
                        presenter.getDataController().showLivingCamera();
                    }
                } else {
                    showToast("请在权限管理中开启相机权限！");
                }
            }
        }, true);
    }

    @Override
    public void onAuthResult(RealPersonAuth result) {
        // The presenter calls this only on success. The screen closes 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Reads the path stored by the camera screen's onPictureSaved. An empty value leaves
            // the screen unchanged.
            String photo = (String) presenter.getAppController().getExtra("living_photo", true);
            if (TextUtils.isEmpty(photo)) {
                return;
            }
            imagePath = photo;
            // ImageUtil.getRightBitmap decodes the file for display, and the button switches to
            // its enabled style.
            realPersonImage.setImageBitmap(ImageUtil.getRightBitmap(imagePath));
            setVisibility(R.id.iv_add, View.GONE);
            setVisibility(R.id.iv_delete, View.VISIBLE);
            authButton.setBackgroundResource(R.drawable.shape_main_color_bg);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on first use and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new LivingCertifPresenter(this);
        }
        return presenter;
    }

    /**
     * Colours the text from the first '2' up to, but not including, the first '3'. For "1 take 2
     * look 3 done", "2 look " is coloured. The text must contain a '2' before a '3'.
     */
    public void setHighlightColor(TextView tv, int color) {
        String tvt = tv.getText().toString();
        int index1 = tvt.indexOf("2");
        int index3 = tvt.indexOf("3");

        SpannableString spanTxt = new SpannableString(tvt);
        spanTxt.setSpan(new ForegroundColorSpan(color), index1, index3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanTxt);
    }
}
