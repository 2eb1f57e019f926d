/*
 * Binds up to four family members into a row. It reads each row's user from FamilyListPresenter by
 * position and opens that user's detail page on tap.
 */
package app.family.list;

import android.view.View;

import app.family.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

/**
 * 家族成员适配器
 */
public class FamilyMemberAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private FamilyListPresenter presenter;

    private ImagePresenter imageLoader;

    public FamilyMemberAdapter(FamilyListPresenter presenter) {
        this.presenter = presenter;
        this.imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_member_ztxi;
    }

    @Override
    protected void bindData(CommonViewHolder viewHolder, int position) {
        User user = presenter.getMember(position);
        if (user == null) return;
        imageLoader.load(user.getAvatar_url(), viewHolder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar_woman);
        viewHolder.setText(R.id.tv_name, (CharSequence) user.getNickname());
        viewHolder.setText(R.id.tv_role, (CharSequence) user.getRole_text());
        AnsenTextView role = (AnsenTextView) viewHolder.findView(R.id.tv_role);
        // The role label is marked selected only for the patriarch. Its visibility is then set
        // from isManager through setInvisible.
        role.setSelected(user.isPatriarch(), true);
        viewHolder.setInvisible(R.id.tv_role, user.isManager());
        viewHolder.setItemClick(clickListener, position);
    }

    @Override
    public int getItemCount() {
        // The count is capped at four rows: ten members show four, two members show two, and a
        // null list shows none.
        return presenter.getMembers() != null ? Math.min(presenter.getMembers().size(), 4) : 0;
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The position is read back as a tag keyed by the clicked view's id, so this relies on
            // setItemClick storing it that way. A null user is ignored.
            int pos = (int) view.getTag(view.getId());
            User user = presenter.getMember(pos);
            if (user == null) return;
            presenter.getDataController().showUserDetail(user.getId());
        }
    };
}
