/*
 * Binds chat messages from a ChatPresenter into RecyclerView rows, picking each row's content by
 * its layout view type, and turns taps and long presses into presenter calls. bindData fills a row
 * and wires one shared click listener and per-view long-click menus. The click listener reads the
 * row position that bindData stored on the item view, then plays audio, resends, or forwards the
 * tap to the presenter. Audio playback downloads the clip first, then records the playing holder,
 * side, noble level and position. These fields let the adapter restore the previous bubble's icon
 * and restart the animation when a recycled row comes back on screen. release() clears context,
 * player and menu state and resets the last playing icon.
 */
package com.syvenex.auchat;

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
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.download.DownloadTask;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatSimpleDialog;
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

public class ChatMsgAdapter extends ChatMessageAdapter {
    /**
     * Adapter position of the row whose audio was last started; -1 means none, and no real
     * position matches it. resumeAudioAnimation compares re-attached rows against it.
     */
    private int playingPosition = -1;
    private Context context;
    /**
     * Emoticon lookup shared by every text, tip and content view, loaded once in the constructor.
     */
    private Map<String, Emoticon> emoticonMap;
    private AudioPlayer audioPlayer;
    private PopupTipList popupTipList;
    /**
     * Reused menu list: buildMenuItems clears and refills it, and the open popup reads it back
     * through getTipMenuList.
     */
    private List<PromptMenuItem> menuItems;

    /**
     * Uses the application context for the emoticon map, so that map does not keep the passed
     * context. The AudioPlayer created here serves every audio row until release().
     */
    public ChatMsgAdapter(Context context, ChatPresenter chatPresenter) {
        super.presenter = chatPresenter;
        this.context = context;
        emoticonMap = EmoticonUtil.getEmoticonMap(context.getApplicationContext());
        audioPlayer = new AudioPlayer();
    }

    private HtmlTextView.LinkCallback linkCallback = new HtmlTextView.LinkCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            if (TextUtils.equals(url, "app://gifts")) {
                presenter.openGiftPanel();
            } else {
                ControllerManager.getBaseController().openUrl(url);
            }
        }
    };

    /**
     * Delegates to resumeAudioAnimation, which also makes the super call, so the base attach
     * handling still runs.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        resumeAudioAnimation((CommonViewHolder) holder);
    }

    @Override
    protected void bindData(CommonViewHolder commonViewHolder, int position) {
        // A null message leaves the row as it was recycled, with no tags or listeners refreshed.
        ChatMsgDM messageDM = presenter.getMessage(position);
        if (messageDM == null) {
            return;
        }
        // The item position is kept on the item view under the avatar id for the click handlers.
        commonViewHolder.itemView.setTag(R.id.iv_avatar, position);
        // The presenter decides per position whether a timestamp header shows; hidden headers use
        // GONE so they take no space.
        if (presenter.shouldShowTime(position)) {
            commonViewHolder.setVisibility(R.id.tv_time, View.VISIBLE);
            String timeText = BaseUtil.getP2PChatTime(messageDM.getCreated_at(), context);
            commonViewHolder.setText(R.id.tv_time, timeText);
        } else {
            commonViewHolder.setVisibility(R.id.tv_time, View.GONE);
        }
        // Avatar and sex are chosen in order: own messages use the session user, then the chat
        // list entry, then the message sender. With none of these the avatar stays empty and sex 1
        // picks the default avatar.
        String userAvatar = "";
        int userSex;
        if (messageDM.isSelfSend()) {
            userAvatar = presenter.getSessionUser().getAvatar_url();
            userSex = presenter.getSessionUser().getSex();
        } else {
            if (presenter.getChatListDM() != null) {
                userAvatar = presenter.getChatListDM().getAvatar_url();
                userSex = presenter.getChatListDM().getSex();
            } else if (messageDM.getSender() != null) {
                userAvatar = messageDM.getSender().getAvatar_url();
                userSex = messageDM.getSender().getSex();

            } else {
                userSex = 1;
            }
        }

        commonViewHolder.loadImage(R.id.iv_avatar, userAvatar,
                BaseUtil.getDefaultAvatar(userSex));
        // Status -1 marks a message that failed to send; only then is the resend icon visible, and
        // its tap goes to presenter.resendMessage.
        if (messageDM.getStatus() == -1) {
            commonViewHolder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            commonViewHolder.setVisibility(R.id.iv_resend, View.GONE);
        }
        // The "already read" label shows on one row at most: the own message at the presenter's
        // last-sent index.
        if (messageDM.isSelfSend() && position == presenter.getLastSentIndex()) {
            commonViewHolder.setVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            commonViewHolder.setVisibility(R.id.tv_already_read, View.GONE);
        }
        // The gold text line shows only when the message has a non-empty description.
        if (TextUtils.isEmpty(messageDM.getDescription())) {
            commonViewHolder.setVisibility(R.id.tv_gold_text, View.GONE);
        } else {
            commonViewHolder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            commonViewHolder.setText(R.id.tv_gold_text, messageDM.getDescription());
        }
        int viewType = getItemViewType(position);
        if (viewType == R.layout.item_msg_tip) {
            HtmlTextView textView = (HtmlTextView) commonViewHolder.findView(R.id.tv_tip);
            textView.setCallback(linkCallback);
            textView.setEmoticonMap(emoticonMap);
            // Recalled tips show the recall content as plain text; other tips are rendered as HTML
            // with the shared emoticon map.
            if (messageDM.isRecall()) {
                textView.setText(messageDM.getRecall().getContent());
            } else {
                String html_content = messageDM.getTextContent();
                // When the content url gives an image size, it is passed to the view before
                // setHtmlText so the inline image is laid out at that size.
                Size size = BaseUtil.getImageSizeByUrl(messageDM.getTextContent());
                if (size != null) {
                    textView.setImageSize(size.getWidth(), size.getHeight());
                }
                textView.setHtmlText(html_content);
                // Redraws on the next frame so content loaded after setHtmlText shows.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.invalidate();
                    }
                });
            }
        } else if (viewType == R.layout.item_msg_img_right || viewType == R.layout.item_msg_img_left) {
            Image image = messageDM.getImage();
            // The raw image size is scaled by ImageUtil to a fitting bubble size, and the frame's
            // layout params are set before loading so the row height is right from the start.
            int[] imageSize = BaseUtil.getSize(image);
            View view = commonViewHolder.findView(R.id.fl_image);
            ViewGroup.LayoutParams fl1 = view.getLayoutParams();
            int[] sizeArr = ImageUtil.getPicFixWidtAndHeight(imageSize[0], imageSize[1]);
            fl1.width = sizeArr[0];
            fl1.height = sizeArr[1];
            view.setLayoutParams(fl1);
            // A non-empty local path is tried first. If it fails, the preview url is loaded on the
            // main executor. The progress bar is hidden only after a successful load.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                commonViewHolder.getImageLoader().load(image.getLocal_url(), commonViewHolder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object data) {
                        onImageLoaded((Boolean) data);
                    }

                    private void onImageLoaded(Boolean b) {
                        if (b != null && b) {
                            commonViewHolder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            // Local file failed to load, fall back to the preview url.
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    commonViewHolder.getImageLoader().load(image.getPreview_url(), commonViewHolder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object data) {
                                            onImageLoaded((Boolean) data);
                                        }

                                        private void onImageLoaded(Boolean b) {
                                            if (b != null && b) {
                                                commonViewHolder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            } else {
                commonViewHolder.getImageLoader().load(image.getPreview_url(), commonViewHolder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object data) {
                        onImageLoaded((Boolean) data);
                    }

                    private void onImageLoaded(Boolean b) {
                        if (b != null && b) {
                            commonViewHolder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        } else if (viewType == R.layout.item_msg_text_right || viewType == R.layout.item_msg_text_left) {
            // For text gifts the ring icon is selected once status is 10, the value the audio
            // click also writes when a message is consumed.
            if (messageDM.isTextGift()) {
                commonViewHolder.setSelected(R.id.iv_ring_gift, messageDM.getStatus() == 10);
                commonViewHolder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                commonViewHolder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }
            ChatContentView chatContentView = (ChatContentView) commonViewHolder.findView(R.id.ccv_content);
            ImageView imageView = commonViewHolder.getImageView(R.id.iv_noble);
            // The bubble's noble styling comes from the same side as the avatar: session user,
            // chat list ext info, then sender or chat user. If no user is found the content is not
            // bound.
            if (chatContentView != null) {
                if (messageDM.isSelfSend()) {
                    User mineUser = presenter.getSessionUser();
                    chatContentView.bindContent(messageDM.getTextContent().trim(), emoticonMap, mineUser.getNoble_level(), imageView, mineUser.getChat_noble_icon_url(), messageDM.isSelfSend());
                } else {
                    if (presenter.getChatListDM() != null) {
                        ExtInfo extInfo = presenter.getChatListDM().getExtInfo();
                        chatContentView.bindContentWithMode(messageDM.getTextContent().trim(), emoticonMap, extInfo.getNobleLevel(), imageView, extInfo.getChatNobleIconUrl(), messageDM.isSelfSend(), messageDM.getInputState());
                    } else {
                        User user = messageDM.getSender();
                        if (user == null) {
                            user = presenter.getChatUser();
                        }
                        if (user != null) {
                            chatContentView.bindContentWithMode(messageDM.getTextContent().trim(), emoticonMap, user.getNoble_level(), imageView, user.getChat_noble_icon_url(), messageDM.isSelfSend(), messageDM.getInputState());
                        }
                    }
                }
            }
        } else if (viewType == R.layout.item_msg_audio_right || viewType == R.layout.item_msg_audio_left) {
            Audio audio = messageDM.getAudio();
            ImageView iv_noble = commonViewHolder.getImageView(R.id.iv_noble);
            View view = commonViewHolder.findView(R.id.layout_audio_msg);
            User mineUser = presenter.getSessionUser();
            // Starts as the session user's level and is replaced for received messages. Example: a
            // received message with no chat list and no sender or chat user gives level 0 and no
            // icon url.
            int nobleLevel = mineUser.getNoble_level();
            if (messageDM.isSelfSend()) {
                ChatUtil.bindAudioBubble(view, audio.getDuration(), iv_noble, mineUser.getNoble_level(), mineUser.getNoble_icon_url(), messageDM.isSelfSend());
            } else {
                if (presenter.getChatListDM() != null) {
                    ExtInfo extInfo = presenter.getChatListDM().getExtInfo();
                    nobleLevel = extInfo.getNobleLevel();
                    ChatUtil.bindAudioBubble(view, audio.getDuration(), iv_noble, extInfo.getNobleLevel(), extInfo.getChatNobleIconUrl(), messageDM.isSelfSend());
                } else {
                    User sender = messageDM.getSender() != null ? messageDM.getSender() : presenter.getChatUser();
                    nobleLevel = sender != null ? sender.getNoble_level() : 0;
                    ChatUtil.bindAudioBubble(view, audio.getDuration(), iv_noble, nobleLevel, sender != null ? sender.getChat_noble_icon_url() : null, messageDM.isSelfSend());
                }
            }
            // The unread marker is hidden once status is 10, which the audio click sets on first
            // play.
            commonViewHolder.setVisibility(R.id.tv_read, messageDM.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            // Shows the duration followed by a double quote, e.g. a duration of 5 displays as 5".
            commonViewHolder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
            // The noble level is read back when the audio bubble is clicked.
            commonViewHolder.itemView.setTag(R.id.layout_audio_msg, nobleLevel);
            commonViewHolder.setOnClick(R.id.layout_audio_msg, clickListener, commonViewHolder);
        } else if (viewType == R.layout.item_msg_gift_right || viewType == R.layout.item_msg_gift_left) {
            Gift gift = messageDM.getGift();
            commonViewHolder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            commonViewHolder.setText(R.id.tv_title, gift.getTitle());
            commonViewHolder.setText(R.id.tv_content, gift.getContent());
        } else if (viewType == R.layout.item_msg_red_packet_right || viewType == R.layout.item_msg_red_packet_left) {
            RedPacket redPacket = messageDM.getRedPacket();
            // A red packet with an empty title shows a fixed default greeting instead.
            commonViewHolder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
            commonViewHolder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
            commonViewHolder.setText(R.id.tv_red_packet_from, redPacket.getName());
            // Available packets hide the status text and set the selected state on the icon and
            // the container, which switches their drawables.
            commonViewHolder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
            AnsenImageView ansenImageView = (AnsenImageView) commonViewHolder.getImageView(R.id.iv_red_packet);
            ansenImageView.setSelected(redPacket.isAvailable());
            AnsenRelativeLayout ansenRelativeLayout = (AnsenRelativeLayout) commonViewHolder.findView(R.id.rl_red_packet);
            ansenRelativeLayout.setSelected(redPacket.isAvailable());
        } else if (viewType == R.layout.item_msg_game_right || viewType == R.layout.item_msg_game_left) {
            bindGameMessage(messageDM, commonViewHolder);
        } else if (viewType == R.layout.item_msg_dynamic) {
            UserDynamic dynamic = messageDM.getDynamic();
            commonViewHolder.setText(R.id.tv_content, dynamic.getContent());
            commonViewHolder.loadImage(R.id.iv_image, dynamic.getImage_url(), R.mipmap.icon_default_avatar);
            commonViewHolder.setText(R.id.tv_create_time, dynamic.getCreated_at_text());
            // The dynamic image is hidden when it has no url, and the video badge shows only for
            // video dynamics.
            commonViewHolder.setVisibility(R.id.iv_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            commonViewHolder.setVisibility(R.id.iv_video, dynamic.isVideo() ? View.VISIBLE : View.GONE);
        } else if (viewType == R.layout.item_msg_dialog_banner_left) {
            commonViewHolder.setText(R.id.tv_content, messageDM.getTextContent());
            // The audio variant is marked through the selected state; the background banner
            // chooses the video or audio image.
            commonViewHolder.setSelected(R.id.tv_content, messageDM.isDialogAudio());
            commonViewHolder.setSelected(R.id.tv_call_now, messageDM.isDialogAudio());
            commonViewHolder.setBackgroundRes(R.id.rl_banner_dialog, messageDM.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner : R.mipmap.bg_chat_audio_left_banner);
        } else if (viewType == R.layout.item_msg_dialog_left || viewType == R.layout.item_msg_dialog_right) {
            ChatSimpleDialog message = messageDM.getSimpleDialog();
            commonViewHolder.setSelected(R.id.tv_content, messageDM.isDialogAudio());
            commonViewHolder.setText(R.id.tv_content, message.getContent());
            // Dialog messages from the ball feature show a fixed source label under the content.
            if (message.isBall()) {
                commonViewHolder.setText(R.id.tv_dialog_from, "来自抛绣球");
                commonViewHolder.setVisibility(R.id.tv_dialog_from, View.VISIBLE);
            } else {
                commonViewHolder.setVisibility(R.id.tv_dialog_from, View.GONE);
            }
        }

        // These run for every view type; findView returns null for views the layout lacks, and
        // bindLongClickMenu ignores null.
        bindLongClickMenu(commonViewHolder.findView(R.id.tv_content), messageDM);
        bindLongClickMenu(commonViewHolder.findView(R.id.layout_audio_msg), messageDM);
        bindLongClickMenu(commonViewHolder.findView(R.id.fl_image), messageDM);
        commonViewHolder.setOnClick(R.id.fl_image, clickListener, commonViewHolder);
        commonViewHolder.setOnClick(R.id.iv_avatar, clickListener, commonViewHolder);
        commonViewHolder.setOnClick(R.id.rl_dynamic, clickListener, commonViewHolder);
        commonViewHolder.setOnClick(R.id.iv_resend, clickListener, commonViewHolder);
        commonViewHolder.setOnClick(R.id.rl_banner_dialog, clickListener, commonViewHolder);
        commonViewHolder.setOnClick(R.id.rl_red_packet, clickListener, commonViewHolder);
    }

    /**
     * One listener instance is shared by all rows; it finds the row through the tag on the clicked
     * view.
     */
    ItemClickListener clickListener = new ItemClickListener();

    public class ItemClickListener extends OnNormalClickListener {
        @Override
        public void onNormalClick(View view) {
            // Expects the clicked view to carry its holder under its own id. The position comes
            // from the item view's avatar-id tag, and a missing or non-Integer tag ends the click.
            CommonViewHolder commonViewHolder = (CommonViewHolder) view.getTag(view.getId());
            if (!(commonViewHolder.itemView.getTag(R.id.iv_avatar) instanceof Integer)) {
                return;
            }
            int adapterPosition = (int) commonViewHolder.itemView.getTag(R.id.iv_avatar);
            if (view.getId() == R.id.layout_audio_msg) {
                ChatMsgDM messageDM = presenter.getMessage(adapterPosition);
                if (messageDM == null) {
                    return;
                }
                // Audio plays only when the other party of the message, the receiver for own
                // messages and the sender otherwise, matches the current chat user id. A null
                // party is allowed.
                if (messageDM.isSelfSend()) {
                    if (messageDM.getReceiver() != null && messageDM.getReceiver().getId() != presenter.getChatUserId()) {
                        return;
                    }
                } else {
                    if (messageDM.getSender() != null && messageDM.getSender().getId() != presenter.getChatUserId()) {
                        return;
                    }
                }
                int nobleLevel = commonViewHolder.itemView.getTag(R.id.layout_audio_msg) instanceof Integer ? (int) commonViewHolder.itemView.getTag(R.id.layout_audio_msg) : 0;
                playAudio(messageDM.getAudio().getAudio_url(), audioPlayer, commonViewHolder,
                        messageDM.isSelfSend(), nobleLevel);
                // The first play marks the message with status 10 and asks the presenter to
                // persist it. The unread marker is hidden at once, without waiting for a rebind.
                if (messageDM.getStatus() != 10) {
                    messageDM.setStatus(10);
                    presenter.updateMessageStatus(adapterPosition);
                    commonViewHolder.setVisibility(R.id.tv_read, View.INVISIBLE);
                }
            } else if (view.getId() == R.id.iv_resend) {
                presenter.resendMessage(adapterPosition);
            } else if (view.getId() == R.id.iv_avatar) {
                // Avatar taps are forwarded as onMessageLongPress with the row position.
                presenter.onMessageLongPress(adapterPosition);
            } else if (view.getId() == R.id.fl_image) {
                presenter.onMessageClick(commonViewHolder.itemView, adapterPosition);
            } else if (view.getId() == R.id.tv_content) {
                presenter.onMessageClick(commonViewHolder.itemView, adapterPosition);
            } else if (view.getId() == R.id.rl_dynamic) {
                ChatMsgDM messageDM = presenter.getMessage(adapterPosition);
                UserDynamic dynamic = messageDM.getDynamic();
                presenter.openUrl(dynamic.getClick_url());
            } else if (view.getId() == R.id.rl_banner_dialog) {
                // Banner and red packet taps pass the tapped view rather than the item view as the
                // anchor.
                presenter.onMessageClick(view, adapterPosition);
            } else if (view.getId() == R.id.rl_red_packet) {
                presenter.onMessageClick(view, adapterPosition);
            }
        }
    }

    /**
     * Enqueues a download of the clip; nothing plays if the download fails. On success, work is
     * posted to the SVGA view so the state changes and playback start run on the UI thread.
     */
    private void playAudio(String audioUrl, AudioPlayer audioPlayer, CommonViewHolder commonViewHolder, boolean isSelf, int level) {
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object data) {
                onDownloadFinished((DownloadTask) data);
            }

            private void onDownloadFinished(DownloadTask downloadTask) {
                if (downloadTask.isSuccess()) {
                    SVGAImageView audio_view = (SVGAImageView) commonViewHolder.findView(R.id.svga_audio_play);
                    audio_view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resets the previous bubble with the previous side and level before
                            // the fields are overwritten; reversing the order would give the old
                            // bubble the new message's icon.
                            resetAudioIcon(playingSelf, playingLevel);
                            playingHolder = commonViewHolder;
                            playingSelf = isSelf;
                            playingLevel = level;
                            // Taken at play time, not click time, so it matches the holder's
                            // current adapter position when the download ends.
                            playingPosition = commonViewHolder.getAdapterPosition();
                            // The still icon and the SVGA animation name both depend on level and
                            // side, so own and received bubbles of each noble level stay distinct.
                            audioPlayer.setPlaceholderResId(ChatUtil.getAudioIconRes(level, isSelf));
                            audioPlayer.playWithViews(context, "file://" + downloadTask.getFilePath(),
                                    audio_view, null, ChatUtil.getAudioSvgaName(level, isSelf));
                        }
                    });
                }
            }
        };
        DownloadTask downloadTask = DownloadTask.create().setUrl(audioUrl).setGroup("chat").
                setCallback(callback);
        downloadTask.enqueue(true);
    }

    /**
     * Holder, side and level of the clip that last started playing, read by resetAudioIcon and
     * written only in playAudio.
     */
    private CommonViewHolder playingHolder;
    private boolean playingSelf;
    private int playingLevel;

    /**
     * The arguments must be the side and level of the clip that played in playingHolder, because
     * they pick the still icon drawn there after the animation stops.
     */
    public void resetAudioIcon(boolean isSelf, int level) {
        if (playingHolder != null) {
            SVGAImageView audio_view = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            if (audio_view != null) {
                audio_view.stopAnimation(true);
                audio_view.setImageResource(ChatUtil.getAudioIconRes(level, isSelf));
            }
        }
    }

    /**
     * Installs a long-press listener that opens the action popup. It returns false, leaving the
     * event unconsumed, when the message has no receiver.
     */
    public void bindLongClickMenu(View view, ChatMsgDM messageDM) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clickedView) {
                if (messageDM.getReceiver() == null) {
                    return false;
                } else {
                    showPopupMenu(clickedView, messageDM);
                    return true;
                }
            }
        });
    }

    /**
     * Shows a dice or finger game result, animating it once and then showing the still result
     * image.
     */
    private void bindGameMessage(ChatMsgDM messageDM, CommonViewHolder commonViewHolder) {

        Game game = messageDM.getGame();
        if (MLog.debug) {
            MLog.d("game", "" + game);
        }
        SVGAImageView game_view = (SVGAImageView) commonViewHolder.findView(R.id.svg_game);
        int diceResId = R.mipmap.icon_game_msg_dice_1;
        int fingerResId = R.mipmap.icon_game_msg_finger_1;
        // A failed game message (status -1) shows the first-face image without animation and skips
        // reading the result.
        if (messageDM.getStatus() == -1) {
            game_view.setVisibility(View.GONE);
            commonViewHolder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            commonViewHolder.setImageResource(R.id.iv_game_result, messageDM.isGameDice() ? diceResId : fingerResId);
            return;
        }
        if (game == null) {
            return;
        }
        // Maps the result to face images. The finger image has three faces and the dice six, so a
        // finger game with result four to six keeps the first finger face. Example: isTwoResult
        // with a dice game gives icon_game_msg_dice_2.
        if (game.isOenResult()) {
            diceResId = R.mipmap.icon_game_msg_dice_1;
            fingerResId = R.mipmap.icon_game_msg_finger_1;
        } else if (game.isTwoResult()) {
            diceResId = R.mipmap.icon_game_msg_dice_2;
            fingerResId = R.mipmap.icon_game_msg_finger_2;
        } else if (game.isThreeResult()) {
            diceResId = R.mipmap.icon_game_msg_dice_3;
            fingerResId = R.mipmap.icon_game_msg_finger_3;
        } else if (game.isFourResult()) {
            diceResId = R.mipmap.icon_game_msg_dice_4;
        } else if (game.isFiveResult()) {
            diceResId = R.mipmap.icon_game_msg_dice_5;
        } else if (game.isSixResult()) {
            diceResId = R.mipmap.icon_game_msg_dice_6;
        }
        commonViewHolder.setImageRes(R.id.iv_game_result, messageDM.isGameDice() ? diceResId : fingerResId);
        // Game status 1 means the animation already ran, so only the still result is shown.
        if (game.getStatus() == 1) {
            game_view.setVisibility(View.GONE);
            game_view.stopAnimation(true);
            commonViewHolder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        } else {
            commonViewHolder.setVisibility(R.id.iv_game_result, View.GONE);
            game_view.setVisibility(View.VISIBLE);
            // Plays the animation twice; when it ends the callback swaps in the result image.
            game_view.setLoops(2);
            game_view.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    // Mark the game as played so the animation is not shown again.
                    game.setStatus(1);
                    // Writes the updated game back as JSON into the message content and calls
                    // update(false), so later binds find status 1 and skip the animation.
                    messageDM.setContent(JSON.toJSONString(game));
                    messageDM.update(false);
                    game_view.stopAnimation(true);
                    game_view.setVisibility(View.GONE);
                    commonViewHolder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    View game_result_view = commonViewHolder.findView(R.id.iv_game_result);
                    if (game_result_view != null) {
                        game_result_view.post(new Runnable() {
                            @Override
                            public void run() {
                                game_result_view.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void onStep(int i, double v) {
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onPause() {
                }
            });
            game_view.setSource(messageDM.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
        }



    }

    /**
     * A new PopupTipList is created on each long press. The menu is anchored at the horizontal
     * center and top edge of the pressed view: with a screen x of 100 and a width of 200 it
     * appears at x 200.
     */
    public void showPopupMenu(View view, ChatMsgDM messageDM) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupTipList = new PopupTipList(context);
        buildMenuItems(messageDM);
        // No menu is shown when buildMenuItems adds nothing.
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        popupTipList.showPopupListWindow(view, location[0] + view.getWidth() / 2, location[1],
                new PopupTipList.PopupListListener() {

                    @Override
                    public void onPopupListClick(View itemView, int position, int index, String action) {
                        // The chosen item's action string ("recall", "copy" or "report") goes to
                        // the presenter with the message.
                        presenter.onMessageAction(action, messageDM);
                    }

                    @Override
                    public List<PromptMenuItem> getTipMenuList() {
                        return menuItems;
                    }

                    @Override
                    public boolean showPopupList(View anchorView, View itemView, int position) {
                        return true;
                    }
                });
    }

    /**
     * Refills the shared list in a fixed order: recall, copy, report.
     */
    public void buildMenuItems(ChatMsgDM messageDM) {
        if (menuItems == null) {
            menuItems = new ArrayList<PromptMenuItem>();
        }
        menuItems.clear();
        // Recall is offered only for messages that did not fail, that were sent by the session
        // user, and that the message itself allows to recall.
        if (messageDM.getStatus() != -1 && messageDM.getSender_id() == presenter.getSessionUser().getId() && messageDM.canRecall()) {
            menuItems.add(new PromptMenuItem("recall", context.getResources().getString(R.string.recall)));
        }
        if (messageDM.isText()) {
            menuItems.add(new PromptMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        // Report is offered only for text, image or audio messages from others, and not in
        // assistant or system chats.
        if (!messageDM.isSelfSend() && !presenter.isAssistantUser() && !presenter.isSystemUser() && (messageDM.isText() || messageDM.isImage() || messageDM.isAudio())) {
            menuItems.add(new PromptMenuItem("report", context.getResources().getString(R.string.report)));
        }
    }

    /**
     * The row count is the presenter's message list size, so that list must not be null.
     */
    @Override
    public int getItemCount() {
        return presenter.getMessages().size();
    }

    /**
     * Pauses the shared player without releasing it, so later clicks can still play.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * After the base attach handling, a row re-attached at the playing position while the player
     * is still playing restarts its SVGA animation from the source name stored as the view's
     * String tag. Other rows are left as bound.
     */
    public void resumeAudioAnimation(CommonViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        if (viewHolder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                SVGAImageView audio_view = (SVGAImageView) viewHolder.findView(R.id.svga_audio_play);
                if (audio_view != null) {
                    if (audio_view.getTag() instanceof String) {
                        audio_view.setSource((String) audio_view.getTag());
                    }
                }
            }
        }
    }

    /**
     * After this the adapter cannot play audio or show menus. resetAudioIcon runs before
     * playingHolder is cleared, otherwise the last bubble would keep its animation frame; it uses
     * the own-message icon at level 0.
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
        resetAudioIcon(true, 0);
        playingHolder = null;
    }
}
