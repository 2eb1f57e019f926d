package app.family.update;

import com.app.view.BaseView;

/**
 * 编辑家族信息 view 接口
 */
public interface FamilyUpdateView extends BaseView {
	/**
	 * Called once the server confirms the change succeeded.
	 */
	void onUpdateSuccess();

}
