/*
 * Adapter hook that SwipeDragCallback calls to move data between two adapter positions during a
 * drag.
 */
package itemtouch;

/**
 * 描述：Adapter实现这个接口，拖动时回调，移动数据
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
