/*
 * Binds the first few members of the family held by FamilyDetailPresenter into a strip of avatar
 * items. The adapter keeps no list of its own. It reads the count and each member from the
 * presenter on every bind, so the screen must call notifyDataSetChanged after the presenter's
 * members change. A tap on an item or its avatar maps the stored position back to a member and
 * opens that user's profile through the presenter's data controller.
 */
package app.family.detail;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

public class FamilyMemberAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private FamilyDetailPresenter presenter;
    protected ImagePresenter imageLoader;

    public FamilyMemberAdapter(FamilyDetailPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_family_detail_member_ezvd;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getMember(position);
        // A position with no member leaves the recycled item as it was.
        if (user == null) {
            return;
        }
        holder.loadImage(R.id.iv_member_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_member_name, (CharSequence) user.getNickname());
        AnsenTextView tv = (AnsenTextView) holder.findView(R.id.tv_family_role);
        holder.setInvisible(R.id.tv_family_role, user.isManager());
        tv.setSelected(user.isPatriarch(), true);
        holder.setText(R.id.tv_family_role, (CharSequence) user.getRole_text());
        holder.setOnClick(R.id.iv_avatar, avatarClickListener, position);
        holder.setItemClick(avatarClickListener, position);
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
    }

    @Override
    public int getItemCount() {
        // The strip is capped at five items. A list of 3 shows 3 and a list of 12 shows 5, so
        // bindData never asks for a position past the fifth member.
        return presenter.getMembers().size() <= 5 ? presenter.getMembers().size() : 5;
    }

    private OnNormalClickListener avatarClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position is read from a tag stored under the clicked view's own id. It is then
            // mapped back to a member through the same presenter list used for binding.
            int pos = (int) v.getTag(v.getId());
            presenter.getDataController().showUserDetail(presenter.getMember(pos).getId());
        }
    };
}
