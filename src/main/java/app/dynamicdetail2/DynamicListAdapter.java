/*
 * Binds each dynamic held by the presenter into a feed row: author details, counts, location and
 * text, then either a sized video cover or an audio chip with an image grid. Each holder gets one
 * click listener that maps its current adapter position back to a dynamic and calls the matching
 * presenter action. Audio is downloaded first and played through a single player, and the adapter
 * tracks which holder and position are playing. When that row is attached to the window again,
 * playback is paused and resumed. The item count is the size of the presenter's dynamic list.
 */
package app.dynamicdetail2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.DynamicAlbumAdapter;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.album.AlbumChatParams;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;
import com.module.dynamiclist.R;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseRecyclerAdapter {

    /**
     * Supplies the rows and receives every row action; getDynamic may return null, and each caller
     * checks for that.
     */
    private DynamicDetailPresenter dynamicSource;
    private Context context9;

    private AudioPlayer audioPlayer;
    /**
     * Holder whose views show playback; stopAudio resets them before another holder takes its
     * place.
     */
    private CommonViewHolder playingHolder;

    private ImagePresenter videoPreviewLoader;

    /**
     * Shared by every row's content view. It opens the copy/report menu for the presenter's
     * current dynamic, not for the row that was pressed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            dynamicSource.showContentMenu(dynamicSource.getCurrentDynamic().getContent());
            return true;
        }
    };


    public DynamicListAdapter(Context context, DynamicDetailPresenter dynamicSource) {
        this.context9 = context;
        this.dynamicSource = dynamicSource;
        videoPreviewLoader = new ImagePresenter(-1);
        // One player instance serves every row.
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_dynamic_all;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int i) {

        // When the dynamic or its user is missing, the holder keeps whatever it showed before.
        Dynamic dynamic = dynamicSource.getDynamic(i);
        if (dynamic == null) {
            return;
        }
        User user = dynamicSource.getDynamic(i).getUser();
        if (user == null) {
            return;
        }
        // On the session user's own dynamic the accost and gift controls are hidden and delete is
        // shown; on others' dynamics it is the reverse.
        holder.setVisibility(R.id.rl_accost, dynamic.getUser().getId() == dynamicSource.getSessionUser().getId() ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.tv_delete, dynamic.getUser().getId() == dynamicSource.getSessionUser().getId() ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_send_gift, dynamic.getUser().getId() == dynamicSource.getSessionUser().getId() ? View.GONE : View.VISIBLE);


        FrameAvatarView avatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()), dynamic.getUser().getAvatar_frame_url());
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);


        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        tvAge.setSelected(dynamic.getUser().isMan(), true);
        // Concatenating with an empty string turns the value into a String for setText.
        holder.setText(R.id.tv_watch, "" + dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        // The separator's flag is true only when both the city name and the time text are
        // non-empty.
        holder.setInvisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        //贵族
        if (TextUtils.isEmpty(user.getNoble_icon_url()))
            holder.setVisibility(R.id.iv_noble, View.GONE);
        else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }

        // The two binders exclude each other: bindVideo hides the audio and image views on video
        // rows, and bindAudioAndImages returns at once for them.
        bindVideo(holder, i, dynamic);
        bindAudioAndImages(holder, i, dynamic);

        // Records the bound index on the holder and makes the holder reachable from its item view.
        holder.position = i;
        holder.itemView.setTag(holder);

    }

    private void bindVideo(CommonViewHolder holder, final int i, Dynamic dynamic) {

        // Non-video rows hide only the video views; bindAudioAndImages then sets the audio and
        // image views.
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }

        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);


        RelativeLayout videoContainer = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams containerParams = videoContainer.getLayoutParams();
        // Width is 2/5 of the screen and height is w9*414/790; multiplying before dividing keeps
        // integer precision. Example: w9=1080 gives 432 by 565.
        int w9 = DisplayHelper.getWidthPixels();
        containerParams.width = w9 * 2 / 5;
        containerParams.height = w9 * 2 * 207 / 790;
        videoContainer.setLayoutParams(containerParams);


        // The cover and the click overlay get the same size, so they line up with the container.
        PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams coverContainerParams = prepareView.getLayoutParams();
        coverContainerParams.width = w9 * 2 / 5;
        coverContainerParams.height = w9 * 2 * 207 / 790;
        prepareView.setLayoutParams(coverContainerParams);


        View videogroup = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams params = videogroup.getLayoutParams();
        params.width = w9 * 2 / 5;
        params.height = w9 * 2 * 207 / 790;
        videogroup.setLayoutParams(params);

        videoPreviewLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
    }


    private void bindAudioAndImages(CommonViewHolder holder, final int i, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        // The audio chip shows only when both the URL and the duration are present; the duration
        // string is parsed as whole units for formatting.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(Integer.valueOf(Integer.parseInt(dynamic.getDuration()))));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        String[] previewUrls = dynamic.getPreview_urls();
        // With no preview URLs the grid is hidden, but the audio chip set above stays.
        if (previewUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView list = (RecyclerView) holder.findView(R.id.rv_image);
        List<Album> items = new ArrayList<>();
        for (String url : previewUrls) {
            items.add(new Album(url));
        }
        int count = items.size();
        // Six spans per row: with exactly 4 images each takes 3 spans, giving a 2x2 grid; any
        // other count uses 2 spans, so three images per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context9, 6, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (count == 4) {
                    return 3;
                }
                return 2;
            }
        });
        // Turning off nested scrolling keeps the inner grid from taking part in the feed's scroll.
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(gridLayoutManager);
        // A new layout manager and adapter are built on every bind.
        DynamicAlbumAdapter adapter = new DynamicAlbumAdapter(items);
        list.setAdapter(adapter);

        // The click captures the bound index i and this dynamic, not the holder's position at
        // click time.
        adapter.setItemClickListener(index -> onPreviewImageClick(i, dynamic, user, index));
    }

    private void onPreviewImageClick(final int i, Dynamic dynamic, User user, int index) {
        // Full-size URLs come from the presenter at i. A tapped index past their end is ignored:
        // with 3 URLs, index 3 returns.
        String[] imageUrls = dynamicSource.getDynamic(i).getFile_urls();
        if (imageUrls == null || index > imageUrls.length - 1) {
            return;
        }
        dynamicSource.updateDynamic(dynamic);

        // Arguments in order: author id, dynamic id, source tag, like state, row index, like
        // count, tapped image index and the image URLs.
        dynamicSource.getDataController().showPicturePreview(new AlbumChatParams(
                user.getId(),
                dynamic.getId(),
                "from_dynamic",
                dynamic.isIs_like(),
                i,
                dynamic.getLike_num(),
                index,
                imageUrls));
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // Created once per holder; the position is read at click time, so a recycled holder acts
        // on its current row.
        DynamicItemClickListener listener = new DynamicItemClickListener(holder);
        holder.setOnClick(R.id.rl_like, listener);
        holder.setOnClick(R.id.view_video_cover, listener);
        holder.setOnClick(R.id.rl_accost, listener);
        holder.setOnClick(R.id.iv_avatar, listener);
        holder.setOnClick(R.id.tv_audio_container, listener);
        holder.setOnClick(R.id.iv_dynamic_more, listener);
        holder.setOnClick(R.id.tv_delete, listener);
        holder.setOnClick(R.id.tv_watch, listener);
        holder.setOnClick(R.id.iv_send_gift, listener);
        holder.setOnLongClick(R.id.tv_content, longClickListener);

    }

    private class DynamicItemClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        DynamicItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            final int id = v.getId();
            final int position = holder.getAdapterPosition();
            // If the presenter has no dynamic at the click-time position, the click is ignored.
            final Dynamic dynamic = dynamicSource.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();

            if (id == R.id.rl_like) {
                dynamicSource.toggleLike(position);
            } else if (id == R.id.view_video_cover) {
                dynamicSource.getDataController().playVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                dynamicSource.ringUser(position);
            } else if (id == R.id.iv_avatar) {
                dynamicSource.getDataController().showUserDetail(user.getId());
            } else if (id == R.id.tv_watch) {
                dynamicSource.onCommentClick(-1);
            } else if (id == R.id.iv_send_gift) {
                dynamicSource.onDynamicClick(position);
            } else if (id == R.id.tv_delete) {
                // The dynamic is deleted only after the dialog is confirmed; cancelling does
                // nothing.
                new GeneralDialog(context, "确定删除此条动态吗？","delete_dynamic", new GeneralDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String tag, String value) {
                        dynamicSource.deleteDynamic(dynamic.getId());
                    }

                    @Override
                    public void onCancel(String tag) {

                    }
                }).show();
            }
        }

        /**
         * Audio taps are handled here after super.onClick, not in onNormalClick.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            int position = holder.getAdapterPosition();
            Dynamic dynamic = dynamicSource.getDynamic(position);
            if (dynamic == null) {
                return;
            }

            if (id == R.id.tv_audio_container) {
                // When the busy toast is shown, the audio is not played.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }
    }


    // 播放语音
    private void playAudio(String audioUrl, final AudioPlayer player, final CommonViewHolder holder) {
        // The audio is fetched to a local file first; an empty path means nothing plays.
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(final String filePath, com.alibaba.fastjson.JSONObject params) {
                if (!TextUtils.isEmpty(filePath)) {
                    final SVGAImageView svga = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    final AnsenImageView ivAudio = (AnsenImageView) holder.findView(R.id.iv_audio);
                    // The posted step resets the previous holder's views, then records the new
                    // holder and position before playback starts, so the next stopAudio targets
                    // this row.
                    svga.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAudio();
                            playingHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            player.playWithViews(context9, "file://" + filePath, svga, ivAudio, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets only the last playing holder's animation and icon; it makes no call on audioPlayer.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView svga = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (svga != null) {
                svga.setClearsAfterStop(true);
                svga.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudio != null) {
                ivAudio.setSelected(false);
            }
        }
    }

    /**
     * Stays at -1 until the first playback starts; resumeAudio compares against it.
     */
    private int playingPosition = -1;

    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    // 正在播放的条目重新显示时，重新开始播放
    public void resumeAudio(CommonViewHolder holder) {
        // The superclass attach handling runs here because onViewAttachedToWindow delegates to
        // this method.
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == playingPosition) {
            // Only a player that is currently playing gets the pause-then-resume on re-attach.
            if (audioPlayer == null || !audioPlayer.isPlaying()) {
                return;
            }
            audioPlayer.pause();
            audioPlayer.resume();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        resumeAudio((CommonViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        return dynamicSource.getDynamics().size();
    }


}
