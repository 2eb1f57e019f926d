/*
 * Binds each dynamic from the shared PelnoTorPresenter into a feed row: author, text, like state,
 * and either a sized video area or an image grid with an audio bar. Rows are wired once in
 * onHolderCreated with one click listener per holder; it reads the adapter position when clicked
 * and routes the tap to the presenter. One AudioPlayer serves all rows. playingHolder and
 * playingPosition track the row whose audio was last started; playAudioWithSvga sets them and
 * stopAudioAnimation resets that row's animation. The item count and every item come from the
 * presenter, so the widget must call a notify method after each list change.
 */
package app.pelnotor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamiclist.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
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
import com.app.util.PictureSelectUtil;
import com.app.weex.WeexCallback;
import com.luck.picture.lib.entity.LocalMedia;

import app.dynamic.DynamicAlbumAdapter;

import java.util.ArrayList;
import java.util.List;

//当前动态列表
public class PelnoTorAdapter extends BaseRecyclerAdapter {
    //context属性
    private Context context;
    /**
     * Loads video thumbnails into each row's PrepareView.
     */
    private ImagePresenter imageLoader;
    /**
     * One player for all rows; the widget pauses and releases it through pauseAudio and
     * releaseAudio.
     */
    private AudioPlayer audioPlayer;
    private CommonViewHolder playingHolder;
    /**
     * Adapter position of the row whose audio was last started, -1 before any; resumeAudioOnAttach
     * compares against it.
     */
    int playingPosition = -1;
    private PelnoTorPresenter presenter;

    public PelnoTorAdapter(Context context, PelnoTorPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_mine_dynamic_all_auth;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // For a null item the row keeps whatever it showed before.
        Dynamic dynamic = presenter.getDynamic(position);
        if (dynamic == null) return;
        holder.loadImage(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setText(R.id.tv_nickname, (CharSequence) dynamic.getUser().getNickname());
        AnsenTextView userAge = holder.findView(R.id.tv_age);
        // Selected when the user is male.
        userAge.setSelected(dynamic.getUser().isMan(), true);
        holder.setText(R.id.tv_age, (CharSequence) dynamic.getUser().getAge());
        holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        // feed_auth 1 shows delete and hides the visibility label. Any other value does the
        // opposite.
        holder.setInvisible(R.id.tv_dynamic_auth, dynamic.getFeed_auth() != 1);//是否自己权限可见
        holder.setInvisible(R.id.tv_delete, dynamic.getFeed_auth() == 1);//是否自己才能删除
        holder.setText(R.id.tv_time, (CharSequence) dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, (CharSequence) dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // Each of these returns early for the other kind of post, so only one of them sets up the
        // media views.
        bindVideo(holder, position, dynamic);
        bindImages(holder, position, dynamic);
        // The position and the tag let the widget's autoplay get this holder back from a laid-out
        // view.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    private void bindVideo(CommonViewHolder holder, int position, Dynamic dynamic) {
        // Non-video rows hide only the video views here; bindImages sets the audio bar and the
        // grid.
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        // A recycled holder may still show audio or images from an earlier item, so they are
        // hidden.
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout playerContainer = holder.findView(R.id.player_container);
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();

        // All three views get the same box: two thirds of the screen width wide, and
        // width*2*153/550 pixels high with integer division. A 1080 px wide screen gives 720 wide
        // and 330480/550 = 600.87, cut to 600 high.
        params.width = DisplayHelper.getWidthPixels() * 2 / 3;
        params.height = (DisplayHelper.getWidthPixels() * 2 * 153) / 550;
        playerContainer.setLayoutParams(params);

        PrepareView prepareView = holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams params1 = prepareView.getLayoutParams();
        params1.width = DisplayHelper.getWidthPixels() * 2 / 3;
        params1.height = (DisplayHelper.getWidthPixels() * 2 * 153) / 550;
        prepareView.setLayoutParams(params1);

        View imageView = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams params2 = imageView.getLayoutParams();
        params2.width = DisplayHelper.getWidthPixels() * 2 / 3;
        params2.height = (DisplayHelper.getWidthPixels() * 2 * 153) / 550;
        imageView.setLayoutParams(params2);
        // The preview image is loaded into the thumbnail view inside PrepareView.
        imageLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
    }

    private void bindImages(CommonViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        dynamic.getUser();
        // The audio bar shows only when both the URL and the duration are non-empty.
        holder.setVisibility(R.id.tv_audio_container,
                TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration()) ? View.GONE : View.VISIBLE);
        // The grid shows preview_urls; the file_urls are used only when an image is opened.
        String[] previous = dynamic.getPreview_urls();
        // A null array hides the grid, while an empty array shows an empty one.
        if (previous == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
        } else {
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
            RecyclerView recyclerView = holder.findView(R.id.rv_image);
            List<Album> imgList = new ArrayList<>();
            for (String s : previous) {
                imgList.add(new Album(s));
            }
            int imageSize = imgList.size();
            // The grid has six spans. With 2 or 4 images each takes span 3, two per row; any other
            // count takes span 2, three per row, so 5 images fill a row of 3 and a row of 2.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    return imageSize == 4 || imageSize == 2 ? 3 : 2;
                }
            });
            // The inner grid does not take nested scrolling, so the outer list keeps scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(gridLayoutManager);
            // A new adapter and layout manager are made on every bind, so a recycled row never
            // keeps another item's images.
            DynamicAlbumAdapter dynamicAlbumAdapter = new DynamicAlbumAdapter(imgList);
            recyclerView.setAdapter(dynamicAlbumAdapter);
            dynamicAlbumAdapter.setItemClickListener(new DynamicAlbumAdapter.ItemClickListener() {
                @Override
                public void itemClick(int position) {
                    // Opens the file_urls list at the tapped index; a null array opens nothing.
                    String[] urlImages = dynamic.getFile_urls();
                    if (urlImages == null) return;
                    List<LocalMedia> localMedias = new ArrayList<>();
                    for (String str : urlImages) {
                        LocalMedia localMedia = new LocalMedia();
                        // Every entry gets the image/jpeg type, whatever its URL.
                        localMedia.setMimeType("image/jpeg");
                        localMedia.setPath(str);
                        localMedias.add(localMedia);
                    }
                    PictureSelectUtil.preview(position, localMedias);
                }
            });
        }
    }

    @Override
    protected void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // Made once per holder; it reads the adapter position at click time, so it still points at
        // the right item after rows move.
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.setOnClick(R.id.rl_like, itemClickListener);
        holder.setOnClick(R.id.view_video_cover, itemClickListener);
        holder.setOnClick(R.id.svga_accost, itemClickListener);
        holder.setOnClick(R.id.iv_avatar, itemClickListener);
        holder.setOnClick(R.id.tv_audio_container, itemClickListener);
        holder.setOnClick(R.id.tv_delete, itemClickListener);
        holder.setOnClick(R.id.tv_watch, itemClickListener);
        // Taps on the rest of the row reach the final else branch of ItemClickListener.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private void playAudioWithSvga(String audioUrl, AudioPlayer audioPlayer, CommonViewHolder holder) {
        // Captured before the download so that a rebound holder can be detected when it finishes.
        int clickPosition = holder.getAdapterPosition();
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(String s, JSONObject jsonParams) {
                // An empty result plays nothing.
                if (!TextUtils.isEmpty(s)) {
                    SVGAImageView svgaImageView = holder.findView(R.id.svga_audio_play);
                    AnsenImageView audioPlayIcon = holder.findView(R.id.iv_audio);
                    // Posting to the view moves the view and player work onto the UI thread.
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the holder now shows another item, for example it moved from
                            // position 3 to 10 during the download, nothing is played.
                            if (holder.getAdapterPosition() != clickPosition) return;
                            // The previous row's animation and icon are reset before this holder
                            // takes its place.
                            stopAudioAnimation();
                            playingHolder = holder;
                            playingPosition = holder.getAdapterPosition();

                            MLog.i("dev", "playAudioAndSvga:nowPlayPosition-->" + playingPosition);
                            audioPlayer.playWithViews(context, "file://" + s, svgaImageView, audioPlayIcon, "dynamic_audio_play.svga");

                        }
                    });
                }
            }
        });
    }

    public void stopAudioAnimation() {
        if (playingHolder != null) {
            SVGAImageView nowSvgaImageView = playingHolder.findView(R.id.svga_audio_play);
            ImageView nowAudioIcon = playingHolder.findView(R.id.iv_audio);
            if (nowSvgaImageView != null) {
                nowSvgaImageView.stopAnimation(true);
                // Stops and clears the animation, then shows the placeholder image in its place.
                nowSvgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }

            if (nowAudioIcon != null) {
                nowAudioIcon.setSelected(false);
            }
        }
    }

    /**
     * 暂停播放语音
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * 停止播放语音
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public boolean isAudioPlaying() {
        // False when there is no player.
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Delegates to resumeAudioOnAttach, which makes the super call itself.
        resumeAudioOnAttach((CommonViewHolder) holder);
    }

    public void resumeAudioOnAttach(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // Only the row whose audio was last started, and only while audio is playing, gets pause
        // then resume when it comes back into view.
        if (position == playingPosition) {//当前播放的条目
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
                audioPlayer.resume();

            }
        }
        MLog.i("dev", "onViewAttachedToWindow:adapterPosition-->" + holder.getAdapterPosition());
    }

    private void confirmDelete(int position) {
        Dynamic target = presenter.getDynamic(position);
        // The delete asks for confirmation; cancel does nothing.
        new GeneralDialog(context, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.ConfirmListener() {

            @Override
            public void onConfirm(String tag, String value) {
                // The item was captured when the dialog opened, so a list change meanwhile does
                // not delete another one; deleteDynamic finds it by id if it has moved.
                presenter.deleteDynamic(target.getId(), position);
            }

            @Override
            public void onCancel(String tag) {

            }
        }).show();
    }

    @Override
    public int getItemCount() {
        // Counted straight from the presenter's list, so every change there needs a notify call
        // before the next layout.
        return presenter.getDynamics().size();
    }

    private class ItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            int viewId = view.getId();
            // Read at click time, because this listener is built once per holder and the holder
            // may be rebound.
            int position = holder.getAdapterPosition();
            Dynamic dynamic = presenter.getDynamic(position);
            User user = dynamic.getUser();
            // Each child view id picks one presenter action; the like, ring, delete and report
            // actions get the position, not the item.
            if (viewId == R.id.rl_like) {
                presenter.likeDynamic(position);
            } else if (viewId == R.id.view_video_cover) {
                presenter.getDataController().playVideo(dynamic.getVideoForm());
            } else if (viewId == R.id.svga_accost) {
                presenter.ringAuthor(position);
            } else if (viewId == R.id.iv_avatar) {
                presenter.getDataController().showUserDetail(user.getId());
            } else if (viewId == R.id.tv_audio_container) {
                playAudioWithSvga(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (viewId == R.id.tv_delete) {
                confirmDelete(position);
            } else if (viewId == R.id.tv_watch) {
                presenter.reportDynamic(position, true);
            } else {
                // Any other view, including the row itself, reports with false; only tv_watch
                // reports with true.
                presenter.reportDynamic(position, false);
            }
        }
    }
}
