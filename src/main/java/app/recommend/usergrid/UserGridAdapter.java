/*
 * Renders each user from the presenter as a grid cell with a square avatar, nickname and
 * monologue, and routes taps back out. It keeps no list of its own: bindData, getItemCount and the
 * click listener all read the presenter's user list by position, so that list must be changed
 * before the adapter is notified. Each holder gets one listener when it is created, which tells
 * the call button from the rest of the cell by view id and sends the first to a voice call and the
 * second to presenter.openUser.
 */
package app.recommend.usergrid;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import c.m.auth.recommend.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserGridAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    protected UserGridPresenter presenter;
    protected ImagePresenter imageLoader;

    public UserGridAdapter(UserGridPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_recommend_auth_new;
    }

    @Override
    public void bindData(CommonViewHolder holder, final int position) {
        // getUser returns null for a position outside the list, so a stale position binds nothing.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        RelativeLayout.LayoutParams params = null;
        RoundedImageView roundedImageView = (RoundedImageView) holder.findView(R.id.iv_avatar);
        params = (RelativeLayout.LayoutParams) roundedImageView.getLayoutParams();
        // Width and height use the same formula so the avatar is square; on a 1080 px screen where
        // 20dp is 60 px both become (1080 - 60) / 2 = 510 px.
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 2;
        params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 2;
        roundedImageView.setLayoutParams(params);
        imageLoader.load(user.getAvatar_url(), roundedImageView);
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // In a two-span grid even positions sit in the left column, so each cell gets 15dp on its
        // outer edge and 5dp on its inner edge, giving a 10dp gap between columns.
        if (position % 2 == 0) {
            lp.leftMargin = DisplayHelper.dp2px(15);
            lp.rightMargin = DisplayHelper.dp2px(5);
        } else {
            lp.leftMargin = DisplayHelper.dp2px(5);
            lp.rightMargin = DisplayHelper.dp2px(15);
        }
        holder.itemView.setLayoutParams(lp);

        // A keyed tag does not clash with the untagged setTag(holder) at the end of this method.
        holder.itemView.setTag(R.id.iv_avatar, position);//给itemview设置下标
        // A null nickname is passed on as null instead of being trimmed, which would throw.
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname() == null ? null : user.getNickname().trim());
        // Only a non-empty colour string is parsed; a user without one gets the layout's default
        // colour.
        holder.setTextColorOrDefault(R.id.tv_nickname, user.getNickname_color());
        // An empty monologue hides the field so a recycled view shows no previous text.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.setTextOrHide(R.id.tv_monologue, user.getMonologue());
        } else {
            holder.setTextOrHide(R.id.tv_monologue, "");
        }

        // Long nicknames are cut to one line ending in an ellipsis.
        AnsenTextView textView = (AnsenTextView) holder.findView(R.id.tv_nickname);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setSingleLine();
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        // The count follows the presenter's list directly, so it changes as soon as that list is
        // cleared or appended to.
        return presenter.getUsers().size();
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder, shared by the call button and the whole cell; the position is
        // looked up at click time, not captured here.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.iv_call, listener);//单独设置拨打语音电话按钮的点击事件
        holder.itemView.setOnClickListener(listener);
    }

    private class ItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Reading the adapter position at click time keeps it right after items move; a holder
            // with no position gives -1, which getUser maps to null.
            int index = holder.getAdapterPosition();
            User user = presenter.getUser(index);
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.iv_call) {
                // When the busy toast is shown the call is not started.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }
                ControllerManager.getBaseController().startCall(user, "audio");
            } else {
                // Any tap outside the call button opens the user at this index.
                presenter.openUser(index);
            }
        }
    }


}
