/*
 * Callbacks through which JalriDexPresenter hands user status, application result and avatar
 * refresh to the widget.
 */
package app.jalridex;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface JalriDexView extends BaseView {
    void showUserStatus(User user);
    //视频女神申请结果
    void showApplyResult(BaseProtocol protocolP);
    //完成上传刷新头像状态
    void refreshAvatarStatus();
}
