/*
 * Binds each loaded member from MemberListPresenter into a row showing age, nickname, daily
 * contribution, avatar with frame, noble badge and tag, plus a selection mark in select mode. A
 * row click either toggles the member's id in the presenter's selection and notifies the widget,
 * or opens the user detail when not selecting. Item count and row data both come straight from the
 * presenter's users list, so the adapter must be notified after that list changes.
 */
package app.group.members;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.views.FrameAvatarView;

import osb.yzxo.pnckmh.R;

public class MembersAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private MemberListPresenter presenter;
    protected ImagePresenter imageLoader;
    private boolean selectMode;

    public MembersAdapter(MemberListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override protected int getLayoutRes() {
        return R.layout.item_members_category_affb;
    }

    @Override protected void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getUser33(position);
        if (user == null) return;

        // 年龄
        AnsenTextView ageView = (AnsenTextView) holder.findView(R.id.tv_age);
        ageView.setText(user.getAge());
        ageView.setSelected(user.isMan(), true);
        // 昵称
        holder.setText(R.id.tv_nickname, user.getNickname());

        // 日贡献值
        holder.setText(R.id.tv_contribute, Html.fromHtml("日贡献值：<font color ='#9543FE'>" + user.getCost() + "</font>"));

        // 头像 + 头像框
        FrameAvatarView avatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_url());

        // Both branches set visibility because holders are recycled; a row without a badge url
        // must hide a badge shown earlier.
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }

        holder.setItemClick(itemClickListener, position);

        AnsenImageView selectIv = (AnsenImageView) holder.getImageView(R.id.iv_select);
        if (selectMode) {
            // A row is marked selected if its id is in selectedIds or select-all is on. With
            // select-all, rows loaded after syncSelectedIds are therefore marked too.
            selectIv.setSelected(presenter.isSelected(String.valueOf(user.getId())) || presenter.isSelectAll());
            selectIv.setVisibility(View.VISIBLE);
        } else {
            selectIv.setVisibility(View.GONE);
        }

        //标签
        AutoSvgaImageView svgaTagIv = (AutoSvgaImageView) holder.findView(R.id.svga_tag);
        TagInfo tag = user.getTag();
        // The tag is hidden first so a recycled row without a tag does not keep the previous one.
        // INVISIBLE still keeps its layout space.
        holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
        if (tag != null && svgaTagIv != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            // SVGA tags play through the view's own loader; other urls load through imageLoader as
            // plain images.
            if (tag.isSvga()) {
                svgaTagIv.load(tag.getTag_url());
            } else {
                imageLoader.load(tag.getTag_url(), svgaTagIv);
            }
        }
    }

    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override public void onClick(View view) {
            // The position is read back from the view's tag keyed by its own id; the cast needs an
            // Integer to have been stored there.
            int position = (int) view.getTag(view.getId());
            int userId = presenter.getUser33(position).getId();

            if (selectMode) {
                // The id is added only when it is unselected and select-all is off. Otherwise it
                // is removed and select-all is turned off, which clears the widget's mark. For
                // example, with select-all on, tapping a row drops the count from totalCount to
                // selectedIds.size().
                if (!presenter.isSelected(String.valueOf(userId)) && !presenter.isSelectAll()) {
                    presenter.getSelectedIds().add(String.valueOf(userId));
                } else {
                    presenter.getSelectedIds().remove(String.valueOf(userId));
                    presenter.setSelectAll(false);
                }
                presenter.notifyChange();

                // Only the tapped row is rebound.
                notifyItemChanged(position);
            } else {
                presenter.getDataController().showUserDetail(userId);
            }
        }

        @Override public void onNormalClick(View view) {

        }
    };

    @Override public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
    }

    @Override public int getItemCount() {
        return presenter.getUsers().size();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
