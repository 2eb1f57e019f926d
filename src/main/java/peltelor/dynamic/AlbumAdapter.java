/*
 * Binds a user's album pictures into a RecyclerView grid and sizes each cell once its bitmap
 * arrives. bindData tags the item view with its album before starting the asynchronous load. The
 * load callback draws and resizes only when that tag still matches, so a recycled holder is not
 * painted with a stale picture. Clicks are wired once per holder in onHolderCreated and pass the
 * holder's current adapter position to the registered AlbumClickListener.
 */
package peltelor.dynamic;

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
import com.app.util.MLog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import peltelor.userdetail.R;

public class AlbumAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private List<Album> albums;
    private ImagePresenter imageLoader;
    private AlbumClickListener clickListener;

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_user_detail_dynamic_album;
    }

    @Override
    protected void bindData(final CommonViewHolder holder, int position) {
        final Album album = albums.get(position);
        // The tag records which album this holder currently shows; the callback below compares
        // against it by identity.
        holder.itemView.setTag(R.id.iv_image, album);
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap object) {
                super.dataCallback(object);
                // A null bitmap, or a holder rebound to another album since the request, leaves
                // the view untouched.
                if (object != null && holder.itemView.getTag(R.id.iv_image) == album) {
                    ((RoundedImageView) holder.findView(R.id.iv_image)).setImageBitmap(object);
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    // A lone picture follows its own shape: portrait is 152x204 dp, landscape is
                    // 200x150 dp, and a square is half the screen width on each side.
                    if (albums.size() == 1) {
                        if (object.getWidth() < object.getHeight()) {
                            params.width = DisplayHelper.dp2px(152);
                            params.height = DisplayHelper.dp2px(204);
                        } else if (object.getWidth() > object.getHeight()) {
                            params.width = DisplayHelper.dp2px(200);
                            params.height = DisplayHelper.dp2px(150);
                        } else {
                            params.width = DisplayHelper.getWidthPixels() / 2;
                            params.height = DisplayHelper.getWidthPixels() / 2;
                        }
                    } else {
                        // Several pictures get equal squares, four across. On a 1080-pixel-wide
                        // screen where dp2px(5) returns 15, each side is (1080 - 15) / 4 = 266 px
                        // after integer division.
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
        // The handler keeps the holder rather than a position, so it reads the position at click
        // time and stays correct after the holder is rebound.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickHandler(holder));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public interface AlbumClickListener {
        void onAlbumClick(int position);
    }

    public void setOnAlbumClickListener(AlbumClickListener listener) {
        this.clickListener = listener;
    }

    class AlbumClickHandler extends OnNormalClickListener {

        private CommonViewHolder holder;

        AlbumClickHandler(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            MLog.i("dev", holder.getAdapterPosition() + ":" + holder.getLayoutPosition());
            // The adapter position is reported, since it reflects pending data changes; the layout
            // position is only logged.
            clickListener.onAlbumClick(holder.getAdapterPosition());
        }

    }
}
