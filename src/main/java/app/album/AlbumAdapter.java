/*
 * Draws the album grid as square cells from the presenter's live list. While the list is below the
 * presenter's maximum, one add tile follows the last album. Taps are forwarded to the presenter.
 * Drag moves reorder that same list in place, then refresh the presenter's joined ids.
 */
package app.album;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import itemtouch.OnItemMoveListener;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;

public class AlbumAdapter extends BaseRecyclerAdapter<CommonViewHolder> implements OnItemMoveListener {
    
    public static int TYPE_ITEM = 0;
    public static int TYPE_ADD = 1;
    
    protected ImagePresenter imageLoader;
    protected AlbumPresenter presenter;
    
    public AlbumAdapter(AlbumPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(R.mipmap.icon_home_default);
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.item_my_album;
    }
    
    @Override
    protected void bindData(CommonViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Each cell is a quarter of the screen width after 20dp is taken off, and the height
        // matches it; a 1080px width with dp2px(20) at 60 gives (1080 - 60) / 4 = 255px.
        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 4;
        layoutParams.height = layoutParams.width;
        holder.itemView.setLayoutParams(layoutParams);
        // The slot after the last album is the add tile, so neither image view is shown there.
        if (position == presenter.getAlbumList().size()) {
            holder.setVisibility(R.id.iv_image, View.INVISIBLE);
            holder.setVisibility(R.id.iv_image_in_review, View.INVISIBLE);
        } else {
            Album album = presenter.getAlbum(position);
            ImageView mImg = (ImageView)holder.findView(R.id.iv_image);
            // Remote file URLs load through load and local picks through loadCached; both show the
            // preview URL.
            if (album.getFile_url().startsWith("http://") || album.getFile_url().startsWith("https://")) {
                imageLoader.load(album.getPreview_url(), mImg);
            } else {
                imageLoader.loadCached(album.getPreview_url(), mImg);
            }
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            //0待审核
            if (album.getStatus() == 0) {
                holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_image_in_review, View.GONE);
            }
        }
        // The listener keeps this bind's position, so cells must be rebound after a reorder or
        // taps would report old indexes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleItemClick(position);
            }
        });
    }
    
    @Override
    public int getItemViewType(int position) {
        if (presenter.getAlbumList().size() >= presenter.getMaxAlbumCount()) {
            return TYPE_ITEM;
        } else if (position == presenter.getAlbumList().size()) {
            return TYPE_ADD;
        } else {
            return TYPE_ITEM;
        }
    }
    
    @Override
    public int getItemCount() {
        // With a maximum of 6, three albums give 4 cells, the last being the add tile; six or more
        // albums give exactly 6 cells and no add tile.
        if (presenter.getAlbumList().size() >= presenter.getMaxAlbumCount()) {
            return presenter.getMaxAlbumCount();
        } else {
            return presenter.getAlbumList().size() + 1;
        }
    }
    
    /**
     * item顺序改变
     *
     * @param oldPosition 开始位置
     * @param newPosition 最后的位置
     */
    @Override
    public void onItemMove(int oldPosition, int newPosition) {
        // Removing and then inserting shifts the items in between: moving 0 to 2 in [A,B,C] yields
        // [B,C,A].
        Album oldAlbum = presenter.getAlbum(oldPosition);
        presenter.getAlbumList().remove(oldPosition);
        presenter.getAlbumList().add(newPosition, oldAlbum);
        notifyItemMoved(oldPosition, newPosition);
        // After the move animation, a full rebind gives each cell a click listener holding its new
        // position.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 300);
        // Rebuilds albumIds so hasChanges sees the new order.
        presenter.joinAlbumIds();
    }
}
