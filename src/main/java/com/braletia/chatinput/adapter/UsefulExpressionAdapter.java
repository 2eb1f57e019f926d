/*
 * Shows a list of strings as tappable text cells in a RecyclerView with a single view type.
 * onCreateViewHolder and onBindViewHolder delegate to public preview methods that inflate the cell
 * layout and set its text. All cells share one View.OnClickListener, which receives the tapped
 * text view, so the handler tells which string was tapped from that view.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;
import com.braletia.shape.AnsenTextView;

import java.util.List;

public class UsefulExpressionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items;
    private View.OnClickListener itemClickListener;

    public UsefulExpressionAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;

    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every cell uses the same layout.
        return createPreviewViewHolder(parent, viewType);
    }

    public PreviewViewHolder createPreviewViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view; RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_preview_item, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPreviewViewHolder((PreviewViewHolder) holder, position);
    }

    public void bindPreviewViewHolder(PreviewViewHolder holder, int position) {
        String text = items.get(position);
        // The holder caches nothing, so the text view is looked up on every bind.
        AnsenTextView textView = (AnsenTextView) holder.itemView.findViewById(R.id.tv_item);
        textView.setText(text);
        // The listener goes on the text view, not the whole cell; cells bound before
        // setItemClickListener keep the old listener until they are rebound.
        holder.itemView.findViewById(R.id.tv_item).setOnClickListener(itemClickListener);
    }


    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return items == null ? 0 : items.size();
    }


    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public PreviewViewHolder(View itemView) {
            super(itemView);
        }
    }
}
