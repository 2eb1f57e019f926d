/*
 * Shows the avatars of users in online matching. Each row loads the user's avatar URL, with a
 * fallback image chosen by the user's sex.
 */
package com.bravatro.kiwi.adapter;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * package name：com.bravatro.kiwi.adapter
 * des       : 上线匹配
 */
public class OnlineMatchingAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private List<User> users;

    /**
     * 设置用户
     *
     * @param users
     */
    public void setUsers(List<User> users) {
        // Only swaps the reference and does not notify the adapter. The caller has to trigger a
        // refresh for the new list to appear.
        this.users = users;
    }

    public OnlineMatchingAdapter(List<User> users) {
        this.users = users;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_online_matching;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        User user = users.get(position);
        if (user != null) {
            // BaseUtil.getDefaultAvatar(user.getSex()) supplies the image used when the avatar URL
            // cannot be shown. A null user leaves the row unbound.
            holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
