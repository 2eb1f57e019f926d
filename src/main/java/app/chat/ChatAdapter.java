/*
 * Binds the chat messages held by the presenter into RecyclerView rows and handles taps and long
 * presses on them. bindData reads a message by position and fills the row for whichever message
 * layout it uses: tip, image, text, audio, gift, red packet, pair card, dynamic, dialog banner,
 * simple dialog or game. Taps go through ChatClickListener, which plays audio itself and forwards
 * every other action to the presenter. Voice playback downloads the clip and then plays it, and
 * the playing* fields remember the last row that played so its icon can be reset when another clip
 * starts or the adapter is released. Long presses build a popup menu into the shared menuItems
 * list and report the chosen action back to the presenter.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.download.DownloadTask;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.fe.promptview.widget.PromptMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The presenter field is inherited from ChatMsgAdapter and is the only source of message data: the
 * row count, the message at each position, the session and chat users, and every click action.
 */
public class ChatAdapter extends ChatMsgAdapter {

    private Context context;
    private AudioPlayer audioPlayer;
    private PopupTipList popupTipList;
    /**
     * Loaded once in the constructor and passed to every tip and text view, so emoticon rendering
     * needs no per-row lookup.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * Reused across long presses: buildMenu clears and refills it, and the popup listener in
     * showMenu returns this same list, so only the most recently built menu is ever shown.
     */
    private List<PromptMenuItem> menuItems;
    /**
     * -1 while no clip has started; otherwise the adapter position of the row whose clip was last
     * played, compared in attachHolder to restore its animation when that row scrolls back into
     * view.
     */
    private int playingPosition = -1;
    /**
     * The row whose play icon is reset by updatePlayingIcon before the next clip starts and on
     * release.
     */
    private CommonViewHolder playingHolder;
    /**
     * The bubble style of the row in playingHolder, kept with playingNobleLevel so the reset uses
     * that row's own icon rather than the style of the clip about to start.
     */
    private boolean playingSelfSend;
    private int playingNobleLevel;

    /**
     * Every holder is cast to CommonViewHolder, so this adapter must only create holders of that
     * type.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((CommonViewHolder) holder);
    }

    /**
     * The presenter must be set before any binding, because getItemCount and bindData both read
     * from it.
     */
    public ChatAdapter(Context context, ChatPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
        audioPlayer = new AudioPlayer();
    }


    private HtmlTextView.LinkCallback htmlCallback = new HtmlTextView.LinkCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                presenter.requestViewAction();
            } else {
                ControllerManager.getBaseController().openUrl(url);
            }
        }
    };

    /**
     * Runs in three steps for every row: shared parts first (time header, avatar, resend icon,
     * read marker, gold text), then the part specific to the layout chosen by getItemViewType,
     * then the same click and long-press wiring for every row. A null message leaves the row as it
     * was.
     */
    @Override
    protected void bindData(final CommonViewHolder holder, final int position) {
        final ChatMsgDM chatMsgDM = presenter.getMessage(position);
        if (chatMsgDM == null) {
            return;
        }
        // The presenter decides whether this message gets a time header; when it does not, the
        // header is hidden so a recycled row never shows a stale time.
        if (presenter.shouldShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chatMsgDM.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        // Defaults used when a received message has neither a chat list item nor a sender: an
        // empty URL and sex 1, so the row shows the default avatar for sex 1.
        String avatarUrl = "";
        int sex = 1;
        if (chatMsgDM.isSelfSend()) {
            avatarUrl = presenter.getSessionUser().getAvatar_url();
            sex = presenter.getSessionUser().getSex();

        } else {

            // For received messages the chat list item wins over the message's own sender whenever
            // it exists.
            if (presenter.getChatListItem() != null) {
                avatarUrl = presenter.getChatListItem().getAvatar_url();
                sex = presenter.getChatListItem().getSex();

            } else if (chatMsgDM.getSender() != null) {
                avatarUrl = chatMsgDM.getSender().getAvatar_url();
                sex = chatMsgDM.getSender().getSex();
            }
        }

        holder.loadImage(R.id.iv_avatar, avatarUrl, BaseUtil.getDefaultAvatar(sex));
        // Status -1 shows the resend icon; every other status hides it. buildMenu also skips
        // recall and quick reply for status -1.
        if (chatMsgDM.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        // Only one self-sent row carries the read marker: the one at
        // presenter.getLastReadSelfIndex().
        if (chatMsgDM.isSelfSend() && position == presenter.getLastReadSelfIndex()) {
            holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }

        if (TextUtils.isEmpty(chatMsgDM.getDescription())) {
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setText(R.id.tv_gold_text, chatMsgDM.getDescription());
        }
        // Layout resource ids serve as view types, so each branch below matches the layout ids
        // that getItemViewType returns.
        int type = getItemViewType(position);
        if (type == R.layout.item_msg_tip) {
            HtmlTextView tipView = holder.findView(R.id.tv_tip);
            tipView.setCallback(htmlCallback);
            tipView.setEmoticonMap(emoticonMap);
            // A recalled message shows the recall notice text instead of its own content.
            if (chatMsgDM.isRecall()) {
                tipView.setText(chatMsgDM.getRecall().getContent());
            } else {
                String msg = chatMsgDM.getTextContent();
                // A size read from the URL in the content is passed to the HTML view so an inline
                // image can be given its width and height; when no size is found, none is set.
                Size size = BaseUtil.getImageSizeByUrl(chatMsgDM.getTextContent());
                if (size != null) {
                    tipView.setImageSize(size.getWidth(), size.getHeight());
                }
                tipView.setHtmlText(msg);
                // The invalidate is posted, so the redraw happens on a later main-thread turn,
                // after the HTML text set just above has been applied.
                tipView.post(new Runnable() {
                    @Override
                    public void run() {
                        tipView.invalidate();
                    }
                });
            }
        } else if (type == R.layout.item_msg_img_right || type == R.layout.item_msg_img_left) {
            final Image mImage = chatMsgDM.getImage();
            // The frame is resized before loading starts. For example, if getSize returns width
            // 800 and height 600, getPicFixWidtAndHeight maps that to the box the frame takes, and
            // the row keeps its final height even before the picture arrives.
            int[] wh = BaseUtil.getSize(mImage);
            View flView = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams params = flView.getLayoutParams();
            int[] wh1 = ImageUtil.getPicFixWidtAndHeight(wh[0], wh[1]);
            params.width = wh1[0];
            params.height = wh1[1];
            flView.setLayoutParams(params);

            // When a local file path exists, it is loaded first. If that load does not report
            // true, the preview URL is loaded instead. The progress bar is hidden only when a load
            // succeeds, so it stays visible if both loads fail.
            if (!TextUtils.isEmpty(mImage.getLocal_url())) {
                holder.getImageLoader().load(mImage.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object o) {
                        onLoaded((Boolean) o);
                    }

                    public void onLoaded(Boolean result) {
                        if (result != null && result) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            // the local file failed to load, fall back to the preview image
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImageLoader().load(mImage.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object o) {
                                            onLoaded((Boolean) o);
                                        }

                                        public void onLoaded(Boolean result) {
                                            if (result != null && result) {
                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            } else {
                // With no local path, only the preview URL is loaded, and the progress bar is
                // hidden only on success.
                holder.getImageLoader().load(mImage.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object o) {
                        onLoaded((Boolean) o);
                    }

                    public void onLoaded(Boolean result) {
                        if (result != null && result) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        } else if (type == R.layout.item_msg_text_right || type == R.layout.item_msg_text_left) {
            // The ring gift icon appears only on gift-text messages, and it is selected once the
            // message status is 10.
            if (chatMsgDM.isTextGift() || chatMsgDM.isTextGiftcupid()) {
                holder.setSelected(R.id.iv_ring_gift, chatMsgDM.getStatus() == 10);
                holder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }

            ChatContentView ivTextContent = holder.findView(R.id.ccv_content);
            ImageView ivBubbleNoble = holder.getImageView(R.id.iv_bubble_noble);

            if (ivTextContent != null) {
                // Bubble styling comes from whoever wrote the message: the session user for own
                // messages; for received ones, the chat list item's ExtInfo, else the message
                // sender, else presenter.getChatUser(). If all of these are absent, the content is
                // not bound at all.
                if (chatMsgDM.isSelfSend()) {

                    User user = presenter.getSessionUser();

                    // The text is trimmed, so leading and trailing whitespace and blank lines
                    // never widen the bubble.
                    ivTextContent.bindContent(chatMsgDM.getTextContent().trim(), emoticonMap, user.getNoble_level(),
                            ivBubbleNoble, user.getChat_noble_icon_url(), chatMsgDM.isSelfSend());
                } else {

                    if (presenter.getChatListItem() != null) {
                        ExtInfo extInfo = presenter.getChatListItem().getExtInfo();
                        ivTextContent.bindContentWithMode(chatMsgDM.getTextContent().trim(), emoticonMap, extInfo.getNobleLevel(),
                                ivBubbleNoble, extInfo.getChatNobleIconUrl(), chatMsgDM.isSelfSend(), chatMsgDM.getInputState());
                    } else {

                        User user = chatMsgDM.getSender();
                        if (user == null) {
                            user = presenter.getChatUser();
                        }

                        if (user != null) {
                            ivTextContent.bindContentWithMode(chatMsgDM.getTextContent().trim(), emoticonMap, user.getNoble_level(),
                                    ivBubbleNoble, user.getChat_noble_icon_url(), chatMsgDM.isSelfSend(), chatMsgDM.getInputState());

                        }
                    }

                }
            }
        } else if (type == R.layout.item_msg_audio_right || type == R.layout.item_msg_audio_left) {
            Audio audio = chatMsgDM.getAudio();
            ImageView ivNoble = holder.getImageView(R.id.iv_noble);
            View audioLayout = holder.findView(R.id.layout_audio_msg);

            User user = presenter.getSessionUser();
            // nobleLevel starts as the current user's level. A received message takes the chat
            // list item's level, or without one its sender's (the chat user when it names none).
            int nobleLevel = user.getNoble_level();
            // Own messages use the session user's noble_icon_url here, while the received branches
            // use the chat noble icon URL.
            if (chatMsgDM.isSelfSend()) {
                ChatUtil.bindAudioBubble(audioLayout, audio.getDuration(), ivNoble, user.getNoble_level(), user.getNoble_icon_url(), chatMsgDM.isSelfSend());
            } else {

                if (presenter.getChatListItem() != null) {
                    ExtInfo extInfo = presenter.getChatListItem().getExtInfo();
                    nobleLevel = extInfo.getNobleLevel();
                    ChatUtil.bindAudioBubble(audioLayout, audio.getDuration(), ivNoble, extInfo.getNobleLevel(), extInfo.getChatNobleIconUrl(), chatMsgDM.isSelfSend());
                } else {
                    // With no sender and no chat user, the bubble falls back to level 0 and a null
                    // icon. That same 0 goes into the click listener, so playback later uses the
                    // level-0 icons.
                    User sender = chatMsgDM.getSender() != null ? chatMsgDM.getSender() : presenter.getChatUser();
                    nobleLevel = sender != null ? sender.getNoble_level() : 0;
                    ChatUtil.bindAudioBubble(audioLayout, audio.getDuration(), ivNoble, nobleLevel, sender != null ? sender.getChat_noble_icon_url() : null, chatMsgDM.isSelfSend());
                }
            }
            // The unread marker stays visible until the message status is 10, which the audio
            // click sets.
            holder.setVisibility(R.id.tv_read, chatMsgDM.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            // The duration is followed by a double quote, so a 12-second clip shows as 12".
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
            MLog.d("snn", "position:   " + position + "  mChat getId " + chatMsgDM.getId() + "  mChat " + chatMsgDM.getLocalId());
            // Only the audio listener carries a noble level. All the listeners below use the
            // two-argument constructor, which passes -1.
            holder.setOnClick(R.id.layout_audio_msg, new ChatClickListener(position, holder, nobleLevel));
        } else if (type == R.layout.item_msg_gift_right || type == R.layout.item_msg_gift_left) {
            Gift gift = chatMsgDM.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
        } else if (type == R.layout.item_msg_red_packet_left || type == R.layout.item_msg_red_packet_right) {
            RedPacket redPacket = chatMsgDM.getRedPacket();
            // When the red packet has no title, a fixed default title is shown.
            holder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
            holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
            holder.setText(R.id.tv_red_packet_from, redPacket.getName());
            // While the packet is available, the status text is hidden and the image and layout
            // are selected. Once it is not available, the status text shows and the selected state
            // is cleared.
            holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);

            AnsenImageView imageView = ((AnsenImageView) holder.getImageView(R.id.iv_red_packet));
            imageView.setSelected(redPacket.isAvailable());

            AnsenRelativeLayout layout = holder.findView(R.id.rl_red_packet);
            layout.setSelected(redPacket.isAvailable());

        } else if (type == R.layout.item_msg_card_pair_cmm) {
            ContentTips contentTips = chatMsgDM.getContentTips();
            HtmlTextView tvTitle = holder.findView(R.id.tv_title);
            HtmlTextView tvContent = holder.findView(R.id.tv_content);
            // Both avatars fall back to the default for the sex worked out above for this row's
            // own avatar, not for the people on the card.
            holder.loadImage(R.id.iv_avatar_sender, contentTips.getOther_avatar_url(), BaseUtil.getDefaultAvatar(sex));
            holder.loadImage(R.id.iv_avatar_receiver, contentTips.getAvatar_url(), BaseUtil.getDefaultAvatar(sex));
            tvTitle.setHtmlText(contentTips.getTitle());
            tvContent.setHtmlText(contentTips.getContent());
        } else if (type == R.layout.item_msg_dynamic) {
            final UserDynamic dynamic = chatMsgDM.getDynamic();
            holder.setText(R.id.tv_content, dynamic.getContent());
            holder.loadImage(R.id.iv_image, dynamic.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_create_time, dynamic.getCreated_at_text());
            // The image view is hidden when the dynamic has no image URL, and the video marker
            // appears only for video dynamics.
            holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.iv_video, dynamic.isVideo() ? View.VISIBLE : View.GONE);
        } else if (type == R.layout.item_msg_dialog_banner_left) {
            holder.setText(R.id.tv_content, chatMsgDM.getTextContent());
            holder.setSelected(R.id.tv_content, chatMsgDM.isDialogAudio());
            holder.setSelected(R.id.tv_call_now, chatMsgDM.isDialogAudio());
            // The banner background is picked by isDialogVideo, while the selected state of the
            // text and the call button follows isDialogAudio, so the two are set independently.
            holder.setBackgroundRes(R.id.rl_banner_dialog, chatMsgDM.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner : R.mipmap.bg_chat_audio_left_banner);
        } else if (type == R.layout.item_msg_dialog_left || type == R.layout.item_msg_dialog_right) {
            ChatSimpleDialog dialog = chatMsgDM.getSimpleDialog();
            holder.setSelected(R.id.tv_content, chatMsgDM.isDialogAudio());
            holder.setText(R.id.tv_content, dialog.getContent());
            // Only dialogs flagged as ball show the source label; for the others it is hidden so
            // recycled rows lose it.
            if (dialog.isBall()) {
                holder.setText(R.id.tv_dialog_from, "来自抛绣球");
                holder.setVisibility(R.id.tv_dialog_from, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_dialog_from, View.GONE);
            }
        } else if (type == R.layout.item_msg_game_left || type == R.layout.item_msg_game_right) {
            bindGameMessage(chatMsgDM, holder);
        }

        // Every row gets the same wiring whatever its layout. findView yields null for views a
        // layout lacks, and setLongClickMenu returns early on null.
        setLongClickMenu(holder.findView(R.id.tv_content), chatMsgDM);
        setLongClickMenu(holder.findView(R.id.layout_audio_msg), chatMsgDM);
        holder.setOnClick(R.id.fl_image, new ChatClickListener(position, holder));
        setLongClickMenu(holder.findView(R.id.fl_image), chatMsgDM);
        holder.setOnClick(R.id.iv_avatar, new ChatClickListener(position, holder));
        holder.setOnClick(R.id.rl_dynamic, new ChatClickListener(position, holder));
        holder.setOnClick(R.id.iv_resend, new ChatClickListener(position, holder));
        holder.setOnClick(R.id.rl_banner_dialog, new ChatClickListener(position, holder));
        holder.setOnClick(R.id.rl_red_packet, new ChatClickListener(position, holder));
    }

    /**
     * Each listener captures the position at bind time and fetches the message from the presenter
     * again at tap time, so a tap acts on the current message at that position.
     */
    public class ChatClickListener extends OnNormalClickListener {

        private int position;
        private int nobleLevel;
        private CommonViewHolder holder;

        public ChatClickListener(int position, CommonViewHolder holder) {
            // -1 marks a listener that does not play audio; only the audio bubble listener gets a
            // real level.
            this(position, holder, -1);
        }

        public ChatClickListener(int position, CommonViewHolder holder, int nobleLevel) {
            this.position = position;
            this.holder = holder;
            this.nobleLevel = nobleLevel;
        }

        @Override
        public void onNormalClick(View v) {
            // The audio tap runs in order: call-busy check, message lookup, participant check,
            // playback, and then marking the message as played.
            if (v.getId() == R.id.layout_audio_msg) {
                // When checkBusyWithMessage returns true, nothing plays and the message status is
                // left unchanged.
                if (CallDialogManager.getInstance().checkBusyWithMessage(true, 0)) {
                    return;
                }
                ChatMsgDM mChat = presenter.getMessage(position);
                if (mChat == null) {
                    return;
                }
                // Playback goes ahead only when the other party is absent or has the id
                // presenter.getUserId() returns: the receiver for own messages, the sender for
                // received ones.
                if (mChat.isSelfSend()) {
                    if (mChat.getReceiver() !=null && mChat.getReceiver().getId() != presenter.getUserId()) {
                        return;
                    }
                } else {
                    if (mChat.getSender() !=null && mChat.getSender().getId() != presenter.getUserId()) {
                        return;
                    }
                }
                // playAudio returns at once; the download and playback finish later on their own.
                playAudio(mChat.getAudio().getAudio_url(), audioPlayer, holder, mChat.isSelfSend(), nobleLevel);

                MLog.d("snn", "position : " + position + "chatadapter mChat " + mChat.getLocalId() + "  mChat.getId()) : " + mChat.getId());
                // The status is set to 10 only once and saved through
                // presenter.updateMessageStatus. The unread marker is hidden right away without a
                // rebind, and repeat taps skip this step.
                if (mChat.getStatus() != 10) {
                    mChat.setStatus(10);
                    presenter.updateMessageStatus(position);
                    holder.setVisibility(R.id.tv_read, View.INVISIBLE);
                }

            } else if (v.getId() == R.id.iv_resend) {
                presenter.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                presenter.showMessageActions(position);
            } else if (v.getId() == R.id.fl_image) {
                presenter.onMessageClick(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                presenter.onMessageClick(holder.itemView, position);
            } else if (v.getId() == R.id.rl_dynamic) {
                // The dynamic's click URL is handed to the presenter to open.
                final ChatMsgDM chatMsgDM = presenter.getMessage(position);
                UserDynamic dynamic = chatMsgDM.getDynamic();
                presenter.openUrl(dynamic.getClick_url());
            } else if (v.getId() == R.id.rl_banner_dialog) {
                presenter.onMessageClick(v, position);
            } else if (v.getId() == R.id.rl_red_packet) {
                presenter.onMessageClick(v, position);
            }
        }
    }

    /**
     * Downloads the clip in the "chat" group and, only on success, posts the start of playback to
     * the row's animation view. A failed download changes nothing. Each tap starts a new download
     * task.
     */
    private void playAudio(String url, final AudioPlayer audioPlayer, final CommonViewHolder holder, final boolean selfSend, final int nobleLevel) {
        DownloadTask.create().setUrl(url).setGroup("chat").setCallback(new RequestDataCallback() {

            @Override
            public void dataCallback(Object o) {
                onDownloaded((DownloadTask) o);
            }

            public void onDownloaded(final DownloadTask task) {
                if (task.isSuccess()) {
                    final SVGAImageView svgaView = holder.findView(R.id.svga_audio_play);
                    svgaView.post(new Runnable() {
                        @Override
                        public void run() {
                            // This must run before the playing* fields are overwritten, because it
                            // resets the previous row's icon using that row's stored style.
                            updatePlayingIcon(playingSelfSend, playingNobleLevel);
                            playingHolder = holder;
                            playingSelfSend = selfSend;
                            playingNobleLevel = nobleLevel;
                            // The position is read when playback starts rather than at bind time,
                            // so attachHolder compares against where the row is now.
                            playingPosition = holder.getAdapterPosition();
                            // The static placeholder and the animation name are both chosen from
                            // nobleLevel and selfSend; a level of -1 or 0 gets whatever ChatUtil
                            // maps it to.
                            audioPlayer.setPlaceholderResId(ChatUtil.getAudioIconRes(nobleLevel, selfSend));
                            audioPlayer.playWithViews(context, "file://" + task.getFilePath(), svgaView, null, ChatUtil.getAudioSvgaName(nobleLevel, selfSend));
                        }
                    });
                }
            }
        }).enqueue(true);
    }

    /**
     * Stops the animation on the stored row and sets the static icon for the style passed in.
     * playAudio passes the previous row's stored style, and release passes self-sent with level 0.
     * Nothing happens when no row has played or the row has no animation view.
     */
    public void updatePlayingIcon(boolean selfSend, int nobleLevel) {
        if (playingHolder != null) {
            SVGAImageView svgaView = playingHolder.findView(R.id.svga_audio_play);
            if (svgaView != null) {
                svgaView.stopAnimation(true);
                svgaView.setImageResource(ChatUtil.getAudioIconRes(nobleLevel, selfSend));
            }
        }
    }

    /**
     * A long press is consumed only when the message has a receiver. Otherwise the listener
     * returns false, the press is not consumed and no menu shows.
     */
    public void setLongClickMenu(View view, final ChatMsgDM msg) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (msg.getReceiver() == null) {
                    return false;
                }
                showMenu(v, msg);
                return true;
            }
        });
    }

    /**
     * Status -1 shows a static first-face icon and never animates. A null game leaves the views
     * untouched. Otherwise the result icon is chosen first, then either shown directly when the
     * game status is 1 or revealed after the animation finishes.
     */
    private void bindGameMessage(ChatMsgDM msg, final CommonViewHolder holder) {
        final Game game = msg.getGame();
        MLog.e("game", game + "");
        final SVGAImageView gameView = holder.findView(R.id.svg_game);
        if (msg.getStatus() == -1) {
            gameView.setVisibility(View.GONE);

            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageResource(R.id.iv_game_result, msg.isGameDice() ? R.mipmap.icon_game_msg_dice_1 : R.mipmap.icon_game_msg_finger_1);
        } else {
            if (game == null) {
                return;
            }

            // Both icons start at the first face, so a game matching none of the result checks
            // shows face one.
            int diceIcon = R.mipmap.icon_game_msg_dice_1;
            int fingerIcon = R.mipmap.icon_game_msg_finger_1;
            if (game.isOenResult()) {
                diceIcon = R.mipmap.icon_game_msg_dice_1;
                fingerIcon = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                diceIcon = R.mipmap.icon_game_msg_dice_2;
                fingerIcon = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                diceIcon = R.mipmap.icon_game_msg_dice_3;
                fingerIcon = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                diceIcon = R.mipmap.icon_game_msg_dice_4;
            } else if (game.isFiveResult()) {
                diceIcon = R.mipmap.icon_game_msg_dice_5;
            } else if (game.isSixResult()) {
                diceIcon = R.mipmap.icon_game_msg_dice_6;
            }
            holder.setImageRes(R.id.iv_game_result, msg.isGameDice() ? diceIcon : fingerIcon);

            if (game.getStatus() == 1) {
                gameView.setVisibility(View.GONE);
                gameView.stopAnimation(true);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                gameView.setVisibility(View.VISIBLE);
                // The animation runs two loops before onFinished reveals the result.
                gameView.setLoops(2);
                gameView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // Status 1 is written into the game, and the game is saved back into the
                        // message content as JSON, so a later rebind shows the result directly
                        // instead of replaying the animation.
                        game.setStatus(1);
                        msg.setContent(JSON.toJSONString(game));
                        msg.update(false);
                        gameView.stopAnimation(true);
                        gameView.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                        View view = holder.findView(R.id.iv_game_result);
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.invalidate();
                                }
                            });
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                // The callback is set before the source, so the finish handler is already in place
                // whenever the animation starts.
                gameView.setSource(msg.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
            }
        }
    }

    /**
     * Builds the menu before showing anything and returns without a popup when it is empty. The
     * popup is anchored at the horizontal centre and top edge of the pressed view; for example, a
     * view at screen x 100 and width 200 anchors at x 200. A new PopupTipList is created on every
     * press.
     */
    public void showMenu(View target, final ChatMsgDM msg) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        popupTipList = new PopupTipList(this.context);

        buildMenu(msg);
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        popupTipList.showPopupListWindow(target, location[0] + target.getWidth() / 2, location[1], new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String action) {
                // The chosen item's action key, such as recall, copy or report, is passed back to
                // the presenter with the message.
                presenter.handleMessageAction(action, msg);

            }

            @Override
            public List<PromptMenuItem> getTipMenuList() {
                return menuItems;
            }
        });
    }

    /**
     * Refills menuItems in a fixed order: quick reply, recall, copy, report. A received text in an
     * ordinary chat gets copy and report, a received image gets only report, and an own text with
     * status -1 gets only copy.
     */
    public void buildMenu(ChatMsgDM msg) {
        if (menuItems == null) {
            menuItems = new ArrayList<PromptMenuItem>();
        }
        menuItems.clear();
        // Status -1 rules out quick reply and recall. Both also need the sender id to match the
        // session user's id.
        if (msg.getStatus() != -1) {
            User user = presenter.getSessionUser();
            if (msg.getSender_id() == presenter.getSessionUser().getId()) {
                // Quick reply appears only for own audio messages, and only when the session user
                // supports quick reply and isMan returns false.
                if (msg.isAudio() && user.isIs_support_quick_reply() && !user.isMan()) {
                    menuItems.add(new PromptMenuItem("set_quick_reply_audio", "设为快捷回复"));
                }
                if (msg.canRecall()) {
                    menuItems.add(new PromptMenuItem("recall", context.getResources().getString(R.string.recall)));
                }
            }
        }
        if (msg.isText()) {
            menuItems.add(new PromptMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        // Report is offered only on received text or image messages, and never in assistant or
        // system chats.
        if (!msg.isSelfSend() && !presenter.isAssistantChat() && !presenter.isSystemChat() && (msg.isText() || msg.isImage())) {
            menuItems.add(new PromptMenuItem("report", context.getResources().getString(R.string.report)));
        }
    }

    @Override
    public int getItemCount() {
        // Must agree with presenter.getMessage, because bindData asks for every position below
        // this count.
        return presenter.getMessages().size();
    }

    /**
     * Only pauses the player; the playing row keeps its animation view state and its playing*
     * fields.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * When a recycled row reattaches at playingPosition while the player is still playing, its
     * animation is restored from the String tag on the view. Without such a tag, or when the
     * player is stopped, nothing changes.
     */
    public void attachHolder(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                SVGAImageView ivAudioPlayer = holder.findView(R.id.svga_audio_play);
                if (ivAudioPlayer != null) {
                    Object obj = ivAudioPlayer.getTag();
                    if (obj instanceof String) {
                        ivAudioPlayer.setSource((String) obj);
                    }
                }
            }
        }
    }

    /**
     * Drops the context, player and menu so the adapter holds none of them afterwards, then resets
     * the last playing row's icon.
     */
    public void release() {
        context = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupTipList = null;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;
        // Runs before playingHolder is cleared, because updatePlayingIcon reads that field.
        updatePlayingIcon(true, 0);
        playingHolder = null;
    }
}
