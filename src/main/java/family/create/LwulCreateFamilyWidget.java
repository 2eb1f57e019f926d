/*
 * Form for creating a family from an avatar and a name. Tapping the avatar area asks for storage
 * permission and opens the picker. The picked path comes back through onActivityResult, where it
 * is previewed and stored in the presenter. Submitting checks both fields and starts the
 * presenter's upload; onFamilyCreated then records the family in the session and closes the
 * screen.
 */
package family.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.family.ui.R;

import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Family;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class LwulCreateFamilyWidget extends BaseWidget implements FamilyCreateView {

	private EditText nameEdit;
	private ImageView avatarView;

	private FamilyCreatePresenter presenter;
	private ImagePresenter imageLoader;

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_create_family_cpup);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nameEdit = (EditText) findViewById(R.id.edt_name);
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.rl_avatar_upload, clickListener);
		setViewOnClick(R.id.tv_commit, clickListener);
		// Caps the name at 10 UTF-16 chars, so an emoji counts as two.
		nameEdit.setFilters(new InputFilter[]{new LengthLimitFilter(10, getContext())});
	}

	class LengthLimitFilter implements InputFilter {
		private final int maxLength;
		private Context context;

		public LengthLimitFilter(int maxLength, Context context) {
			this.maxLength = maxLength;
			this.context = context;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// 计算输入后的字符总长度
			int keep = maxLength - (dest.length() - (dend - dstart));

			// keep is the room left once the edit removes dest's replaced range. With 8 chars
			// present and none replaced, keep is 2: typing xyz returns xy, and if the second char
			// were a high surrogate only x would stay. With 10 present, keep is 0 and the input is
			// rejected with a toast.
			if (keep <= 0) {
				showToast("家族昵称字数不能超过"+maxLength);
				return "";
			} else if (keep >= end - start) {
				return null; // 保持原输入
			} else {
				// 动态计算截断位置
				int newEnd = keep + start;
				// 检查截断位置是否会破坏 Emoji
				if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
					newEnd--; // 避免截断高代理项
					if (newEnd == start) return ""; // 无法安全截断则清空
				}
				return source.subSequence(start, newEnd);
			}
		}
	}

	public LwulCreateFamilyWidget(Context context) {
		super(context);
	}

	public LwulCreateFamilyWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LwulCreateFamilyWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		//隐藏光标闪烁
		nameEdit.clearFocus();
		// Created here, so onActivityResult needs onAfterCreate to have run.
		imageLoader = new ImagePresenter(-1);
		
	}

	private OnNormalClickListener clickListener = new OnNormalClickListener() {
		@Override
		public void onNormalClick(View v) {
			switch (v.getId()) {
				case R.id.rl_avatar_upload:
					// Only a grant opens the picker; denials are ignored.
					PermissionManager.getInstance().requestStorage(new PermissionCallback() {

						@Override
						public void onPermissionsGranted(int requestCode) {
							PICselectAvatar();
						}

						@Override
						public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermission) {

						}
						
						@Override
						public void onForceDenied(int requestCode) {
							
						}
					}, true);
					break;
				case R.id.tv_commit:
					handleCreateFamily();
					break;
			}
		}
	};

	/**
	 * 选择头像
	 */
	private void PICselectAvatar() {
		PictureSelectUtil.selectAvatar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 15 is the request code this handler expects from the avatar picker.
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == 15) {
				List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
				// Each result overwrites the path, so the last one wins; a non-empty cut path
				// replaces the original.
				for (LocalMedia m : medias) {
					String path = m.getPath();
					if(!TextUtils.isEmpty(m.getCutPath())){
						path = m.getCutPath();
					}
					imageLoader.loadCached(path, avatarView);
					presenter.setAvatarUrl(path);
				}
			}
		}
	}

	/**
	 * These steps use the presenter field directly, so getPresenter must have run first.
	 */
	private void handleCreateFamily() {
		//1.检查本地图片地址是否存在
		if (TextUtils.isEmpty(presenter.getAvatarUrl())) {
			showToast("请上传家族头像");
			return;
		}
		//2.检查名称
		String familyName = nameEdit.getText().toString().trim();
		// trim makes a whitespace-only name count as empty.
		if (TextUtils.isEmpty(familyName)) {
			showToast("请输入家族昵称");
			return;
		}
		//3.上传
		presenter.uploadAvatar(nameEdit.getText().toString().trim());
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null)
			presenter = new FamilyCreatePresenter(this);
		return presenter;
	}

	@Override
	public void onFamilyCreated(final Family family) {
		//创建成功
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a 300 ms delay the session user gets the new family, and its id is saved
				// as a string extra before the widget finishes.
				presenter.getSessionUser().setFamily(family);
				presenter.getAppController().putExtra("current_family_id", String.valueOf(family.getId()));
				finish();
			}
		}, 300);
	}
}
