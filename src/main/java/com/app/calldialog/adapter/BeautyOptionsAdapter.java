/*
 * RecyclerView adapter that shows one tab per beauty option listed by the presenter. Each tab
 * takes a quarter of the screen width, and its icon and label are chosen from the option's type
 * string. Whether a tab looks selected comes from comparing its type with the type at the
 * presenter's selected index. A click stores the new index in the presenter and rebinds the
 * previously selected tab so that it drops its highlight.
 */
package com.app.calldialog.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.R;
import com.app.calldialog.presenter.BeautyPresenter;
import com.app.util.DisplayHelper;

public class BeautyOptionsAdapter extends RecyclerView.Adapter {

    private Context context;
    private BeautyPresenter presenter;

    public BeautyOptionsAdapter(Context context, BeautyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }


    public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_beauty_options,
                parent, false);
        TabViewHolder holder = new TabViewHolder(view);

        return holder;
    }

    public void bindTab(TabViewHolder holder, final int position) {
        // Tab Data.
        String type = presenter.getItem(position);

        // Set LayoutParams.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Four tabs fill the screen width: on a screen 1080 px wide each tab is 270 px.
        params.width = DisplayHelper.getWidthPixels() / 4;
        holder.itemView.setLayoutParams(params);

        // These defaults apply to a type that matches none of the three names, giving the
        // lightening icon with the smoothness label.
        Drawable drawable = context.getResources().getDrawable(R.drawable.tab_lightening);
        String text = context.getResources().getString(R.string.smoothness);

        if ("smoothness".equals(type)) {
            text = context.getResources().getString(R.string.smoothness);
            drawable = context.getResources().getDrawable(R.drawable.tab_smoothness);
        } else if ("lightening".equals(type)) {
            text = context.getResources().getString(R.string.lightening);
            drawable = context.getResources().getDrawable(R.drawable.tab_lightening);
        } else if ("redness".equals(type)) {
            text = context.getResources().getString(R.string.redness);
            drawable = context.getResources().getDrawable(R.drawable.tab_redness);
        }

        holder.tabText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        holder.tabText.setText(text);

        // Selection is decided by type string, not by position, so two rows with the same type
        // would both appear selected.
        if (TextUtils.equals(type, presenter.getItem(presenter.getSelectedIndex()))) {
            holder.tabText.setSelected(true);
        } else {
            holder.tabText.setSelected(false);
        }

        holder.tabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked tab is highlighted at once without a rebind, and `position` is the
                // value captured when this row was bound.
                holder.tabText.setSelected(true);
                final int lastSelected = presenter.getSelectedIndex();
                presenter.setSelectedIndex(position);
                // Refresh the previously selected tab so it loses its selection.
                notifyItemChanged(lastSelected);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The tab count always follows the presenter's current list size.
        return presenter.getItems().size();
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        private TextView tabText;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabText = itemView.findViewById(R.id.tv_tab);
        }
    }
}
