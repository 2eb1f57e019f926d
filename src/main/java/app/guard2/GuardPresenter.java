/*
 * Loads and pages a guard list for one list type. It also sends the guard actions (remove with an
 * optional confirmation step, set anonymity) and tells a GuardCallback view the results. One
 * request object, listProtocol, is reused for every fetch. refresh() clears its users field, which
 * is how the response handler tells a fresh load from a next page. The users list is owned here
 * and shared with the fragment and adapter. pendingType carries the user id chosen in the action
 * menu from that menu to the confirm dialog.
 */
package app.guard2;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GuardPresenter extends SessionPresenter {

    /**
     * Default list type; GuardFragment overwrites it in onBeforeCreate with its own guardType.
     */
    private String listType = "guard_me";
    private List<User> users;
    private GuardCallback view;
    private UserProtocolApi controller;
    private GuardInfo guardInfo;
    /**
     * Holds a user id, not a type: it is set from the action menu and -1 means no user is pending.
     */
    private int pendingType = -1;
    private boolean loaded = false;
    private GuardListP listProtocol;
    private RequestDataCallback<GuardListP> listCallback
            = new RequestDataCallback<GuardListP>(false, true, this) {
        @Override
        public void dataCallback(GuardListP object) {
            handleGuardList(object);
        }
        public void handleGuardList(GuardListP p) {
            // The refresh spinner is stopped on every response that reaches here, before its data
            // is checked.
            view.requestDataFinish();
            if(checkCallbackData(p,true)) {
                if (p.getError() == 0) {
                    // The old request object still has users null right after refresh(), so the
                    // list is cleared then; on a load-more it holds the previous page's users, and
                    // the new page is appended.
                    if (listProtocol.getUsers() == null) {
                        users.clear();
                    }
                    listProtocol = p;
                    guardInfo = p.getGuard_info();
                    if (p.getUsers() != null) {
                        users.addAll(listProtocol.getUsers());
                    }
                    // Runs only on success, so on a server error the view keeps its old data and
                    // shows the toast instead.
                    view.onDataLoaded(users.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
                // Set after the first response that passes checkCallbackData, whether or not it
                // reported an error; isLoaded reads it.
                if (!loaded) {
                    loaded = true;
                }
            }
        }
    };
    
    public GuardPresenter(GuardCallback callback){
        view = callback;
        users = new ArrayList<>();
        listProtocol = new GuardListP();
        controller = ControllerManager.getUserApi();
    }

    public void refresh(){
        // Clearing users both marks the next response as a fresh first page for handleGuardList
        // and resets the paging state carried in the reused request object.
        listProtocol.setUsers(null);
        view.showProgress();
        controller.fetchGuards(listType, listProtocol,listCallback);
    }
    public void loadMore(){
        if(listProtocol.isLastPaged()){
            // At the last page no request is sent; the spinner is still stopped, after a short
            // delay so the load-more animation finishes.
            finishLoadingDelayed();
        }else {
            controller.fetchGuards(listType, listProtocol,listCallback);
        }
    }

    /**
     * 延时刷新界面效果
     */
    public void finishLoadingDelayed() {
        // The Handler uses the calling thread's looper, so this must be called from a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * confirm 0 asks to remove; the server may answer with confirm 1, after which the view shows a
     * dialog and the same call is repeated with confirm 1.
     */
    public void removeGuard(int userId, final String type, final int confirm){
        controller.removeGuard(userId, type,confirm,
                new RequestDataCallback<GuardRemove>(false,true,this) {
                    @Override
                    public void dataCallback(GuardRemove object) {
                        handleGuardRemove(object);
                    }

                    public void handleGuardRemove(final GuardRemove p) {
                        if (checkCallbackData(p, false)) {
                            // The pending user id is consumed once a confirmed removal is
                            // answered, so the dialog cannot be confirmed twice for it.
                            if(confirm==1){
                                pendingType = -1;
                            }
                            if (p.isErrorNone()) {
                                if (p.getConfirm() == 1) {
                                    view.onGuardRemove(p,type);
                                    return;
                                }
                                // After a completed removal the list is reloaded, and the server's
                                // reason text is still shown as a toast below.
                                refresh();
                            }
                            view.showToast(p.getError_reason());
                        }
                    }
                });
    }

    public void setAnonymousGuard(int user_id, int anonymous){
        controller.setGuardAnonymous(user_id,anonymous,new RequestDataCallback<BaseProtocol>(false,true,this) {
            @Override
            public void dataCallback(BaseProtocol object) {
                handleProtocol(object);
            }

            public void handleProtocol(final BaseProtocol p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        // On success the list reloads to show the new anonymous state; the server
                        // message is shown either way.
                        refresh();
                    }
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    public GuardInfo getGuardInfo(){
        return guardInfo;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * True only when there is neither a top guard record nor any listed user, the same condition
     * the fragment uses for its empty state.
     */
    public boolean isEmpty() {
        return (guardInfo == null && users.size() == 0);
    }

    public boolean isLoaded(){
        return loaded;
    }

    public User getUser(int pos){
        // An out-of-range position returns null instead of throwing, and showUserActions then does
        // nothing.
        try {
            return users.get(pos);
        } catch (Exception e){
            return null;
        }
    }

    public void showUserActions(int pos) {
        if(getUser(pos)!=null)view.showUserActions(getUser(pos));
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public GuardListP getListProtocol() {
        return listProtocol;
    }

    public int getPendingType() {
        return pendingType;
    }

    public void setPendingType(int pendingType) {
        this.pendingType = pendingType;
    }
}
