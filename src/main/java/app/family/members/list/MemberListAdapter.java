/*
 * Binds family members from MemberListPresenter into RecyclerView rows. It reads the list type,
 * the size and each user from the presenter on every call instead of keeping its own copy, so
 * presenter changes show after the fragment notifies the adapter. List type 2 uses a visitor row
 * with activity-time fields and opens the user's details on click. Other types use the member row
 * and hand clicks to the presenter's itemClicked, which routes them to the fragment's action menu.
 * Tags load either as SVGA animations or as plain images.
 */
package app.family.members.list;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.views.FrameAvatarView;

public class MemberListAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private MemberListPresenter presenter;
    private ImagePresenter imageLoader;

    public MemberListAdapter(MemberListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutRes() {
        // Type 2 is the visitor list; any other value, including the default 1, gets the member
        // row.
        if (presenter.getListType() == 2) {
            return R.layout.item_family_member_tourist;
        } else {
            return R.layout.item_family_member_htww;
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getMembers().size();
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // getMember returns null for an out-of-range position, and such a row is then left as it
        // was.
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        holder.setText(R.id.tv_name, (CharSequence) user.getNickname());
        holder.setText(R.id.tv_vitality, (CharSequence) ("今日活跃度：" + user.getDay_score()));
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        ((AnsenTextView) holder.findView(R.id.tv_age)).setSelected(user.isMan(), true);
        holder.setText(R.id.tv_role, (CharSequence) user.getRole_text());
        holder.getLevelView(R.id.lv_noble).setLevel(user.getNoble_icon_url());

        holder.setItemClick(itemClickListener, position);

        // Rows are recycled, so the role badge is shown or hidden on every bind; among managers,
        // the selected state marks the patriarch.
        if (user.isManager()) {
            holder.setVisibility(R.id.tv_role, View.VISIBLE);
            holder.setSelected(R.id.tv_role, user.isPatriarch());
        } else {
            holder.setVisibility(R.id.tv_role, View.GONE);
        }
        SVGAImageView svgaIv = (SVGAImageView) holder.findView(R.id.svga_tag);
        if (svgaIv != null) {
            // The tag view is hidden first so a recycled row never keeps another user's tag;
            // loadTag shows it again only when this user has one.
            holder.setVisibility(R.id.svga_tag, View.GONE);
            loadTag(user.getTag(), svgaIv);
        }
        FrameAvatarView avatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_url());

        // Both branches set every activity field because rows are recycled; INVISIBLE rather than
        // GONE keeps the layout space in place.
        if (presenter.getListType() == 2) {
            if (user.isIs_active_visitor()) {
                holder.setVisibility(R.id.tv_active, View.VISIBLE);
                holder.setVisibility(R.id.tv_active_time, View.INVISIBLE);
                holder.setVisibility(R.id.tv_active_time_title, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.tv_active, View.INVISIBLE);
                holder.setVisibility(R.id.tv_active_time, View.VISIBLE);
                holder.setText(R.id.tv_active_time, (CharSequence) user.getVisitor_active_at_text());
                holder.setVisibility(R.id.tv_active_time_title, View.VISIBLE);
            }
        }
    }

    /**
     * Returns without touching the view when there is no tag. SVGA tags go to the view's own
     * loader, and others go to the image presenter.
     */
    private void loadTag(TagInfo tag, SVGAImageView imageView) {
        if (tag == null || imageView == null) {
            return;
        }
        if (tag.isSvga()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.load(tag.getTag_url());
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageLoader.load(tag.getTag_url(), imageView);
        }
    }

    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Reads the row position from the tag keyed by the clicked view's id, which bindData
            // supplies through setItemClick.
            int position = (int) view.getTag(view.getId());
            if (presenter.getListType() == 2) {
                // 游客列表
                User user = presenter.getMember(position);
                if (user == null) {
                    return;
                }
                presenter.getDataController().showUserDetail(user.getId());
            } else {
                presenter.itemClicked(position);
            }
        }
    };
}
