/*
 * Binds each applicant from the presenter's users list into a row with nickname, avatar, level,
 * visitor and real-name badges, noble icon, tag and nameplate. Which action buttons a row shows
 * depends on the room: managers get accept and reject on every row, while other users get a cancel
 * button only on their own row. All three buttons share one click listener, which finds the row by
 * the index stored on the clicked view and forwards to the presenter's review or cancelApply.
 */
package com.module.voiceroom.apply;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.module.voiceroom.R;

public class ApplyUserAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    ApplyListPresenter presenter;
    ImagePresenter imageLoader;

    public ApplyUserAdapter(ApplyListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_voice_room_apply_user;
    }

    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Reads the row index that setOnClick attached to the view, keyed by the view's own
            // id.
            final int index = (int) v.getTag(v.getId());
            if (v.getId() == R.id.tv_accept) {
                // 1 accepts the applicant; the reject branch below sends 0.
                presenter.review(presenter.getUserAt(index).getId(), 1);
            } else if (v.getId() == R.id.tv_reject) {
                presenter.review(presenter.getUserAt(index).getId(), 0);
            } else if (v.getId() == R.id.tv_cancel_apply) {
                presenter.cancelApply();
            }
        }
    };

    @Override
    protected void bindData(CommonViewHolder holder, int index) {
        final User user = presenter.getUserAt(index);
        // Positions outside the presenter's list are left unbound.
        if (user == null) {
            return;
        }
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.loadImageCenterInside(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        LevelView levelView = (LevelView) holder.findView(R.id.lv_user_level);
        levelView.setLevel(user.getFortune_level_info());
        holder.setVisible(R.id.tv_is_visitor, user.isIs_visitor());
        holder.setVisible(R.id.iv_auth, user.isRealAuthPerson());

        // With no room, the button visibility from the row's previous binding is kept as it was.
        FamilyVoiceRoomP room = presenter.getRoom();
        if (room != null) {
            if (room.isManager()) {
                holder.setVisible(R.id.tv_accept, true);
                holder.setVisible(R.id.tv_reject, true);
                holder.setVisible(R.id.tv_cancel_apply, false);
            } else {
                // Compares the row's user with the logged-in session user, so among non-managers
                // only the applicant sees the cancel button on their row.
                if (user.getId() == presenter.getSessionUser().getId()) {
                    holder.setVisible(R.id.tv_accept, false);
                    holder.setVisible(R.id.tv_reject, false);
                    holder.setVisible(R.id.tv_cancel_apply, true);
                } else {
                    holder.setVisible(R.id.tv_accept, false);
                    holder.setVisible(R.id.tv_reject, false);
                    holder.setVisible(R.id.tv_cancel_apply, false);
                }
            }
        }
        // Listeners are rebound on every bind so that the stored index matches this position after
        // the row is recycled.
        holder.setOnClick(R.id.tv_accept, itemClickListener, index);
        holder.setOnClick(R.id.tv_reject, itemClickListener, index);
        holder.setOnClick(R.id.tv_cancel_apply, itemClickListener, index);

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisible(R.id.iv_noble, false);
        } else {
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            holder.setVisible(R.id.iv_noble, true);
        }
        TagInfo tag = user.getTag();
        AutoSvgaImageView svgaTag = (AutoSvgaImageView) holder.findView(R.id.svga_tag);
        // The tag is hidden with INVISIBLE first, so a recycled row never shows the previous
        // user's tag; unlike the nameplate, it keeps its space in the layout.
        holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
        if (tag != null && svgaTag != null) {
            holder.setVisible(R.id.svga_tag, true);
            // SVGA tags play through the view's own loader; other tags are loaded as plain images
            // into the same view.
            if (tag.isSvga()) {
                svgaTag.load(tag.getTag_url());
            } else {
                imageLoader.load(tag.getTag_url(), svgaTag);
            }
        }
        SVGAImageView plateSvga = (SVGAImageView) holder.findView(R.id.svga_nameplate_tag);
        loadNameplate(plateSvga, user.getNameplate_url());
    }

    /**
     * A null view is ignored and an empty url removes the nameplate with GONE. A url containing
     * .svga is played as an animation, and any other url is loaded as an image with autoplay on.
     */
    private void loadNameplate(SVGAImageView view, String plateUrl) {
        if (view == null) return;
        if (TextUtils.isEmpty(plateUrl)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (plateUrl.contains(".svga")) {
                view.setSource(plateUrl);
            } else {
                view.setAutoPlay(true);
                imageLoader.load(plateUrl, view);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list that getUserAt reads, so the count and the binding stay in step.
        return presenter.getUsers().size();
    }
}
