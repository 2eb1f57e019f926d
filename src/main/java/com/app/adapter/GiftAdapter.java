/*
 * BaseAdapter for a gift grid. getView reuses a GiftViewHolder kept as the row's tag, then fills
 * the price or description, the VIP icon, an optional tag image, an optional custom label and the
 * selected background. Bitmaps that load asynchronously are applied only if the row still wants
 * the same URL, which is stored on the view as a tag before loading starts. A row click reports
 * the position, gift and holder to OnGiftSelectListener. The first bound gift that is selected and
 * is neither a red packet nor a lucky draw is clicked once automatically.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.GiftPresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物Adapter
 */
public class GiftAdapter extends BaseAdapter {

    private Context context;

    private GiftPresenter presenter;

    /**
     * 礼物数据
     */
    private List<Gift> gifts;

    /**
     * 是否显示vip的标志
     */
    private boolean showVip;

    /**
     * True until the first automatic click in getView; no shown code sets it back, so this happens
     * once per adapter.
     */
    private boolean autoSelectPending = true;

    /**
     * 构造方法
     *
     * @param context
     * @param gifts   礼物数据
     * @param showVip 是否显示vip特权
     */
    public GiftAdapter(Context context, List<Gift> gifts, boolean showVip, GiftPresenter presenter) {
        this.context = context;
        this.gifts = gifts;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.gifts == null){
            this.gifts = new ArrayList<Gift>();
        }
        this.showVip = showVip;
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    private ImagePresenter imageLoader;

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GiftViewHolder holderRef;
        // A new row is inflated only when there is no recycled view; otherwise its holder comes
        // back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, null);
            holderRef = new GiftViewHolder(convertView);
            convertView.setTag(holderRef);
        } else {
            holderRef = (GiftViewHolder) convertView.getTag();
        }
        final Gift gift = gifts.get(position);

        // Red packets and lucky draws show their description with no diamond icon; every other
        // gift shows its numeric price.
        if (gift.isRedPacket() || gift.isLuckDraw()) {
            holderRef.diamondTag.setVisibility(View.GONE);
            holderRef.priceText.setText(gift.getDescription());
        } else {
            holderRef.diamondTag.setVisibility(View.VISIBLE);
            holderRef.priceText.setText(String.valueOf(gift.getPrice()));
        }

        if (showVip) {
            holderRef.vipIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row layout stays the same
            // either way.
            holderRef.vipIcon.setVisibility(View.INVISIBLE);
        }

        // Records which URL this row wants before the load starts, so the callback can tell
        // whether the row has since been rebound.
        holderRef.tagIcon.setTag(R.id.iv_tag, gift.getTag_url());
        if (TextUtils.isEmpty(gift.getTag_url())) {
            holderRef.tagIcon.setVisibility(View.INVISIBLE);
        } else {
            imageLoader.loadBitmap(gift.getTag_url(), new RequestDataCallback<Bitmap>() {

                @Override
                public void dataCallback(Bitmap object) {
                    onBitmapLoaded(object);
                }

                public void onBitmapLoaded(Bitmap bitmap) {
                    // Drops a result that arrives after the row was rebound to another tag URL;
                    // otherwise it sizes the view to the bitmap's pixel width and height.
                    if (bitmap != null && TextUtils.equals(gift.getTag_url(), (String) holderRef.tagIcon.getTag(R.id.iv_tag))) {
                        ViewGroup.LayoutParams params = holderRef.tagIcon.getLayoutParams();
                        params.width = bitmap.getWidth();
                        params.height = bitmap.getHeight();
                        holderRef.tagIcon.setImageBitmap(bitmap);
                    }
                }
            });
            holderRef.tagIcon.setVisibility(View.VISIBLE);
        }
        imageLoader.load(gift.getImage_url(), holderRef.iconImage);
        holderRef.nameText.setText(gift.getName());
        final Gift.CustomTagInfo customTagInfo = gift.getCustom_tag_info();
        if (customTagInfo != null) {
            holderRef.customTagText.setVisibility(View.VISIBLE);
            holderRef.customTagText.setText(customTagInfo.getText());
            if (!TextUtils.isEmpty(customTagInfo.getColor())) {
                // Color.parseColor throws on a string it cannot read; an empty colour falls back
                // to a fixed default.
                holderRef.customTagText.setTextColor(Color.parseColor(customTagInfo.getColor()));
            } else {
                holderRef.customTagText.setTextColor(0xFFE3E5F2);
            }

            // The same URL guard as the tag icon, here for the label background.
            holderRef.customTagText.setTag(R.id.tv_naming_gift, customTagInfo.getBg_url());
            if (!TextUtils.isEmpty(customTagInfo.getBg_url())) {
                imageLoader.loadBitmap(customTagInfo.getBg_url(), new RequestDataCallback<Bitmap>() {

                    @Override
                    public void dataCallback(Bitmap object) {
                        onBitmapLoaded(object);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null && TextUtils.equals(customTagInfo.getBg_url(), (String) holderRef.customTagText.getTag(R.id.tv_naming_gift))) {
                            holderRef.customTagText.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                        }
                    }
                });
            } else {
                // No background URL, so a bundled drawable is used.
                holderRef.customTagText.setBackgroundResource(R.mipmap.bg_gift_customtag);
            }

        } else {
            holderRef.customTagText.setVisibility(View.INVISIBLE);
        }

        if (gift.isSelect()) {
            holderRef.rootView.setBackgroundResource(R.mipmap.icon_gift_item_select_bg);
        } else {
            // Cleared explicitly so a recycled row does not keep the selected background from
            // another gift.
            holderRef.rootView.setBackground(null);
        }

        // The listener captures this bind's position, gift and holder; each rebind replaces it.
        holderRef.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftSelected(position, gift, holderRef);
                }
            }
        });
        // performClick runs the listener right away. The flag is cleared even when no listener is
        // set, and this branch skips the svg and icon reset below.
        if (gift.isSelect() && autoSelectPending && !gift.isRedPacket() && !gift.isLuckDraw()) {
            holderRef.rootView.performClick();
            autoSelectPending = false;
        } else {
            holderRef.svgView.setVisibility(View.INVISIBLE);
            holderRef.iconImage.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private OnGiftSelectListener listener;

    public void setOnGiftSelectListener(OnGiftSelectListener e) {
        listener = e;
    }

    public static interface OnGiftSelectListener {

        /**
         * Gets the holder so the callee can drive svgView and iconImage for the chosen row.
         */
        void onGiftSelected(int position, Gift gift, GiftViewHolder holder);

    }

    /**
     * Inner class, so each instance is tied to the adapter that created it.
     */
    public class GiftViewHolder {
        private View rootView;
        public ImageView iconImage;

        public ImageView vipIcon;

        private TextView nameText;

        private TextView priceText;

        public ImageView diamondTag;
        //礼物标签
        public ImageView tagIcon;
        public SVGAImageView svgView;

        public TextView customTagText;

        public GiftViewHolder(View view) {
            rootView = view.findViewById(R.id.rootview);
            iconImage = (ImageView) view.findViewById(R.id.iv_image);
            vipIcon = (ImageView) view.findViewById(R.id.iv_vip);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            diamondTag = (ImageView) view.findViewById(R.id.iv_diamond_tag);
            tagIcon = (ImageView) view.findViewById(R.id.iv_tag);
            svgView = (SVGAImageView) view.findViewById(R.id.gift_svg);
            customTagText = (TextView) view.findViewById(R.id.tv_naming_gift);
        }
    }

}
