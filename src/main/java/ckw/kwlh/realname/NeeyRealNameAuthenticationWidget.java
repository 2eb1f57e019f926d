/*
 * Real-name authentication form that collects a name and ID number. It submits them either to face
 * verification through VerifyManager or, in manual mode, together with two photos through
 * RealNamePresenter. The mode string comes from the widget parameter and decides which views show,
 * what the service link does and which submit path runs. Photo picks go out with request codes 23
 * and 24 and come back in onActivityResult, which keeps a bitmap and a file path for each photo.
 * The presenter reports status through showAuthResult, whose record is kept so the dialog callback
 * can decide whether to close the page.
 */
package ckw.kwlh.realname;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter;
import com.app.util.ImageUtil;
import com.app.util.PictureSelectUtil;
import com.app.verify.VerifyManager;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class NeeyRealNameAuthenticationWidget extends BaseWidget implements RealNameView {
    public EditText nameEdit;
    public EditText idCardEdit;

    private ImageView holdIdentityImage;
    private ImageView avatarImage;
    public Bitmap holdIdentityBitmap;
    protected String holdIdentityPath;
    public Bitmap avatarBitmap;
    protected String avatarPath;
    protected UploadIdCard idCard;
    public RealNamePresenter presenter;
	/**
	 * Compared against "ali_face_verify" and "normal_verify" below. onCreateContent replaces this
	 * default with the widget parameter, and any other value matches neither branch.
	 */
	String verifyType = "ali_face_verify";// 认证方式 1.阿里云面部识别 2. 身份证人工认证方式

    public NeeyRealNameAuthenticationWidget(Context context) {
        super(context);
    }


    public NeeyRealNameAuthenticationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeeyRealNameAuthenticationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_realname_authentication_cral);
    	verifyType = getParamStr();
        holdIdentityImage = (ImageView) findViewById(R.id.iv_hold_identity_authentication);
        avatarImage = (ImageView) findViewById(R.id.iv_identity_authentication_avatar);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idCardEdit = (EditText) findViewById(R.id.et_idcard);
        // Runs once the layout is loaded and the views are found, so the mode-specific visibility
        // and texts apply from the start.
        refreshVerifyViews();
    }
	
    /**
     * Face mode hides the photo section and labels the button for auth submission, while manual
     * mode shows the photos and labels it for audit. Any other mode leaves the layout as loaded.
     */
    public void refreshVerifyViews(){
    	if (TextUtils.equals(verifyType, "ali_face_verify")){
        	setVisibility(R.id.ll_verify_img, View.GONE);
        	setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.had_problem_to_auth)));
        	setText(R.id.tv_commit, R.string.auth_submit);
        } else if (TextUtils.equals(verifyType, "normal_verify")){
        	setVisibility(R.id.ll_verify_img, View.VISIBLE);
        	 setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.had_problem_contact_online_service)));
        	setText(R.id.tv_commit, R.string.commit_audit);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Uses the presenter field directly, so getPresenter must already have created it. The
        // introduction text depends on whether the client config has a live tab.
        if (presenter.isLiveVerifyEnabled()){
        	setText(R.id.tv_realnameauth_introduce, R.string.why_need_realnameauth_introduce_live);
        }else{
        	setText(R.id.tv_realnameauth_introduce, R.string.why_need_realnameauth_introduce_nolive);
        }
        //加载认证状态
        presenter.loadAuthStatus();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.rl_hold_identity_authentication, clickListener);
        setViewOnClick(R.id.rl_identity_authentication_avatar, clickListener);
        setViewOnClick(R.id.tv_online_service, clickListener);
        // The watcher only toggles the clear button. The close click empties the field, which
        // fires the watcher again and hides the button.
        idCardEdit.addTextChangedListener(idCardWatcher);
        setViewOnClick(R.id.iv_idcard_close, clickListener);
    }

    private TextWatcher idCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)){
                setVisibility(R.id.iv_idcard_close, View.GONE);
            }else{
                setVisibility(R.id.iv_idcard_close, View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A single handler for all clicks. Request codes 23 and 24 here must match the branches in
     * onActivityResult.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_commit) {
                submit();
            } else if (v.getId() == R.id.rl_hold_identity_authentication) {
                //手持证件
                selectPicture(23);
            } else if (v.getId() == R.id.rl_identity_authentication_avatar) {
                //个人认证头像
                selectPicture(24);
            }else if (v.getId() == R.id.tv_online_service) {
                //在线客服
            	if (TextUtils.equals(verifyType, "ali_face_verify")){
            		// In face mode the service link asks for the auth screen in "normal_verify"
            		// mode; in manual mode it opens chat instead.
            		presenter.getDataController().showRealNameAuth("normal_verify");
            	} else if (TextUtils.equals(verifyType, "normal_verify")){
	                //打开客服连接
	                presenter.getDataController().openChat(2);
            	}
            }else if (v.getId() == R.id.iv_idcard_close) {
                 // Clearing the field triggers onTextChanged with empty text, which hides this
                 // close button.
                 idCardEdit.setText("");
            }
        }
    };


    /**
     * Checks the name, then the ID number, then the ID length, then branches on mode. The first
     * failed check shows its toast and stops. Values are trimmed on every read, so surrounding
     * spaces never count.
     */
    public void submit() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showToast(R.string.please_input_name);
            return;
        }
        if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
            showToast(R.string.please_input_id_number);
            return;
        }
        // This is only a lower bound: a trimmed ID of 14 characters is rejected, while any ID of
        // 15 or more characters passes here whatever its content.
        if (idCardEdit.getText().toString().trim().length()<15){
            showToast(R.string.id_number_is_wrong);
            return;
        }
        // Face mode skips the photo checks and passes the trimmed name and ID to VerifyManager.
        if (TextUtils.equals(verifyType, "ali_face_verify")){
        	 //开始阿里云人脸识别认证
		    VerifyManager.getInstance().startVerify(nameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim());
		    return;
        }else{
	        // A photo counts only when both its path and its decoded bitmap are set, which
	        // onActivityResult does together.
	        if (TextUtils.isEmpty(holdIdentityPath) || holdIdentityBitmap == null) {
	            showToast(R.string.please_select_hold_identity_authentication_avatar);
	            return;
	        }
	        if (TextUtils.isEmpty(avatarPath) || avatarBitmap == null) {
	            showToast(R.string.please_select_identity_authentication_avatar);
	            return;
	        }
	        presenter.submitAuth(nameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim(), holdIdentityPath, avatarPath);
        }
    }

    //拍照或者选择图片
    public void selectPicture(int requestCode) {
        // The request code is passed through so that onActivityResult can tell which photo was
        // picked.
        PictureSelectUtil.selectImage(1, true, false, true, requestCode);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// For each returned entry, the previous bitmap is released before the new one is decoded,
    	// so if several come back only the last is kept and shown. Other request codes are
    	// ignored.
    	if (requestCode == 23){
    		List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                //图片的绝对路径
                ImageUtil.releaseBitmap(holdIdentityBitmap);
                holdIdentityBitmap = ImageUtil.getRightBitmap(media.getPath());
                holdIdentityImage.setImageBitmap(holdIdentityBitmap);
                holdIdentityPath = media.getPath();
            }
    	}else if (requestCode == 24) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                //图片的绝对路径
                ImageUtil.releaseBitmap(avatarBitmap);
                avatarBitmap = ImageUtil.getRightBitmap(media.getPath());
                avatarImage.setImageBitmap(avatarBitmap);
                avatarPath = media.getPath();
            }
        }
    }

    @Override
    public void showAuthResult(UploadIdCard uploadIdCard) {
        // Stored before the early return so that dialogListener always reads the latest status.
        this.idCard = uploadIdCard;
        if (uploadIdCard.getAuth() == -1) {
            //未提交认证
            return;
        }
        CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(getContext(), uploadIdCard.getDescription());
        // Status 0 and 1 get smaller text and a got-it button; other statuses keep the dialog
        // defaults.
        if (uploadIdCard.getAuth() == 0 || uploadIdCard.getAuth() == 1) {
            customConfirmDialog.setContentTextSize(13);
            customConfirmDialog.setConfirmText(getString(R.string.got_it));
        }
        customConfirmDialog.setCallback(dialogListener);
        customConfirmDialog.show();
    }

    /**
     * Closes the page only for status 0 or 1, read from the idCard saved in showAuthResult. For
     * other statuses the page stays open.
     */
    private ConfirmCallback dialogListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            //tips按钮点击
            //0审核提交成功等待审核结果、1人工审核通过，这个弹窗显示完成之后关闭页面
            if (idCard.getAuth() == 0 || idCard.getAuth() == 1) {
                finish();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Created lazily on the first call and reused after that.
        if (presenter == null) {
            presenter = new RealNamePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        // Skips bitmaps that were never picked or are already recycled.
        if (holdIdentityBitmap != null && !holdIdentityBitmap.isRecycled()) {
            ImageUtil.releaseBitmap(holdIdentityBitmap);
        }
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            ImageUtil.releaseBitmap(avatarBitmap);
        }
        super.onDestroy();
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	//实名认证结果返回后，检查认证结果并提示
    	checkVerifyResult(intent);
    }
    
    /**
     * Acts only on an intent whose data URI carries queryResult=true. A null intent, a missing URI
     * or any other value returns silently.
     */
    protected void checkVerifyResult(Intent intent) {
    	if (intent == null){
    		return;
    	}
    	 Uri data = intent.getData();
    	 if (data == null){
    		 return;
    	 }
    	 String queryResult = data.getQueryParameter("queryResult");
    	 if (!TextUtils.equals(queryResult, "true")){
    		 return;
    	 }
    	 //实名认证查询结果
    	 VerifyManager.getInstance().queryResult(new RequestDataCallback<AliverifyP>() {
    		 @Override
    	     public void dataCallback(AliverifyP p) {
    			 onVerifyResult(p);
    		}
    		 
    		public void onVerifyResult(AliverifyP p){
    			if (p != null && p.isSuccess()){
    				// Status 1 refreshes the data controller at once and shows the pass toast 300
    				// ms later. Status 2 shows the fail toast. Other statuses and unsuccessful
    				// replies show nothing.
    				if (p.getStatus() == 1){
    					postDelayed(new Runnable() {
							@Override
							public void run() {
								 showToast("认证通过");
							}
						}, 300);
    					 presenter.getDataController().refresh();
    				}else if (p.getStatus() == 2){
    					 showToast("认证未通过");
    				}
    			}
    		}
		});
    }

   
}
