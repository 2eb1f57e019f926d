/*
 * ItemTouchHelper callback that allows drag reordering only, never swiping. Drag directions depend
 * on the layout manager type. Moves are limited to items of the same view type and are forwarded
 * to an adapter that implements OnItemMoveListener. Holders that implement ItemTouchViewHolder are
 * told when a drag starts and ends.
 */
package itemtouch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.album.AlbumAdapter;

/**
 * 描述：长按拖动和侧滑删除消息的回调
 */
public class SwipeDragCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //如果是其他，就不让移动
        if (viewHolder.getItemViewType() == AlbumAdapter.TYPE_ADD) {
            // Add-button items get no flags, so they can't be dragged.
            return makeMovementFlags(0, 0);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid layouts allow dragging in all four directions; any other layout manager allows only
        // up and down. Swipe flags are always 0.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // 不同Type之间不移动
        if (source.getItemViewType() != target.getItemViewType()) {
            // Items of different types never swap. For example, a photo dragged over the add
            // button is refused here.
            return false;
        }
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true whether or not the adapter implements the listener.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //没有侧滑删除
        return false;
    }

    /**
     * With long-press drag off, a drag starts only when code calls startDrag on the
     * ItemTouchHelper.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        //不能长按拖动
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //当Item被长按的时候
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();  //可以自定义Item触摸的回调
        }
        // The super call keeps the helper's default selection handling after the holder is
        // notified.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //当动作结束，可以更新adapter的数据
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();   //可以自定义Item触摸的回调
        }
        // The super call resets the item view through the helper's default handling after
        // onItemClear.
        super.clearView(recyclerView, viewHolder);
    }
}
