/*
 * Binds nearby users from a NearbyUserPresenter into square avatar cards. It reads each row and
 * the row count from the presenter and keeps no list of its own. Each holder gets one click
 * listener, which either starts a video call or passes the row position back to the presenter.
 * trimChar cleans the joined age-and-city line so that no separator is left at either end.
 */
package app.nearby;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.miteza.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.util.ChatUtil;

/**
 * 附近的人 - 适配器
 */
public class P2pNearbyAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * Loads avatars, using the default image for the user's sex while loading or on failure.
     */
    protected ImagePresenter imageLoader;
    protected NearbyUserPresenter presenter;

    public P2pNearbyAdapter(NearbyUserPresenter p) {
        this.presenter = p;
        imageLoader = new ImagePresenter();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_p2p_nearby;
    }


    @Override
    public void bindData(final CommonViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        ImageView aImg = holder.getImageView(R.id.iv_avatar);
        ViewGroup.LayoutParams params = aImg.getLayoutParams();
        // Two cards fit the screen width after 30dp is taken off. For example, on a 1080px screen
        // where 30dp is 90px, (1080 - 90) / 2 = 495px, and the height is set to match so the card
        // is square.
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
        params.height = params.width;
        aImg.setLayoutParams(params);
        // The row position is stored under the iv_avatar key, which is separate from the plain tag
        // set to the holder at the end of this method.
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.load(user.getAvatar_url(), aImg, BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        // The layout's nickname colour is restored before each bind, so a recycled holder does
        // not keep the previous row's colour. Unparseable values are ignored.
        try {
            holder.setTextColorOrDefault(R.id.tv_nickname, user.getNickname_color());
        } catch (IllegalArgumentException e) {
            // keep the default colour
        }
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        // The age gets its suffix only when it is present. Age "25" with an empty city gives
        // "25岁·", which is trimmed to "25岁". An empty age gives "·" plus the city, which is
        // trimmed to the city. Both empty give a lone "·", which becomes "" and hides the view.
        String infoStr = user.getAge() + (TextUtils.isEmpty(user.getAge()) ? "" : "岁") + "·" + user.getCity_name();
        if (TextUtils.equals(infoStr, "·")) {
            infoStr = "";
        } else {
            infoStr = trimChar(infoStr, '·');
        }

        holder.setTextOrHide(R.id.tv_user_info, infoStr);

        // An empty status hides tv_status, so a reused holder does not show the previous
        // user's status.
        if (!TextUtils.isEmpty(user.getOnline_status_text())) {
            AnsenTextView anView = (AnsenTextView) holder.findView(R.id.tv_status);
            holder.setTextOrHide(R.id.tv_status, user.getOnline_status_text());
            ChatUtil.setStatusIcon(anView, user.getOnline_status(), true);
        } else {
            holder.setVisibility(R.id.tv_status, View.GONE);
        }
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder serves both the call button and the whole item, and
        // onNormalClick tells them apart by view id.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.iv_call, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // Counts the presenter's list on every call, so the adapter never holds its own copy.
        return presenter.getUsers().size();
    }


    private class ItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            // The position is read at click time, so it matches the row currently bound to this
            // holder. A position with no user does nothing.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            if (view.getId() == R.id.iv_call) {
                ControllerManager.getBaseController().startCall(user, "video", "video_dating");
            } else {
                //点击item
                presenter.notifyItemChanged(position);
            }

        }
    }

    /**
     * Strips trimChar from both ends until neither end has it. For example, "··a·" becomes "·a" on
     * the first pass and "a" on the second. The input must be non-empty and hold at least one
     * other character: an empty string, or one made only of trimChar, makes the substring call
     * throw. This is why bindData handles a lone "·" before calling this method.
     */
    public String trimChar(String srcStr, char trimChar) {
        String tempStr = srcStr;
        boolean beTrim_left;
        boolean beTrim_right;
        do {
            int leftIndex = tempStr.indexOf(trimChar);
            // 首尾两端按截取前的字符串一次性去除
            tempStr = tempStr.substring(leftIndex == 0 ? 1 : 0,
                    tempStr.lastIndexOf(trimChar) + 1 == tempStr.length() ? tempStr.lastIndexOf(trimChar) : tempStr.length());
            beTrim_left = tempStr.indexOf(trimChar) == 0;
            beTrim_right = tempStr.lastIndexOf(trimChar) + 1 == tempStr.length();
        } while (beTrim_left || beTrim_right);
        return tempStr;
    }


}
