/*
 * Shows album images in a RecyclerView, loading each bitmap through an ImagePresenter and sizing
 * the item view only after the bitmap arrives. bindData tags the item view with its album, and the
 * load callback checks that tag. Item size depends on how many albums there are and, for a single
 * album, on the bitmap's shape. Image clicks go through AlbumClickListener to the
 * ItemClickListener given to setItemClickListener, which receives the holder's adapter position.
 */
package app;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.module.dynamiclist.R;

import java.util.List;

public class DynamicAlbumAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private List<Album> albums;
    private ItemClickListener clickListener;
    private ImagePresenter imageLoader;

    public DynamicAlbumAdapter(List<Album> albums) {
        this.albums = albums;
        this.imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_dynamic_album;
    }

    @Override
    protected void bindData(final CommonViewHolder holder, int position) {
        final Album album = albums.get(position);
        // The callback may arrive after the holder was rebound to another position, so the bitmap
        // is only applied while the holder still shows this album.
        holder.itemView.setTag(R.id.iv_image, album);
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                super.dataCallback(object);
                Bitmap bitmap = (Bitmap) object;
                if (bitmap != null && holder.itemView.getTag(R.id.iv_image) == album) {
                    RoundedImageView imageView = (RoundedImageView) holder.findView(R.id.iv_image);
                    imageView.setImageBitmap(bitmap);
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    // A single album sets its size from the bitmap: portrait gets 152 by 204 dp,
                    // landscape 200 by 150 dp, and square half the screen width on each side, so a
                    // 1080 px wide screen gives 540 by 540 px.
                    if (albums.size() == 1) {
                        if (bitmap.getWidth() < bitmap.getHeight()) {
                            params.width = DisplayHelper.dp2px(152);
                            params.height = DisplayHelper.dp2px(204);
                        } else if (bitmap.getWidth() > bitmap.getHeight()) {
                            params.width = DisplayHelper.dp2px(200);
                            params.height = DisplayHelper.dp2px(150);
                        } else {
                            params.width = DisplayHelper.getWidthPixels() / 2;
                            params.height = DisplayHelper.getWidthPixels() / 2;
                        }
                    } else {
                        // Several albums all get square cells, each a quarter of the screen width
                        // minus 5 dp; with a 1080 px screen at density 3 that is (1080 - 15) / 4 =
                        // 266 px after integer division.
                        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                        params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                    }
                    holder.itemView.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // The listener is attached once per holder rather than on every bind, so it reads the
        // holder's position when the click happens.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class AlbumClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        AlbumClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // setItemClickListener must have been called before any image is clicked, since
            // clickListener is used directly here.
            clickListener.itemClick(holder.getAdapterPosition());
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
