/*
 * Fetches the user's profile through the user API, stores a successful result and pushes it to the
 * view. Menus and the current user are then read back from that stored copy.
 */
package qen.izam.uzinmo;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class UserPresenter extends SessionPresenter {

    private User user;
    private UserInfoView view;


    private UserProtocolApi userController;


    public UserPresenter(UserInfoView view) {
        this.view = view;
        userController = ControllerManager.getUserApi();
    }

    /**
     * Each call starts a new request. requestDataFinish runs first in the callback, so progress
     * stops even when the data is rejected or unsuccessful.
     */
    public void loadUserInfo() {

        userController.getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                // 停止刷新动画
                view.requestDataFinish();

                // 检查操作是否合法
                if (checkCallbackData(obj, false) == false) {
                    return;
                }

                // Only a successful response replaces the cached user; on failure the previous
                // user stays and its error reason is shown as a toast.
                if (obj.isSuccess()) {
                    user = obj;
                    view.showUserInfo(user);
                } else {
                    view.showToast(obj.getError_reason());
                }

            }
        });
    }


    /**
     * Before the first successful load, this falls back to the runtime singleton's user.
     */
    public User getCurrentUser() {
        if (user == null) {
            return BaseRuntimeData.getInstance().getUser();
        } else {
            return user;
        }
    }

    /**
     * Returns a fresh empty list when nothing is loaded, so callers need no null check.
     */
    public List<AppMenu> getMenus() {
        return user != null && user.getMenus()!=null ? user.getMenus() : new ArrayList<AppMenu>();
    }

    /**
     * Returns null before a load; otherwise List.get throws IndexOutOfBoundsException for a
     * position outside the list.
     */
    public AppMenu getMenu(int position) {
        return user != null&& user.getMenus()!=null ? user.getMenus().get(position) : null;
    }

    /**
     * 获取顶部菜单数据
     */
    public List<AppMenu> getTopMenus(){
        return user != null && user.getTop_menus()!=null ? user.getTop_menus() : new ArrayList<AppMenu>();
    }

    /**
     * 获取顶部菜单
     * @param position 位置
     */
    public AppMenu getTopMenu(int position){
        return user != null&& user.getTop_menus()!=null ? user.getTop_menus().get(position) : null;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 是否点击过商品订单
     */
    public boolean hasClickedProductsBills() {
        // The key is suffixed with the session user's id, so each account on the device keeps its
        // own flag, which defaults to false.
        return SPManager.getInstance().getBoolean("m_products_bills_hasclick" + getSessionUser().getId(), false);
    }

    /**
     * 用户是否打开过邀请
     */
    public boolean hasSeenInvitation() {
        return SPManager.getInstance().getBoolean("m_invitation" + getSessionUser().getId(), false);
    }

    public boolean isRedPacketGuideShownToday() {
        // 判断本地缓存的是今日
        long lastShowRedEnvelopeReminderTime = SPManager.getInstance()
                .getLong("last_show_redpacket_guide_time" + getSessionUser().getId());
        // A stored 0 means the time was never recorded and counts as not shown.
        return lastShowRedEnvelopeReminderTime != 0L && Util.isToday(lastShowRedEnvelopeReminderTime);
    }
}
