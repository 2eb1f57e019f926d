/*
 * Sends like and ring requests for the feed or album item a screen is showing, and reports each
 * result to a TextActionView. The title of the AlbumChatParams given to setDataSource selects the
 * mode: "from_dynamic" acts on the data source's own album id, and "from_album" acts on the entry
 * at a list position. likeItem and ringUser do nothing until setDataSource has been called. Like
 * replies are handled by a new callback for each request, while ring replies share one callback
 * object.
 */
package com.bravatro.feed;

import com.app.album.AlbumChatParams;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.bravatro.view.TextActionView;

public class LikePresenter extends SessionPresenter {
    private UserProtocolApi likeService;
    /**
     * Null until setDataSource is called. Its title string is compared against "from_dynamic" and
     * "from_album", and any other title makes likeItem and ringUser do nothing.
     */
    private AlbumChatParams dataSource;
    private TextActionView view;

    public void likeItem(int position) {
        if (dataSource == null) {
            return;
        }
        // In feed mode every position likes the same album id; the position is only handed back to
        // the view with the new count.
        if ("from_dynamic".equals(dataSource.getTitle())) {
            likeAlbum(dataSource.getAlbumId(), position);
        } else if ("from_album".equals(dataSource.getTitle())) {
            // Each album entry decides between liking an avatar and liking an album, so position
            // must index into getAlbums().
            if (dataSource.getAlbums().get(position).isAvatar()) {
                likeAvatar(dataSource.getAlbums().get(position).getId(), position);
            } else {
                likeAlbum(dataSource.getAlbums().get(position).getId(), position);
            }
        }
    }


    /**
     * Shared by both ringUser branches; success is judged by error code 0 rather than isSuccess.
     */
    private RequestDataCallback<Ring> ringCallback = new RequestDataCallback() {

        @Override
        public void dataCallback(Object responseBean) {
            onRingResult((Ring) responseBean);
        }

        public void onRingResult(Ring ring) {
            if (!checkCallbackData(ring, true)) {
                return;
            }
            if (ring.getError_code() == 0) {
                view.onRingSent();
            } else {
                view.showToast(ring.getError_reason());
            }
        }
    };

    public void ringUser() {
        if (dataSource == null) {
            return;
        }
        if ("from_dynamic".equals(dataSource.getTitle())) {
            // Feed rings pass the album id along with the type; album rings send only the type.
            likeService.ringUser("feed", dataSource.getType(), dataSource.getAlbumId(), ringCallback);
        } else if ("from_album".equals(dataSource.getTitle())) {
            likeService.ringUser("album", dataSource.getType(), ringCallback);
        }
    }

    public LikePresenter(TextActionView view) {
        this.view = view;
        likeService = ControllerManager.getUserApi();
    }

    /**
     * 点赞动态或相册
     */
    private void likeAlbum(String id, int position) {
        // The data source's title is passed as the content kind, so the request carries
        // "from_dynamic" or "from_album"; on success the view gets like_num.
        likeService.likeContent(id, dataSource.getTitle(), new RequestDataCallback() {
            public void onLiked(Like like) {
                if (!checkCallbackData(like, false)) {
                    return;
                }
                if (like.isSuccess()) {
                    view.onLiked(like.getLike_num(), position);
                } else {
                    view.showToast(like.getError_reason());
                }
            }

            @Override
            public void dataCallback(Object responseBean) {
                onLiked((Like) responseBean);
            }
        });
    }

    /***
     * 喜欢头像
     */
    private void likeAvatar(String id, int position) {
        // Avatar likes read avatar_like_num rather than like_num from the reply.
        likeService.likeUser(id, "avatar", new RequestDataCallback() {

            @Override
            public void dataCallback(Object responseBean) {
                onLiked((Like) responseBean);
            }

            public void onLiked(Like like) {
                if (!checkCallbackData(like, false)) {
                    return;
                }
                if (like.isSuccess()) {
                    view.onLiked(like.getAvatar_like_num(), position);
                } else {
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    public void setDataSource(AlbumChatParams dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
