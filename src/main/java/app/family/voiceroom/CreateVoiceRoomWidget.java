/*
 * Room creation form. It reads a VoiceRoomPrepare parameter for the allowed theme length, the tips
 * and an optional room id, and it strips spaces and caps the theme as it is typed. On commit it
 * asks for confirmation in a VoiceRoomConfirmDialog before CreateVoiceRoomPresenter sends the
 * request. A successful creation sets the screen result after a short delay.
 */
package app.family.voiceroom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenEditText;
import com.app.activity.BaseWidget;
import com.app.callback.Callback;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.presenter.BasePresenter;
import com.app.concurrent.ThreadPoolManager;
import com.bravatro.kiwi.dialog.VoiceRoomConfirmDialog;

/**
 * 创建房间
 */
public class CreateVoiceRoomWidget extends BaseWidget implements CreateVoiceRoomView {

	private AnsenEditText  themeEdit;
	private CheckBox notifyCheck;
	private VoiceRoomPrepare prepareInfo;
	/**
	 * The defaults of 10 and 3 apply until onAfterCreate replaces them with the limits from the
	 * prepare data.
	 */
	private int maxLength = 10;
	private int minLength = 3;

	private CreateVoiceRoomPresenter presenter;

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_create_voice_room);
		themeEdit = findViewById(R.id.et_voice_room_theme);
		notifyCheck = findViewById(R.id.cb_notification);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		try {
			// A missing or wrongly typed parameter leaves prepareInfo null, which closes the
			// screen below.
			prepareInfo = (VoiceRoomPrepare) getParam();
		} catch (Exception e) {

		}

		if (prepareInfo == null) {
			finish();
			return ;
		}

		if(!TextUtils.isEmpty(prepareInfo.getId())){
			presenter.setRoomId(prepareInfo.getId());
		}

		minLength = prepareInfo.getTheme_min_length();
		maxLength = prepareInfo.getTheme_max_length();
		themeEdit.setHint("创建主题，" + maxLength + "字内～");
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setViewOnClick(R.id.iv_close, clickListener);
		setViewOnClick(R.id.tv_commit, clickListener);
		themeEdit.addTextChangedListener(themeWatcher);
	}

	public CreateVoiceRoomWidget(final Context context) {
		super(context);
	}

	public CreateVoiceRoomWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CreateVoiceRoomWidget(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	// 去除空格并限制主题长度
	private TextWatcher themeWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			// Removes every space by splitting and rejoining, e.g. "a b" becomes "ab"; setText
			// re-enters this watcher, but the new text has no spaces, so it stops there.
			if (s.toString().contains(" ")) {
				String[] str = s.toString().split(" ");
				StringBuffer sb = new StringBuffer();

				for (int i = 0; i < str.length; i++) {

					sb.append(str[i]);

				}
				themeEdit.setText(sb.toString());

				// Puts the cursor back at the start offset of the edit within the rebuilt text.
				themeEdit.setSelection(start);
			}
		}

		@Override
		public void afterTextChanged(final Editable s) {
			String editable = s.toString().trim();
			if (editable != null) {
				// Compares the trimmed length but cuts the raw text to maxLength characters; with
				// a limit of 10, an 11-character theme keeps its first 10 and the cursor moves to
				// the end.
				if (editable.length() > maxLength) {
					themeEdit.setText(s.subSequence(0, maxLength));
					showToast(String.format("最多输入%d个字", maxLength));
					themeEdit.setSelection(themeEdit.getText().length());
				}
			}
		}
	};

	OnNormalClickListener clickListener = new OnNormalClickListener() {
		@Override
		public void onNormalClick(final View view) {
			if (view.getId() == R.id.iv_close) {
				finish();
			}
			else if (view.getId() == R.id.tv_commit) {
				submitTheme();
			}
		}
	};

	Callback createListener = new Callback() {
		@Override
		public void handle(final Object o) {

		}

		// Creation starts from matches, not handle: its argument is cast to the theme string and
		// sent with notification 1 if the box is checked, else 0; handle does nothing.
		@Override
		public boolean matches(final Object o) {
			presenter.createRoom((String) o, notifyCheck.isChecked() ? 1 : 0);
			return false;
		}
	};

	public void submitTheme() {
		final String text = themeEdit.getText().toString().trim();
		// Only a non-empty theme is checked against minLength, e.g. with a minimum of 3 "ab" is
		// refused; an empty theme falls through to the prompt below.
		if (!TextUtils.isEmpty(text)) {
			if (text.length() < minLength) {
				showToast(String.format("最少输入%d个字", minLength));
				return;
			}
		}

		if (!TextUtils.isEmpty(text)) {
			VoiceRoomConfirmDialog dialog = new VoiceRoomConfirmDialog(getContext(), "提示", prepareInfo.getTips(), text, createListener);
			dialog.setButtonMode(false);
			dialog.setCenterGravity(Gravity.LEFT);
			dialog.show();
		} else {
			showToast("请输入房间主题");
		}
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new CreateVoiceRoomPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onRoomCreated(final FamilyVoiceRoomP room) {
		// The result is set 200 ms later on the main executor; the created room itself is not
		// passed on.
		ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
			@Override
			public void run() {
				setResult();
			}
		}, 200);
	}
}
