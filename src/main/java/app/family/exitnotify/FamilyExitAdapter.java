/*
 * Renders each member of the presenter's shared list as a row with avatar, nickname, age, noble
 * badge and status text, and opens that member's detail on tap. The adapter keeps no data of its
 * own: the row count and each bound user are read straight from the presenter. So after the
 * presenter edits its list, the adapter must be told the data set changed.
 */
package app.family.exitnotify;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

public class FamilyExitAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private FamilyExitPresenter presenter;


    public FamilyExitAdapter(FamilyExitPresenter viewModel) {
        this.presenter = viewModel;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_family_exitnotify_piwx;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // Position indexes the presenter's list directly, so it must be below getItemCount at bind
        // time.
        final User user = presenter.getMember(position);
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView ageView = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        ageView.setSelected(user.isMan(), true);
        holder.loadImage(R.id.iv_noble, user.getChat_noble_icon_url());
        holder.setVisibility(R.id.iv_noble,
                user.isNoble() ?
                        View.VISIBLE : View.GONE);
        // Only the final row hides its divider; with five members, position 4 has none.
        holder.setVisibility(R.id.vew_line, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_status, user.getAuth_status_text());
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.getDataController().showUserDetail(user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getMembers().size();
    }

    private OnNormalClickListener emptyClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
        }
    };

}
