/*
 * Popup that lists users in a RecyclerView inside a SmartRefreshLayout, with pull-to-refresh
 * disabled and load-more enabled. The adapter reads the caller's list directly, not a copy. After
 * a load-more request, the caller changes that list and calls onDataLoaded to end the loading
 * state and redraw the rows. Load-more gestures go to UserSelectListener.onLoadMore, and row taps
 * go to onUserSelected with the tapped position and user.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.base.R;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class UserSelectPopup extends PopupWindow implements OnLoadMoreListener {
    private View contentView;

    protected SmartRefreshLayout refreshLayout;


    private UserSelectPopup.UserSelectListener listener;
    private List<User> users;
    private RecyclerView recyclerView;
    private UserAdapter adapter;
    private ImagePresenter imageLoader = new ImagePresenter(-1);
    private Context context;


    public UserSelectPopup(Context context, List<User> users) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_select_user, null);
        setContentView(contentView);
        // Fixed width of 132 dp, and the height wraps the list.
        setWidth(DisplayHelper.dp2px(132));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        // Outside touches and focus let a tap elsewhere or the back key close the popup. A
        // background drawable is set because PopupWindow needs one to close on outside touch on
        // older platform versions.
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new GradientDrawable());
        this.users = new ArrayList<>();
        // Keeps the caller's list reference, so getItemCount and bindUser see later changes to it.
        // A null list fails when the adapter counts items.
        this.users = users;
        recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new UserAdapter(context);
        recyclerView.setAdapter(adapter);

        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
    }

    public void showAtView(View view) {
        // Anchored to the window's bottom-left, 10 dp from the left edge. It is lifted by the
        // view's measured height plus 30 dp plus the navigation bar height. For example, a 150 px
        // view at density 3 (30 dp = 90 px) with a 126 px bar puts the popup 366 px above the
        // bottom.
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, DisplayHelper.dp2px(10), view.getMeasuredHeight() + DisplayHelper.dp2px(30) + StatusBarHelper.getNavigationBarHeight(context));
    }

    public void setListener(UserSelectListener listener) {
        this.listener = listener;
    }

    public interface UserSelectListener {
        void onUserSelected(int position, User user);

        void onLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Without a listener, the load-more spinner is never finished by this class.
        if (null != listener) {
            listener.onLoadMore();
        }
    }

    public void onDataLoaded(boolean hasMore) {
        // The loading state is ended before the rows are rebound.
        finishLoading(hasMore);
        adapter.notifyDataSetChanged();
    }

    public void finishLoading(boolean hasMore) {
        if (refreshLayout != null) {
            // Clears any earlier no-more-data state first, so a later call with true re-enables
            // loading after an earlier call with false.
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
            if (hasMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    public class UserAdapter extends RecyclerView.Adapter {
        private Context context;

        public UserAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createUserHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindUser((UserViewHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            return users.size();
        }

        public UserViewHolder createUserHolder(ViewGroup parent, int position) {
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_user, parent, false));
        }

        public void bindUser(UserViewHolder holder, int position) {
            User user = users.get(position);
            holder.nicknameView.setText(user.getNickname());
            holder.divider.setVisibility(View.VISIBLE);
            // A user with id 0 gets a fixed "all users" icon instead of a loaded avatar. Other
            // users load avatar_url, with a sex-based default image.
            if (user.getId() == 0) {
                holder.avatarView.setImageResource(R.mipmap.icon_gift_view_all_users);
            } else {
                imageLoader.load(user.getAvatar_url(), holder.avatarView, BaseUtil.getDefaultAvatar(user.getSex()));
            }
            // The position and user are captured at bind time. notifyDataSetChanged in
            // onDataLoaded rebinds every row, which refreshes them.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onUserSelected(position, user);
                    }
                }
            });
        }

        public class UserViewHolder extends RecyclerView.ViewHolder {
            private TextView nicknameView;
            private TextView numberView;
            private View divider;
            private AnsenImageView avatarView;

            public UserViewHolder(View itemView) {
                super(itemView);
                nicknameView = (TextView) itemView.findViewById(R.id.tv_content);
                numberView = (TextView) itemView.findViewById(R.id.tv_number);
                divider = itemView.findViewById(R.id.view_line_split);
                avatarView = itemView.findViewById(R.id.iv_avatar);
            }
        }

    }
}
