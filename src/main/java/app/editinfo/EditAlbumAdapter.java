/*
 * Lists the presenter's albums without the avatar, one item_edit_album row each. Both the count
 * and the binding read that list from the presenter on every call, so a null list gives zero rows.
 * Items with a remote file URL load their preview normally, and other items load from cache. Album
 * status decides whether the in-review overlay shows, and a tap on any item opens the album
 * screen.
 */
package app.editinfo;

import android.view.View;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;

public class EditAlbumAdapter extends BaseRecyclerAdapter {
    protected EditInfoPresenter presenter;
    protected ImagePresenter imageLoader;

    public EditAlbumAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(R.mipmap.icon_home_default);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_edit_album;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // The same null check as getItemCount; it only matters if the list becomes null after the
        // count was taken.
        if (presenter.getAlbumsWithoutAvatar() == null) {
            return;
        }

        Album album = presenter.getAlbumsWithoutAvatar().get(position);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_image);
        if (album.getFile_url().startsWith("http://") ||
                album.getFile_url().startsWith("https://")) {
            imageLoader.load(album.getPreview_url(), imageView);
        } else {
            imageLoader.loadCached(album.getPreview_url(), imageView);
        }

        holder.setVisibility(R.id.iv_image, View.VISIBLE);
        // Status 0 shows the in-review overlay, and 1 or 2 hide it. Any other status leaves the
        // overlay as the recycled view had it.
        if (album.getStatus() == 0) {
            holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
        } else if (album.getStatus() == 1) {
            holder.setVisibility(R.id.iv_image_in_review, View.GONE);
        } else if (album.getStatus() == 2) {
            holder.setVisibility(R.id.iv_image_in_review, View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getDataController().showMyAlbum();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (presenter.getAlbumsWithoutAvatar() == null) {
            return 0;
        }
        return presenter.getAlbumsWithoutAvatar().size();
    }
}
