/*
 * Hosts the album editing screen: a four-column grid whose cells can be long-pressed and dragged,
 * an image picker, a menu for each photo and a save button. Taps come back from the presenter
 * through onItemClick, which stores the index in selectedIndex for the menu and delete listeners
 * that act later. Picked images join the presenter's list as selected local albums. Save uploads
 * those first; if there are none, it saves a changed order or else closes the screen.
 */
package app.album;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import itemtouch.SwipeDragCallback;

import com.app.activity.BaseWidget;
import com.app.config.ItemInfo;
import com.app.dialog.GeneralDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;

public class CMMMyAlbumWidget extends BaseWidget implements AlbumView {
    
    protected RecyclerView recyclerView;
    protected AlbumAdapter adapter;
    protected AlbumPresenter presenter;
    private int selectedIndex;
    private GeneralDialog.ConfirmListener deleteConfirmListener = new GeneralDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String value) {
            showProgress();
            presenter.removeAlbum(selectedIndex);
        }
        
        @Override
        public void onCancel(String tag) {
        }
    };
    private OnNormalClickListener saveClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Pending local picks take priority, because uploadSelected also saves the order once
            // they are uploaded; saveAlbums is called directly only when nothing is waiting.
            if (v.getId() == R.id.tv_save) {
                List<Album> selectedImage = presenter.getSelectedAlbums();
                if (selectedImage != null && selectedImage.size() > 0) {
                    presenter.uploadSelected();
                } else {
                    if (presenter.hasChanges()) {
                        presenter.saveAlbums();
                    } else {
                        finish();
                    }
                }
            }
        }
    };
    private SelectCategoryDialog.CategorySelectListener itemMenuListener = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int position, ItemInfo item) {
            // Menu positions follow the order the items are added in onItemClick: 0 previews, 1
            // deletes, and 2 (cancel) does nothing.
            if (position == 0) {
                previewImage();
            } else if (position == 1) {
                confirmDelete();
            }
        }
    };
    
    public CMMMyAlbumWidget(Context context) {
        super(context);
    }
    
    public CMMMyAlbumWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CMMMyAlbumWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_album);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // Four columns match the adapter, which sizes each cell to a quarter of the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        SwipeDragCallback mCallback = new SwipeDragCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }
    
    @Override
    protected void addViewAction() {
        setViewOnClick(findViewById(R.id.tv_save), saveClickListener);
    }
    
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // presenter must already exist here, since the adapter reads it as soon as the grid asks
        // for its item count; getPresenter creates it on first call.
        recyclerView.setAdapter(adapter = new AlbumAdapter(presenter));
        presenter.loadAlbums();
        setText(R.id.tv_example_title, ChatUtil.buildColoredSpan("示例", "\t\t照片高清,背景明亮,本人靓照"
                , "#FF333333", "#FFAE795F", 15, 11));
    }
    
    @Override
    public void onItemClick(int position) {
        this.selectedIndex = position;
        // Only the add tile sits at index size, so that tap opens the picker; any other cell opens
        // the photo menu.
        if (position == presenter.getAlbumList().size()) {
            pickImages();
        } else {
            List<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
            itemInfos.add(new ItemInfo(getString(R.string.find_big_image)));
            itemInfos.add(new ItemInfo(getString(R.string.delete_image)));
            itemInfos.add(new ItemInfo(getString(R.string.cancel)));
            SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), itemInfos);
            dialog.setListener(itemMenuListener);
            dialog.show();
        }
    }
    
    private void previewImage() {
        Album album = presenter.getAlbum(selectedIndex);
        PictureSelectUtil.preview(album.getFile_url());
    }
    
    private void confirmDelete() {
        new GeneralDialog(getContext(), getString(R.string.confirm_delete_this_image),
                "delete", deleteConfirmListener).show();
    }
    
    private void pickImages() {
        // Asks for at most the free slots: a limit of 6 with 2 albums allows 4. Request code 188
        // is matched in onActivityResult.
        PictureSelectUtil.selectImage(presenter.getMaxAlbumCount() - presenter.getAlbumList().size(),
                true, false, true, 188);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 188) {
            List<LocalMedia> localMediaList = PictureSelectUtil.getSelectResult(intent);
            for (LocalMedia media : localMediaList) {
                Album album = new Album();
                // The compressed path is shown in the cell and the original path is uploaded;
                // neither is an http(s) URL, so the adapter loads them with loadCached.
                album.setPreview_url(media.getCompressPath());
                album.setFile_url(media.getPath());
                // Being selected is what makes the album count as a pending upload for save,
                // delete and the save button state.
                album.setSelected(true);
                presenter.getAlbumList().add(album);
                refreshState(presenter.getAlbumList().isEmpty());
            }
        }
    }
    
    @Override
    public void refreshState(boolean isEmpty) {
        // The save button shows as selected only while some picks are waiting for upload; the grid
        // is then fully rebound.
        List<Album> images = presenter.getSelectedAlbums();
        if (findViewById(R.id.tv_save) != null) {
            if (images == null || images.size() <= 0) {
                findViewById(R.id.tv_save).setSelected(false);
            } else {
                findViewById(R.id.tv_save).setSelected(true);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }
    
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AlbumPresenter(this);
        }
        return presenter;
    }
    
    @Override
    public void finish() {
        // Delegates to the host activity's setResult instead of the base finish.
        mActivity.setResult();
    }
}
