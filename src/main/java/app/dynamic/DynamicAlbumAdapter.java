/*
 * Shows Album items as image cells in a RecyclerView, loading each image asynchronously through
 * ImagePresenter and passing taps on the image to an ItemClickListener. bindData tags each item
 * view with its album before starting the load, so the callback can tell whether the holder still
 * shows that album when the bitmap arrives. Only then is the image set and the cell resized to a
 * three-column width. Click handlers are attached once per holder and read the holder's adapter
 * position at tap time. setItemClickListener has to be called before the first tap, because the
 * handler calls the listener directly.
 */
package app.dynamic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import app.dynamiclist.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class DynamicAlbumAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * Held by reference, so getItemCount and bindData always reflect the list the caller passed
     * in.
     */
    private List<Album> albums;
    private ImagePresenter imageLoader;
    private ItemClickListener itemClickListener;

    public DynamicAlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_dynamic_album_auth;
    }

    @Override
    protected void bindData(final CommonViewHolder holder, int position) {
        final Album album = albums.get(position);
        // The tag is stored before the request so the asynchronous callback can compare identities
        // and drop a result meant for an album this holder no longer shows.
        holder.itemView.setTag(R.id.iv_image, album);
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback() {
            @Override
               public void dataCallback(Object obj) {
                showBitmap((Bitmap) obj);
            }

            public void showBitmap(Bitmap obj) {
                super.dataCallback(obj);
                // A null bitmap leaves the cell at its layout size.
                // A holder rebound to another album since the request ignores the result.
                if (obj != null && holder.itemView.getTag(R.id.iv_image) == album) {
                    RoundedImageView imageView = (RoundedImageView) holder.findView(R.id.iv_image);
                    imageView.setImageBitmap(obj);
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // Width is a third of the screen after 20dp is taken off; for example, a
                    // 1080px screen at density 3 gives (1080 - 60) / 3 = 340px.
                    layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 3;  //分三列
                    // Integer math divides by 3 before scaling by 153/110, so 340 * 153 / 110 =
                    // 472px (truncated).
                    layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 3 * 153 / 110;  //分三列
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // Attached once when the holder is created rather than on every bind, so a recycled holder
        // keeps a single handler.
        holder.findView(R.id.iv_image).setOnClickListener(new ItemClickHandler(holder));
    }

    @Override
   public int getItemCount() {
        return albums.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ItemClickHandler extends OnNormalClickListener {

        private CommonViewHolder holder;

        ItemClickHandler(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read at click time, so it follows moves; RecyclerView returns
            // NO_POSITION (-1) for a holder whose item has been removed.
            itemClickListener.itemClick(holder.getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
