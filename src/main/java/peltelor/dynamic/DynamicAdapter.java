/*
 * Binds each post from the feed presenter into a list row: author details, counts, and either a
 * video thumbnail or an audio clip with an image grid. The adapter keeps no copy of the list, so
 * getItemCount, every bind and every click read the presenter by position. Click listeners are
 * attached once per holder in onHolderCreated and look up the row's current position when tapped.
 * They then forward likes, greets, comments and deletes to the presenter, or open a dialog. One
 * AudioPlayer is shared by all rows; playAudio downloads the clip first, and resetPlayingState
 * restores the previous row's play icon before another row starts.
 */
package peltelor.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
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
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import peltelor.userdetail.R;

public class DynamicAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private Context context;
    /**
     * Off by default; when false the delete label is INVISIBLE rather than GONE, so it still takes
     * up its space in the row.
     */
    private boolean deleteEnabled;
    /**
     * One player serves the whole list, so starting a clip in one row takes over from any other
     * row.
     */
    private AudioPlayer audioPlayer;
    private UserFeedPresenter presenter;
    /**
     * Row whose audio views were last handed to the player; resetPlayingState restores its icons.
     * It is null until the first clip plays.
     */
    private CommonViewHolder currentHolder;
    private ImagePresenter previewLoader;
    /**
     * Adapter position of the row last started, or NO_POSITION before any clip has played.
     */
    int playingPosition = RecyclerView.NO_POSITION;


    public DynamicAdapter(Context context, UserFeedPresenter presenter) {
        this.context = context;
        this.presenter = presenter;

        // Loads the video thumbnails in bindVideo.
        previewLoader = new ImagePresenter(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_user_detail_dynamic_all;
    }

     public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // Rows are recycled, so every bind sets each view's text, selection and visibility again
        // instead of relying on what the holder showed for its previous post.
        Dynamic dynamic = presenter.getDynamic(position);
        User user = presenter.getDynamic(position).getUser();

        AnsenTextView tv_age = (AnsenTextView) holder.findView(R.id.tv_age);
        // A sex value of 1 puts the age tag in its selected style.
        tv_age.setSelected(dynamic.getUser().getSex() == 1,true);

        FrameAvatarView avatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()),dynamic.getUser().getAvatar_frame_url());
        holder.setText(R.id.tv_nickname, dynamic.getUser().getShowName());
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_delete, deleteEnabled ? View.VISIBLE : View.INVISIBLE);
        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container,user.isIs_ringed());
        // The separator between location and time shows only when both texts are non-empty.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));

        // The two calls split the row. bindVideo hides the player for a non-video post; for a
        // video it hides the audio and image views, and bindAudioAndImages then returns at once.
        bindVideo(holder,position,dynamic);
        bindAudioAndImages(holder,position,dynamic);
    }

    /**
     * Gives the player container, thumbnail view and click cover the same box, derived from the
     * screen width W in pixels with integer arithmetic evaluated left to right. For W = 1080 the
     * width is 1080*2/5 = 432 and the height is 2*1080*207/790 = 447120/790 = 565.
     */
    private void bindVideo(CommonViewHolder holder,int position,Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container,View.GONE);
            holder.setVisibility(R.id.view_video_cover,View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container,View.GONE);
        holder.setVisibility(R.id.rv_image,View.GONE);
        holder.setVisibility(R.id.player_container,View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover,View.VISIBLE);
        RelativeLayout relativeLayout = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        params.width = DisplayHelper.getWidthPixels() * 2/5;
        params.height = 2 * (DisplayHelper.getWidthPixels()) * 207/790;
        relativeLayout.setLayoutParams(params);
        PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams parameter = prepareView.getLayoutParams();
        parameter.width = DisplayHelper.getWidthPixels() * 2/5;
        parameter.height = 2 * (DisplayHelper.getWidthPixels()) * 207/790;
        prepareView.setLayoutParams(parameter);
        View view = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams parameter2 = view.getLayoutParams();
        parameter2.width = DisplayHelper.getWidthPixels() * 2/5;
        parameter2.height = 2 * (DisplayHelper.getWidthPixels()) * 207/790;
        view.setLayoutParams(parameter2);

        if (prepareView != null) {
            // Only the thumbnail is loaded here; playback starts from the cover click, which hands
            // getVideoForm to the data controller.
            previewLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
        }
    }

    /**
     * Shows the voice clip label only when both the audio URL and the duration are non-empty, then
     * builds the picture grid from the preview URLs.
     */
    private void bindAudioAndImages(CommonViewHolder holder,int position,Dynamic dynamic) {
        if (dynamic.isVideo()) return;
        final User user = dynamic.getUser();
        if (TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration())) {//没有语音
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            // The duration must be a decimal integer string, because parseInt throws
            // NumberFormatException for anything else.
            holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(Integer.valueOf(Integer.parseInt(dynamic.getDuration()))));
        }
        String[] preview_urls = dynamic.getPreview_urls();

        // A null array hides the grid, while an empty array still shows it with no cells.
        if (preview_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
        } else {
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_image);
            List<Album> al = new ArrayList<>();
            for (String url : preview_urls) {
                al.add(new Album(url));
            }

            // Declared final so the span lookup below can read it.
            final int count = al.size();
            // Six columns let the same grid hold two cells per row (span 3) or three per row (span
            // 2).
            GridLayoutManager layoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {//两张图或者四张图时
                    // With 2 or 4 pictures each one takes 3 of the 6 spans, giving a 2x1 or 2x2
                    // layout. Any other count takes 2 spans each, so 3 pictures fill one row and 5
                    // fill a row of three and a row of two.
                    return count == 4 || count == 2 ? 3 : 2;
                }
            });

            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // One or two pictures get a grid half the screen width less 5dp. A single picture then
            // takes a third of that width and each of two takes a half; larger counts wrap their
            // content.
            if (count == 1 || count == 2) {
                params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            recyclerView.setLayoutParams(params);
            // Nested scrolling is turned off so the outer list handles drags over the grid.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            // A new adapter and layout manager are built on every bind, so the grid never keeps
            // the previous post's pictures.
            AlbumAdapter albumAdapter = new AlbumAdapter(al);
            recyclerView.setAdapter(albumAdapter);
            albumAdapter.setOnAlbumClickListener(new AlbumAdapter.AlbumClickListener() {
                @Override
                public void onAlbumClick(int albumPosition) {
                    // The click handler reads the bound post and the holder's current position,
                    // so inserts or deletes above the row do not change what is shown.
                    String[] file_urls = dynamic.getFile_urls();
                    // Tapping a preview opens the full file at the same index. A tap past the last
                    // file URL, or on a post with no file URLs, does nothing.
                    if (file_urls == null || albumPosition > file_urls.length - 1) return;
                    // The post is stored on the presenter before the preview opens, and the row
                    // position and like state travel in the params.
                    presenter.setCurrentDynamic(dynamic);
                    presenter.getDataController().showPicturePreview(
                            new AlbumChatParams(user.getId(), dynamic.getId(),"from_dynamic", dynamic.isIs_like(), holder.getAdapterPosition(), dynamic.getLike_num(), albumPosition, file_urls));
                }
            });
        }
    }

    @Override
    protected void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        DynamicClickListener listener = new DynamicClickListener(holder);
        holder.setOnClick(R.id.rl_like, listener);
        holder.setOnClick(R.id.view_video_cover, listener);
        holder.setOnClick(R.id.rl_accost, listener);
        holder.setOnClick(R.id.iv_avatar, listener);
        holder.setOnClick(R.id.tv_audio_container, listener);
        holder.setOnClick(R.id.tv_delete, listener);
        holder.setOnClick(R.id.tv_watch, listener);
        // Taps anywhere else on the row go to the same listener and open the comments.
        holder.itemView.setOnClickListener(listener);
    }
    //下载完毕才开始播放
    private void playAudio(String url, final AudioPlayer player, CommonViewHolder holder) {
        // Downloads the clip to a local file, then plays it from that path with the row's
        // animation and icon; an empty path means nothing plays.
        DownloadUtil.load(url, new WeexCallback() {
            @Override
            public void weexCallback(final String path, JSONObject obj) {
                if (TextUtils.isEmpty(path)) return;
                final SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                final AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);

                // Posting to the view runs the hand-over on the main thread once the download
                // callback arrives.
                svgaImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The previous row's icons are restored before this holder becomes
                        // current, so only one row looks active.
                        resetPlayingState();
                        currentHolder = holder;
                        playingPosition = holder.getAdapterPosition();
                        MLog.i("zyc","playAudioAndSvga:nowPlayPosition-->"+playingPosition);

                        // The downloaded path is turned into a file URI for the player.
                        player.playWithViews(context, "file://" + path, svgaImageView, imageView, "dynamic_audio_play.svga");
                    }
                });
            }
        });
    }



    /**
     * The fragment calls this on pause and before a refresh.
     */
    public void pauseAudio(){
        if(audioPlayer != null){
            audioPlayer.pause();
        }
    }
    /**
     * The player may need to be set up again before it can play.
     */
    public void releaseAudio(){
        if(audioPlayer != null){
            audioPlayer.release();
        }
    }
    /**
     * The fragment's lifecycle methods check this before pausing or releasing the player.
     */
    public boolean isAudioPlaying(){
        return audioPlayer != null && audioPlayer.isPlaying();
    }
    /**
     * Deletion is by id. The chosen post is looked up again on confirm, and nothing happens if it
     * is gone.
     */
    private void confirmDelete(final int position) {
        final Dynamic target = presenter.getDynamic(position);
        new GeneralDialog(context, "确定删除此条动态吗？","delete_dynamic",new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag,String value) {
                int current = presenter.getDynamics().indexOf(target);
                if (target == null || current < 0) return;
                // The delete request passes both the post id and its index at confirm time.
                presenter.deleteDynamic(target.getId(), current);
            }

            @Override
            public void onCancel(String tag) {

            }
        }).show();
    }
    /**
     * Marks the last playing row as idle: the animation clears after it stops, the placeholder
     * comes back and the icon is unselected. Does nothing before any clip has played.
     */
    public void resetPlayingState() {
        if (currentHolder != null) {
            final SVGAImageView svgaImageView = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            final AnsenImageView imageView = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.setClearsAfterStop(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (imageView != null) {
                imageView.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so any change to that list needs a
        // notify call, which the fragment issues from onDataUpdated.
        return presenter.getDynamics().size();
    }



    /**
     * The position is read from the holder at click time rather than at bind time, so the handler
     * acts on the post now shown in that row.
     */
    private class DynamicClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        DynamicClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }
        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            int adapterPosition = holder.getAdapterPosition();
            // A tap on a row with no post at its current position is ignored.
            Dynamic dynamic = presenter.getDynamic(adapterPosition);
            if (dynamic == null) return;

            if (viewId == R.id.rl_like) {//点赞
                presenter.likeDynamic(adapterPosition);
            } else if (viewId == R.id.view_video_cover) {//打开视频
                presenter.getDataController().playVideo(dynamic.getVideoForm());
            } else if (viewId == R.id.rl_accost) {//打招呼item
                presenter.ringDynamic(adapterPosition);
            } else if (viewId == R.id.iv_avatar) {//头像点击不做处理
            } else if (viewId == R.id.tv_audio_container) {//播放音频
                // No playback starts while the call manager reports being busy.
                if (CallDialogManager.getInstance().checkBusyWithMessage(true,0)) {//判断音视频
                    return;
                }
                // Each tap starts a new download, and playback begins only when it finishes.
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (viewId == R.id.tv_delete) {//删除动态
                confirmDelete(adapterPosition);
            } else if (viewId == R.id.tv_watch) {//进入评论
                // The flag tells openComments whether the comment count was tapped; any other tap
                // on the row passes false.
                presenter.openComments(adapterPosition,true);
            } else {//其他的进入评论
                presenter.openComments(adapterPosition,false);
            }

        }
    }

}
