/*
 * Binds each dynamic supplied by DynamicDetailPresenter into a row that shows author details,
 * counts and text, plus either a video cover or an optional voice clip with a nested image grid.
 * The presenter is both the data source and the action target: getItemCount and bindData read its
 * list by position, and clicks go to its like, ring, gift, comment, delete and preview methods.
 * One AudioPlayer is shared by all rows. playAudio downloads a clip, resets the previously playing
 * row through stopAudio, then records the new row in currentHolder and playingPosition so that a
 * reattached row can resume.
 */
package app.dynamicdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamic.DynamicAlbumAdapter;
import app.dynamiclist.R;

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
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseRecyclerAdapter {

    /**
     * Used to build the nested grid layout managers and to start audio playback; kept apart from
     * the context used by the delete dialog.
     */
    private Context            adapterContext;
    /**
     * Supplies the dynamics by position and receives every user action from the row, so it must be
     * non-null before the list is bound.
     */
    private DynamicDetailPresenter callback;
    /**
     * Long-pressing the text opens the copy/report menu for the current dynamic, not the bound
     * item, so it assumes the adapter shows that dynamic.
     */
    private View.OnLongClickListener      longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            callback.showContentMenu(callback.getCurrentDynamic().getContent());
            return true;
        }
    };
    /**
     * One player shared by every row, so starting a clip in one row replaces whatever another row
     * was playing.
     */
    private AudioPlayer audioPlayer;
    private ImagePresenter videoThumbLoader;
    /**
     * Holder whose audio views were last handed to the player; stopAudio resets these views before
     * another row takes over.
     */
    private CommonViewHolder currentHolder;

    /**
     * Adapter position of the row whose clip was started last; it stays NO_POSITION until the
     * first playback, so no attached row can match it before then.
     */
    private int playingPosition = RecyclerView.NO_POSITION;

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Delegates to resumeAudioIfNeeded, which also makes the super call, so the base attach
        // behaviour still runs.
        resumeAudioIfNeeded((CommonViewHolder) holder);
    }

    public DynamicAdapter(Context context, DynamicDetailPresenter presenter) {
        this.adapterContext = context;
        this.callback = presenter;

        videoThumbLoader = new ImagePresenter(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_dynamic_all_auth;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // The row is filled from the presenter's list at the same index that getItemCount counts,
        // so both must read the same list.
        Dynamic dynamic = callback.getDynamic(position);

        if (dynamic == null) {
            return;
        }

        final User user = callback.getDynamic(position).getUser();
        if (user == null) {
            return;
        }
        // The three ownership toggles compare the author's id with the session user's id: the
        // owner sees only the delete action, and anyone else sees the accost and gift actions
        // instead.
        holder.setVisibility(R.id.rl_accost, dynamic.getUser().getId() == callback.getSessionUser().getId() ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.tv_delete, dynamic.getUser().getId() == callback.getSessionUser().getId() ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_send_gift, dynamic.getUser().getId() == callback.getSessionUser().getId() ? View.GONE : View.VISIBLE);
        FrameAvatarView avatarView = holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(dynamic.getUser().getAvatar_url(),
                BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()),dynamic.getUser().getAvatar_frame_url());
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        AnsenTextView ansenTextView = holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        ansenTextView.setSelected(dynamic.getUser().isMan(), true);
        holder.setText(R.id.tv_watch, "" + dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like,dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisibility(R.id.iv_auth,dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE :View.GONE);
        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container,dynamic.isIs_ringed());
        // Toggled by whether both the city text and the time text are present, so the divider
        // between them depends on both values at once.
        holder.setInvisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        holder.setTextOrHide(R.id.tv_content, dynamic.getContent());

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }

        // Video is bound first; bindAudioAndImages returns at once for video dynamics because
        // bindVideo has already hidden the audio and image views.
        bindVideo(holder, position, dynamic);

        bindAudioAndImages(holder, position, dynamic);

        // Records the bound index on the holder and tags the item view with its holder, so code
        // holding only the view can reach the holder.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    private void bindVideo(CommonViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.rv_image, View.GONE);
            holder.setVisibility(R.id.player_container, View.VISIBLE);
            holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
            final RelativeLayout playerContainer = holder.findView(R.id.player_container);
            ViewGroup.LayoutParams containerParams = playerContainer.getLayoutParams();
            // The container, the prepare view and the cover are all given the same size from the
            // screen width, using integer arithmetic. For example, a 1080 px wide screen gives a
            // width of 1080*2/5 = 432 and a height of 1080*2*207/790 = 565.
            containerParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            containerParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            playerContainer.setLayoutParams(containerParams);
            PrepareView prepareView = holder.findView(R.id.prepare_view);
            ViewGroup.LayoutParams prepareParams = prepareView.getLayoutParams();
            prepareParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            prepareParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            prepareView.setLayoutParams(prepareParams);
            View coverView = holder.findView(R.id.view_video_cover);
            ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
            coverParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            coverParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            coverView.setLayoutParams(coverParams);
            // The thumbnail is loaded into the prepare view's thumb view from the preview URL;
            // playback itself starts only when the cover is clicked.
            videoThumbLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
        } else {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
        }
    }

    private void bindAudioAndImages(CommonViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        final User user = dynamic.getUser();
        // The voice row appears only when both the URL and the duration are non-empty. The
        // duration must be decimal integer text, because Integer.parseInt throws on anything else.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        String[] preview_urls = dynamic.getPreview_urls();
        // A null array hides the grid. An empty array still shows it, but with zero cells.
        if (preview_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        final RecyclerView recyclerView = holder.findView(R.id.rv_image);
        List<Album> previewUrls = new ArrayList<>();
        for (String previewUrl : preview_urls) {
            previewUrls.add(new Album(previewUrl));
        }

        final int count = previewUrls.size();
        // The grid has six spans. Four images take 3 spans each, giving two per row (a 2x2 block).
        // Any other count takes 2 spans each, giving three per row: five images fill one full row
        // and two cells of a second row.
        GridLayoutManager layoutManager = new GridLayoutManager(adapterContext, 6, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return count == 4 ? 3 : 2;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // A new layout manager and a new album adapter are created on every bind, so a recycled
        // row never keeps the previous dynamic's images.
        DynamicAlbumAdapter dynamicAlbumAdapter = new DynamicAlbumAdapter(previewUrls);
        recyclerView.setAdapter(dynamicAlbumAdapter);
        // The click captures the bind-time position and dynamic, not the holder's current adapter
        // position.
        dynamicAlbumAdapter.setItemClickListener((index) -> onImageClick(position, dynamic, user, index));
    }

    private void onImageClick(int dynamicPosition, Dynamic dynamic, User user, int index) {
        // The preview is driven by the file URLs of the dynamic at that position, not by the
        // preview URLs shown in the grid. The tapped index must therefore fall within the file URL
        // array: with 3 file URLs, an index of 3 or more returns without opening anything.
        String[] preview_urls = callback.getDynamic(dynamicPosition).getFile_urls();
        if (preview_urls == null || index > preview_urls.length - 1) {
            return;
        }
        // The dynamic is passed to the presenter before the preview is opened.
        callback.updateDynamic(dynamic);
        AlbumChatParams params = new AlbumChatParams(user.getId(), dynamic.getId(),
                "from_dynamic", dynamic.isIs_like(), dynamicPosition,
                dynamic.getLike_num(), index, preview_urls);
        callback.getDataController().showPicturePreview(params);
    }

    @Override
    public void onHolderCreated(CommonViewHolder rvHolder) {
        super.onHolderCreated(rvHolder);
        // One listener is made per holder and reused across binds. It reads
        // holder.getAdapterPosition at click time, so a recycled holder acts on the dynamic it
        // currently shows.
        ItemClickListener itemClickListener = new ItemClickListener(rvHolder);
        rvHolder.setOnClick(R.id.rl_like, itemClickListener);
        rvHolder.setOnClick(R.id.view_video_cover, itemClickListener);
        rvHolder.setOnClick(R.id.rl_accost, itemClickListener);
        rvHolder.setOnClick(R.id.iv_avatar, itemClickListener);
        rvHolder.setOnClick(R.id.tv_audio_container, itemClickListener);
        rvHolder.setOnClick(R.id.iv_dynamic_more, itemClickListener);
        rvHolder.setOnClick(R.id.tv_delete, itemClickListener);
        rvHolder.setOnClick(R.id.tv_watch, itemClickListener);
        rvHolder.setOnClick(R.id.iv_send_gift, itemClickListener);
        rvHolder.setOnLongClick(R.id.tv_content, longClickListener);
    }

    /**
     * Most row actions go through onNormalClick. The audio container is handled in onClick after
     * super.onClick, so it goes through a separate path.
     */
    private class ItemClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The position is read at click time. The null check below covers getDynamic returning
            // no item for it, so stale clicks do nothing.
            int position = holder.getAdapterPosition();
            Dynamic dynamic = callback.getDynamic(position);

            if (null == dynamic) {
                return;
            }

            User user = dynamic.getUser();
            if (id == R.id.rl_like) {

                callback.likeDynamicAt(position);

            } else if (id == R.id.view_video_cover) {

                // 视频动态
                callback.getDataController().playVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {

                // 搭讪动态作者
                callback.ringUser(position);
            } else if (id == R.id.iv_avatar) {

                // 进入用户详情
                callback.getDataController().showUserDetail(user.getId());
            } else if (id == R.id.tv_watch) {
                // Passes -1 instead of this row's position, so the comment action here does not
                // depend on which row was tapped.
                callback.onCommentClick(-1);
            } else if (id == R.id.iv_send_gift) {
                //送礼
                callback.showGiftPanel(position);
            } else if (id == R.id.tv_delete) {
                showDeleteDynamicDialog(dynamic);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            int position = holder.getAdapterPosition();
            Dynamic dynamic = callback.getDynamic(position);

            if (null == dynamic) {
                return;
            }

            if (id == R.id.tv_audio_container) {
                // 语音动态
                if (CallDialogManager.getInstance().showBusyToast()) return;
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }
    }

    private void showDeleteDynamicDialog(final Dynamic dynamic) {
        // Deletion happens only on confirm, and it uses the id captured when the dialog was built.
        // Cancelling does nothing.
        new GeneralDialog(context, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                callback.deleteDynamic(dynamic.getId());
            }

            @Override
            public void onCancel(String tag) {
            }
        }).show();
    }

    private void playAudio(String url, AudioPlayer audioPlayer, CommonViewHolder holder) {
        DownloadUtil.load(url, new WeexCallback() {
            @Override
            public void weexCallback(String weexResult, JSONObject jsonParams) {
                if (!TextUtils.isEmpty(weexResult)) {
                    final SVGAImageView playAudio = holder.findView(R.id.svga_audio_play);
                    final AnsenImageView ivAudio = holder.findView(R.id.iv_audio);
                    // View.post moves the UI work onto the main thread. Inside it, stopAudio runs
                    // before currentHolder is reassigned, so the previous row's animation is
                    // reset; in the other order the new row would be reset, and the old one would
                    // keep its playing look.
                    playAudio.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAudio();
                            currentHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            audioPlayer.playWithViews(adapterContext, "file://" + weexResult, playAudio, ivAudio, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets only the last playing row's animation, placeholder image and icon selection;
     * audioPlayer itself is not touched here. When no clip has been started yet, it does nothing.
     */
    public void stopAudio() {
        if (null != currentHolder) {
            SVGAImageView playAudio = currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudio = currentHolder.findView(R.id.iv_audio);

            if (playAudio != null) {
                playAudio.stopAnimation(true);
                playAudio.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudio != null) {
                ivAudio.setSelected(false);
            }
        }
    }

    /**
     * Pauses the shared player whichever row started it; currentHolder and playingPosition are
     * left as they are.
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void resumeAudioIfNeeded(CommonViewHolder holder) {
        // Makes the super call for onViewAttachedToWindow, which delegates here, so callers
        // outside attach also run the base attach logic.
        super.onViewAttachedToWindow(holder);
        // Only the row at playingPosition reacts, and only while the player reports that it is
        // playing. That row gets a pause followed by an immediate resume.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            audioPlayer.resume();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the presenter's list directly, so a change to that list must be followed by a
        // notify call on this adapter.
        return callback.getDynamics().size();
    }
}
