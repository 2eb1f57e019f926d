package com.braletia.chatinput.tagflow;

import android.view.View;

import java.util.List;

/**
 * Makes the tag views of a {@link UsefulExpressionsLayout} from a list of data.
 */
public abstract class TagFlowAdapter<T> {

    private final List<T> data;

    public TagFlowAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
