/*
 * Binds one row per user in GuardPresenter's list, showing avatar, rank value, nickname, age,
 * noble icon, intimacy texts and a guarded marker. The adapter keeps no copy of the data:
 * getItemCount and bindData both read the presenter, so rows change only when the owner calls
 * notifyDataSetChanged after the presenter's list changes. Row clicks are passed back to the
 * presenter by position.
 */
package app.guard;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;

public class GuardListAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * The single source of rows. Positions are looked up here each time a row is bound.
     */
    private GuardPresenter presenter;
    private ImagePresenter avatarLoader;

    public GuardListAdapter(GuardPresenter presenter) {
        this.avatarLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_guard;
    }

    @Override
    public void bindData(CommonViewHolder holder, final int position) {
        // If no user exists at this position, binding stops, and the recycled row keeps whatever
        // it showed before.
        User user = presenter.getUser(position);
        if(user == null){
            return;
        }
        //头像
        avatarLoader.loadCenterInside(user.getAvatar_url(),
                holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        // The rank value is turned into a string before it is set as text.
        holder.setText(R.id.tv_num, (CharSequence) (user.getRank_value() + ""));
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());

        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        tvAge.setSelected(user.isMan(), true);

        // The noble icon URL is always loaded; whether the view shows is then set from isNoble.
        avatarLoader.load(user.getNoble_icon_url(), holder.getImageView(R.id.iv_noble));
        holder.setInvisible(R.id.iv_noble, user.isNoble());
        // Without intimacy info, both intimacy views get false through setInvisible instead of
        // text.
        if(user.getIntimacy_info() != null) {
            holder.setTextOrHide(R.id.tv_intimacy, user.getIntimacy_info().getIntimacy_text());
            holder.setTextOrHide(R.id.tv_intimacy_tip, user.getIntimacy_info().getDescribe());
        }else{
            holder.setInvisible(R.id.tv_intimacy, false);
            holder.setInvisible(R.id.tv_intimacy_tip, false);
        }
        holder.setInvisible(R.id.tv_guarded, user.getGuard_status() == GuardInfo.GUARDED_KNIGHT);

        // The divider flag is false only for the last row. For example, with 5 users, rows 0–3
        // pass true and row 4 passes false.
        holder.setInvisible(R.id.view_line, position != presenter.getUsers().size() - 1);

        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The position captured at bind time is sent, and the presenter resolves it to a
                // user.
                presenter.onUserClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
