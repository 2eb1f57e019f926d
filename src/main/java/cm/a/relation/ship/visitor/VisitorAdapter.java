/*
 * Fills list rows from the users held by VisitorPresenter, showing avatar, nickname and monologue,
 * and opens a user's detail by id when a row is tapped. Both the row count and each row's user
 * come from the presenter's single users list.
 */
package cm.a.relation.ship.visitor;

import android.view.View;

import cm.a.relation.ship.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.User;

public class VisitorAdapter extends
    BaseRecyclerAdapter<CommonViewHolder> {

    private VisitorPresenter presenter;

    public VisitorAdapter(VisitorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_rg_a_visitor;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        final User user = presenter.getUser(position);
        // A position outside the list yields a null user, and the row is then left unbound.
        if (user == null) return;
        holder.loadImageCenterInside(R.id.iv_avatar, user.getAvatar_url(), -1);
        holder.setText(R.id.tv_nick_name, (CharSequence) user.getNickname());
        holder.setText(R.id.tv_descriptions, (CharSequence) user.getMonologue());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getDataController().showUserDetail(user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
