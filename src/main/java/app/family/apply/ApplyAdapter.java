/*
 * Renders the rows of a family's application list from the presenter's member list and lets the
 * user tick rows for a batch review. The adapter keeps no copy of the data: every row and the item
 * count are read live from the presenter. A row's check icon shows the select state only while its
 * auth status is 0; any other status shows a fixed ignore icon and the check does nothing. A tap
 * on the check flips the member's flag, mirrors it in the presenter's selected list, and lets the
 * presenter clear the select-all header once nothing is selected.
 */
package app.family.apply;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

public class ApplyAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    
    private ApplyPresenter presenter;
    
    public ApplyAdapter(ApplyPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.item_family_auth_yskm;
    }
    
    @Override
    protected void bindData(final CommonViewHolder holder, int position) {
        // The position indexes straight into the presenter's list, so it must stay within
        // getMembers().
        final User member = presenter.getMember(position);
        holder.loadImage(R.id.iv_avatar, member.getAvatar_url(), BaseUtil.getDefaultAvatar(member
                .getSex()));
        holder.setText(R.id.tv_nickname, member.getNickname());
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setTextOrHide(R.id.tv_age, member.getAge());
        // The age badge's selected state follows the member's sex.
        tvAge.setSelected(member.isMan(), true);
        holder.loadImage(R.id.iv_noble, member.getChat_noble_icon_url());
        holder.setVisibility(R.id.iv_noble, member.isNoble() ? View.VISIBLE : View.GONE);
        // The separator is hidden on the last row only; with 5 members, position 4 has no line.
        holder.setVisibility(R.id.vew_line, position == getItemCount() - 1 ?
                View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_status, member.getAuth_status_text());
        // Status 0 is the only selectable state; the same test guards the click handler below.
        if (member.getAuth_status() == 0) {
            if (member.isSelect()) {
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked_etam);
            } else {
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked_yncg);
            }
        } else {
            holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_ignore_esoj);
        }
        // A new listener is bound on each bind, so it always captures the member at this position.
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.getDataController().showUserDetail(member.getId());
            }
        });
        holder.setOnClick(R.id.iv_check, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (member.getAuth_status() == 0) {
                    // The User flag and the presenter's selected list must change together,
                    // because handleApply builds its ids from the list, not from the flags.
                    member.setSelect(!member.isSelect());
                    presenter.setUserSelected(member, member.isSelect());
                    if (member.isSelect()) {
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked_etam);
                    } else {
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked_yncg);
                    }
                    // If no status-0 member is still selected, this resets the select-all header
                    // and the selection.
                    presenter.checkAllSelected();
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return presenter.getMembers().size();
    }
}
