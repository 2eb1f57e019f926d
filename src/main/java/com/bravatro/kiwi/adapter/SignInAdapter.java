/*
 * Renders the sign-in days supplied by SignInPresenter. Each day's status picks its look: 2 is
 * today, 1 is already signed, and any other value is not yet signed. The status sets the card's
 * stroke and fill, the visibility of the signed tag, the selected state of the state text, and
 * which icon is loaded.
 */
package com.bravatro.kiwi.adapter;

import android.graphics.Color;
import android.view.View;

import com.braletia.shape.AnsenConstraintLayout;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.bravatro.feed.SignInPresenter;
import com.bravatro.kiwi.R;

public class SignInAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private SignInPresenter provider;
    private ImagePresenter imageLoader;
    /**
     * Reassigned to the current row's container on every bind.
     */
    private AnsenConstraintLayout containerLayout;

    public SignInAdapter(SignInPresenter provider) {
        this.provider = provider;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_sign_in;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        SignIn signIn = provider.getSignInAt(position);


        // With a null entry the method returns before any view is set. A recycled row then keeps
        // whatever it last displayed.
        if (signIn == null) {
            return;
        }
        holder.setText(R.id.tv_name, signIn.getName());
        holder.setText(R.id.tv_state, signIn.getDay_text());

        holder.setItemClick(clickListener, position);
        containerLayout = (AnsenConstraintLayout) holder.findView(R.id.acl_container);
        AnsenTextView tv_state = (AnsenTextView) holder.findView(R.id.tv_state);
        switch (signIn.getStatus()) {
            // Today's card gets an orange stroke 2dp wide, a white fill, a selected state label
            // and the normal icon. The signed tag stays hidden.
            case 2:
                //当天
                containerLayout.setStrokeColor(Color.parseColor("#FE7135"));
                containerLayout.setSolidColor(Color.parseColor("#ffffff"));
                containerLayout.setStrokeWidth(DisplayHelper.dp2px(2));
                containerLayout.resetBackground();
                holder.setVisible(R.id.iv_sign_tag, false);

                tv_state.setSelected(true, true);
                imageLoader.load(signIn.getIcon(), holder.getImageView(R.id.iv_img));
                break;
            // A signed card has no stroke and a translucent dark fill. It shows the signed tag and
            // loads the active icon instead of the normal one.
            case 1:
                //已签到
                containerLayout.setStrokeColor(Color.parseColor("#00000000"));
                containerLayout.setStrokeWidth(0);
                containerLayout.setSolidColor(Color.parseColor("#30000000"));
                containerLayout.resetBackground();
                holder.setVisible(R.id.iv_sign_tag, true);
                imageLoader.load(signIn.getActive_icon(), holder.getImageView(R.id.iv_img));
                tv_state.setSelected(false, true);
                break;
            // This branch sets the stroke width to 0 but leaves the stroke colour from the view's
            // previous binding. It uses a light grey fill and the normal icon.
            default:
                // 未签到
                containerLayout.setStrokeWidth(0);
                tv_state.setSelected(false, true);
                holder.setVisible(R.id.iv_sign_tag, false);
                containerLayout.setSolidColor(Color.parseColor("#F2F2F2"));
                containerLayout.resetBackground();
                imageLoader.load(signIn.getIcon(), holder.getImageView(R.id.iv_img));
        }
        // resetBackground runs once more after the switch, following the call already made inside
        // each branch.
        containerLayout.resetBackground();
    }

    @Override
    public int getItemCount() {
        return provider.getSignInCount();
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int position = (int) v.getTag(v.getId());
        }
    };
}
