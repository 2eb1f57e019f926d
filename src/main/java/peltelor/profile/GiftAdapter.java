/*
 * RecyclerView adapter that shows each gift's image, name and count in one grid cell. The
 * constructor swaps a null list for an empty one, so an absent list gives zero items instead of
 * failing in getItemCount. The list is otherwise kept as passed. onCreateViewHolder and
 * onBindViewHolder just forward to createHolder and bindHolder, and the holder caches the three
 * child views once per inflated cell. Remote images go through an ImagePresenter built with the
 * default gift icon.
 */
package peltelor.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;

import peltelor.userdetail.R;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Gift> gifts;
    private Context context;

    private ImagePresenter imageLoader;

    public GiftAdapter(Context context, List<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;
        if (this.gifts == null)
            this.gifts = new ArrayList<>();

        imageLoader = new ImagePresenter(R.mipmap.icon_gift_default);
    }

    public GiftViewHolder createHolder(ViewGroup parent, int position) {
        // Inflating with a null parent means the item root's layout_ attributes are not applied to
        // the cell.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_detail_gift, null);
        return new GiftViewHolder(view);
    }

    public void bindHolder(final GiftViewHolder holder, int position) {
        final Gift gift = gifts.get(position);
        // A null entry returns early and leaves whatever the recycled holder showed before.
        if (gift == null)
            return;
        holder.nameText.setText(gift.getName());
        // The empty string turns the count into text; setText with a bare int would be read as a
        // string resource id.
        holder.numberText.setText(gift.getNum() + "");
        // Resetting to the default icon first keeps a recycled cell from showing the previous
        // gift's image while loading or when this gift has no URL.
        holder.imageView.setImageResource(R.mipmap.icon_gift_default);
        if (!TextUtils.isEmpty(gift.getImage_url())) {
            imageLoader.load(gift.getImage_url(), holder.imageView);
        }
    }

    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter hands out comes from createHolder.
        bindHolder((GiftViewHolder) holder, position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType arrives in createHolder's position parameter, which createHolder does not use.
        return createHolder(parent, viewType);
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameText, numberText;

        public GiftViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

}
