/*
 * Holds the user's album list and uses the user API to load it, upload new picks, delete photos
 * and save their order. The list is shared by reference with the adapter and widget, which change
 * it directly. albumIds holds the current comma-joined order and savedIds the last loaded or saved
 * one; hasChanges compares the two. Uploads run on a worker thread and finish through
 * uploadHandler.
 */
package app.album;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Album;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends SessionPresenter {
    
    private final int firstPage = 1;
    private UserProtocolApi service;
    private AlbumView view;
    private AlbumListP albumListResult;
    private List<Album> albums;
    private String albumIds;
    private String savedIds;
    /**
     * Built without a looper argument, so it runs on the thread that created the presenter; the
     * upload worker posts message 1 here so the view updates happen on that thread.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                view.showToast(R.string.upload_success);
                view.requestDataFinish();
                view.refreshState(albums.isEmpty());
            }
        }
    };
    
    public AlbumPresenter(AlbumView view) {
        this.view = view;
        albumListResult = new AlbumListP();
        albums = new ArrayList<Album>();
        service = ControllerManager.getUserApi();
    }
    
    public void loadAlbums() {
        view.showProgress();
        service.getAlbumList("", new RequestDataCallback(false, true) {
            @Override
            public void dataCallback(Object data) {
                AlbumListP result = (AlbumListP)data;
                onAlbumListLoaded(result);
            }
            
            public void onAlbumListLoaded(AlbumListP model) {
                view.requestDataFinish();
                if (checkCallbackData(model, true)) {
                    if (model.getError() == 0) {
                        albumListResult = model;
                        if (model.getAlbums() != null) {
                            albums.addAll(model.getAlbums());
                            // This sets both albumIds and savedIds to the loaded order, so
                            // hasChanges is false right after a load; if the response has no
                            // albums, both stay null and still compare equal.
                            savedIds = joinAlbumIds();
                        }
                        view.refreshState(albums.isEmpty());
                    } else {
                        view.showToast(model.getError_reason());
                    }
                }
            }
        });
    }
    
    public void saveAlbums() {
        // Sends the current albumIds, so joinAlbumIds must run first for the latest order to be
        // saved.
        service.rankAlbumPhotos(albumIds, new RequestDataCallback() {
            @Override
            public void dataCallback(Object data) {
                BaseProtocol result = (BaseProtocol)data;
                handleSaveResult(result);
            }
            
            public void handleSaveResult(BaseProtocol result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        // Only a successful save moves the baseline, so a failed save leaves
                        // hasChanges true.
                        savedIds = albumIds;
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
    
    /**
     * Rebuilds albumIds from the list order, skipping albums without an id, then stores and
     * returns it; ids 12, empty and 7 give "12,7", and a null list gives an empty string.
     */
    public String joinAlbumIds() {
        StringBuilder ids = new StringBuilder("");
        if (albums == null) {
            albumIds = ids.toString();
            return albumIds;
        }
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (!TextUtils.isEmpty(album.getId())) {
                // A comma goes before each id after the first, so id-less albums add no
                // separator.
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(album.getId());
            }
        }
        albumIds = ids.toString();
        return albumIds;
    }
    
    public void uploadSelected() {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Album> selectedImage = getSelectedAlbums();
                MLog.i("devtag", "selectImage.size:" + selectedImage.size());
                for (int i = 0; i < selectedImage.size(); i++) {
                    Album album = selectedImage.get(i);
                    String file = ControllerManager.getAppDataService().uploadFile(album.getFile_url(), "album");
                    // An empty path means this upload failed; the album stays selected and has no
                    // id, so it is left out of the joined ids.
                    if (TextUtils.isEmpty(file)) {
                        MLog.i("devtag", "阿里云上传失败");
                    } else {
                        applyUploadResult(file, album);
                    }
                }
                // Once every pick has been tried, the new ids are joined and sent, and message 1
                // is posted to the handler.
                joinAlbumIds();
                saveAlbums();
                uploadHandler.sendEmptyMessage(1);
            }
        }).start();
    }
    
    /**
     * Registers an uploaded file with the server and, on success, turns the local pick into a
     * server album: no longer selected, status 0 (which the adapter marks with the in-review
     * badge), and the id of the first album in the reply.
     */
    private void applyUploadResult(String imagePath, final Album album) {
        AlbumListP albumById = service.createAlbumPhoto(imagePath);
        if (albumById != null && albumById.getError() == 0) {
            album.setSelected(false);
            album.setStatus(0);
            if (albumById.getAlbums() != null && albumById.getAlbums().size() > 0) {
                album.setId(albumById.getAlbums().get(0).getId());
            }
        }
    }
    
    public void removeAlbum(final int position) {
        view.showProgress();
        // Selected albums are local picks not yet uploaded, so they are dropped without a server
        // call; having no id, they leave albumIds unchanged.
        if (getAlbum(position).isSelected()) {
            view.requestDataFinish();
            albums.remove(position);
            view.refreshState(albums.isEmpty());
        } else {
            service.deleteAlbumPhoto(getAlbum(position).getId(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object data) {
                    GeneralResultP result = (GeneralResultP)data;
                    handleRemoveResult(result);
                }
                
                public void handleRemoveResult(GeneralResultP result) {
                    view.requestDataFinish();
                    if (checkCallbackData(result, true)) {
                        if (result.getError() == 0) {
                            // The list can change while the delete request is pending, so the
                            // index is checked before removing.
                            if (position < albums.size()) {
                                albums.remove(position);
                                joinAlbumIds();
                            }
                            view.refreshState(albums.isEmpty());
                        } else {
                            view.showToast(result.getError_reason());
                        }
                    }
                }
            });
        }
    }
    
    public List<Album> getSelectedAlbums() {
        List<Album> selectedAlbums = new ArrayList<Album>();
        for (int i = 0; i < getAlbumList().size(); i++) {
            Album album = getAlbum(i);
            if (album.isSelected()) {
                selectedAlbums.add(album);
            }
        }
        return selectedAlbums;
    }
    
    public void handleItemClick(int position) {
        view.onItemClick(position);
    }
    
    public List<Album> getAlbumList() {
        return albums;
    }
    
    public Album getAlbum(int position) {
        return albums.get(position);
    }
    
    public int getMaxAlbumCount() {
        // The fallback 6 applies only when albumListResult is null; the constructor sets an empty
        // AlbumListP, so before loading, the limit comes from that object.
        return albumListResult == null ? 6 : albumListResult.getMax_album_num();
    }
    
    @Override
    public BaseView getIView() {
        return view;
    }
    
    public boolean hasChanges() {
        // TextUtils.equals treats two nulls as equal, so nothing counts as changed before ids are
        // first joined.
        return !TextUtils.equals(savedIds, albumIds);
    }
}
