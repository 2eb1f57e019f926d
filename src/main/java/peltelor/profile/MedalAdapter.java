/*
 * Grid adapter that shows one medal per cell and reports taps to an optional listener. Each cell's
 * SVGAImageView either plays the medal's SVGA animation or, when the SVGA URL is empty, gets the
 * static icon through an ImagePresenter with the default gift icon. Creation and binding are
 * routed through createHolder and bindHolder. A listener set with setOnMedalClickListener receives
 * the tapped Medals object, and when none is set, taps do nothing.
 */
package peltelor.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Medals;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;

import java.util.List;

import peltelor.userdetail.R;

public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Medals> medals;
    private Context context;

    private ImagePresenter imageLoader;

    public MedalAdapter(Context context, List<Medals> medals) {
        this.context = context;
        // The list is stored without a null check, so callers must pass a non-null list for
        // getItemCount and bindHolder to work.
        this.medals = medals;
        imageLoader = new ImagePresenter(R.mipmap.icon_gift_default);
        DisplayHelper.getWidthPixels();
    }

    public MedalViewHolder createHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_medal, null);
        return new MedalViewHolder(view);
    }

    public void bindHolder(final MedalViewHolder holder, int position) {
        final Medals medal = medals.get(position);
        if (medal == null) return;
        // The SVGA animation wins; the icon URL is used only when the SVGA URL is null or empty.
        if (TextUtils.isEmpty(medal.getSvga_url())) {
            imageLoader.load(medal.getIcon_url(), holder.svgaView);
        } else {
            holder.svgaView.load(medal.getSvga_url());
        }
        // A fresh listener is attached on every bind, so a recycled cell reports the medal it now
        // shows, captured through the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so one set after binding still
                // receives taps.
                if (listener != null) {
                    listener.onMedalClick(medal);
                }
            }
        });
    }

    public int getItemCount() {
        return medals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((MedalViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class MedalViewHolder extends RecyclerView.ViewHolder {
        private SVGAImageView svgaView;

        public MedalViewHolder(View itemView) {
            super(itemView);
            svgaView = (SVGAImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    public interface OnMedalClickListener {
        void onMedalClick(Medals medal);
    }

    /**
     * Null until setOnMedalClickListener is called; while null, cell taps are ignored.
     */
    private OnMedalClickListener listener;

    public void setOnMedalClickListener(OnMedalClickListener listener) {
        this.listener = listener;
    }
}
