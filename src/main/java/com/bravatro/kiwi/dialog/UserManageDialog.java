/*
 * Shows a bottom-sheet user card for a voice room, with a single-row grid of actions and an
 * optional manage popup list anchored to the manage button. The constructor picks the noble or
 * plain layout, fills the header, hides the profile and manage actions when the card shows the
 * signed-in user, and builds the grid. Tapping manage builds a PopupWindow on first use. The
 * popup's list uses the same adapter class, styled through the shared popupOpened flag. Picking an
 * item in either list closes the popup and the dialog through the overridden dismiss, then reports
 * the item and user to OnCategoryClickListener.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.config.ItemInfo;
import com.app.controller.ControllerManager;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.DividerItemDecoration;
import com.bravatro.kiwi.R;

import java.util.List;

public class UserManageDialog extends BaseDialog {


    private ImagePresenter imageLoader;
    private Context context;
    private User user;

    private TextView nicknameView;
    private AnsenTextView ageView;
    private TextView lookDetailsView;
    private TextView manageView;

    private RecyclerView categoryRecyclerView;
    private List<ItemInfo> categories;
    private SelectCategoryAdapter categoryAdapter;

    private RecyclerView popupRecyclerView;
    private List<ItemInfo> popupCategories;
    private SelectCategoryAdapter popupAdapter;

    private OnCategoryClickListener categoryListener;
    private PopupWindow managePopup;

    private int itemSplitColor = R.color.dialog_select_category_item_split_d8d8d8;
    private int popupSplitColor = R.color.dialog_select_category_item_split_pop;
    /**
     * This flag is read by every SelectCategoryAdapter bind, in both the grid and the popup.
     * showManagePopup sets it to true before the popup adapter is created, and this class never
     * resets it.
     */
    private boolean popupOpened = false;


    /**
     * categories must be non-empty because its size becomes the grid span count. popupCategories
     * may be null or empty; the manage button is then left as the layout defines it, and
     * showManagePopup returns at once.
     */
    public UserManageDialog(Context context, List<ItemInfo> categories, List<ItemInfo> popupCategories, User user) {
        super(context, R.style.bottom_dialog);
        int layoutId = R.layout.dialog_voice_room_user_category;
        if (user.getNoble_level() > 0) {
            layoutId = R.layout.dialog_voice_room_user_category_noble;
        }
        setContentView(layoutId);
        imageLoader = new ImagePresenter(-1);
        this.context = context;
        this.user = user;
        this.categories = categories;
        this.popupCategories = popupCategories;


        ImageView iv_avatar = findViewById(R.id.iv_avatar);
        imageLoader.loadCenterInside(user.getAvatar_url(), iv_avatar, R.mipmap.icon_default_avatar);
        ImageView userAvatarNoble = findViewById(R.id.iv_noble);
        if (user.getNoble_level() > 0) {  //徽章显示
            ImageView iv_noble_bg = findViewById(R.id.iv_noble_bg);
            ImageView userAvatarBg = findViewById(R.id.iv_avatar_bg);
            imageLoader.load(user.getNoble_frame_url(), userAvatarBg);
            // Levels 1 to 7 each map to a background image. Any other positive level keeps the
            // layout's default.
            if (user.getNoble_level() == 1) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_one);
            } else if (user.getNoble_level() == 2) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_two);
            } else if (user.getNoble_level() == 3) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_three);
            } else if (user.getNoble_level() == 4) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_four);
            } else if (user.getNoble_level() == 5) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_five);
            } else if (user.getNoble_level() == 6) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_six);
            } else if (user.getNoble_level() == 7) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_seven);
            }
        }

        // Badge visibility is driven by isNoble(), not by noble_level, so the two are handled
        // independently.
        if (!user.isNoble()) {
            userAvatarNoble.setVisibility(View.GONE);
        } else {
            userAvatarNoble.setVisibility(View.VISIBLE);
            imageLoader.load(user.getNoble_icon_url(), userAvatarNoble, R.mipmap.icon_noble_level);
        }

        ImageView userAuth = findViewById(R.id.iv_auth);
        if (user.isRealAuthPerson()) {
            userAuth.setVisibility(View.VISIBLE);
        } else {
            userAuth.setVisibility(View.GONE);
        }
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        nicknameView.setText(user.getNickname());

        ageView = (AnsenTextView) findViewById(R.id.tv_age);
        lookDetailsView = findViewById(R.id.tv_look_details);
        manageView = (TextView) findViewById(R.id.tv_manage);
        ageView.setText(user.getAge());
        ageView.setSelected(user.isMan(), true);
        manageView.setOnClickListener(clickListener);
        lookDetailsView.setOnClickListener(clickListener);
        if (popupCategories != null && !popupCategories.isEmpty()) {
            manageView.setVisibility(View.VISIBLE);
        }

        // No profile or manage actions on one's own card
        if (TextUtils.equals(BaseRuntimeData.getInstance().getUserId(), String.valueOf(user.getId()))) {
            manageView.setVisibility(View.GONE);
            lookDetailsView.setVisibility(View.GONE);
        }
        // Pins the window to the bottom of the screen at full width and content height. Back or a
        // touch outside dismisses it.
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
        // The span count equals the item count, so all actions sit in one row of equal-width
        // cells; for example, four items give four columns. GridLayoutManager rejects a span count
        // below 1, so an empty list fails here.
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(context, categories.size()));
        categoryAdapter = new SelectCategoryAdapter(context, categories);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Passes 0 as the orientation argument, whereas the popup list passes
        // LinearLayoutManager.VERTICAL.
        categoryRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, itemSplitColor));

    }

    /**
     * Chooses the action by view id. Details opens the profile for user.getId() without closing
     * the dialog; manage opens the popup below the tapped view.
     */
    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_look_details) {
                ControllerManager.getBaseController().openUrl("app://users/profile?user_id=" + user.getId());
            } else if (v.getId() == R.id.tv_manage) {
                showManagePopup(v);
            }
        }
    };

    /**
     * The popup is built once and cached in managePopup, and later calls only rebind the same
     * list. dismiss clears the cache, so a call after dismissal builds a fresh popup and adapter.
     */
    public void showManagePopup(View parent) {

        if (popupCategories == null || popupCategories.isEmpty()) {
            return;
        }
        // This must be set before the adapter below binds any rows, because the flag is what gives
        // rows the popup styling instead of the grid styling.
        popupOpened = true;
        if (null == managePopup) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.popup_dynamic_item, null);
            popupRecyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerview);
            popupRecyclerView.setItemAnimator(null);
            popupRecyclerView.setHasFixedSize(true);
            popupRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            popupAdapter = new SelectCategoryAdapter(context, popupCategories);
            popupRecyclerView.setAdapter(popupAdapter);
            popupRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, popupSplitColor, 0.5f));
            // The popup is 80dp wide, as tall as its content, and focusable. The transparent
            // background together with outside-touchable lets a tap outside close it.
            managePopup = new PopupWindow(popupView, DisplayHelper.dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            managePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            managePopup.setOutsideTouchable(true);
        } else {
            // The list reference is the same as before, so this call only forces every row to
            // rebind with the current popupOpened styling.
            popupAdapter.setItems(popupCategories);
            popupAdapter.notifyDataSetChanged();
        }

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Drops the popup below the anchor, shifted 40dp to the left, which is half of the 80dp
        // popup width.
        managePopup.showAsDropDown(parent, -DisplayHelper.dp2px(40), 0, Gravity.NO_GRAVITY);
    }

    /**
     * Closes the manage popup before the dialog and nulls the field, so the next showManagePopup
     * builds it again. Row clicks in both lists reach this method.
     */
    @Override
    public synchronized void dismiss() {
        if (null != managePopup) {
            managePopup.dismiss();
            managePopup = null;
        }
        super.dismiss();
    }


    /**
     * One adapter class serves both the grid and the popup. items refers to the caller's list and
     * can be swapped with setItems.
     */
    public class SelectCategoryAdapter extends RecyclerView.Adapter<SelectCategoryAdapter.SelectCategoryViewHolder> {

        private Context context;

        private List<ItemInfo> items;

        public SelectCategoryAdapter(Context context, List<ItemInfo> items) {
            this.context = context;
            this.items = items;
        }

        public void setItems(List<ItemInfo> items) {
            this.items = items;
        }

        @Override
        public SelectCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryViewHolder(parent, viewType);
        }

        public SelectCategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new SelectCategoryViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(final SelectCategoryViewHolder viewHolder, final int position) {
            bindCategoryItem(viewHolder, position);
        }

        public void bindCategoryItem(final SelectCategoryViewHolder viewHolder, final int position) {
            ItemInfo item = items.get(position);
            viewHolder.nameView.setText(item.getName());
            if (TextUtils.isEmpty(item.getTitle())) {
                viewHolder.tipView.setVisibility(View.GONE);
            } else {
                viewHolder.tipView.setText(item.getTitle());
                viewHolder.tipView.setVisibility(View.VISIBLE);
            }
            // The styling depends on the dialog-wide popupOpened flag, not on which list this
            // adapter instance serves.
            if (popupOpened) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white_normal));
                viewHolder.tipView.setTextColor(Color.parseColor("#ADAFBB"));
                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                viewHolder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            } else {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));

                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                viewHolder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // Colours are applied in order: the base style, then red for a row named like
            // send_gift, then the type colour resource, which wins whenever it is set. For
            // example, a send_gift row with type -1 stays red.
            if (item.getName().equals(context.getString(R.string.send_gift))) {
                viewHolder.nameView.setTextColor(Color.parseColor("#FF333B"));
            }
            // count holds an icon resource id here, with -1 meaning none; the icon is hidden when
            // there is none.
            if (item.getCount() != -1) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(item.getCount());
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }

            if (item.getType() != -1) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(item.getType()));
            }
            // dismiss here is the dialog's override, so the popup and the dialog both close before
            // the listener gets the captured position, the item and this card's user.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (null != categoryListener) {
                        categoryListener.onCategorySelected(position, items.get(position), user);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class SelectCategoryViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private TextView tipView;
            private ImageView iconView;
            private View container;

            public SelectCategoryViewHolder(final View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                iconView = (ImageView) itemView.findViewById(R.id.iv_image);
                container = itemView.findViewById(R.id.category_main_container);
            }

        }

    }

    public void setCategoryListener(OnCategoryClickListener listener) {
        this.categoryListener = listener;
    }

    /**
     * Implemented by the caller to act on a chosen item from either list. The user passed in is
     * the one shown on this card.
     */
    public interface OnCategoryClickListener {

        void onCategorySelected(int position, ItemInfo info, User user);
    }

}
