package com.app.util;

import java.util.LinkedList;

/**
 * LinkedList with moves relative to an element, used by HashMapArray to keep its order.
 */
public class MLinkedList<T> extends LinkedList<T> {

    /** An element that knows its own key, so it can be dropped from a keyed map with it. */
    public interface IMLinkedListNode {
        String key();
    }

    /** Inserts value just before element; at the end when element is absent. */
    public void addBefore(T value, T element) {
        int index = indexOf(element);
        if (index < 0) {
            addLast(value);
        } else {
            add(index, value);
        }
    }

    /** Removes element and every element after it. */
    public void removeAfter(T element) {
        int index = indexOf(element);
        if (index < 0) {
            return;
        }
        while (size() > index) {
            removeLast();
        }
    }

    public void moveToFirst(T value) {
        if (remove(value)) {
            addFirst(value);
        }
    }

    /** Moves current to just before element (to the end when element is absent). */
    public void moveToBefore(T current, T element) {
        if (current == element || !remove(current)) {
            return;
        }
        addBefore(current, element);
    }
}
