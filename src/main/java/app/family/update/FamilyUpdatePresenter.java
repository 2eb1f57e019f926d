/*
 * Sends family edits and disbanding to the family service and reports the outcome to a
 * FamilyUpdateView. The owning widget calls setFamily first, then updateFamily or dissolveFamily.
 * Both callbacks show the server's error_reason as a toast 300 ms later and call onUpdateSuccess
 * only when the response reports success. The stored family's update type decides which field the
 * update request marks, and a successful disband also clears the family on the session user.
 */
package app.family.update;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

/**
 * 编辑家族信息 相关P类
 */
public class FamilyUpdatePresenter extends SessionPresenter {

	/**
	 * Set by setFamily; updateFamily reads its update type, so it must be set before any update is
	 * sent.
	 */
	private Family           family;
	private FamilyService    familyController;
	private FamilyUpdateView view;

	public FamilyUpdatePresenter(FamilyUpdateView view) {
		this.view = view;
		familyController = ControllerManager.getFamilyService();
	}

	/**
	 * 修改家族名称或简介
	 */
	public void updateFamily(final int id, final String imageUrl, final String name, final String descriptions) {
		// Only the description edit sends the extra "descriptions" marker; a name edit sends an
		// empty one. The widget passes empty strings for the fields it is not changing.
		familyController.updateFamilyInfo(String.valueOf(id), imageUrl, name, descriptions, TextUtils.equals(family.getUpdate_type(), "update_desc") ? "descriptions" : "", new RequestDataCallback(false, true, this) {

			@Override
			public void dataCallback(Object object) {
				handleFamilyResult((Family) object);
			}

			public void handleFamilyResult(final Family o) {
				view.requestDataFinish();
				if (checkCallbackData(o, false)) {
					final String message = o.getError_reason();
					showToastDelayed(message);
					if (o.isSuccess()) {
						view.onUpdateSuccess();
					}
				}
			}
		});
	}

	// 延迟 300ms 显示提示
	private void showToastDelayed(final String message) {
		// The toast is delayed by 300 ms, so it can appear after the page has already closed in
		// onUpdateSuccess().
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.showToast(message);
			}
		}, 300);
	}

	public void dissolveFamily(final int id, final String content) {
		familyController.disbandFamily(String.valueOf(id), content, new RequestDataCallback(this) {

			@Override
			public void dataCallback(Object object) {
				handleProtocolResult((BaseProtocol) object);
			}

			public void handleProtocolResult(final BaseProtocol o) {
				if (checkCallbackData(o, true)) {
					final String message = o.getError_reason();
					showToastDelayed(message);
					if (o.isSuccess()) {
						view.onUpdateSuccess();
						// Cleared after onUpdateSuccess, so the session user no longer holds the
						// disbanded family.
						getSessionUser().setFamily(null);
					}
				}
			}
		});
	}

	public void setFamily(final Family family) {
		this.family = family;
	}

	public final static String UPDATE_NAME          = "update_name";
	public final static String UPDATE_DESCTIPTION   = "update_desc";
	public final static String FAMILY_DISSOLVE      = "family_dissolve";

	@Override
	public BaseView getIView() {
		return view;
	}
}
