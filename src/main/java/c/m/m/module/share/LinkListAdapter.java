/*
 * Binds invite-link entries (title, slogan, icon) to rows of a vertical list and tracks one
 * selected row by its position. A tap on a row stores that position and redraws the whole list so
 * only that row's root view shows as selected. The dialog later reads getSelectedPosition to pick
 * which link to share.
 */
package c.m.m.module.share;

import android.content.Context;
import android.view.View;

import c.m.m.share.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.InviteShare;
import com.app.presenter.ImagePresenter;

import java.util.List;

public class LinkListAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private List<InviteShare> links;
    /**
     * Starts at 0, so the first link counts as chosen before any tap. It is a plain index, not
     * tied to an item, so callers check it against the list size.
     */
    private int selectedPosition = 0;
    private Context context;
    private ImagePresenter imageLoader;

    public LinkListAdapter(Context context, List<InviteShare> links) {
        this.links = links;
        this.context = context;
        imageLoader = new ImagePresenter();
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_share_have_content_cmm;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int position) {
        InviteShare inviteShare = links.get(position);
        holder.setText(R.id.tv_share_title_item, (CharSequence) inviteShare.getTitle());
        holder.setText(R.id.tv_share_content_item, (CharSequence) inviteShare.getSlogan());
        // Each bind sets the selected state again from selectedPosition, because recycled holders
        // keep the state of the row they last showed.
        holder.findView(R.id.share_item_root).setSelected(selectedPosition == position);
        holder.setOnClick(R.id.share_item_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteShare.setSelect(false);
                holder.findView(R.id.share_item_root).setSelected(false);
                selectedPosition = position;
                inviteShare.setSelect(true);
                holder.findView(R.id.share_item_root).setSelected(true);
                // Redraws all rows so the previously selected row is bound again and loses its
                // selected state.
                notifyDataSetChanged();
            }
        });
        imageLoader.load(links.get(position).getIcon_url(), holder.getImageView(R.id.tv_share_img_item));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        if (links == null) {
            return 0;
        } else {
            return links.size();
        }
    }
}
