/*
 * PopupWindow showing a list of SelectNumber entries in a fixed-width, wrap-height panel placed
 * near the bottom-right of a parent view. Item taps go to the SelectNumberAdapter through
 * setItemClickListener. Every dismiss, including one from an outside touch, notifies the optional
 * DismissListener.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.SelectNumberAdapter;
import com.app.base.R;
import com.app.model.protocol.bean.SelectNumber;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择数量弹窗
 */
public class SelectNumberPopup extends PopupWindow {

    private DismissListener dismissListener;
    private int selectedIndex = -1;
    private List<SelectNumber> numbers;
    private RecyclerView recyclerView;
    private SelectNumberAdapter adapter;
    private View contentView;
    private Context context;

    public SelectNumberPopup(Context context, List<SelectNumber> numbers, int selectedIndex) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_select_number, null);
        this.setContentView(this.contentView);
        this.setWidth(DisplayHelper.dp2px(132));
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // An empty GradientDrawable still gives the popup a non-null background, which PopupWindow
        // relies on for outside-touch and back-key dismissal on older platform versions.
        GradientDrawable dw = new GradientDrawable();
        this.setBackgroundDrawable(dw);
        this.selectedIndex = selectedIndex;
        this.numbers = new ArrayList<>();
        this.numbers = numbers;

        recyclerView = (RecyclerView) this.contentView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the same list reference the caller passed.
        adapter = new SelectNumberAdapter(context, this.numbers);
        recyclerView.setAdapter(adapter);
    }

    public void showAt(View parent) {
        // Offsets count from the window's bottom-right corner: 10dp in from the right, and upward
        // by the parent's measured height plus 30dp plus the navigation bar. If 30dp is 90 px, the
        // bar 126 px and the parent 150 px, the panel's bottom sits 366 px above the screen
        // bottom. The parent must already be measured, or its height counts as 0.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, DisplayHelper.dp2px(10), parent.getMeasuredHeight() + DisplayHelper.dp2px(30) + StatusBarHelper.getNavigationBarHeight(context));
    }

    public void setItemClickListener(SelectNumberAdapter.OnItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
