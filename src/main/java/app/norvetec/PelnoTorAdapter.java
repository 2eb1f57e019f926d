/*
 * Binds each row of the dynamic list from PelnoTorPresenter's data. A row shows the user header,
 * text, like and comment counts, and either a fixed-size video block or an audio chip with an
 * image grid. All rows share one AudioPlayer; playingHolder and playingPosition mark the row whose
 * audio animation is active, so that row can be reset when another starts and handled again when
 * it is reattached. Each holder gets one HolderClickListener when it is created; on a click it
 * resolves the holder's current adapter position and forwards the action to the presenter or its
 * data controller.
 */
package app.norvetec;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.DynamicAlbumAdapter;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.album.AlbumChatParams;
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
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;
import com.module.dynamiclist.R;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PelnoTorAdapter extends BaseRecyclerAdapter {
    private ImagePresenter previewLoader;
    private Context context;
    private PelnoTorPresenter presenter;
    private AudioPlayer audioPlayer;
    /**
     * -1 until a row's audio first starts; afterwards it holds that row's adapter position at the
     * time playback began.
     */
    int playingPosition=-1;
    private CommonViewHolder playingHolder;

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Forwards to onHolderAttached, which also calls the superclass method.
        onHolderAttached((CommonViewHolder) holder);
    }
    public PelnoTorAdapter(Context context, PelnoTorPresenter presenter) {
        this.context=context;
        this.presenter=presenter;
        previewLoader=new ImagePresenter(-1);
        audioPlayer=new AudioPlayer();
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_mine_dynamic_all;
    }

    @Override
    protected void bindData(final CommonViewHolder holder, final int position) {
        Dynamic dynamic=presenter.getDynamic(position);
            if (dynamic==null){
                return;
            }
        FrameAvatarView avatarView= (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()),dynamic.getUser().getAvatar_frame_url());
                    holder.setText(R.id.tv_nickname,dynamic.getUser().getNickname());
                    AnsenTextView ansenTextView=(AnsenTextView) holder.findView(R.id.tv_age);
                    ansenTextView.setSelected(dynamic.getUser().isMan(),true);
                    holder.setText(R.id.tv_age,dynamic.getUser().getAge());
                    holder.setTextOrHide(R.id.tv_content,dynamic.getContent());
                    holder.setText(R.id.tv_watch,dynamic.getComment_num());
                    holder.setText(R.id.tv_time,dynamic.getShow_at_text());
                    holder.setText(R.id.tv_like,dynamic.getLike_num());
                    holder.setSelected(R.id.iv_like,dynamic.isIs_like());
                    holder.setVisibility(R.id.iv_auth,dynamic.getUser().getReal_person_status()==1?View.VISIBLE:View.GONE);
                    holder.setTextOrHide(R.id.tv_location,dynamic.getCity_name());
                    // The separator between time and location depends on both the city text and
                    // the time text being non-empty.
                    holder.setInvisible(R.id.v_time_line_location,!TextUtils.isEmpty(dynamic.getCity_name())&&!TextUtils.isEmpty(dynamic.getShow_at_text()));
                    // The video layout is bound first: for videos it hides the audio and image
                    // views, and bindMediaContent then returns early, so a row shows only one kind
                    // of media.
                    bindVideoLayout(holder,position,dynamic);
                    bindMediaContent(holder,position,dynamic);
                    // The holder is stored as the item view's tag so the widget's playVideoAt can
                    // get it back from findViewByPosition.
                    holder.position=position;
                    holder.itemView.setTag(holder);
                    }

    private void bindVideoLayout(CommonViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()){
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
        }
        else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.rv_image,View.GONE);
            holder.setVisibility(R.id.player_container, View.VISIBLE);
            holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
            RelativeLayout playerContainer= (RelativeLayout) holder.findView(R.id.player_container);
            ViewGroup.LayoutParams playerParms= playerContainer.getLayoutParams();
            // Width is two fifths of the screen, and height is screen width × 2 × 207 / 790 in
            // integer math. On a 1080 px screen that gives 432 × 565; the player container,
            // prepare view and cover all use the same size.
            playerParms.width=DisplayHelper.getWidthPixels()*2/5;
            playerParms.height=DisplayHelper.getWidthPixels()*2*207/790;
            playerContainer.setLayoutParams(playerParms);
            PrepareView prepareView= (PrepareView) holder.findView(R.id.prepare_view);
            ViewGroup.LayoutParams layoutParams=prepareView.getLayoutParams();
            layoutParams.width= DisplayHelper.getWidthPixels()*2/5;
            layoutParams.height=DisplayHelper.getWidthPixels()*2*207/790;
            prepareView.setLayoutParams(layoutParams);
            View coverView=holder.findView(R.id.view_video_cover);
            ViewGroup.LayoutParams coverLayoutParams=coverView.getLayoutParams();
            coverLayoutParams.width=DisplayHelper.getWidthPixels()*2/5;
            coverLayoutParams.height=DisplayHelper.getWidthPixels()*2*207/790;
            coverView.setLayoutParams(coverLayoutParams);
            // Loads the video preview image into the prepare view's thumbnail.
            previewLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
        }
    }

    private void bindMediaContent(final CommonViewHolder holder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()){
            return;
        }
        final User user=dynamic.getUser();
        // The audio chip is shown only when both the URL and the duration are non-empty. The
        // duration must be an integer string, because it is parsed with Integer.parseInt.
        if (!TextUtils.isEmpty(dynamic.getAudio_url())&&(!TextUtils.isEmpty(dynamic.getDuration()))){
            holder.setVisibility(R.id.tv_audio_container,View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(Integer.valueOf(Integer.parseInt(dynamic.getDuration()))));
        }
        else holder.setVisibility(R.id.tv_audio_container,View.GONE);
        String[] urls=dynamic.getPreview_urls();
        // A null array hides the grid, while an empty array shows the grid with no items.
        if (urls==null){
            holder.setVisibility(R.id.rv_image,View.GONE);
        }
        else {
            holder.setVisibility(R.id.rv_image,View.VISIBLE);
            RecyclerView recyclerView= (RecyclerView) holder.findView(R.id.rv_image);
            List<Album> albums=new ArrayList<>();
            for (String item:urls){
                albums.add(new Album(item));
            }
            final int count=albums.size();
            // The grid has six spans. Items normally take 2 spans, giving three per line; with
            // exactly 2 or 4 images they take 3 spans, giving two per line, so 4 images form a 2 ×
            // 2 block and 5 images lay out as 3 + 2.
            GridLayoutManager gridLayoutManager=new GridLayoutManager(context,6,GridLayoutManager.VERTICAL,false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize=2;
                    if (count==4||count==2){
                        spanSize=3;
                    }
                    return spanSize;
                }
            });
            ViewGroup.LayoutParams layoutParams=recyclerView.getLayoutParams();
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            // With one or two images, the grid is half the screen width minus 5 dp; with any other
            // count it wraps its content.
            if (count==1||count==2){
                layoutParams.width=(DisplayHelper.getWidthPixels()-DisplayHelper.dp2px(5))/2;
            }
            else layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(layoutParams);
            // Turns off nested scrolling so the inner grid does not scroll on its own inside the
            // list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(gridLayoutManager);
            final DynamicAlbumAdapter dynamicAlbumAdapter=new DynamicAlbumAdapter(albums);
            recyclerView.setAdapter(dynamicAlbumAdapter);
            dynamicAlbumAdapter.setItemClickListener(new DynamicAlbumAdapter.ItemClickListener() {
                @Override
                public void itemClick(int viewPosition) {
                    // The position is looked up when the click happens, because it may have
                    // shifted since binding; NO_POSITION means the row is no longer in the
                    // adapter.
                    int currentPosition=holder.getAdapterPosition();
                    if (currentPosition==RecyclerView.NO_POSITION){
                        return;
                    }
                    // The preview opens with the dynamic's file_urls, not the preview_urls that
                    // built the grid, so the tapped index is checked against that array.
                    String[] urls=presenter.getDynamic(currentPosition).getFile_urls();
                    if (urls==null||viewPosition>urls.length-1){
                        return;
                    }
                    presenter.updateDynamic(dynamic);
                    // Passes the tapped index and the full URL list, plus the like state and like
                    // count, so the preview can show and change them.
                    AlbumChatParams params=new AlbumChatParams(user.getId(),dynamic.getId(),"from_dynamic",dynamic.isIs_like(),currentPosition,dynamic.getLike_num(),viewPosition,urls);
                    presenter.getDataController().showPicturePreview(params);
                }
            });

        }

    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        HolderClickListener listener=new HolderClickListener(holder);
        holder.setOnClick(R.id.rl_like,listener);
        holder.setOnClick(R.id.view_video_cover,listener);
        holder.setOnClick(R.id.svga_accost,listener);
        holder.setOnClick(R.id.iv_avatar,listener);
        holder.setOnClick(R.id.tv_audio_container,listener);
        holder.setOnClick(R.id.tv_delete,listener);
        holder.setOnClick(R.id.tv_watch,listener);
        holder.itemView.setOnClickListener(listener);
    }

    //播放音频和svga动画
    private void playAudioAndSvga(String audioUrl, final AudioPlayer player, final CommonViewHolder holder) {
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(final String path, JSONObject params2) {
                if (!TextUtils.isEmpty(path)){
                    final SVGAImageView svgaImageView= (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    final AnsenImageView imageView= (AnsenImageView) holder.findView(R.id.iv_audio);
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the previous row's animation before this holder becomes the
                            // playing one.
                            resetAudioAnimation();
                            playingHolder=holder;
                            playingPosition=holder.getAdapterPosition();
                            MLog.i("dev","playAudioAndSvga:nowPlayPosition-->"+playingPosition);
                            // The downloaded file path is turned into a file URI, and the player
                            // drives this row's SVGA and icon views while the audio plays.
                            player.playWithViews(context,"file://"+path,svgaImageView,imageView,"dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the active row's SVGA, shows the placeholder image and deselects its audio icon; it
     * does nothing if no audio has played yet.
     */
    public void resetAudioAnimation() {
        if (playingHolder!=null){
            SVGAImageView svgaImageView= (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            ImageView imageView= (ImageView) playingHolder.findView(R.id.iv_audio);
            if (svgaImageView!=null){
                svgaImageView.setStopped(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (imageView!=null) imageView.setSelected(false);
        }
    }

    public void pauseAudio(){
        if (audioPlayer!=null){
            audioPlayer.pause();
        }
    }

    /**
     * Called from the widget's onDestroy; pauseAudio is called from its onPause.
     */
    public void releaseAudio(){
        if (audioPlayer!=null){
            audioPlayer.release();
        }
    }

    public boolean isAudioPlaying(){
        return audioPlayer!=null&&audioPlayer.isPlaying();
    }

    //当ViewHolder重新进入屏幕恢复播放
    public void onHolderAttached(CommonViewHolder holder){
        super.onViewAttachedToWindow(holder);
        // Only acts when the reattached holder is the row that started the audio and the shared
        // player is still playing; then it pauses and resumes that player.
        if (holder.getAdapterPosition()==this.playingPosition&&audioPlayer!=null&&audioPlayer.isPlaying()){
            audioPlayer.pause();
            audioPlayer.resume();
        }
        MLog.i("dev","onViewAttachedToWindow:adapterPosition-->"+holder.getAdapterPosition());
    }

    //点击事件
    private class HolderClickListener extends OnNormalClickListener{
        private CommonViewHolder holder;

        HolderClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
              int id=view.getId();
              int position=holder.getAdapterPosition();
              Dynamic dynamic=presenter.getDynamic(position);
              User user=dynamic.getUser();
              if (id==R.id.rl_like){
                  presenter.likeDynamicAt(position);
              }
              else if (id==R.id.view_video_cover){
                  presenter.getDataController().playVideo(dynamic.getVideoForm());
              }
              else if (id==R.id.svga_accost){
                  presenter.sendRing(position);
              }
              else if (id==R.id.iv_avatar){
                  presenter.getDataController().showUserDetail(user.getId());
              }
              else if (id==R.id.tv_audio_container){
                  // All rows share one AudioPlayer, so starting audio here takes over from
                  // whichever row was playing.
                  playAudioAndSvga(dynamic.getAudio_url(),audioPlayer,holder);
              }
              else if (id==R.id.tv_delete){
                  confirmDelete(position);
              }
              else if (id==R.id.tv_watch){
                  presenter.openUserForm(position,true);
              }
              else {
                  presenter.openUserForm(position,false);
              }
        }
    }

    /**
     * Only the dialog's confirm button deletes; it sends the dynamic's id and the position
     * captured when the dialog was shown, and cancel does nothing.
     */
    private void confirmDelete(final int position) {
        final Dynamic target=presenter.getDynamic(position);
        GeneralDialog generalDialog=new GeneralDialog(context, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                // The item was captured when the dialog opened, so a list change meanwhile does
                // not delete another one.
                presenter.deleteDynamic(target.getId(),position);
            }

            @Override
            public void onCancel(String tag) {

            }
        });
        generalDialog.show();
    }
    @Override
    public int getItemCount() {
        // The count is read from the presenter's list each time, so every change to that list must
        // be followed by a notify call.
        return presenter.getDynamics().size();
    }
}
