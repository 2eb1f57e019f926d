/*
 * Holds the users shown by the endless adapter and pages more of them from a URL-based list API.
 * loadCachedList must run first: it sets the cache key, the request URL, the paging state and the
 * first users from the stored list. loadMore then asks for the next page, and the callback appends
 * the users, adds them to the same cached list and refreshes the view. The constructor registers
 * for "dialog" socket messages and onDestroy unregisters; a call message pauses the video.
 */
package app.garvavex;

import android.os.Handler;

import com.app.chat.WebSocketManager;
import com.app.chat.ResultListener;
import com.app.view.BaseView;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ControllerManager;
import com.app.controller.UserListApi;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

public class GarvaVexPresenter extends SessionPresenter implements
    ResultListener {

  private List<User> users;
  private List<User> likedUsers;
  private GarvaVexView view;
  private UserListApi model;
  private UserProtocolApi userController;
  private UserListP userList;
  /**
   * Set before a request and cleared in the callback, so only one page request is in flight at a
   * time.
   */
  private boolean loading = false;

  /**
   * Stays empty until loadCachedList replaces it with the URL stored in the cache.
   */
  private String apiUrl = "";
  private String cacheKey;


  public void onGuideShown(String userId) {
  }

  public GarvaVexPresenter(GarvaVexView view) {
    this.view = view;
    model = ControllerManager.getUserListApi();
    userController = ControllerManager.getUserApi();
    userList = new UserListP();
    users = new ArrayList<>();
    likedUsers = new ArrayList<>();
    WebSocketManager.getInstance().register(getClass(), "dialog",
        false, this);
  }

  public void startVideoCall(User user) {
    ControllerManager.getBaseController().startCall(user, "video", "video_dating");
  }

  public void loadMore() {
    if (loading) {
      return;
    }
    if (userList.isLastPaged()) {
      // Even with no more pages, the view's loading state is ended after a short delay.
      finishLoadingDelayed();
      return;
    }

    loading = true;
    model.fetchUserListByPath(apiUrl, userList, userListCallback);
  }


  /**
   * Adds the new users to the list already stored under cacheKey and copies the paging fields from
   * the response held in this.userList; with no stored list nothing is cached.
   */
  private void cacheUsers(List<User> userList) {
    //缓存起来
    UserListP userListCache = getDataController()
        .loadUserList(cacheKey);
    if (null == userListCache) {
      return;
    }
    userListCache.getUsers().addAll(userList);
    userListCache.setExpired_at(this.userList.getExpired_at());
    userListCache.setCurrent_page(this.userList.getCurrent_page());
    userListCache.setTotal_page(this.userList.getTotal_page());
  }

  public void followUser(final int position) {
    userController.followUser(getUser(position).getId(),
        new RequestDataCallback() {
          @Override
          public void dataCallback(Object obj) {
            handleFollowResult((BaseProtocol) obj);
          }

          private void handleFollowResult(BaseProtocol obj) {
            // The server's reason is shown as a toast on success and on error; success also tells
            // the view first.
            if (checkCallbackData(obj, true)) {
              if (obj.getError() == 0) {
                view.onFollowClick(position);

              }
              view.showToast(obj.getError_reason());
            }
          }
        });
  }


  private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true) {
    @Override
    public void dataCallback(Object obj) {
      handleUserList((UserListP) obj);
    }

    void handleUserList(UserListP userListP) {
      // The loading state ends before the result is checked, so a failed or error response still
      // lets loadMore try again.
      view.requestDataFinish();
      loading = false;
      if (checkCallbackData(userListP, true)) {
        if (userListP.getError() == 0) {
          // The response becomes the paging state that the next loadMore sends.
          userList = userListP;
          if (null != userListP.getUsers()) {
            users.addAll(userListP.getUsers());
            //缓存
            cacheUsers(userListP.getUsers());
          }

          // The view is told whether the list is still empty after the append.
          view.refreshAdapter(users.isEmpty());

          return;
        }
        view.showToast(userListP.getError_reason());
      }
    }
  };


  public void finishLoadingDelayed() {
    // new Handler() posts to the looper of the calling thread, here after 200 ms.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        view.requestDataFinish();
      }
    }, 200);
  }

  public void onBackClick() {
    view.onClose();
  }

  public void onPrivateMessageClick(int position) {
    view.onPrivateMessageClick(position);
  }

  public void onAvatarClick(final int position) {
    view.onAvatarClick(position);
  }

  public void onUserClick(int position) {
    // A busy toast or a fast second tap stops the call; otherwise the video is paused before the
    // call starts.
    if (CallDialogManager.getInstance().showBusyToast()) {
      return;
    }
    if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
      return;
    }
    view.pauseVideo();
    startVideoCall(getUser(position));
  }

  public List<User> getUsers() {
    return users;
  }

  public User getUser(int position) {
    // Wraps any position into the loaded users, e.g. 5 users and position 12 give index 2; an
    // empty list throws ArithmeticException.
    return users.get(position % users.size());
  }

  public UserListP getUserList() {
    return userList;
  }

  @Override
  public void onError(int sessionType) {

  }

  @Override
  public void onData(String key, List msg) {
    if (key.equals("dialog")) {
      // Only the first message is checked, and it is cast to AgoraDialog.
      if (msg != null && msg.size() > 0) {
        if (((AgoraDialog) msg.get(0)).isCall()) {
          view.pauseVideo();
        }
      }
    }
  }

  public void addLikedUser(User user) {
    likedUsers.add(user);
  }

  public boolean isLikedUser(User user) {
    // Match is by User.equals on the list kept in this presenter.
    return likedUsers.contains(user);
  }

  public boolean isFirstOpen() {
    // Returns true until markFirstOpenDone has stored false.
    return SPManager.getInstance().getBoolean("garvavex_list_first", true);
  }

  public void markFirstOpenDone() {
    SPManager.getInstance().putBoolean("garvavex_list_first", false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    WebSocketManager.getInstance().unregister(getClass());
  }

  @Override
  public BaseView getIView() {
    return view;
  }

  public boolean isLastPage() {
    // With no paging state, the list counts as being on its last page.
    return userList == null ? true : userList.isLastPaged();
  }

  public void loadCachedList(String apiUrl) {
    cacheKey = apiUrl;
    // The cached list is read without a null check, so an entry must exist for this URL.
    UserListP userListCache = getDataController().loadUserList(apiUrl);
    users.addAll(userListCache.getUsers());

    // The paging state now shares the same list object that the adapter reads.
    userList.setUsers(users);

    userList.setTotal_page(userListCache.getTotal_page());

    userList.setCurrent_page(userListCache.getCurrent_page());

    userList.setSelectIndex(userListCache.getSelectIndex());

    // Later requests use the URL stored with the cache, not the key passed in.
    this.apiUrl = userListCache.getApiUrl();
  }
}
