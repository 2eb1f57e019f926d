/*
 * RecyclerView adapter that shows a title and a number for each SelectNumber in the
 * item_select_number layout. createHolder inflates the row, and bindHolder fills the texts, hides
 * the divider on the first row only and sets a click that reports the position and item. The list
 * is kept by reference, so changes the caller makes appear after a notify call.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.model.protocol.bean.SelectNumber;

import java.util.List;

public class SelectNumberAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SelectNumber> numbers;

    public SelectNumberAdapter(Context context, List<SelectNumber> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // The cast holds because every holder comes from createHolder.
         bindHolder((SelectNumberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public class SelectNumberViewHolder extends RecyclerView.ViewHolder {

        //标题
        private TextView titleView;
        private TextView numberView;
        //分割线
        private View dividerView;

        public SelectNumberViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
            dividerView = itemView.findViewById(R.id.view_line_split);
        }
    }

    public SelectNumberViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_number, parent, false);
        return new SelectNumberViewHolder(view);
    }

    public void bindHolder(SelectNumberViewHolder holder, final int position){
        final SelectNumber selectNumber = numbers.get(position);

        holder.titleView.setText(selectNumber.getTitle());
        // Appending "" turns the number into a string before setText.
        holder.numberView.setText(selectNumber.getNum()+"");

        // Both branches are set because rows are recycled; only position 0 lacks the divider.
        if(position==0){
            holder.dividerView.setVisibility(View.GONE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; the position is the one captured at bind time.
                if(listener!=null){
                    listener.onItemClick(position,selectNumber);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(int position,SelectNumber selectNumber);
    }

    public void setItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
