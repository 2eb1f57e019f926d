/*
 * Shows the nearby users as one row per user, reading every row by position from the presenter's
 * live list. bindData fills the avatar, nickname, age and location, shows either the monologue or
 * the audio container, and records the bound position on the holder. onHolderCreated attaches one
 * ClickHandler per holder, and that handler reads the stored position at click time, so a recycled
 * holder acts on whichever user it currently shows. A tap on the chat icon opens a chat; any other
 * tap on the row goes to the presenter.
 */
package com.module.nearby;

import android.text.TextUtils;
import android.view.View;

import c.m.auth.nearby.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

public class NearbyAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    protected NearbyPresenter presenter;
    protected ImagePresenter helper;
    private AudioPlayer cache;

    /**
     * One instance per holder, shared by the chat icon and the whole row; it looks up the user on
     * each click, so it never needs re-creating when the holder is rebound.
     */
    private class ClickHandler extends OnNormalClickListener {
        private CommonViewHolder holder;

        ClickHandler(CommonViewHolder commonViewHolder) {
            holder = commonViewHolder;
        }

        @Override
        public void onNormalClick(View view) {
            // getUser returns null for a stale or out-of-range position, for example after a
            // refresh has cleared the list, and the click is then dropped.
            int i = holder.position;
            User user = presenter.getUser(i);
            if (user == null) {
                return;
            }
            if (view.getId() == R.id.iv_chat) {
                presenter.getDataController().openChat(user.getId());
            } else {
                presenter.onUserClick(i);
            }
        }
    }

    public NearbyAdapter(NearbyPresenter nearbyPresenter) {
        presenter = nearbyPresenter;
        helper = new ImagePresenter();
        cache = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_nearby_auth;
    }

    @Override
    public void bindData(CommonViewHolder commonViewHolder, int i) {
        User user = presenter.getUser(i);
        if (user == null) {
            return;
        }
        commonViewHolder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        commonViewHolder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        // An empty or missing colour gives the layout's colour; a non-empty string that
        // Color.parseColor cannot read throws.
        commonViewHolder.setTextColorOrDefault(R.id.tv_nickname, user.getNickname_color());
        AnsenTextView ansenTextView = (AnsenTextView) commonViewHolder.findView(R.id.tv_age);
        commonViewHolder.setText(R.id.tv_age, (CharSequence) user.getAge());
        ansenTextView.setSelected(user.isMan(), true);
        commonViewHolder.setTextOrHide(R.id.tv_location, user.getLocation_text());
        if (!TextUtils.isEmpty(user.getMonologue())) {
            // The audio container is hidden only when the user has a monologue.
            commonViewHolder.setVisibility(R.id.tv_audio_container, View.GONE);
            commonViewHolder.setTextOrHide(R.id.tv_monologue, user.getMonologue());
        } else {
            commonViewHolder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            commonViewHolder.setVisibility(R.id.tv_monologue, View.GONE);
        }
        AnsenTextView ansenTextView2 = (AnsenTextView) commonViewHolder.findView(R.id.tv_nickname);
        ansenTextView2.setEllipsize(TextUtils.TruncateAt.END);
        ansenTextView2.setMaxLines(1);
        ansenTextView2.setSingleLine();
        // ClickHandler reads this position on each click; the holder is also set as the itemView's
        // tag.
        commonViewHolder.position = i;
        commonViewHolder.itemView.setTag(commonViewHolder);
    }

    @Override
    public void onHolderCreated(CommonViewHolder commonViewHolder) {
        super.onHolderCreated(commonViewHolder);
        ClickHandler clickHandler = new ClickHandler(commonViewHolder);
        commonViewHolder.setOnClick(R.id.iv_chat, clickHandler);
        commonViewHolder.itemView.setOnClickListener(clickHandler);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
