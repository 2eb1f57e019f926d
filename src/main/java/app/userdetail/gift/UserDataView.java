package app.userdetail.gift;

import com.app.view.BaseView;

/**
 * 用户资料页视图
 */
public interface UserDataView extends BaseView {
}
