/*
 * Binds a two-column grid of user cards for a recommendation list, and reads every user from a
 * P2pRecommendPresenter by position without keeping its own copy. bindData sizes a square avatar
 * and fills the nickname, the verification badge, an age·city line and the online status. Each
 * holder gets one click listener when it is created. On each click that listener looks up the
 * holder's current position. A tap on the call icon starts a video call, and any other tap on the
 * card goes back to the presenter.
 */
package app.recommend;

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

public class P2pRecommendAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    protected P2pRecommendPresenter presenter;
    protected ImagePresenter imageLoader;

    public P2pRecommendAdapter(P2pRecommendPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_p2p_recommend;
    }


    @Override
    public void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }

        ImageView ivAvatar = holder.getImageView(R.id.iv_avatar);
        ViewGroup.LayoutParams params = ivAvatar.getLayoutParams();
        // The two columns share the screen width less 15 dp on each side. If 30 dp comes to 90 px
        // on a 1080 px screen, each avatar is (1080 - 90) / 2 = 495 px wide, and the height copies
        // the width to keep it square.
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(15 * 2)) / 2;
        params.height = params.width;
        ivAvatar.setLayoutParams(params);

        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.load(user.getAvatar_url(), ivAvatar, BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        holder.setTextColorOrDefault(R.id.tv_nickname, user.getNickname_color());
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        // Age gets the 岁 suffix only when it is present, and the separator then joins it to the
        // city. Age "" with city "X" gives "·X", which trimChar turns into "X". Age "25" with city
        // "" gives "25岁·", which is trimmed to "25岁".
        String userInfo = user.getAge() + (TextUtils.isEmpty(user.getAge()) ? "" : "岁") + "·" + user.getCity_name();
        // A bare separator becomes "" here instead of going to trimChar, because trimChar needs at
        // least one character that is not the trim char.
        userInfo = TextUtils.equals(userInfo, "·") ? "" : trimChar(userInfo, '·');
        holder.setTextOrHide(R.id.tv_user_info, userInfo);

        // When the status text is empty, the status view is hidden so nothing from the previous
        // user bound to this recycled holder remains.
        if (!TextUtils.isEmpty(user.getOnline_status_text())) {
            AnsenTextView textView = (AnsenTextView) holder.findView(R.id.tv_status);
            holder.setTextOrHide(R.id.tv_status, user.getOnline_status_text());
            ChatUtil.setStatusIcon(textView, user.getOnline_status(), true);
        } else {
            holder.setTextOrHide(R.id.tv_status, user.getOnline_status_text());
        }
        holder.itemView.setTag(holder);

    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener serves both the call icon and the whole card, and tells them apart by view
        // id.
        P2pItemClickListener listener = new P2pItemClickListener(holder);
        holder.setOnClick(R.id.iv_call, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    private class P2pItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        P2pItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            // The position is read at click time rather than captured at bind time, so it follows
            // items that move in the list. The null check drops clicks that the presenter cannot
            // resolve to a user.
            int pos = holder.getAdapterPosition();
            User user = presenter.getUser(pos);
            if (user == null) {
                return;
            }
            if (view.getId() == R.id.iv_call) {
                ControllerManager.getBaseController().startCall(user, "video", "video_dating");
            } else {
                presenter.notifyItemClick(pos);
            }
        }
    }

    /**
     * 去除字符串首尾的指定字符
     */
    public String trimChar(String str, char trim) {
        boolean isLeft;
        boolean isRight;

            // Each pass removes one leading and one trailing trim char if present, and repeats
            // while either end still has one, so "··a·" becomes "a" after two passes.
            do {
                str = str.substring(str.indexOf(trim) == 0 ? 1 : 0, str.lastIndexOf(trim) + 1 == str.length() ? str.lastIndexOf(trim) : str.length());
                isLeft = str.indexOf(trim) == 0;
                isRight = str.lastIndexOf(trim) + 1 == str.length();

            } while (isLeft || isRight);

        return str;
    }
}
