/*
 * Shows a user's gifts in a RecyclerView, one item per gift with its name, count and picture. The
 * constructor fixes the list and an image loader built with the default gift icon.
 * onCreateViewHolder and onBindViewHolder forward to the public inflateViewHolder and
 * bindViewHolder, and the holder caches the three item views so binding only sets data.
 */
package app.userdetail.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.userdetail.R;

import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {

    private List<Gift> gifts;

    private Context context;

    private ImagePresenter imageLoader;

    public GiftAdapter(Context context, List<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (this.gifts == null) {
            this.gifts = new ArrayList<>();
        }
        imageLoader = new ImagePresenter(R.mipmap.icon_gift_default);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public GiftViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_user_detail_gift_cmm_auth, null);
        return new GiftViewHolder(itemView);
    }

    public void bindViewHolder(GiftViewHolder holder, int position) {
        Gift gift = gifts.get(position);
        // Null entries are skipped and leave the holder's views as they were.
        if (gift == null) {
            return;
        }
        holder.nameText.setText(gift.getName());
        holder.numberText.setText(gift.getNum() + "");
        // Resets the icon first because holders are reused: a gift with an empty image URL would
        // otherwise keep the previous gift's picture.
        holder.giftImage.setImageResource(R.mipmap.icon_gift_default);
        if (!TextUtils.isEmpty(gift.getImage_url())) {
            imageLoader.load(gift.getImage_url(), holder.giftImage);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only place holders are created.
        bindViewHolder((GiftViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImage;
        private TextView nameText;
        private TextView numberText;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.iv_image);
            nameText = itemView.findViewById(R.id.tv_name);
            numberText = itemView.findViewById(R.id.tv_number);
        }
    }
}
