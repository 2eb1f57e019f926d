/*
 * Shows one user's posts as rows, reading every value by position from the shared
 * UserDynamicPresenter, and the row count is the presenter's list size. bindData fills the common
 * fields, then bindVideo and bindImages each fill only the kind of media the post has. Click
 * listeners are attached once per holder and look up the position at click time. Most clicks go to
 * the presenter, but the audio button downloads the clip and plays it through the adapter's one
 * AudioPlayer. currentHolder and playingPosition remember which row's animation is running so it
 * can be reset when another clip starts.
 */
package app.userdynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.userdetail.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.weex.WeexCallback;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicAdapter extends BaseRecyclerAdapter<CommonViewHolder> {


    /**
     * Used only to load the video thumbnail in bindVideo.
     */
    private ImagePresenter imageLoader;
    private Context context10;
    private UserDynamicPresenter presenter;
    private boolean isSelf;
    private AudioPlayer audioPlayer;
    /**
     * Stays -1 until a clip first starts, then holds the adapter position of the row that started
     * it, set on the main thread in playAudio.
     */
    int playingPosition = -1;
    /**
     * The holder whose svga and audio icon were last animated, read by stopAudioAnimation; it is
     * unrelated to the local of the same name in playAudio.
     */
    private CommonViewHolder currentHolder;

    public UserDynamicAdapter(Context context, UserDynamicPresenter presenter) {
        this.context10 = context;
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_user_detail_dynamic_all_cmm_auth;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {

        final Dynamic dynamic = presenter.getDynamic(position);

        // Holders are recycled, so the margin is set on every bind: the last row gets 35dp below
        // the like area and every other row gets 0. Without the else branch, a holder that once
        // showed the last row would keep the extra space.
        View rl_like = holder.findView(R.id.rl_like);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_like.getLayoutParams();
        if (position == presenter.getDynamics().size() - 1) {
            layoutParams.bottomMargin = DisplayHelper.dp2px(35);
        } else {
            layoutParams.bottomMargin = DisplayHelper.dp2px(0);
        }
        rl_like.setLayoutParams(layoutParams);

        // The margin is set before this check, so a row with no post or no user still gets the
        // right spacing.
        if (dynamic == null) {
            return;
        }
        // All of the code below reads user fields, so a post without a user is left unbound.
        if (presenter.getDynamic(position).getUser() == null) {
            return;
        }

        holder.loadImage(R.id.iv_avatar, dynamic.getUser().getAvatar_url(),
                BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        AnsenTextView tv_age = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        // The age badge's selected state follows isMan.
        tv_age.setSelected(dynamic.getUser().isMan(), true);
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        // The flag passed is true only when both the city text and the time text are non-empty, so
        // the separator's state depends on both.
        holder.setInvisible(R.id.v_time_line_location, TextUtils.isEmpty(dynamic.getCity_name()) || TextUtils.isEmpty(dynamic.getShow_at_text()) ? false : true);
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        // bindVideo runs first and hides rv_image itself for videos, because bindImages returns at
        // once for a video post. Each method handles exactly one kind of post.
        bindVideo(holder, position, dynamic);

        bindImages(holder, position, dynamic);


        // The listener reads getAdapterPosition rather than this field.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    private void bindVideo(CommonViewHolder holder, int position, Dynamic dynamic) {
        // For a non-video post the video views are hidden and the audio container is shown; the
        // image grid is left to bindImages.
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);

        RelativeLayout rl = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // Width is 2/5 of the screen and height is twice the screen width times 207/790, in
        // integer math. For a 1080px screen, width = 432 and height = 2160*207/790 = 565. The
        // container, the player and the cover get the same size, so the cover lies exactly over
        // the player.
        layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams.height = (DisplayHelper.getWidthPixels() * 2) * 207 / 790;
        rl.setLayoutParams(layoutParams);

        PrepareView videoPlayer = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams layoutParams2 = videoPlayer.getLayoutParams();
        layoutParams2.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams2.height = (DisplayHelper.getWidthPixels() * 2) * 207 / 790;
        videoPlayer.setLayoutParams(layoutParams2);

        View v_cover = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams layoutParams3 = v_cover.getLayoutParams();
        layoutParams3.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams3.height = (DisplayHelper.getWidthPixels() * 2) * 207 / 790;
        v_cover.setLayoutParams(layoutParams3);
        if (videoPlayer != null) {
            imageLoader.load(dynamic.getVideoPreviewUrl(), videoPlayer.getThumbView(), R.mipmap.icon_home_default);
        }
    }

    /**
     * A new Album list, grid manager and UserAlbumAdapter are built on every bind, so a recycled
     * row never shows the previous post's images.
     */
    private void bindImages(CommonViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        dynamic.getUser();
        String[] imgUrls = dynamic.getPreview_urls();
        // A null array hides the grid, while an empty array shows it with no cells.
        if (imgUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
        } else {
            RecyclerView rv_image;
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
            rv_image = (RecyclerView) holder.findView(R.id.rv_image);
            final List<Album> albumList = new ArrayList<>();
            for (String url : imgUrls) {
                albumList.add(new Album(url));
            }

            final int size = albumList.size();
            // The grid has 6 spans. With 2 or 4 images each cell takes 3 spans, giving two per row
            // (4 gives a 2x2 grid); any other count takes 2 spans, giving three per row (5 gives a
            // row of 3 and a row of 2).
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context10, 6, LinearLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    if (size == 4 || size == 2) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            });
            // Scrolling stays with the outer list instead of the inner grid.
            rv_image.setNestedScrollingEnabled(false);
            rv_image.setLayoutManager(gridLayoutManager);
            UserAlbumAdapter albumAdapter = new UserAlbumAdapter(albumList);
            rv_image.setAdapter(albumAdapter);
            albumAdapter.setItemClickListener(new UserAlbumAdapter.AlbumClickListener() {
                @Override
                public void onAlbumClick(int position) {
                    // The preview opens file_urls rather than the preview URLs shown in the grid,
                    // starting at the tapped cell's index. It does nothing when file_urls is null.
                    String[] imgUrls = dynamic.getFile_urls();
                    if (imgUrls == null) {
                        return;
                    }
                    List<LocalMedia> mediaList = new ArrayList<>();
                    for (String url : imgUrls) {
                        LocalMedia media = new LocalMedia();
                        // Every entry is marked image/jpeg, whatever the URL holds.
                        media.setMimeType("image/jpeg");
                        media.setPath(url);
                        mediaList.add(media);
                    }
                    PictureSelectUtil.preview(position, mediaList);
                }
            });
        }
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener is made per holder and reused across rebinds. It resolves the position and
        // post when clicked, so a recycled holder routes to its current post.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.rl_like, listener);
        holder.setOnClick(R.id.view_video_cover, listener);
        holder.setOnClick(R.id.rl_accost, listener);
        holder.setOnClick(R.id.iv_avatar, listener);
        holder.setOnClick(R.id.tv_audio_container, listener);
        holder.setOnClick(R.id.tv_delete, listener);
        holder.setOnClick(R.id.tv_watch, listener);
        holder.setOnClick(R.id.iv_dynamic_more, listener);
        holder.setOnClick(R.id.iv_send_gift, listener);
        // A tap on the row itself falls through to the last branch of onNormalClick.
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * Downloads the clip first; an empty local path means nothing is played. The rest is posted to
     * the svga view so it runs on the main thread. The previous row's animation is reset before
     * currentHolder is replaced: in the other order, the reset would hit the new row.
     */
    private void playAudio(String url, final AudioPlayer player, CommonViewHolder holder) {
        final AudioPlayer audioPlayer = player;
        final CommonViewHolder currentHolder = holder;
        DownloadUtil.load(url, new WeexCallback() {
            @Override
            public void weexCallback(final String audioPath, JSONObject params) {
                if (!TextUtils.isEmpty(audioPath)) {
                    final SVGAImageView iv_svga = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
                    final AnsenImageView iv_audio = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
                    iv_svga.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAudioAnimation();
                            UserDynamicAdapter.this.currentHolder = currentHolder;
                            playingPosition = currentHolder.getAdapterPosition();
                            MLog.i("zyc", "playAudioAndSvga:nowPlayPosition-->" + playingPosition);
                            audioPlayer.playWithViews(context10, "file://" + audioPath, iv_svga, iv_audio, "dynamic_audio_play.svga");
                        }
                    });

                }
            }
        });
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void resumeAudio() {
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    public boolean isAudioPlaying() {
        // Gives false when no player exists.
        return audioPlayer != null && audioPlayer.isPlaying();
    }


    /**
     * Resets only the row that last started audio: it stops its svga, restores the placeholder
     * image and deselects the audio icon. A null currentHolder, before any clip has played, does
     * nothing.
     */
    public void stopAudioAnimation() {
        if (currentHolder != null) {
            SVGAImageView iv_svga = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView iv_audio = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (iv_svga != null) {
                iv_svga.stopAnimation(true);
                iv_svga.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (iv_audio != null) {
                iv_audio.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Needs a non-null presenter, since the count always comes from its list.
        return presenter.getDynamics().size();
    }

    /**
     * 删除动态
     */
    private void confirmDelete(final int position) {
        // Confirming deletes by the id of the post at the position captured when the button was
        // tapped; cancel does nothing.
        new GeneralDialog(context10, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                presenter.deleteDynamic(presenter.getDynamic(position).getId(), position);
            }

            @Override
            public void onCancel(String tag) {

            }
        }).show();
    }

    /**
     * item中点击事件
     */
    private class ItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The position is read at click time. A null post for that position ignores the click.
            int adapterPosition = holder.getAdapterPosition();
            Dynamic dynamic = presenter.getDynamic(adapterPosition);
            if (dynamic == null) {
                return;
            }
            if (id == R.id.rl_like) {
                presenter.likeDynamic(adapterPosition);
            } else if (id == R.id.view_video_cover) {
                // A video opens through the data controller with the post's video form, not inside
                // the row.
                presenter.getDataController().playVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                presenter.ringDynamic(adapterPosition);
            } else if (id == R.id.iv_avatar) {
                presenter.getDataController().showUserDetail(dynamic.getUser().getId());
            } else if (id == R.id.tv_audio_container) {
                // Every row plays through the adapter's single audioPlayer, passing the clicked
                // holder so its views animate.
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_delete) {
                confirmDelete(adapterPosition);
            } else if (id == R.id.tv_watch) {
                presenter.openDynamicDetail(adapterPosition, true);
            } else if (id == R.id.iv_dynamic_more) {
                presenter.openMoreMenu(adapterPosition);
            } else if (id == R.id.iv_send_gift) {
                presenter.openGiftPanel(adapterPosition);
            } else {
                // Any other click, including a click on the row itself, goes to openDynamicDetail
                // with false, while tv_watch passes true.
                presenter.openDynamicDetail(adapterPosition, false);
            }

        }
    }
}
