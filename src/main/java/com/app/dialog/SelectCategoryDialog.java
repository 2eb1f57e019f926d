/*
 * Bottom sheet listing ItemInfo rows in a RecyclerView, optionally headed by a user's avatar and
 * nickname that open that user's profile. The constructor chooses the layout by whether a User is
 * given, anchors the window at the bottom and builds the inner CategoryAdapter. That adapter reads
 * the dialog's categories list, themeStyle and listener directly. Tapping a row dismisses the
 * dialog and reports the position and item to the CategorySelectListener.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.config.ItemInfo;
import com.app.controller.ControllerProvider;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DividerItemDecoration;

import java.util.List;

/**
 * 选择类别弹窗
 */
public class SelectCategoryDialog extends BaseDialog {

    /**
     * 0 keeps the row layout's own colours; any other value makes bindItem apply a fixed
     * background and title colour to every row.
     */
    private int themeStyle = 0; // 0 白色 其他
    /**
     * Stored as passed, without copying; it must be non-null because getItemCount calls size() on
     * it.
     */
    private List<ItemInfo> categories;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private CategorySelectListener listener;
    private int dividerColor = R.color.dialog_select_category_item_split;

    /**
     * 添加头像信息
     *
     * @param themeStyle   0 白色 其他
     */
    public SelectCategoryDialog(Context context, List<ItemInfo> categoryList, int themeStyle, User user) {
        super(context, R.style.bottom_dialog);
        // With no user the plain layout is used; otherwise the avatar layout is inflated and its
        // header filled, so both layouts need the recyclerview id.
        if (user == null) {
            setContentView(R.layout.dialog_select_category);
        } else {
            setContentView(R.layout.dialog_select_category_avatar);
            ImageView iconView = findViewById(R.id.iv_avatar);
            // avatarLoader and profileClickListener are field initializers, which run before this
            // constructor body, so both are already set here even though they are declared further
            // down.
            avatarLoader.loadCenterInside(user.getAvatar_url(), iconView, R.mipmap.icon_default_avatar);
            TextView tvNickname = findViewById(R.id.tv_nickname);
            tvNickname.setText(user.getNickname());
            tvNickname.setOnClickListener(profileClickListener);
            iconView.setOnClickListener(profileClickListener);
        }

        // Kept for the profile click handler, which reads user.getId(); that handler is attached
        // only when user is non-null.
        this.user = user;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.categories = categoryList;
        this.themeStyle = themeStyle;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CategoryAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(),
                        1,
                        dividerColor));
    }

    /**
     * Convenience form with themeStyle 0 and no user header.
     */
    public SelectCategoryDialog(Context context, List<ItemInfo> categoryList) {
        this(context, categoryList, 0, null);

    }

    private User user;
    private ImagePresenter avatarLoader = new ImagePresenter(-1);
    OnNormalClickListener profileClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            dismiss();
            ControllerProvider.getInstance().getRouter().openUrl("app://users/profile?user_id=" + user.getId());

        }
    };

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the adapter position and the item at that position in categories.
     */
    public interface CategorySelectListener {
        public void onItemSelected(int position, ItemInfo categoryInfo);
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return makeViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public CategoryViewHolder makeViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(itemView);
        }

        /**
         * Sets the name and optional tip, then applies colour overrides in order: theme, then the
         * cancel-row colour, then the item's own type colour, so a later rule wins over an earlier
         * one.
         */
        public void bindItem(final CategoryViewHolder viewHolder, final int position) {
            final ItemInfo categoryInfo = categories.get(position);
            viewHolder.titleView.setText(categoryInfo.getName());

            if (TextUtils.isEmpty(categoryInfo.getTitle())) {
                viewHolder.tipView.setVisibility(View.GONE);
            } else {
                viewHolder.tipView.setText(categoryInfo.getTitle());
                viewHolder.tipView.setVisibility(View.VISIBLE);
            }

            if (themeStyle != 0) {
                viewHolder.container.setBackgroundColor(Color.parseColor("#20222C"));
                viewHolder.titleView.setTextColor(Color.parseColor("#ffc8cdde"));
            }

            // A row whose name equals the localized cancel string gets other_color; getName must
            // be non-null for this comparison.
            if (categoryInfo.getName().equals(context.getString(R.string.cancel))) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.other_color));
            }
            // count and type double as resource ids, with -1 meaning none: count is an image
            // resource shown in iconView, and type is a colour resource for the title.
            if (categoryInfo.getCount() != -1) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(categoryInfo.getCount());
            }
            if (categoryInfo.getType() != -1) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(categoryInfo.getType()));
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before reporting; position is the one captured when this row was
                    // bound.
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(position, categories.get(position));
                    }
                }
            });
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView tipView;
            private ImageView iconView;
            private View container;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_name);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                iconView = (ImageView) itemView.findViewById(R.id.iv_image);
                container = itemView.findViewById(R.id.category_main_container);
            }
        }
    }

}
