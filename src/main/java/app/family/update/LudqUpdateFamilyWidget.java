/*
 * Single text-entry screen that edits a family's name or description, or collects a reason for
 * disbanding it, depending on the update type of the Family passed in as the screen parameter.
 * onAfterCreate sets the title, hint, length limit and prefilled text for that type and hands the
 * family to FamilyUpdatePresenter. The commit button checks the text and calls the matching
 * presenter method. When the presenter reports success, a disband goes to the main screen and an
 * edit returns the entered text as the screen's result.
 */
package app.family.update;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;

/**
 * 编辑家族信息
 */
public class LudqUpdateFamilyWidget extends BaseWidget implements FamilyUpdateView{

	private TextView lengthText;
	private TextView commitText;
	private EditText  contentEdit;

	private Family    family;

	private FamilyUpdatePresenter presenter;
	private ImagePresenter        helper;

	/**
	 * On commit, empty text is refused for a name or a disband reason, but an empty description is
	 * sent as is. Each type then maps to one presenter call; an unknown type sends nothing.
	 */
	private OnNormalClickListener clickListener = new OnNormalClickListener() {
		@Override
		public void onNormalClick(final View view) {
			if (view.getId() == R.id.view_top_left) {
				goBack();
			}
			else if (view.getId() == R.id.tv_commit) {
				final String contentText = String.valueOf(contentEdit.getText());
				if (TextUtils.isEmpty(contentText)) {
					if (TextUtils.equals(FamilyUpdatePresenter.UPDATE_NAME, family.getUpdate_type())) {
						showToast("请输入家族昵称");
						return;
					}else if(TextUtils.equals(FamilyUpdatePresenter.FAMILY_DISSOLVE, family.getUpdate_type())){
						showToast("请填写解散原因");
						return;
					}
				}

				if (TextUtils.equals(FamilyUpdatePresenter.UPDATE_NAME, family.getUpdate_type())) {
					presenter.updateFamily(family.getId(), "", contentText, "");
				}
				else if (TextUtils.equals(FamilyUpdatePresenter.UPDATE_DESCTIPTION, family.getUpdate_type())) {
					presenter.updateFamily(family.getId(), "", "", contentText);
				}
				else if (TextUtils.equals(FamilyUpdatePresenter.FAMILY_DISSOLVE, family.getUpdate_type())) {
					presenter.dissolveFamily(family.getId(), contentText);
				}
			}
		}
	};

	TextWatcher lengthWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Counts the trimmed text, so "  abc " shows "3/10" in name mode, while the
			// LengthFilter caps the raw text including spaces; every type other than the name uses
			// 50.
			lengthText.setText(s.toString().trim().length() + "/" + (TextUtils.equals(FamilyUpdatePresenter.UPDATE_NAME, family.getUpdate_type()) ? "10" : "50"));
		}
	};

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_update_family_iopk);
		contentEdit = findViewById(R.id.edt_content);
		lengthText = findViewById(R.id.tv_length);
		commitText = findViewById(R.id.tv_commit);
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.tv_commit, clickListener);
		setViewOnClick(R.id.view_top_left, clickListener);
		contentEdit.addTextChangedListener(lengthWatcher);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		contentEdit.clearFocus();
		// Without a Family parameter the screen closes at once, since every later step reads its
		// update type.
		family = (Family) getParam();
		if (family == null) {
			finish();
			return;
		}
		setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);

		presenter.setFamily(family);
		// 除修改昵称外，其余类型最多 50 字
		int maxLength = 50;
		if (TextUtils.equals(FamilyUpdatePresenter.UPDATE_NAME, family.getUpdate_type())) {
			lengthText.setText("0/10");
			maxLength = 10;
			// A name is capped at 10 characters, a description or disband reason at 50, matching
			// the counter limits used in lengthWatcher.
			contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			setText(R.id.txt_top_center, "家族昵称");
			contentEdit.setText(TextUtils.isEmpty(family.getName()) ? "" : family.getName());
			contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else if (TextUtils.equals(FamilyUpdatePresenter.UPDATE_DESCTIPTION, family.getUpdate_type())) {
			lengthText.setText("0/50");
			contentEdit.setHint("写点什么吧～");
			maxLength = 50;
			setText(R.id.txt_top_center, "家族简介");
			contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
			contentEdit.setText(TextUtils.isEmpty(family.getDescriptions()) ? "" : family.getDescriptions());
		}else if(TextUtils.equals(FamilyUpdatePresenter.FAMILY_DISSOLVE, family.getUpdate_type())){
			maxLength = 50;
			lengthText.setText("0/50");
			commitText.setText("提交");
			contentEdit.setHint("写点什么吧～");
			setText(R.id.txt_top_center, "解散家族");
			contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		}

		// Recomputes the counter for prefilled text, e.g. an existing name "abc" gives "3/10"; the
		// disband type is never prefilled, so it keeps "0/50".
		if (!TextUtils.isEmpty(contentEdit.getText())) {
			lengthText.setText(String.format("%d/%d", contentEdit.getText().toString().trim().length(), maxLength));
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key goes through goBack and is consumed, so it is not passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public LudqUpdateFamilyWidget(final Context context) {
		super(context);
	}

	public LudqUpdateFamilyWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public LudqUpdateFamilyWidget(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public void goBack() {
		finish();
	}

	@Override
	public void onUpdateSuccess() {
		// A disband goes to the main screen instead of back to the caller; a name or description
		// edit returns the text still in the input as the result.
		if(TextUtils.equals(FamilyUpdatePresenter.FAMILY_DISSOLVE,family.getUpdate_type())){
			presenter.getDataController().showMain("");
		}else {
			mActivity.setResult(String.valueOf(contentEdit.getText()));
		}
	}

	@Override
	public BasePresenter getPresenter() {
		// Created lazily on the first call, so the same presenter is returned each time.
		if( presenter == null)
			presenter = new FamilyUpdatePresenter(this);
		if( helper == null)
			helper = new ImagePresenter(-1);

		return presenter;
	}
}
