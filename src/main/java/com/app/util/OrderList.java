package com.app.util;

import android.util.LongSparseArray;

/**
 * A list sorted by long key, since LongSparseArray keeps its keys ordered. An index is a position
 * in that order.
 */
public class OrderList<E> {

    private LongSparseArray<E> list;

    public OrderList() {
        list = new LongSparseArray<E>();
    }

    public boolean isEmpty() {
        return list.size() == 0;
    }


    public E get(int index) {

        if (index < 0 || index >= list.size()) {
            return null;
        }

        return list.valueAt(index);
    }


    public void add(long orderKey, E v) {
        list.put(orderKey, v);
    }

    /**
     * Removes the entry at index and reinserts v under orderKey, so its position can change.
     */
    public void update(int index, long orderKey, E v) {
        list.removeAt(index);
        list.put(orderKey, v);
    }

    public void update(long oldOrderKey, long newOrderKey, E v) {
        list.remove(oldOrderKey);
        list.put(newOrderKey, v);
    }

    public void clear() {
        list.clear();
    }

    public int size() {
        return list.size();
    }

    public synchronized void remove(long orderKey, E value) {
        list.remove(orderKey);
    }

    public void remove(int index) {
        list.removeAt(index);
    }

    /**
     * Gives the first position whose key is greater than or equal to orderKey, or size() if there
     * is none.
     */
    public int ltPos(long orderKey) {
        return binarySearch(orderKey);
    }


    private int binarySearch(long searchElement) {
        int index = 0;
        int right = size() - 1;
        while (index <= right) {
            // This halves the range around each midpoint until index is the first key at least the
            // search key. For keys [1,5,9] and a search for 6: mid=1, 5<6, index 2, mid=2, key 9
            // is at least 6, right 1, so it returns 2.
            int mid = (index + right) / 2;
            if (list.keyAt(mid) >= searchElement) {
                right = mid - 1;
            } else {
                index = mid + 1;
            }
        }

        return index;
    }

}
