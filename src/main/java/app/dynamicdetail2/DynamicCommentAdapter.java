/*
 * Shows either the comment list or the like list of one dynamic in a RecyclerView, chosen by the
 * listType given to the constructor. When listType equals commentType (1), rows use the comment
 * layout and get HTML message text with emoticons and a floor label; otherwise they use the like
 * layout. The adapter keeps no rows of its own: counts come from the presenter's comment or like
 * list, and bindData reads through presenter.getComment, which picks its list by the presenter's
 * own list type. Clicks and long clicks are turned into adapter positions and sent to the
 * presenter, except avatar clicks, which open the user detail directly.
 */
package app.dynamicdetail2;

import android.content.Context;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.module.dynamiclist.R;

import java.util.Map;

public class DynamicCommentAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private Context context;

    private DynamicDetailPresenter presenter;
    /**
     * Set once by the constructor and compared with commentType to choose the layout, the item
     * count source, the bound views and the avatar click target.
     */
    private int listType = 1;
    private int commentType = 1;

    /**
     * Loaded once in the constructor and handed to every comment row's HtmlTextView.
     */
    private Map<String, Emoticon> emoticonMap;

    public DynamicCommentAdapter(Context context, DynamicDetailPresenter presenter, int listType) {
        this.context = context;
        this.presenter = presenter;
        this.listType = listType;

        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    protected int getLayoutRes() {
        // listType never changes after construction, so every row gets the same layout.
        if (commentType == listType) {
            return R.layout.cmm_item_dynamic_comment;
        } else {
            return R.layout.cmm_item_dynamic_like;
        }
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // getComment returns null for a position outside its list, and the row is then left with
        // whatever it showed before.
        DynamicComment item = presenter.getComment(position);
        if (item == null) {
            return;
        }
        FrameAvatarView ivAvatar = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        ivAvatar.loadAvatar(
                item.getAvatar_url(),
                BaseUtil.getDefaultAvatar(item.getSex()),
                item.getAvatar_frame_url());

        holder.setTextOrHide(R.id.tv_nickname, item.getNickname());
        holder.setTextOrHide(R.id.tv_time, item.getShow_at_text());
        holder.setInvisible(R.id.iv_noble, item.isNoble());
        holder.loadImage(R.id.iv_noble, item.getNoble_icon_url());
        holder.setVisibility(R.id.iv_auth, item.isReal_person_status() ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_status, item.isIs_landlord() ? View.VISIBLE : View.GONE);

        // These views exist only in the comment layout, so like rows skip them.
        if (listType == commentType) {
            HtmlTextView html = (HtmlTextView) holder.findView(R.id.tv_content);
            html.setEmoticonMap(emoticonMap);
            html.setHtmlText(item.getMessage());
            html.setVisibility(View.VISIBLE);
            // The floor label counts from one: position 0 shows "1L" and position 4 shows "5L".
            holder.setTextOrHide(R.id.tv_floor, (position + 1) + "L");
        }
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener of each kind per holder, shared by several views; each reads
        // holder.getAdapterPosition() when the event fires, so it still finds the right row after
        // items are inserted or removed.
        ItemLongClickListener longClickListener = new ItemLongClickListener(holder);
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.findView(R.id.tv_content).setOnLongClickListener(longClickListener);
        holder.itemView.setOnClickListener(clickListener);
        holder.findView(R.id.iv_avatar).setOnClickListener(clickListener);
        holder.findView(R.id.tv_content).setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // Counts come straight from the presenter's list, so the presenter must change that list
        // before the adapter is notified.
        if (listType == commentType) {
            return presenter.getComments().size();
        } else {
            return presenter.getLikes().size();
        }
    }

    private class ItemLongClickListener implements View.OnLongClickListener {
        private CommonViewHolder holder;

        ItemLongClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // The position is sent on as is, so the receiver sees -1 when the holder has no
            // current position.
            int pos = holder.getAdapterPosition();
            presenter.onCommentLongClick(pos);
            // Returning true marks the long press as handled, so Android does not also deliver a
            // click when the finger lifts.
            return true;
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Indexes the list directly, so a -1 or stale position is ignored for the avatar
            // before the list is read.
            int pos = holder.getAdapterPosition();
            if (v.getId() == R.id.iv_avatar) {
                if (pos < 0 || pos >= getItemCount()) {
                    return;
                }
                // Picks the same list that getItemCount counted, so the range check above holds
                // for the get call.
                if (listType == commentType) {
                    presenter.getDataController().showUserDetail(presenter.getComments().get(pos).getUser_id());
                } else {
                    presenter.getDataController().showUserDetail(presenter.getLikes().get(pos).getUser_id());
                }
            } else {
                // Row and content clicks go to the presenter without a range check.
                presenter.onCommentClick(pos);
            }
        }
    }
}
