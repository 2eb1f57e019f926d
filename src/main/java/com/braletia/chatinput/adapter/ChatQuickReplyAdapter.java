/*
 * Shows quick replies in a RecyclerView and styles each cell by its kind. Audio replies show an
 * icon and their remark, the add entry shows an add icon, a fixed label and a first-time tip, and
 * text replies show only their content. A tap calls onAddClick for the add entry and onReplyClick
 * for any other reply. When the add entry's cell is attached and a per-user preference flag is
 * still false, a guide is started 200 ms later by handing the cell's view to the navigator and
 * posting an event on the default EventBus.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.QuickReply;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatQuickReplyAdapter extends BaseRecyclerAdapter {

    /**
     * Owned list; setQuickReplies copies entries into it, so later changes to the caller's list do
     * not show here.
     */
    private List<QuickReply> quickReplies = new ArrayList<>();

    public ChatQuickReplyAdapter(Context context) {
        super();
    }

    /**
     * The argument must be non-null, since its entries are copied in with addAll.
     */
    public void setQuickReplies(List<QuickReply> drawables) {
        quickReplies.clear();
        quickReplies.addAll(drawables);
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_quick_replie;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        QuickReply quickReply = quickReplies.get(position);
        // Content is set and the tip hidden on every bind, so a recycled cell starts from a
        // neutral state before the branches below change text, colour and icon.
        holder.setText(R.id.tv_content, quickReply.getContent());
        holder.setVisibility(R.id.tv_tip, View.GONE);
        if (quickReply.isAudio()) {
            holder.getImageView(R.id.iv_icon).setImageResource(R.mipmap.icon_audio_type);
            holder.setTextColor(R.id.tv_content, 0xff333333);
            // Audio replies replace the content set above with their remark.
            holder.setText(R.id.tv_content, quickReply.getRemark());
            holder.setVisibility(R.id.iv_icon, View.VISIBLE);
        } else if (quickReply.isAdd()) {
            holder.getImageView(R.id.iv_icon).setImageResource(R.mipmap.icon_add_audio);
            holder.setTextColor(R.id.tv_content, 0xff4D7EEB);
            holder.setVisibility(R.id.iv_icon, View.VISIBLE);
            holder.setText(R.id.tv_content, "语音");
            // The key carries the current user id, so each user has a separate flag; with the
            // default false, a new user sees the tip.
            boolean show = SPManager.getInstance().getBoolean("quick_reply_show_add_audio_tip_" + RuntimeData.getInstance().getUserId(), false);
            if (!show) {
                holder.setVisibility(R.id.tv_tip, View.VISIBLE);
            }
        } else if (quickReply.isText()) {
            // Text replies hide the icon a recycled audio or add cell may have shown.
            holder.setVisibility(R.id.iv_icon, View.GONE);
            holder.setTextColor(R.id.tv_content, 0xff333333);
        }

        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The listener is read at tap time, so it may be set after binding.
                if (listener == null) {
                    return;
                }
                if (quickReply.isAdd()) {
                    listener.onAddClick();
                } else {
                    listener.onReplyClick(quickReply);
                }
            }
        });
    }

    public QuickReplyListener listener;

    public void setListener(QuickReplyListener listener) {
        this.listener = listener;
    }

    public interface QuickReplyListener {
        default void onReplyClick(QuickReply quickReply) {
        }

        default void onAddClick() {
        }
    }

    @Override
    public int getItemCount() {
        return quickReplies.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every attach goes through showVoiceGuide, which also runs the superclass attach hook.
        showVoiceGuide((CommonViewHolder) holder);
    }

    public void showVoiceGuide(CommonViewHolder holder) {
        // The superclass hook runs first, so it still happens when the guide is skipped below.
        super.onViewAttachedToWindow(holder);
        // Reads the position before anything else; a holder without a valid position is skipped
        // before the list lookup.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        QuickReply quickReply = quickReplies.get(adapterPosition);
        if (quickReply.isAdd()) {
            // This per-user key differs from the tip key in bindData; once it is true, this method
            // shows no guide.
            boolean showGuide = SPManager.getInstance().getBoolean("add_quick_voice_view" + RuntimeData.getInstance().getUserId(), false);
            if (showGuide) {
                return;
            }
            // Posted on the cell's own view, so the runnable runs on the UI thread at least 200 ms
            // after the attach.
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view is stored before the event is posted, so it is already in place
                    // when subscribers receive the event.
                    ControllerManager.getNavigator().putExtra("add_quick_voice_view", holder.itemView);
                    EventBus.getDefault().post(51);
                }
            }, 200);
        }
    }
}
