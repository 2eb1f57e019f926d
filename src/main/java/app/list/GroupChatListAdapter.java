/*
 * Binds each row of the group chat list from the presenter's list and sends a row tap to the
 * presenter to join that group. The row's position is stored on its view when bound and read back
 * on click.
 */
package app.list;

import android.text.Html;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.ImagePresenter;

import app.social.group.R;

public class GroupChatListAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    protected GroupChatListPresenter presenter;

    protected ImagePresenter imageLoader;

    public GroupChatListAdapter(GroupChatListPresenter presenter) {
        this.presenter = presenter;
        // The ImagePresenter is built once and reused for every row's icon.
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_grpup_chat_list_lptr;
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        // A null entry leaves the row as it was.
        GroupChat group = presenter.getGroup(position);
        if (group == null) {
            return;
        }
        // the position is kept on the item view for the click listener
        holder.itemView.setTag(R.id.iv_avatar, position);
        AnsenTextView textView = (AnsenTextView) holder.findView(R.id.tv_user_num);
        // A full group selects the count text and shows its icon; otherwise the icon is hidden.
        textView.setSelected(group.isFull());
        holder.setInvisible(R.id.iv_user_num, !group.isFull());
        textView.setText(group.getOnline_user_num_text());
        imageLoader.load(group.getIcon_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, (CharSequence) group.getName());



        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.setText(R.id.tv_content, Html.fromHtml(group.getTitle()));

    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder reads the tag at click time, so a recycled holder reports its
        // current position.
        holder.itemView.setOnClickListener(new ItemClick(holder));
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list bindData and clicks read, so they stay in step.
        return presenter.getGroups().size();
    }

    class ItemClick extends OnNormalClickListener {

        private CommonViewHolder holder;

        public ItemClick(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Unboxes the Integer set in bindData.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            presenter.joinGroup(position);

        }
    }
}
