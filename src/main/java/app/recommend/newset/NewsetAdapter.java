/*
 * Binds each user held by the presenter to one row of a single-column grid, showing a square
 * avatar, a nickname and an optional monologue. Rows read users by position from the presenter's
 * list, so the row count and row contents always follow that list. One click listener is made per
 * holder when it is created, and it resolves the row's position only at click time. A tap on the
 * call button starts an audio call, and a tap anywhere else on the row goes to the presenter.
 */
package app.recommend.newset;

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

public class NewsetAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * The presenter owns the user list, so changes must go through it and then be followed by a
     * notify call on this adapter.
     */
    protected NewsetPresenter presenter;
    protected ImagePresenter imageLoader;

    public NewsetAdapter(NewsetPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_newsets_auth_new;
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        // getUser returns null for an out-of-range index, so a stale position leaves the row as it
        // was instead of throwing.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        RoundedImageView imageView = (RoundedImageView) holder.findView(R.id.iv_avatar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The avatar's side is the screen width minus 30dp, which matches the 15dp left and right
        // margins set below, so the image fills the row. For example, a 1080px screen at density 3
        // gives 1080 - 90 = 990px square.
        int imgWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        params.width = imgWidth;
        params.height = imgWidth;
        imageView.setLayoutParams(params);
        imageLoader.load(user.getAvatar_url(), imageView);

        GridLayoutManager.LayoutParams itemParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        itemParams.leftMargin = DisplayHelper.dp2px(15);
        itemParams.rightMargin = DisplayHelper.dp2px(15);
        holder.itemView.setLayoutParams(itemParams);

        // The position is stored under the avatar id key, which is a separate slot from the
        // default tag that is set to the holder at the end.
        holder.itemView.setTag(R.id.iv_avatar, position);

        // A null nickname stays null, so setTextOrHide is never given a trimmed value it cannot
        // have.
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname() == null ? null : user.getNickname().trim());
        // Both branches set the monologue view, so a recycled row never keeps the monologue of the
        // user it showed before when the new user has none.
        if (!TextUtils.isEmpty(user.getMonologue())){
            holder.setTextOrHide(R.id.tv_monologue,user.getMonologue());
        } else {
            holder.setTextOrHide(R.id.tv_monologue, "");
        }
        // The nickname is forced to one line with an end ellipsis on every bind, so long names
        // never wrap the row.
        AnsenTextView textView= (AnsenTextView) holder.findView(R.id.tv_nickname);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setSingleLine();
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // A single listener serves both the call button and the whole row, so onNormalClick tells
        // them apart by view id.
        CallClickListener listener= new CallClickListener(holder);
        holder.setOnClick(R.id.iv_call, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The presenter creates this list in its constructor and never replaces it, so the count
        // is never read from null.
        return presenter.getUsers().size();
    }

    private class CallClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        CallClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read at click time so it stays correct after inserts or removals. If
            // it is -1 (no position), getUser returns null and the click is ignored.
            int position = holder.getAdapterPosition();
            final User user = presenter.getUser(position);
            if (user == null) {
                return;
            }

            if (v.getId() == R.id.iv_call){
                // When this returns true, the busy toast has been shown and no call is started.
                if (CallDialogManager.getInstance().showBusyToast()){

                    return;
                }
                ControllerManager.getBaseController().startCall(user, "audio");
            }
            else{
                // Any view other than the call button (in practice the row itself) is handed to
                // the presenter with the row's current position.
                presenter.onItemClick(position);
            }
        }
    }
}
