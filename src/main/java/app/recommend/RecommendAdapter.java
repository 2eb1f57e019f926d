/*
 * Turns RecommendPresenter's user list into cards, using one of two layouts chosen by the
 * presenter's auth flag, and plays a user's voice intro inside a card. bindData fills the avatar,
 * greeting state, profile text, intro block, live and noble marks and a tag image. It resets each
 * optional view so a recycled holder keeps nothing from its previous user. Clicks are routed by
 * view id to the presenter's greeting or detail actions, or to playAudio, which downloads the clip
 * and starts it on the main thread. playingHolder and playingPosition record the card that last
 * started audio, so resetPlayingView can restore its icons and a reattached card can resume
 * playback.
 */
package app.recommend;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bravatro.kiwi.util.TimeUtil;

public class RecommendAdapter extends BaseRecyclerAdapter {

    protected RecommendPresenter presenter;
    protected ImagePresenter imageLoader;

    private AudioPlayer audioPlayer;
    /**
     * -1 means no card has started audio yet; the value is set only inside playAudio.
     */
    private int playingPosition = -1;
    /**
     * Holder whose audio views resetPlayingView restores before a new clip starts.
     */
    private CommonViewHolder playingHolder;
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attach handling goes through restartAudioIfPlaying, which also makes the super call.
        restartAudioIfPlaying((CommonViewHolder) holder);
    }

    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
        audioPlayer = new AudioPlayer();
    }


    @Override
    protected int getLayoutRes() {
        // The layout chosen here decides which avatar view type bindData casts to, so both places
        // must branch on the same flag.
        return presenter.isAuthVersion() ? R.layout.cmm_item_recommend_auth : R.layout.cmm_item_recommend;
    }


    @Override
    public void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        if (presenter.isAuthVersion()) {
            RoundedImageView ivAvatar = (RoundedImageView) holder.findView(R.id.iv_avatar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivAvatar.getLayoutParams();
            // 15*2-10 gives 20 dp. If 20 dp is 60 px on a 1080 px screen, the avatar side is (1080
            // - 60) / 2 = 510 px, used for both width and height.
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(15 * 2 - 10)) / 2;
            params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(15 * 2 - 10)) / 2;
            ivAvatar.setLayoutParams(params);
            imageLoader.load(user.getAvatar_url(), ivAvatar);

            GridLayoutManager.LayoutParams params2 = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Even positions get a 15 dp outer left margin and a 5 dp inner right margin, and odd
            // positions get the mirror. That leaves 10 dp between the two cards of a row.
            if (position % 2 == 0) {
                params2.leftMargin = DisplayHelper.dp2px(15);
                params2.rightMargin = DisplayHelper.dp2px(5);
            } else {
                params2.leftMargin = DisplayHelper.dp2px(5);
                params2.rightMargin = DisplayHelper.dp2px(15);
            }
            holder.itemView.setLayoutParams(params2);
        } else {
            FrameAvatarView frameAvatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
            frameAvatarView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_url());
        }
        AnsenTextView ivSvgaContainer = (AnsenTextView) holder.findView(R.id.iv_svga_container);
        if (ivSvgaContainer != null){
            // The container and the icon below both reflect is_ringed, so a card the user has
            // already greeted shows the selected state.
            ivSvgaContainer.setSelected(user.isIs_ringed(), true);
        }
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_accost);
        if (user.isIs_ringed()) {
            svgaImageView.setImageResource(R.mipmap.icon_accost_select);
        } else {
            svgaImageView.setImageResource(R.mipmap.icon_accost_unselect);
        }
        // This keyed tag stores the bound position. It is separate from the plain tag, which is
        // set to the holder at the end.
        holder.itemView.setTag(R.id.iv_avatar, position);
        // A missing nickname hides the label; otherwise it is shown trimmed.
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname() == null ? null : user.getNickname().trim());
        holder.setTextColorOrDefault(R.id.tv_nickname, user.getNickname_color());
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.setTextOrHide(R.id.tv_age, user.getAge() + "岁");
        holder.setTextOrHide(R.id.tv_location, user.getCity_name());
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            holder.setTextOrHide(R.id.tv_height, "·" + user.getHeight_text());
        } else {
            holder.setVisibility(R.id.tv_height, View.GONE);
        }

        if (!TextUtils.isEmpty(user.getIncome())) {
            holder.setTextOrHide(R.id.tv_income, "·" + user.getIncome());
        } else {
            holder.setVisibility(R.id.tv_income, View.GONE);
        }
        final SVGAImageView svgaAudio = (SVGAImageView) holder.findView(R.id.svga_audio_play);
        // The audio icon is reset to the placeholder on every bind, so an animation from the
        // recycled holder's previous user is not left showing on this card.
        svgaAudio.setImageResource(R.mipmap.audio_play_placeholder);
        // Only one intro is shown, in this order of priority: monologue text, then the voice clip
        // with its formatted duration, then the description shown in the monologue view. If none
        // exists, both views are hidden.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setTextOrHide(R.id.tv_monologue, user.getMonologue());
        } else if (!TextUtils.isEmpty(user.getAudio_url())) {
            holder.setVisibility(R.id.tv_monologue, View.GONE);
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(user.getAudio_duration()));
        } else if (!TextUtils.isEmpty(user.getDescription())){
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setTextOrHide(R.id.tv_monologue, user.getDescription());
        } else {

            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.GONE);
        }

        final SVGAImageView svgaLiveStatus = (SVGAImageView) holder.findView(R.id.svga_live_status);
        holder.setInvisible(R.id.svga_live_status,user.getLive_status() == 1);
        // The live animation source is loaded only when live_status is 1.
        if (user.getLive_status() == 1){
            svgaLiveStatus.setSource("svga_liveing.svga");
        }
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }

        final AutoSvgaImageView svgaTag = (AutoSvgaImageView) holder.findView(R.id.svga_tag);
        AnsenTextView tvNickname = (AnsenTextView) holder.findView(R.id.tv_nickname);
        TagInfo tagInfo = user.getTag();
        // With a tag, the nickname is narrowed to 3 ems so the tag fits beside it. Without one,
        // the previous tag's animation and image are cleared and the nickname may use 7 ems.
        if (tagInfo != null && svgaTag != null) {
            svgaTag.setVisibility(View.VISIBLE);
            if (tagInfo.isSvga()) {
                svgaTag.load(tagInfo.getTag_url());
            } else {
                imageLoader.load(tagInfo.getTag_url(), svgaTag);
            }
            tvNickname.setMaxEms(3);
        } else {
            // 清空图片数据
            svgaTag.setVisibility(View.GONE);
            svgaTag.stopAnimation();
            svgaTag.setImageDrawable(null);
            tvNickname.setMaxEms(7);
        }
        // The nickname is forced to a single ellipsized line whether or not there is a tag.
        tvNickname.setEllipsize(TextUtils.TruncateAt.END);
        tvNickname.setMaxLines(1);
        tvNickname.setSingleLine();
        holder.itemView.setTag(holder);
    }


    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder handles the greeting container, the greeting icon, the voice
        // clip and the card itself.
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.setOnClick(R.id.rl_accost, itemClickListener);
        holder.setOnClick(R.id.svga_accost, itemClickListener);
        holder.setOnClick(R.id.tv_audio_container, itemClickListener);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    private class ItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            // getUser returns null for any position outside the list, including the -1 a holder
            // reports once it is no longer bound, so such clicks are dropped.
            int pos = holder.getAdapterPosition();
            User user = presenter.getUser(pos);
            if (user == null) {
                return;
            }
            if (view.getId() == R.id.rl_accost || view.getId() == R.id.svga_accost) {

                presenter.ringUser(pos);
            } else if(view.getId() ==R.id.tv_audio_container){
                // When showBusyToast returns true, playback is abandoned and any clip already
                // playing is left alone.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }
                playAudio(user.getAudio_url(),audioPlayer,holder);
            }else {
                presenter.openUserDetail(pos);
            }
        }
    }

    private void playAudio(String audio, final AudioPlayer audioPlayer,CommonViewHolder holder) {
        // The download result arrives as a local file path. An empty path ends the attempt without
        // changing any view.
        DownloadUtil.load(audio, new WeexCallback() {
            @Override
            public void weexCallback(String file, com.alibaba.fastjson.JSONObject jsonParams) {
                if (TextUtils.isEmpty(file)){
                    return;
                }

                SVGAImageView svgaAudio = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                AnsenImageView ivAudio = (AnsenImageView) holder.findView(R.id.iv_audio);
                // Posting to the view runs the block on the main thread, where views may be
                // changed. There the previous card's icons are reset first, then the new holder
                // and its current position are recorded, and playback starts from a file URI.
                svgaAudio.post(new Runnable() {
                    @Override
                    public void run() {
                        resetPlayingView();
                        playingHolder = holder;
                        playingPosition = holder.getAdapterPosition();
                        // 播放音频
                        audioPlayer.playWithViews(svgaAudio.getContext(), "file://" + file, svgaAudio, ivAudio, "dynamic_audio_play.svga");
                    }
                });
            }
        });
    }

    /**
     * 重置播放状态
     */
    public void resetPlayingView() {
        // Restores the placeholder image and the unselected state on the last card that started
        // audio. Each view is null-checked, and playingHolder and playingPosition keep their
        // values.
        if (playingHolder != null) {
            SVGAImageView svgaAudio = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (null != svgaAudio) {
                svgaAudio.stopAnimation();
                svgaAudio.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (null != ivAudio) {
                ivAudio.setSelected(false);
            }
        }
    }
    public void stopAudioPlayer() {
        if (audioPlayer != null) {
            // This only pauses; the player stays assigned to the field.
            audioPlayer.pause();
        }
    }

    public void releaseAudioPlayer() {
        if (audioPlayer != null) {
            // Performs the same pause as stopAudioPlayer and leaves the field set.
            audioPlayer.pause();
        }
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * 视图重新附着时，若为正在播放的项则重新开始播放
     */
    public void restartAudioIfPlaying(CommonViewHolder holder) {
        // The super call is made here because onViewAttachedToWindow delegates to this method
        // instead of calling super itself.
        super.onViewAttachedToWindow(holder);
        int position2 = holder.getAdapterPosition();
        // Playback is paused and resumed only when the reattached holder sits at the recorded
        // position and the player still reports that it is playing. In every other case, attaching
        // changes nothing.
        if (position2 == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {//播放的模块刚好是当前模块时
            audioPlayer.pause();
            audioPlayer.resume(); // 重启
        }
    }
}
