/*
 * Binds each feed entry from DynamicPresenter into a row and sends taps back to the presenter. A
 * row shows either a sized video cover, or an optional audio bar with a nested image grid.
 * bindData reads the entry by position and fills the user and text fields. It then calls bindVideo
 * and bindAudioAndImages, which split on isVideo so that only one media layout is shown.
 * onHolderCreated attaches one ItemClickListener per holder, and that listener re-reads the entry
 * from holder.position at click time. Audio is downloaded and then played through the single
 * shared AudioPlayer, while playingHolder and playingPosition record the row whose views carry the
 * animation.
 */
package app.dynamic.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.DynamicAlbumAdapter;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.weex.WeexCallback;
import com.app.calldialog.CallDialogManager;
import com.app.album.AlbumChatParams;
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
import com.app.views.FrameAvatarView;
import com.module.dynamiclist.R;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseRecyclerAdapter {

    /**
     * Source of entries and target of every user action; getItemCount and bindData both index into
     * it, so its list and the adapter positions must agree.
     */
    private DynamicPresenter dataSource;
    private Context context;
    private ImagePresenter imagePresenter;
    /**
     * One player shared by all rows; playAudio, pauseAudio, releaseAudio, isAudioPlaying and
     * resumeAudioIfNeeded all act on this instance.
     */
    private com.app.audio2.AudioPlayer audioPlayer;

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Delegates to resumeAudioIfNeeded, which makes the super call itself, so the base attach
        // handling still runs.
        resumeAudioIfNeeded((CommonViewHolder) holder);
    }

    public DynamicAdapter(Context context, DynamicPresenter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // Used only for the video cover thumbnail in bindVideo.
        imagePresenter = new ImagePresenter(-1);
        audioPlayer = new com.app.audio2.AudioPlayer();
    }

    @Override protected int getLayoutRes() {
        return R.layout.cmm_item_dynamic_all;
    }


    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // A null entry or null user ends binding early, and the row's views are left as a previous
        // bind set them.
        Dynamic dynamic = dataSource.getDynamic(position);
        if (dynamic == null) {
            return;
        }
        User user = dataSource.getDynamic(position).getUser();
        if (user == null) {
            return;
        }

        // 用户基本信息
        FrameAvatarView avatarView = holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()), dynamic.getUser().getAvatar_frame_url());

        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        // 点赞数
        holder.setText(R.id.tv_like, dynamic.getLike_num());

        AnsenTextView tvAge = holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        tvAge.setSelected(dynamic.getUser().isMan(), true);

        // 点赞状态
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());

        // 更多按钮
        holder.setVisibility(R.id.iv_dynamic_more, View.VISIBLE);

        // 认证标识
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);


        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());

        // 位置&时间显示时间轴
        holder.setInvisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));

        // The else branch matters because holders are recycled: without hiding the icon, a row
        // could keep an earlier user's noble icon.
        if (TextUtils.isEmpty(user.getNoble_icon_url())){
            holder.setVisibility(R.id.iv_noble, View.GONE);
        }else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }


        // Empty content hides tv_content explicitly, so a recycled row does not show the previous
        // entry's text.
        if (!TextUtils.isEmpty(dynamic.getContent())){
            holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        }else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        // Both media binders run for every row and each checks isVideo itself, so video rows hide
        // the audio bar and grid while other rows hide the video views.
        bindVideo(holder, position, dynamic);

        bindAudioAndImages(holder, position, dynamic);
        // ItemClickListener reads this stored position rather than getAdapterPosition, and it
        // changes only when the holder is bound again.
        holder.position = position;
        // Tags the item view with its holder so that code holding only the view can reach the
        // holder.
        holder.itemView.setTag(holder);
    }


    /**
     * Non-video entries just hide the container and the cover; video entries also hide the audio
     * bar and the image grid.
     */
    private void bindVideo(CommonViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout playerContainer = holder.findView(R.id.player_container);
        ViewGroup.LayoutParams params=playerContainer.getLayoutParams();
        // The container, prepare view and cover all get the same size. Width is two fifths of the
        // screen and height is screen*414/790, both by integer division. On a 1080px screen that
        // gives 432px wide and 447120/790 = 565px high.
        params.width=DisplayHelper.getWidthPixels()*2/5;
        params.height=DisplayHelper.getWidthPixels()*2*207/790;
        playerContainer.setLayoutParams(params);
        PrepareView prepareView = holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams params1=prepareView.getLayoutParams();
        params1.width=DisplayHelper.getWidthPixels()*2/5;
        params1.height=DisplayHelper.getWidthPixels()*2*207/790;
        prepareView.setLayoutParams(params1);
        View view_video_cover = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams params2=view_video_cover.getLayoutParams();
        params2.width=DisplayHelper.getWidthPixels()*2/5;
        params2.height=DisplayHelper.getWidthPixels()*2*207/790;
        view_video_cover.setLayoutParams(params2);
        if (prepareView != null) {
            // 视频封面默认
            imagePresenter.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
        }
    }

    /**
     * Video entries are skipped here because bindVideo already laid them out.
     */
    private void bindAudioAndImages(CommonViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        // The audio bar shows only when both audio_url and duration are non-empty. Duration must
        // be an integer string because it goes through Integer.parseInt before formatting.
        if (TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(Integer.parseInt(dynamic.getDuration())));
        }

        // A null preview_urls hides the grid and ends binding; an empty array still shows the
        // grid, with no cells.
        String[] previewUrls = dynamic.getPreview_urls();
        if (previewUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        } else {
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
        }
        RecyclerView rvImages = holder.findView(R.id.rv_image);
        // Each preview URL becomes one Album cell, in array order.
        List<Album> albums = new ArrayList<>();
        for (String s : previewUrls) {
            albums.add(new Album(s));
        }

        final int albumCount = albums.size();
        // Six spans allow both halves and thirds. With 2 or 4 images each cell takes 3 spans, so
        // two fit per row and 4 images form a 2x2 grid. Any other count uses 2 spans, three per
        // row; for example, 5 images fill one row of three and one of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return albumCount == 4 || albumCount == 2 ? 3 : 2;
            }
        });
        ViewGroup.LayoutParams layoutParams = rvImages.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // One or two images narrow the grid to half of the screen width minus 5dp. If dp2px(5)
        // returns 15 on a 1080px screen, that is (1080-15)/2 = 532px. Other counts wrap content.
        if (albumCount == 1 || albumCount == 2) {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rvImages.setLayoutParams(layoutParams);
        // Nested scrolling is turned off so the inner grid does not scroll on its own inside the
        // outer list.
        rvImages.setNestedScrollingEnabled(false);
        rvImages.setLayoutManager(gridLayoutManager);
        // A new adapter and layout manager are built on every bind, so the grid never keeps a
        // previous entry's images.
        DynamicAlbumAdapter dynamicAlbumAdapter = new DynamicAlbumAdapter(albums);
        rvImages.setAdapter(dynamicAlbumAdapter);
        dynamicAlbumAdapter.setItemClickListener(new DynamicAlbumAdapter.ItemClickListener() {
            @Override
            public void itemClick(int type) {
                // Reads file_urls from the bound dynamic and the holder's current position, so
                // inserts or deletes above the row do not change what is shown.
                String[] file_urls = dynamic.getFile_urls();
                // The tap is ignored when file_urls is null or type is not a valid index into it.
                if (file_urls == null || type > file_urls.length - 1) {
                    return;
                }
                // The entry is handed to the presenter before the preview opens. The preview gets
                // the user id, entry id, the "from_dynamic" tag, like state and count, the adapter
                // position, the tapped index and all file URLs.
                dataSource.updateDynamic(dynamic);
                dataSource.getDataController().showPicturePreview(new AlbumChatParams(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(), holder.getAdapterPosition(), dynamic.getLike_num(), type, file_urls));

            }
        });
    }

    /**
     * One instance per holder, created in onHolderCreated. It resolves the entry at click time
     * from holder.position, so a recycled holder acts on the entry it was last bound to.
     */
    private class ItemClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            int position = holder.position;
            Dynamic dynamic = dataSource.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            MLog.i("zyc", "viewHolder.getAdapterPosition(): " + position);
            // Like, accost, more-menu, detail and gift actions pass only the position to the
            // presenter, while video and avatar taps go straight to the data controller with
            // values read from the entry.
            if (id == R.id.rl_like) {
                dataSource.likeDynamic(position);
            } else if (id == R.id.view_video_cover) {
                dataSource.getDataController().playVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                dataSource.ringUser(position);
            } else if (id == R.id.iv_avatar) {
                dataSource.getDataController().showUserDetail(user.getId());
            } else if (id == R.id.iv_dynamic_more) {
                dataSource.openMoreMenu(position);
            } else if (id == R.id.tv_audio_container) { // audio container
                // Playback does not start when CallDialogManager's showBusyToast returns true.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }

                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_watch) {
                // tv_watch is bound to the comment count and opens detail with the flag set to
                // true, unlike the default branch.
                dataSource.openDynamicDetail(position, true);
            } else if (id == R.id.iv_send_gift) {
                dataSource.openGiftPanel(position);
            } else {
                dataSource.openDynamicDetail(position, false);
            }
        }
    }

    /**
     * 当前正在播放语音的 holder
     */
    private CommonViewHolder playingHolder;
    /**
     * -1 until a clip first plays; it is then set from getAdapterPosition, compared in
     * resumeAudioIfNeeded, and not reset by stopAudio.
     */
    private int playingPosition = -1;

    /**
     * Downloads the clip first; the callback's url is used as a local path, and an empty url does
     * nothing.
     */
    private void playAudio(String audioUrl, AudioPlayer audioPlayer, CommonViewHolder holder) {
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(String url, JSONObject params) {
                if (!TextUtils.isEmpty(url)) {
                    SVGAImageView imageView = holder.findView(R.id.svga_audio_play);
                    AnsenImageView playerIcon = holder.findView(R.id.iv_audio);
                    // The work is posted to the view's UI thread, where view changes must happen.
                    // There the previous holder's views are reset, this holder and its position
                    // are recorded, and then the shared player starts.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAudio();
                            playingHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            audioPlayer.playWithViews(context, "file://" + url, imageView, playerIcon, "dynamic_audio_play.svga");
                        }
                    });

                }
            }
        });
    }

    /**
     * Only resets the recorded holder's views: the animation is stopped and swapped for the
     * placeholder, and the play icon is deselected. The player itself is not touched here.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView imageView = playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView playerIcon = playingHolder.findView(R.id.iv_audio);
            if (imageView != null) {
                imageView.stopAnimation(true);
                imageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (playerIcon != null) {
                playerIcon.setSelected(false);
            }
        }
    }

    /**
     * Pauses the shared player without clearing playingHolder or playingPosition.
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Same call as pauseAudio: the shared player is paused.
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * True only while the shared player exists and reports that it is playing.
     */
    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Runs on every attach. If the attached row is the one recorded as playing and the player is
     * still playing, the player is paused and then resumed at once.
     */
    public void resumeAudioIfNeeded(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            audioPlayer.resume();
        }
    }

    /**
     * Listeners are bound once per holder; the item itself and tv_content fall to the default
     * branch, openDynamicDetail(position, false).
     */
    @Override public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // A single listener per holder dispatches by view id. Adding a clickable view means
        // registering it here and adding a branch in onNormalClick.
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.setOnClick(R.id.rl_like, clickListener);  // 点赞按钮
        holder.setOnClick(R.id.view_video_cover, clickListener);  //封面
        holder.setOnClick(R.id.rl_accost, clickListener);   // 搭讪按钮
        holder.setOnClick(R.id.iv_avatar, clickListener);  // 头像点击
        holder.setOnClick(R.id.tv_audio_container, clickListener);  // 语音播放
        holder.setOnClick(R.id.iv_dynamic_more, clickListener);  // 动态操作
        holder.setOnClick(R.id.tv_watch, clickListener);  // 查看
        holder.setOnClick(R.id.tv_content, clickListener);  // 查看
        holder.setOnClick(R.id.iv_send_gift, clickListener);  // 打赏
        holder.itemView.setOnClickListener(clickListener);
    }


    @Override public int getItemCount() {
        // Counts the presenter's list directly, so bindData asks getDynamic for positions from 0
        // to this size minus one.
        return dataSource.getDynamics().size();
    }
}
