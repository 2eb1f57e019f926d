/*
 * Fills each row of a guard list from the GuardPresenter passed in. The presenter supplies both
 * the row count and the user at each position, so the adapter holds no list of its own. Each bind
 * loads the avatar and noble icon, shows the rank, nickname, age, intimacy text and the anonymous
 * and guarded markers, and sets the divider. Tapping a row hands its position back to the
 * presenter's showUserActions.
 */
package app.guard2;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;

public class GuardAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * Source of every row; changes to its user list show up on the next count or bind.
     */
    private GuardPresenter dataSource;
    /**
     * One image presenter serves both avatar and noble icon loads, built with the default avatar
     * drawable.
     */
    private ImagePresenter avatarPresenter = new ImagePresenter(R.mipmap.icon_default_avatar);

    public GuardAdapter(GuardPresenter dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_guard;
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        User user = dataSource.getUser(position);
        // Returns without touching the row when the presenter has no user at this position.
        if (user == null) return;
        // The fallback image is picked by the user's sex through BaseUtil.getDefaultAvatar.
        avatarPresenter.loadCenterInside(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        // Concatenating with an empty string turns the numeric rank into text, and the cast
        // selects the CharSequence overload of setText.
        holder.setText(R.id.tv_num, (CharSequence) ("" + user.getRank_value()));
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());

        AnsenTextView age = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        // The age label is marked selected for male users and unselected otherwise.
        age.setSelected(user.isMan(), true);
        // The noble icon is loaded only when a URL exists; it shows only for a noble user with a
        // URL, so a recycled row never keeps the previous user's icon.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            avatarPresenter.load(user.getNoble_icon_url(), holder.getImageView(R.id.iv_noble));
        }
        holder.setVisible(R.id.iv_noble, user.isNoble() && !TextUtils.isEmpty(user.getNoble_icon_url()));
        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        if (intimacyInfo != null) {
            holder.setTextOrHide(R.id.tv_intimacy, user.getIntimacy_info().getIntimacy_text());
            holder.setTextOrHide(R.id.tv_intimacy_tip, user.getIntimacy_info().getDescribe());
        } else {
            holder.setVisible(R.id.tv_intimacy, false);
            holder.setVisible(R.id.tv_intimacy_tip, false);
        }
        // Only an anonymous_status of exactly 1 shows the anonymous marker; any other value hides
        // it.
        holder.setVisible(R.id.iv_guard_anonymous, user.getAnonymous_status() == 1);
        holder.setVisible(R.id.tv_guarded, user.getGuard_status() == GuardInfo.GUARDED_KNIGHT);
        // No divider under the last item
        holder.setVisible(R.id.view_line, position != dataSource.getUsers().size() - 1);
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The position captured at bind time is sent back, and the presenter resolves the
                // user from it.
                dataSource.showUserActions(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.getUsers().size();
    }


}
