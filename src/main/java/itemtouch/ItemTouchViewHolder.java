package itemtouch;

/**
 * 描述：ItemTouch的ViewHolder要继承这个接口
 */
public interface ItemTouchViewHolder {
    //当Item被选中、长按、可拖拽
    void onItemSelected();

    //当Item被松开
    void onItemClear();
}
