/*
 * Shows a bottom-sheet dialog with a user's card above a vertical list of action rows. The card
 * holds the avatar, noble frame and badge, verification mark, nickname and age. The constructor
 * picks a layout by noble level, fills the header, pins the window full width to the bottom, then
 * attaches CategoryAdapter, which renders the caller's ItemInfo list. Tapping the avatar or
 * nickname closes the dialog and opens that user's profile. Tapping a row closes the dialog and
 * passes the row to the listener given to setCategoryListener.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.config.ItemInfo;
import com.app.controller.ControllerManager;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DividerItemDecoration;
import com.bravatro.kiwi.R;

import java.util.List;

public class UserCategoryDialog extends BaseDialog {


    private ImagePresenter imageLoader;

    private User user;

    private RecyclerView categoryRecyclerView;
    private List<ItemInfo> categories;
    private CategoryAdapter categoryAdapter;


    /**
     * user must be non-null because its fields are read straight away. categories is held by
     * reference and read again at bind and click time, so later changes to it show up in the
     * adapter.
     */
    public UserCategoryDialog(Context context, List<ItemInfo> categories, User user) {
        super(context, R.style.bottom_dialog);
        int layoutId = R.layout.dialog_user_category;
        // Any level above zero selects the noble layout. The iv_noble_bg and iv_avatar_bg lookups
        // below run only under this same condition.
        if (user.getNoble_level() > 0) {
            layoutId = R.layout.dialog_user_category_noble;
        }
        setContentView(layoutId);
        imageLoader = new ImagePresenter(-1);
        this.user = user;
        this.categories = categories;

        ImageView iv_avatar = findViewById(R.id.iv_avatar);
        imageLoader.loadCenterInside(user.getAvatar_url(), iv_avatar, R.mipmap.icon_default_avatar);
        ImageView userAvatarNoble = findViewById(R.id.iv_noble);
        if (user.getNoble_level() > 0) {  //徽章显示
            ImageView iv_noble_bg = findViewById(R.id.iv_noble_bg);
            ImageView userAvatarBg = findViewById(R.id.iv_avatar_bg);
            imageLoader.load(user.getNoble_frame_url(), userAvatarBg);
            // Levels 1 to 6 each get their own background image. Any other positive level leaves
            // iv_noble_bg with whatever the layout sets.
            if(user.getNoble_level()==1){
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_one);
            }else if(user.getNoble_level()==2){
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_two);
            }else if(user.getNoble_level()==3){
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_three);
            }else if(user.getNoble_level()==4){
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_four);
            }else if(user.getNoble_level()==5) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_five);
            }else if(user.getNoble_level()==6) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_six);
            }
        }

        // The badge follows isNoble(), which is checked separately from noble_level, so the code
        // does not assume the two agree.
        if (! user.isNoble()) {
            userAvatarNoble.setVisibility(View.GONE);
        } else {
            userAvatarNoble.setVisibility(View.VISIBLE);
            imageLoader.load(user.getNoble_icon_url(), userAvatarNoble, R.mipmap.icon_noble_level);
        }

        ImageView userAuth = findViewById(R.id.iv_auth);
        if(user.isRealAuthPerson()){
            userAuth.setVisibility(View.VISIBLE);
        }else{
            userAuth.setVisibility(View.GONE);
        }
        TextView nicknameView = (TextView) findViewById(R.id.tv_nickname);
        nicknameView.setText(user.getNickname());

        AnsenTextView ageView = (AnsenTextView) findViewById(R.id.tv_age);

        ageView.setSelected( user.isMan(),true);
        ageView.setText(user.getAge());
        // clickListener is a field initializer, and those run before the constructor body, so it
        // is already assigned when passed here.
        nicknameView.setOnClickListener(clickListener);
        iv_avatar.setOnClickListener(clickListener);


        // Anchors the window at the bottom edge with full width and content height. Back or a
        // touch outside cancels it.
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);


        categoryRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        categoryRecyclerView.setItemAnimator(null);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        categoryAdapter = new CategoryAdapter(context);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // itemSplitColor is declared below the constructor, but field initializers run before the
        // constructor body, so it already holds the colour resource here.
        categoryRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, itemSplitColor));

    }
    private int itemSplitColor = R.color.dialog_select_category_item_split;


    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            dismiss();
            ControllerManager.getBaseController().openUrl("app://users/profile?user_id=" + user.getId());
         }
    };

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryViewHolder(parent, viewType);
        }

        public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder viewHolder, final int position) {
            bindCategoryItem(viewHolder, position);
        }

        /**
         * ItemInfo fields are reused here. An empty title hides the tip line, count is an image
         * resource id and type is a colour resource id; for count and type, -1 means unset.
         */
        public void bindCategoryItem(final CategoryViewHolder viewHolder, final int position) {
            ItemInfo item = categories.get(position);
            viewHolder.nameView.setText(item.getName());
            if (TextUtils.isEmpty(item.getTitle())) {
                viewHolder.tipView.setVisibility(View.GONE);
            } else {
                viewHolder.tipView.setText(item.getTitle());
                viewHolder.tipView.setVisibility(View.VISIBLE);
            }
            // A row whose name equals the localized cancel string is coloured other_color. A type
            // colour set further down still wins because it is applied afterwards.
            if (item.getName().equals(context.getString(R.string.cancel))) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));
            }
            if (item.getCount() != -1) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(item.getCount());
            }
            if (item.getType() != -1) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(item.getType()));
            }
            // The position is captured when the row binds. The dialog is dismissed before the
            // callback, so with no listener set a tap only closes the dialog.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (null != categoryListener) {
                        categoryListener.onCategorySelected(position, categories.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {


            private TextView nameView;
            private TextView tipView;
            private ImageView iconView;

            private View container;

            public CategoryViewHolder(final View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                iconView = (ImageView) itemView.findViewById(R.id.iv_image);
                container = itemView.findViewById(R.id.category_main_container);
            }

        }

    }

    private OnItemClickListener categoryListener;

    public void setCategoryListener(OnItemClickListener listener) {
        this.categoryListener = listener;
    }

    /**
     * Receives the tapped row's adapter position and the matching entry from the categories list
     * given to the constructor.
     */
    public interface OnItemClickListener {

        void onCategorySelected(int position, ItemInfo info);
    }
}
