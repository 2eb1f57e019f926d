/*
 * Renders a feed of posts supplied by a DynamicListPresenter as RecyclerView rows showing the
 * author, counters, time and location, the text, and either a video preview or an image grid with
 * an optional audio button. Each holder gets one click listener when it is created. The listener
 * reads the position that bindData stores on the holder and forwards the click to the presenter.
 * Audio taps download the clip, then on the UI thread reset the previously playing row and play
 * through the adapter's single AudioPlayer. The adapter remembers that holder and its position so
 * a re-attached row at that position can pause and resume playback.
 */
package app.dynamiclist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamic.DynamicAlbumAdapter;
import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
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
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.weex.WeexCallback;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Supplies posts by position, receives every click action, and its list size is the item
     * count.
     */
    private DynamicListPresenter dataSource;
    private ImagePresenter imageLoader;

    public DynamicAdapter(Context context, DynamicListPresenter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        imageLoader = new ImagePresenter(-1);
        // One player serves every row; the field is declared further down with the other audio
        // state.
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_dynamic_all_auth;
    }

    @Override
    protected void bindData(CommonViewHolder viewHolder, int position) {
        // Click listeners read this position at click time, so it must be refreshed on every bind,
        // before the early returns below.
        viewHolder.position = position;
        Dynamic d = dataSource.getDynamic(position);
        // A missing post or author returns early, so a reused row keeps the views of its previous
        // bind; only the stored position is updated.
        if (d == null) {
            return;
        }
        Dynamic dynamic = dataSource.getDynamic(position);
        if (dynamic.getUser() == null) {
            return;
        }
        viewHolder.loadImage(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        viewHolder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        // The comment count goes in tv_watch, and tapping it opens the detail with true.
        viewHolder.setText(R.id.tv_watch, dynamic.getComment_num());
        viewHolder.setText(R.id.tv_time, dynamic.getShow_at_text());
        viewHolder.setText(R.id.tv_like, dynamic.getLike_num());
        AnsenTextView tvAge = (AnsenTextView) viewHolder.findView(R.id.tv_age);
        viewHolder.setText(R.id.tv_age, dynamic.getUser().getAge());
        tvAge.setSelected(dynamic.getUser().isMan(), true);
        viewHolder.setSelected(R.id.iv_like, dynamic.isIs_like());
        viewHolder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        // The flag passed is true only when both city and time text are non-empty; for example, an
        // empty city gives false.
        viewHolder.setInvisible(R.id.v_time_line_location, !(TextUtils.isEmpty(dynamic.getCity_name()) || TextUtils.isEmpty(dynamic.getShow_at_text())));

        if (!TextUtils.isEmpty(dynamic.getContent())) {
            viewHolder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        } else {
            viewHolder.setVisibility(R.id.tv_content, View.GONE);
        }

        // Both binders run on every bind because each hides views the other may have shown on a
        // recycled row. A non-video post hides the player and cover in bindVideo, and a video
        // hides the audio and image areas.
        bindVideo(viewHolder, position, dynamic);
        bindImages(viewHolder, position, dynamic);

        // Lets code that only has the item view get back its holder.
        viewHolder.itemView.setTag(viewHolder);
    }

    private void bindVideo(CommonViewHolder viewHolder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            viewHolder.setVisibility(R.id.player_container, View.GONE);
            viewHolder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }

        viewHolder.setVisibility(R.id.tv_audio_container, View.GONE);
        viewHolder.setVisibility(R.id.rv_image, View.GONE);
        viewHolder.setVisibility(R.id.player_container, View.VISIBLE);
        viewHolder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout playerContainer = (RelativeLayout) viewHolder.findView(R.id.player_container);
        ViewGroup.LayoutParams jzvdParams = playerContainer.getLayoutParams();
        // Integer math with the multiply first; for a 1080 px wide screen this gives a width of
        // 432 and a height of 2160 * 207 / 790 = 565. The same size is set on the container,
        // prepare view and cover so they overlap.
        jzvdParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        jzvdParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        playerContainer.setLayoutParams(jzvdParams);
        PrepareView prepareView = (PrepareView) viewHolder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams params = prepareView.getLayoutParams();
        params.width = DisplayHelper.getWidthPixels() * 2 / 5;
        params.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        prepareView.setLayoutParams(params);
        View coverView = viewHolder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
        coverParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        coverParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        coverView.setLayoutParams(coverParams);
        if (prepareView != null) {
            // The post's preview URL is loaded into the prepare view's thumbnail, with a default
            // image as placeholder.
            imageLoader.load(dynamic.getVideoPreviewUrl(),
                    prepareView.getThumbView(), R.mipmap.icon_home_default);
        }
    }

    private void bindImages(CommonViewHolder viewHolder, int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        // The audio button shows only when both the audio URL and the duration are non-empty.
        viewHolder.setVisibility(R.id.tv_audio_container,
                TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration()) ? View.GONE : View.VISIBLE);
        String[] previewUrls = dynamic.getPreview_urls();
        // A null array hides the grid, while an empty array leaves it visible with no items.
        if (previewUrls == null) {
            viewHolder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }

        viewHolder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rvDetail = (RecyclerView) viewHolder.findView(R.id.rv_image);
        List<Album> albumList = new ArrayList<>();
        for (String previewUrl : previewUrls) {
            albumList.add(new Album(previewUrl));
        }
        final int albumCount = albumList.size();
        // Six spans make both half and third widths whole numbers.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        // Two or four images fill half a row each, any other count a third
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int diff) {
                // With 4 images each cell takes 3 spans, giving two rows of two. With 5, each
                // takes 2, giving a row of three and then a row of two.
                if (albumCount == 4) {
                    return 3;
                }
                if (albumCount == 2) {
                    return 3;
                }
                return 2;
            }
        });
        // Keeps the inner grid from scrolling on its own inside the feed.
        rvDetail.setNestedScrollingEnabled(false);
        rvDetail.setLayoutManager(gridLayoutManager);
        // A new layout manager and adapter are built on every bind, so the grid always matches the
        // current post.
        DynamicAlbumAdapter albumAdapter = new DynamicAlbumAdapter(albumList);
        rvDetail.setAdapter(albumAdapter);
        albumAdapter.setItemClickListener(new DynamicAlbumAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                String[] fileUrls = dynamic.getFile_urls();
                if (fileUrls == null) {
                    return;
                }
                List<LocalMedia> lmList = new ArrayList<>();
                for (String fileUrl : fileUrls) {
                    LocalMedia lm = new LocalMedia();
                    // Every entry is marked as JPEG whatever the file is.
                    lm.setMimeType("image/jpeg");
                    lm.setPath(fileUrl);
                    lmList.add(lm);
                }
                PictureSelectUtil.preview(position, lmList);
            }
        });
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder, created once; it looks up the post at click time through
        // holder.position, so rebinding never needs new listeners.
        DynamicClickListener clickListener = new DynamicClickListener(holder);
        holder.setOnClick(R.id.rl_like, clickListener);
        holder.setOnClick(R.id.view_video_cover, clickListener);
        holder.setOnClick(R.id.rl_accost, clickListener);
        holder.setOnClick(R.id.iv_avatar, clickListener);
        holder.setOnClick(R.id.tv_audio_container, clickListener);
        holder.setOnClick(R.id.iv_dynamic_more, clickListener);
        holder.setOnClick(R.id.tv_watch, clickListener);
        holder.setOnClick(R.id.tv_content, clickListener);
        holder.setOnClick(R.id.iv_send_gift, clickListener);
        // Clicks on the row itself fall to the final else branch.
        holder.itemView.setOnClickListener(clickListener);
    }

    private class DynamicClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        DynamicClickListener(CommonViewHolder viewHolder) {
            holder = viewHolder;
        }

        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            // Set by bindData, so it names the post last bound to this holder.
            int pos = holder.position;
            Dynamic dynamic = dataSource.getDynamic(pos);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            MLog.i("jdx", "viewHolder.getAdapterPosition(): " + pos);
            if (viewId == R.id.rl_like) {
                dataSource.likeDynamic(pos);
            } else if (viewId == R.id.iv_dynamic_more) {
                dataSource.openMoreMenu(pos);
            } else if (viewId == R.id.tv_audio_container) {
                // Playback is skipped whenever showBusyToast returns true.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (viewId == R.id.tv_watch) {
                dataSource.openDynamicDetail(pos, true);
            } else if (viewId == R.id.rl_accost) {
                dataSource.ringDynamic(pos);
            } else if (viewId == R.id.iv_send_gift) {
                dataSource.openGiftPanel(pos);
            } else if (viewId == R.id.iv_avatar) {
                dataSource.getDataController().showUserDetail(user.getId());
            } else if (viewId == R.id.view_video_cover) {
                dataSource.getDataController().playVideo(dynamic.getVideoForm());
            } else {
                // Any other view, including the whole row and the content text, opens the detail
                // with false.
                dataSource.openDynamicDetail(pos, false);
            }
        }
    }

    private AudioPlayer audioPlayer;
    /**
     * The holder whose animation and icon stopAudio resets; it stays set after stopping.
     */
    private CommonViewHolder playingHolder;
    /**
     * -1 until some clip has started playing.
     */
    private int playingPosition = -1;

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The super call happens inside resumeAudioOnAttach.
        resumeAudioOnAttach((CommonViewHolder) holder);
    }

    private void playAudio(final String audioUrl, final AudioPlayer audioPlayer, final CommonViewHolder holder) {
        // The download is asynchronous. An empty local path means nothing plays and the previous
        // row keeps its state.
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(final String localPath, final JSONObject params) {
                if (!TextUtils.isEmpty(localPath)) {
                    final SVGAImageView svgaAudio = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    final AnsenImageView ivAudio = (AnsenImageView) holder.findView(R.id.iv_audio);
                    // Posting to the view runs the switch on the UI thread, since the callback may
                    // arrive on another thread.
                    svgaAudio.post(new Runnable() {
                        @Override
                        public void run() {
                            // Must run before playingHolder is reassigned, or the old row's
                            // animation would keep running and its icon stay selected.
                            stopAudio();
                            playingHolder = holder;
                            // Records the adapter position at play time, which resumeAudioOnAttach
                            // later compares against.
                            playingPosition = holder.getAdapterPosition();
                            // The downloaded path gets a file scheme, and the player drives the
                            // given SVGA animation and icon.
                            audioPlayer.playWithViews(context, "file://" + localPath, svgaAudio, ivAudio, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Only resets the last playing row's animation to its placeholder and deselects its icon; the
     * player is not called here.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView svgaAudio = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (svgaAudio != null) {
                svgaAudio.stopAnimation(true);
                svgaAudio.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudio != null) {
                ivAudio.setSelected(false);
            }
        }
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Does the same as pauseAudio: it pauses without rewinding.
     */
    public void resetAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public boolean isAudioPlaying() {
        // False when there is no player.
        return audioPlayer != null ? audioPlayer.isPlaying() : false;
    }

    public void resumeAudioOnAttach(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Acts only when the attached holder sits at the recorded playing position and the player
        // reports playing; it then pauses and resumes playback.
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
                audioPlayer.resume();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Read live from the presenter's list, so the count follows whatever the presenter holds
        // at the time.
        return dataSource.getDynamics().size();
    }
}
