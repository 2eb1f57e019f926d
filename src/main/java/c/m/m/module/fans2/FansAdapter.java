/*
 * Binds the presenter's user list into rows with avatar, nickname, age, follow state and an
 * optional voice clip, and sends taps on each row back to the presenter. The adapter keeps no list
 * of its own. getItemCount, bindData and the click listener all index presenter.getUsers() by
 * position, so rows and clicks stay aligned with whatever the presenter holds. Voice clips are
 * downloaded to a local file and played through one AudioPlayer that all rows share; it is created
 * on first play and freed by release().
 */
package c.m.m.module.fans2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import c.m.m.module.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;

public class FansAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private ImagePresenter avatarPresenter =
            new ImagePresenter(R.mipmap.icon_default_avatar);

    private FansPresenter presenter;
    /**
     * Player shared by every row's clip. It is null until the first play and again after
     * release(), so the next play builds a new one.
     */
    private AudioPlayer imageLoader;

    public FansAdapter(FansPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void release() {
        if (imageLoader != null) {
            imageLoader.release();
        }
        imageLoader = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_fans_cmm;
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        // A row whose position the presenter cannot resolve is left unbound, and its item view
        // gets no position tag.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        // the item position is kept on the item view, keyed by the avatar id
        holder.itemView.setTag(R.id.iv_avatar, position);
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), user.getAvatar_frame_url());
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        ((AnsenTextView) holder.findView(R.id.tv_age)).setSelected(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        ((AnsenTextView) holder.findView(R.id.tv_follow)).setSelected(!user.isFollowing(), true);
        holder.setInvisible(R.id.tv_friend, user.isFriends());

        // The clip row appears only for a positive duration. For example, 12 shows "12", while 0
        // hides the row with GONE so it takes no space.
        if (user.getAudio_duration() > 0) {
            holder.setVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, (CharSequence) ("" + user.getAudio_duration()));
        } else {
            holder.setVisibility(R.id.ll_audio, View.GONE);
        }
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);

        // One listener per holder serves the clip row, the follow button and the whole item, and
        // onNormalClick tells them apart by view id.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.ll_audio, listener);
        holder.setOnClick(R.id.tv_follow, listener);
        holder.itemView.setOnClickListener(listener);
    }

    class ItemClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        public ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            // Reads the position that bindData last stored, so a recycled holder acts on the row
            // it currently shows.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (view.getId() == R.id.ll_audio) {
                loadAudio(position, holder.getImageView(R.id.iv_audio));
            } else if (view.getId() == R.id.tv_follow) {
                presenter.toggleFollow(position);
            } else if (presenter.getUser(position) != null) {
                presenter.getDataController().showUserDetail(presenter.getUser(position).getId());
            }
        }
    }

    private void loadAudio(int position, final ImageView imageView) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        DownloadUtil.load(user.getAudio_url(), new WeexCallback() {
            @Override
            public void weexCallback(final String path, JSONObject param) {
                // An empty path means there is no local file, so nothing plays. Otherwise playback
                // is posted to the row's icon view so it starts on that view's UI thread.
                if (!TextUtils.isEmpty(path)) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageLoader == null) {
                                imageLoader = new AudioPlayer();
                            }
                            imageLoader.playWithOptions(context, "file://" + path, imageView, false, true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

}
