/*
 * Lists payment channels with single selection. Each row shows an icon, a name, a background that
 * depends on the channel type, and an optional bonus-diamond tag. A tap goes to the shared
 * clickListener, which marks that channel selected via selectItem and then notifies
 * OnPaymentChannelSelectListener. getSelectedChannel later returns the marked channel.
 */
package com.bravatro.kiwi.adapter;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.presenter.ImagePresenter;
import com.bravatro.kiwi.R;

import java.util.List;

public class PaymentChannelAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private List<PaymentChannel> channels;
    private ImagePresenter imageLoader;


    /**
     * Notified after each tap, whether or not the selection changed.
     */
    private OnPaymentChannelSelectListener listener;

    public interface OnPaymentChannelSelectListener {
        void onPaymentChannelSelect();
    }

    /**
     * Expects the row's position to be stored as a tag keyed by the view's own id. bindData passes
     * the position to setItemClick for this.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int position = (int) v.getTag(v.getId());
            selectItem(position);
            if (listener != null) {
                listener.onPaymentChannelSelect();
            }
        }
    };

    public PaymentChannelAdapter(List<PaymentChannel> channels) {
        this.channels = channels;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_payment_channel;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        PaymentChannel channel = channels.get(position);
        imageLoader.load(channel.getIcon_url(), holder.getImageView(R.id.iv_icon));
        // Channels where isWeixin() is true get the weixin selector. Every other channel gets the
        // alipay selector.
        holder.setBackgroundRes(R.id.ll_item, channel.isWeixin() ? R.drawable.selector_paychannel_weixin : R.drawable.selector_paychannel_alipay);
        holder.setText(R.id.tv_name, channel.getName());
        // The same tag text drives both the label and the icon. An empty result hides the label
        // and the icon together.
        holder.setTextOrHide(R.id.tv_diamond_top, getDiamondTagText(channel));
        holder.setVisible(R.id.iv_diamond_top, !TextUtils.isEmpty(getDiamondTagText(channel)));

        holder.setItemClick(clickListener, position);
    }

    public void setListener(OnPaymentChannelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns "" for a null channel, an empty amount, or an amount of zero or less. For example,
     * "0" gives "". A positive amount gets the "送" prefix, so "50" gives "送50". The amount must be
     * a decimal integer string for Integer.parseInt.
     */
    private String getDiamondTagText(PaymentChannel channel){
        if(channel==null){
            return "";
        }
        String give = channel.getGive_diamond_amount();
        if(TextUtils.isEmpty(give)){
            return "";
        }
        int i = Integer.parseInt(give);
        if(i <= 0 ){
            return "";
        }
        return "送"+channel.getGive_diamond_amount();
    }

    /**
     * Tapping the channel that is already selected returns early without a redraw. Otherwise
     * exactly the tapped channel is flagged and all others are cleared.
     */
    private void selectItem(int selectPos) {
        if (channels.get(selectPos).isIs_selected()) return;
        for (int i = 0; i < channels.size(); i++) {
            if (i == selectPos)
                channels.get(i).setIs_selected(true);
            else
                channels.get(i).setIs_selected(false);

        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first channel flagged as selected, or null if no channel is flagged.
     */
    public PaymentChannel getSelectedChannel() {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isIs_selected()) return channels.get(i);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}
