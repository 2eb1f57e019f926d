/*
 * A PopupWindow that shows a list of PopupList entries in a vertical RecyclerView and forwards
 * item taps to the listener given in the constructor. The window wraps its content and closes on
 * outside touches.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.PopupList;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.PopupListAdapter;

import java.util.List;

public class PopupListWindow extends PopupWindow {
    private RecyclerView recyclerView;
    private PopupListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public PopupListWindow(Context context, List<PopupList> list, AdapterView.OnItemClickListener itemClickListener) {
        super(context, null, 0, R.style.base_dialog);
        // Stored before initView runs, since initView hands this field to the adapter; swapping
        // the two lines would give the adapter null.
        this.itemClickListener = itemClickListener;
        initView(context, list);
    }


    private void initView(Context context, List<PopupList> list) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_list, null);
        setContentView(view);
        // Both sizes wrap the inflated list, so the popup grows with the number of entries.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PopupListAdapter(list, itemClickListener);
        recyclerView.setAdapter(adapter);
    }
}
