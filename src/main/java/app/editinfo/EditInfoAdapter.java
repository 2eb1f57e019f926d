/*
 * Binds the rows of a profile-editing list. Each row is an EditInfoB taken from the presenter by
 * position, and its integer type picks both the layout (getItemViewType feeds getItemLayoutType)
 * and the branch in bindData that fills it. The audio and cover-video rows read live values from
 * the presenter's session user rather than from the row bean. Clicks on editable rows call
 * presenter.setMode and then onItemClick with the bind-time position. One AudioPlayer is created
 * lazily on the first audio tap and reused across binds until releaseAudio drops it.
 */
package app.editinfo;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.HtmlTextView;
import com.app.weex.WeexCallback;
import com.bravatro.kiwi.view.TagGroup;

public class EditInfoAdapter extends BaseRecyclerAdapter {
    /**
     * The presenter is the sole source of items, item count and session user, and bindData,
     * getItemCount and getItemViewType all query it, so its list must match what the adapter was
     * last told.
     */
    private EditInfoPresenter presenter;
    /**
     * Shared loader with a default-avatar placeholder, used for the avatar row and for remote tag
     * icons.
     */
    private ImagePresenter imageLoader;

    public EditInfoAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * Built in playAudio on the first tap and kept afterwards, so a later tap on the same row
     * reaches the same player and can pause it; releaseAudio nulls it.
     */
    private AudioPlayer audioPlayer;

    @Override
    protected void bindData(final CommonViewHolder holder, final int position) {
        // Listeners below capture this bean and the position as they were when the row was bound.
        final EditInfoB bean = presenter.getItem(position);
        //音频
        if (2 == bean.getType()) {
            holder.setText(R.id.tv_duration, getAudioDurationText());
            // Audio status -1 or 2 shows the empty state, 0 shows the clip with the state label,
            // and 1 shows the clip with the refresh icon; any other value changes no visibility,
            // so a recycled view keeps its earlier state.
            if (presenter.getSessionUser().getAudio_status() == -1 || presenter.getSessionUser().getAudio_status() == 2) {
                holder.setVisibility(R.id.tv_no_audio, View.VISIBLE);
                holder.setVisibility(R.id.rl_has_audio, View.GONE);
                holder.setVisibility(R.id.iv_audio_refresh, View.GONE);
                holder.setVisibility(R.id.tv_state, View.GONE);
            } else if (presenter.getSessionUser().getAudio_status() == 0) {
                holder.setVisibility(R.id.tv_no_audio, View.GONE);
                holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setVisibility(R.id.tv_state, View.VISIBLE);
                holder.setVisibility(R.id.iv_audio_refresh, View.GONE);
            } else if (presenter.getSessionUser().getAudio_status() == 1) {
                holder.setVisibility(R.id.tv_no_audio, View.GONE);
                holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setVisibility(R.id.iv_audio_refresh, View.VISIBLE);
                holder.setVisibility(R.id.tv_state, View.GONE);
            }
            holder.setOnClick(R.id.rl_has_audio, new OnNormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    // When showBusyToast returns true, the tap ends here and no playback starts.
                    if (CallDialogManager.getInstance().showBusyToast()) {
                        return;
                    }
                    playAudio(holder);
                }
            });

        } else if (6 == bean.getType()) {//相册
            RecyclerView rvContent = holder.findView(R.id.recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // The album scrolls sideways.
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rvContent.setLayoutManager(layoutManager);
            // A new album adapter is built on every bind, and it shares this adapter's presenter.
            EditAlbumAdapter editAlbumAdapter = new EditAlbumAdapter(presenter);
            rvContent.setAdapter(editAlbumAdapter);
        } else if (1 == bean.getType()) {//小标题
            holder.setText(R.id.tv_title, bean.getTitle());
            if (!TextUtils.isEmpty(bean.getContent())) {
                HtmlTextView tv_task_des = holder.findView(R.id.tv_task_des);
                if (!TextUtils.isEmpty(bean.getContent())) {
                    // The size is parsed from the content string; when none is found, inline
                    // images fall back to 9 by 12.
                    Size size = BaseUtil.getImageSizeByUrl(bean.getContent());
                    if (size != null) {
                        tv_task_des.setImageSize(size.getWidth(), size.getHeight());
                    } else {
                        tv_task_des.setImageSize(9, 12);
                    }
                }
                tv_task_des.setHtmlText(bean.getContent());
                tv_task_des.setVisibility(View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_task_des, View.GONE);
            }

        } else if (5 == bean.getType()) {//头像
            imageLoader.load(bean.getContent(), holder.getImageView(R.id.iv_avatar));
            //设置警告文本高亮
            TextView tvWarningTip = holder.itemView.findViewById(R.id.tv_warning_tip);
            int colorFF616A = Color.parseColor("#FF616A");
            // Recolours part of the text already in the layout's warning view.
            highlightWarningText(tvWarningTip, colorFF616A);

            holder.setOnClick(R.id.iv_avatar, new OnNormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    // These are the same calls as the row click below, but they are not gated on
                    // isEnableEdit, so an avatar tap always reaches the presenter.
                    presenter.setMode(position);
                    presenter.onItemClick(position);
                }
            });
        } else if (3 == bean.getType()) {//普通资料项
            holder.setText(R.id.tv_title, bean.getTitle());
            // Empty content and content of exactly one space both show the "not set" placeholder.
            if (TextUtils.isEmpty(bean.getContent()) || TextUtils.equals(" ", bean.getContent())) {
                holder.setText(R.id.tv_content, getString(R.string.has_not_setted));
            } else {
                holder.setText(R.id.tv_content, bean.getContent());
            }

            // The selected state follows isHasValue, so filled and unfilled values can be styled
            // differently.
            holder.setSelected(R.id.tv_content, bean.isHasValue());
            //修改昵称的文案，特殊处理
            if (TextUtils.equals(bean.getKey(), "nickname")) {
                // If the nickname row still shows the session nickname and a guide text exists,
                // the guide replaces it and the value is drawn as unselected.
                if (TextUtils.equals(presenter.getSessionUser().getNickname(), bean.getContent())) {
                    if (!TextUtils.isEmpty(presenter.getSessionUser().getNickname_guide())) {
                        holder.setSelected(R.id.tv_content, false);
                        holder.setText(R.id.tv_content, presenter.getSessionUser().getNickname_guide());
                    }
                }
            }
            holder.setInvisible(R.id.iv_arrow, bean.isEnableEdit());
            holder.setVisibility(R.id.view_top_gap, bean.isTopTap() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_bottom, bean.isBottomLine() ? View.VISIBLE : View.GONE);
            AnsenRelativeLayout viewtop = holder.findView(R.id.view_item_root);
            // Only editable rows get a visible pressed colour; read-only rows use white, so a
            // press shows no change. The colour is set before resetBackground() is called.
            if (bean.isEnableEdit()) {
                viewtop.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                viewtop.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            // Applies the pressed colour chosen just above; it must come after
            // setPressedSolidColor.
            viewtop.resetBackground();
        } else if (4 == bean.getType()) {//标签
            //用户标签图标
            if (bean.getTagData() != null && !TextUtils.isEmpty(bean.getTagData().getTag_url())) {
                imageLoader.load(bean.getTagData().getTag_url(), holder.getImageView(R.id.iv_tag_icon));
            } else {
                holder.setImageResource(R.id.iv_tag_icon, bean.getResId());
            }


            TagGroup tg = holder.itemView.findViewById(R.id.tag_grop);
            // Colours are applied to the group before any tags are set on it.
            setTagColors(tg, bean.getTagData());
            //需要对tag data 处理
            if (bean.isTagDataEmpty()) {
                holder.setText(R.id.tv_content, bean.getContent());
                holder.setVisibility(R.id.tv_content, View.VISIBLE);
                holder.setVisibility(R.id.tag_grop, View.GONE);
            } else {
                tg.setTags(bean.getTagData().getList());
                holder.setVisibility(R.id.tv_content, View.GONE);
                holder.setVisibility(R.id.tag_grop, View.VISIBLE);
            }
            holder.setInvisible(R.id.iv_arrow, bean.isEnableEdit());
            holder.setVisibility(R.id.view_bottom, bean.isBottomLine() ? View.VISIBLE : View.GONE);
            AnsenRelativeLayout viewtop = holder.findView(R.id.view_item_root);
            if (bean.isEnableEdit()) {
                viewtop.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                viewtop.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            viewtop.resetBackground();
        } else if(bean.getType() == 7) {//封面视频
            User user = presenter.getSessionUser();
            // An empty cover URL shows the upload prompt and clears the play icon's selected
            // state.
            if (TextUtils.isEmpty(user.getCover_url())) {
                holder.setVisibility(R.id.iv_cover_video, View.GONE);
                holder.setVisibility(R.id.tv_corver_upload, View.VISIBLE);
                holder.setSelected(R.id.iv_cover_video_play, false);
            } else {
                holder.setVisibility(R.id.iv_cover_video, View.VISIBLE);
                holder.loadImage(R.id.iv_cover_video, user.getCover_url());
                holder.setVisibility(R.id.tv_corver_upload, View.GONE);
                holder.setSelected(R.id.iv_cover_video_play, true);
                // Marks complete the key of the presenter's current item, which is not necessarily
                // this bean.
                presenter.completeItem(presenter.getCurrentItem().getKey());
            }

            holder.setText(R.id.tv_content, user.getCover_tips());

        }
        // Whole-row clicks reach the presenter only for editable rows; read-only rows ignore them.
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (bean.isEnableEdit()) {
                    presenter.setMode(position);
                    presenter.onItemClick(position);
                }
            }
        });
    }

    //加载音频标签的svga动效
    private void loadAudioTagAnimation(String url, final AudioPlayer audioPlayer, final CommonViewHolder holder) {
        // The callback receives the downloaded file path as result; an empty result ends without
        // touching playback.
        DownloadUtil.load(url, new WeexCallback() {
            @Override
            public void weexCallback(final String result, JSONObject params) {
                if (!TextUtils.isEmpty(result)) {
                    final SVGAImageView svgIV = holder.findView(R.id.svga);
                    // Nothing happens if the holder's view has no svga view.
                    if (svgIV == null) {
                        return;
                    }
                    // Posting runs the toggle on the view's UI thread, whatever thread the
                    // download callback arrived on.
                    svgIV.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each completed tap toggles playback: a playing clip pauses,
                            // otherwise it plays from the local file with the tag animation.
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.pause();
                            } else {
                                audioPlayer.playWithSvga(svgIV.getContext(), "file://" + result, svgIV, "icon_editinfo_audiotag.svga");
                            }
                            // The start-icon placeholder is set again after every toggle.
                            audioPlayer.setPlaceholderResId(R.mipmap.icon_audiotag_start);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getItems().size();
    }

    @Override
    public int getItemLayoutType(int viewType) {
        // Unknown types, including the 0 returned for a missing item, fall back to the normal item
        // layout.
        switch (viewType) {
            case 2:
                return R.layout.item_editinfo_audio;
            case 3:
                return R.layout.item_editinfo_nomal;
            case 1:
                return R.layout.item_editinfo_subtitle;
            case 5:
                return R.layout.item_editinfo_avatar;
            case 6:
                return R.layout.item_editinfo_album;
            case 7:
                return R.layout.item_editinfo_cover_video;
            case 4:
                return R.layout.item_editinfo_tag;
            default:
                return R.layout.item_editinfo_nomal;
        }
    }

    @Override
    public int getItemViewType(int position) {
        EditInfoB b = presenter.getItem(position);
        // A null item yields type 0, which getItemLayoutType maps to the normal layout.
        if (b == null)
            return 0;
        return b.getType();
    }

    //设置交友标签颜色
    private void setTagColors(TagGroup tg, UserTag data) {
        if (tg != null && data != null) {
            // Color.parseColor throws IllegalArgumentException on a malformed string, so both
            // colours must parse, e.g. "#RRGGBB".
            int color_font = android.graphics.Color.parseColor(data.getText_color());
            int color_back = android.graphics.Color.parseColor(data.getBack_color());
            tg.setTextColor(color_font);
            // Border, fill and pressed fill all use one colour, so pressed tags look the same as
            // unpressed ones.
            tg.setBorderColor(color_back);
            tg.setBackgroundColor(color_back);
            tg.setPressedBackgroundColor(color_back);
        }

    }


    private void playAudio(CommonViewHolder holder) {
        // With no audio URL the tap is a no-op and no player is created.
        if (TextUtils.isEmpty(presenter.getSessionUser().getAudio_url())) {
            return;
        }

        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        // Each tap goes through DownloadUtil.load, and playback toggles only in its callback.
        loadAudioTagAnimation(presenter.getSessionUser().getAudio_url(), audioPlayer, holder);
    }

    public void releaseAudio() {
        if (audioPlayer != null) {
            // The player is released and then nulled, so the next tap builds a fresh one.
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private String getAudioDurationText() {
        int audioDuration = presenter.getSessionUser().getAudio_duration();
        // Worked values: 45 gives "45″"; 125 gives 125/60=2 and 125%60=5, so "2′5″"; anything over
        // 3600 gives an empty string. Values of zero or below also take this branch, e.g. 0 gives
        // "0″".
        if (audioDuration <= 60) {
            return audioDuration + "″";
        } else if (audioDuration <= 60 * 60) {
            return audioDuration / 60 + "′" + audioDuration % 60 + "″";
        }
        return "";
    }

    // 对"本"到"片"之间的文字设置不同颜色
    private void highlightWarningText(TextView textView, int highlightColor) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);

        // 从"本"字开始高亮
        int start = text.indexOf("本");
        // For the text "abc本xx片d", start is 3 and end is 6+1=7, so the span covers "本xx片".
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end also takes the colour.
        int end = text.indexOf("片") + 1; // +1 是为了把"片"字也包含进高亮部分
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spannableString);
    }
}
