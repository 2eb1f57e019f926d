/*
 * Turns a family group chat's messages into RecyclerView rows and sends taps and long-presses back
 * to the family chat presenter held in data. bindData reads the Chat at a position and fills the
 * shared header views: time divider, avatar, badges, tag and resend state. It then runs one branch
 * per layout type from getItemViewType, covering tips, images, text, audio, gifts, red packets and
 * games. Each row's Chat is stored on itemView under R.id.iv_avatar, and the click listeners read
 * it back and look up its index in the chat list. One audio player serves all rows, and the
 * audioHolder/audioPosition/audioSelfSend/audioNobleLevel fields let the previous row's icon be
 * reset and let an attached row's animation be resumed. Long-press menus are built only after the
 * sender's family profile has been fetched.
 */
package app.family.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.download.DownloadTask;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.fe.promptview.widget.PromptMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The data field is inherited from ChatMessageAdapter and is set to the family presenter in the
 * constructor; every list lookup and every user action goes through it.
 */
public class ChatAdapter extends ChatMessageAdapter {

    /**
     * Used for string resources, time formatting, popups and audio playback; release sets it to
     * null.
     */
    private Context context2;
    /**
     * One player is shared by every audio row of this adapter, and release frees it.
     */
    private AudioPlayer audioPlayer;
    private ImagePresenter tagImageLoader;
    /**
     * A single list that buildPopupMenu clears and refills on each long-press; the popup reads
     * this same list through getTipMenuList.
     */
    private List<PromptMenuItem> menuItems;
    /**
     * Holds only the most recently created popup, which dismissPopupMenu hides.
     */
    private PopupTipList popupList;
    /**
     * The row whose audio icon is put back to its static image when another message starts playing
     * or when release runs.
     */
    private CommonViewHolder audioHolder;
    /**
     * Handles links tapped inside tip rows; whichever prefix matches, the URL is always opened
     * through openUrl afterwards.
     */
    private HtmlTextView.LinkCallback linkCallback = new HtmlTextView.LinkCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            // The join_welcome test must come first, because a join_welcome link also starts with
            // the shorter join prefix; if the tests were swapped, welcome links would post the
            // event instead of scrolling.
            if (url.startsWith("api://api/families/join_welcome")) {
                data.onScrolledToBottom();
            } else if (url.startsWith("api://api/families/join")) {
                EventBus.getDefault().post(41);
            }
            ControllerManager.getBaseController().openUrl(url);
        }
    };
    /**
     * The listener expects each clicked view to carry its CommonViewHolder as a tag under the
     * view's own id, as passed to holder.setOnClick.
     */
    private ItemClickListener itemClickListener = new ItemClickListener();
    private LongClickListener longClickListener = new LongClickListener();
    /**
     * Loaded once in the constructor and shared by the tip and text rows to render emoticons.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * -1 means no row is playing; set to the holder's adapter position when playback starts, and
     * read by resumeAudioAnimation.
     */
    private int audioPosition = -1;
    private boolean audioSelfSend;
    /**
     * Together with audioSelfSend, this picks the static icon that updateAudioIcon restores on
     * audioHolder.
     */
    private int audioNobleLevel;
    /**
     * One User object, created on first use and refilled from the gift's receiver fields on each
     * tap, then passed to showUser.
     */
    private User receiverUser;

    public ChatAdapter(Context context, FamilyChatPresenter dataPresenter) {
        this.data = dataPresenter;
        this.context2 = context;
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
        audioPlayer = new AudioPlayer();
        tagImageLoader = new ImagePresenter();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's chat list, so the adapter keeps no copy of
        // its own.
        return data.getChatList().size();
    }

    /**
     * Called when a view created by this adapter has been attached to a window.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Delegates to resumeAudioAnimation, which also makes the superclass attach call.
        resumeAudioAnimation((CommonViewHolder) holder);
    }

    /**
     * 重新启动音频动画（如果正在播放）
     * Resume audio animation if it should be playing at the given position.
     */
    public void resumeAudioAnimation(CommonViewHolder holder) {
        // The super call is here rather than in onViewAttachedToWindow, so calling this method
        // directly also runs the superclass attach handling.
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // bindData stops every animation on rebind, so only the row at audioPosition is restarted,
        // and only while the shared player is still playing.
        if (position == audioPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            SVGAImageView svgaImageView = holder.findView(R.id.svga_audio_play);
            if (svgaImageView != null) {
                Object tag = svgaImageView.getTag();
                // The animation source is taken from the view's tag; playback resumes only when
                // that tag is a String.
                if (tag instanceof String) {
                    svgaImageView.setSource((String) tag);
                }
            }
        }
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int position) {
        // A null chat leaves the recycled row exactly as it was last bound.
        final Chat chat = data.getChatAt(position);
        if (chat == null) {
            return;
        }
        // Holders are recycled, so a view last used by a playing audio or rolling game row must
        // stop first, or it would keep animating inside a different message.
        stopMediaAnimations(holder);
        // 显示时间
        if (data.needsTimeDivider(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context2));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        //存储chat数据
        holder.itemView.setTag(R.id.iv_avatar, chat);

        //显示头像
        User sender = chat.getSender();
        // With no sender, none of the header views below are touched in this bind.
        if (sender != null) {
            //显示头像
            FrameAvatarView avatarView = holder.findView(R.id.iv_avatar);
            if (avatarView != null) {
                avatarView.loadAvatar(sender.getAvatar_url(), BaseUtil.getDefaultAvatar(sender.getSex()),
                        sender.getAvatar_frame_url());
            }
            holder.setText(R.id.tv_nickname, sender.getNickname());
            final AnsenTextView atvAge = holder.findView(R.id.tv_age);
            if (atvAge != null) {
                atvAge.setText(sender.getAge());
                atvAge.setSelected(sender.isMan(), true);
            }
            holder.loadImage(R.id.iv_noble, sender.getFull_noble_icon_url());
            holder.setVisibility(R.id.iv_noble, sender.isNoble() ? View.VISIBLE : View.GONE);
            holder.loadImage(R.id.iv_bubble_noble, sender.getChat_noble_icon_url());
            holder.setVisibility(R.id.iv_bubble_noble, sender.isNoble() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.tv_tourist, sender.isIs_visitor() ? View.VISIBLE : View.GONE);
        }

        //teg标签
        AutoSvgaImageView svgImg = holder.findView(R.id.svga_tag);
        // The tag is hidden first so that a recycled row without a tag does not show the last one;
        // it is shown again only when both the tag and the view exist.
        holder.setVisibility(R.id.svga_tag, View.GONE);
        TagInfo tag = chat.getTag();
        if (tag != null && svgImg != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            // SVGA tags play through the AutoSvgaImageView itself, while any other URL is loaded
            // as a plain image into the same view.
            if (tag.isSvga()) {
                svgImg.load(tag.getTag_url());
            } else {
                tagImageLoader.load(tag.getTag_url(), svgImg);
            }
        }

        // Status -1 marks a message whose send failed; the resend button shown here is wired to
        // data.resendChat.
        if (chat.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        if (chat.getStatus() == 0) {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        } else {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        }
        // The layout resource id doubles as the view type, so each branch below matches a
        // left/right pair of layouts.
        int itemViewType = getItemViewType(position);
        if (itemViewType == R.layout.item_family_msg_tip_nooa) {
            HtmlTextView emoticonTextView = holder.findView(R.id.tv_tip);
            emoticonTextView.setCallback(linkCallback);
            emoticonTextView.setEmoticonMap(emoticonMap);
            // Recalled tips show the recall text as plain text; all others are parsed as HTML,
            // whose links go to linkCallback.
            if (chat.isRecall()) {
                emoticonTextView.setText(chat.getRecall().getContent());
            } else {
                emoticonTextView.setHtmlText(chat.getContentObject().getContent());
            }
        } else if (itemViewType == R.layout.item_family_msg_img_right_tqnk ||
                itemViewType == R.layout.item_family_msg_img_left_rxea) {
            Image image = chat.getImage();
            // The image's raw size is turned into a display size ([width, height]), and the frame
            // is sized before loading so the placeholder already takes its final space.
            int[] getSize = BaseUtil.getSize(image);
            final View imageLayout = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
            int[] pics = ImageUtil.getPicFixWidtAndHeight(getSize[0], getSize[1]);// 返回的是[width, height]
            layoutParams.width = pics[0];
            layoutParams.height = pics[1];
            imageLayout.setLayoutParams(layoutParams);
            // A local file is tried first; if it fails, the preview URL is loaded instead, with
            // the retry posted to the main executor.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().load(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onImageLoaded((Boolean) object);
                    }

                    public void onImageLoaded(Boolean state) {
                        // A null or false state counts as failure; the progress indicator is
                        // hidden only on success, so it stays visible if both sources fail.
                        if (state != null && state) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object object) {
                                            onImageLoaded((Boolean) object);
                                        }

                                        public void onImageLoaded(Boolean state) {
                                            if (state != null && state) {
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
                holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onImageLoaded((Boolean) object);
                    }

                    public void onImageLoaded(Boolean state) {
                        if (state != null && state) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        } else if (itemViewType == R.layout.item_family_msg_text_right
                || itemViewType == R.layout.item_family_msg_text_left) {
            ChatContentView ch = holder.findView(R.id.ccv_content);
            ImageView iv_bubble_n = holder.getImageView(R.id.iv_bubble_noble);
            // Text is trimmed and drawn with the sender's noble level and bubble icon; the last
            // argument is passed as 0.
            ch.bindContentWithMode(chat.getContentObject().getContent().trim(), emoticonMap, sender.getNoble_level(),
                    iv_bubble_n, sender.getChat_noble_icon_url(), chat.isSelfSend(), 0 );
        } else if (itemViewType == R.layout.item_family_msg_audio_right_oggw
                || itemViewType == R.layout.item_family_msg_audio_left_ubor) {
            Audio audio = chat.getAudio();
            View audioBubbleView = holder.findView(R.id.layout_audio_msg);
            ImageView iv_bubble_n = holder.getImageView(R.id.iv_bubble_noble);
            // The bubble is styled from the duration and the sender's noble data, and the duration
            // is shown with a trailing quote, so 12 shows as 12".
            ChatUtil.bindAudioBubble(audioBubbleView, audio.getDuration(), iv_bubble_n,
                    sender.getNoble_level(), sender.getChat_noble_icon_url(), chat.isSelfSend());
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
            // The noble level is stored here so that ItemClickListener can pick the matching audio
            // icon and animation when the bubble is tapped.
            holder.itemView.setTag(R.id.layout_audio_msg, sender.getNoble_level());
        } else if (itemViewType == R.layout.item_family_msg_gift_right_yjmq
                || itemViewType == R.layout.item_family_msg_gift_left_bodt) {
            Gift gift = chat.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.loadImage(R.id.iv_receiver_avatar, gift.getReceiver_avatar_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
            // A tap on the receiver's avatar is handled by ItemClickListener, which builds a User
            // from the gift's receiver fields.
            holder.setOnClick(R.id.iv_receiver_avatar, itemClickListener, holder);
        } else if (itemViewType == R.layout.item_family_msg_red_packet_right_zonn
                || itemViewType == R.layout.item_family_msg_red_packet_left_ksao) {
            RedPacket redPacket = chat.getRedPacket();
            if (redPacket != null) {
                // An empty title falls back to the fixed default greeting.
                holder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ?
                        "恭喜发财，大吉大利" : redPacket.getTitle());
                holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
                holder.setText(R.id.tv_red_packet_from, redPacket.getName());
                // The status text appears only when the packet is no longer available, and the
                // image and layout selected states follow availability.
                holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
                ((AnsenImageView) holder.getImageView(R.id.iv_red_packet)).setSelected(redPacket.isAvailable());
                ((AnsenRelativeLayout) holder.findView(R.id.rl_red_packet)).setSelected(redPacket.isAvailable());
            }
        } else if (itemViewType == R.layout.item_family_msg_game_right_qzsv
                || itemViewType == R.layout.item_family_msg_game_left_vect) {
            bindGameMessage(chat, holder);
        }
        //设置点击相关监听
        holder.setOnClick(R.id.iv_avatar, itemClickListener, holder);
        // 设置长按事件整个 ViewHolder 处理
        setLongClickListener(holder.findView(R.id.tv_content), chat, position);
        setLongClickListener(holder.findView(R.id.fl_image), chat, position);
        setLongClickListener(holder.findView(R.id.layout_audio_msg), chat, position);
        holder.setOnClick(R.id.layout_audio_msg, itemClickListener, holder);
        holder.setOnClick(R.id.fl_image, itemClickListener, holder);                    //图片点击事件
        holder.setOnClick(R.id.iv_resend, itemClickListener, holder);                   //发送失败重新发送按钮
        holder.setOnClick(R.id.rl_red_packet, itemClickListener, holder);               //红包;
        holder.setOnLongClick(R.id.iv_avatar, longClickListener, holder);
    }

    /**
     * Shows a dice or finger-guessing message as either a static result icon or a playing
     * animation. Results one to six choose the icon pair, and the finger icons stop at three, so
     * results four to six all use finger_3. An unfinished game plays once; on finish it is marked
     * as status 1 and written back into the chat content, so later binds show the static result
     * instead of replaying.
     */
    private void bindGameMessage(final Chat chat, final CommonViewHolder holder) {
        final Game game = chat.getGame();
        final SVGAImageView svgGame = holder.findView(R.id.svg_game);
        int icon1 = R.mipmap.icon_game_msg_dice_1;
        int icon2 = R.mipmap.icon_game_msg_finger_1;
        // A failed send shows the first-result icon for its kind, and game may be null on this
        // path.
        if (chat.getStatus() == -1) {
            svgGame.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageResource(R.id.iv_game_result, !chat.isGameDice() ? icon2 : icon1);
        } else {
            // A null game leaves the row's visibility as the last bind set it.
            if (game == null) return;
            if (game.isOenResult()) {
                icon1 = R.mipmap.icon_game_msg_dice_1;
                icon2 = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                icon1 = R.mipmap.icon_game_msg_dice_2;
                icon2 = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                icon1 = R.mipmap.icon_game_msg_dice_3;
                icon2 = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                icon1 = R.mipmap.icon_game_msg_dice_4;
                icon2 = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFiveResult()) {
                icon1 = R.mipmap.icon_game_msg_dice_5;
                icon2 = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isSixResult()) {
                icon1 = R.mipmap.icon_game_msg_dice_6;
                icon2 = R.mipmap.icon_game_msg_finger_3;
            }
            // The result icon is set before any animation, so it is ready to show when onFinished
            // swaps the views.
            holder.setImageRes(R.id.iv_game_result, !chat.isGameDice() ? icon2 : icon1);
            if (game.getStatus() == 1) {// 游戏结束状态
                svgGame.setVisibility(View.GONE);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                svgGame.setVisibility(View.VISIBLE);
                // onFinished changes the in-memory Chat, and a rebind then takes the status-1
                // branch; the other callbacks do nothing.
                svgGame.setCallback(new SVGACallback() {
                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        game.setStatus(1);
                        chat.setContent(JSONObject.toJSONString(game));
                        svgGame.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                // The animation asset depends only on whether the message is a dice game.
                String fileName = chat.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga";
                svgGame.setSource(fileName);
            }
        }
    }

    //播放音频
    private void playAudioMessage(String url, final AudioPlayer audioPlayer,
                                  final CommonViewHolder holder, boolean isSelfSend, int nobleLevel) {
        RequestDataCallback ultimateCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onDownloaded((DownloadTask) object);
            }

            public void onDownloaded(final DownloadTask task) {
                // A null or failed download plays nothing and gives no feedback.
                if (task != null && task.isSuccess()) {
                    final SVGAImageView svgaImageView = holder.findView(R.id.svga_audio_play);
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateAudioIcon(audioSelfSend, audioNobleLevel);
                            audioHolder = holder;
                            audioSelfSend = isSelfSend;
                            audioNobleLevel = nobleLevel;
                            audioPosition = holder.getAdapterPosition();

                            // The placeholder and animation name both depend on the noble level
                            // and on whether the message was sent by this user.
                            audioPlayer.setPlaceholderResId(ChatUtil.getAudioIconRes(nobleLevel, isSelfSend));
                            String audioPath = "file://" + task.getFilePath();
                            String svgaName = ChatUtil.getAudioSvgaName(nobleLevel, isSelfSend);
                            audioPlayer.playWithViews(context2, audioPath, svgaImageView, null, svgaName);
                        }
                    });
                }
            }

        };
        DownloadTask.create().setUrl(url).
                setGroup("family").setCallback(ultimateCallback).enqueue(true);
    }

    /**
     * Stops the current audio row's animation at its static icon; mIsFrom is passed to
     * getAudioIconRes in the same place as isSelfSend.
     */
    public void updateAudioIcon(boolean mIsFrom, int grade){
        if(audioHolder != null) {
            SVGAImageView icon = (SVGAImageView) audioHolder.findView(R.id.svga_audio_play);
            if(icon != null) {
                icon.setClearsAfterStop(true);
                icon.setImageResource(ChatUtil.getAudioIconRes(grade,mIsFrom));
            }
        }
    }

    /**
     * 停止音频/游戏动画
     */
    private void stopMediaAnimations(CommonViewHolder holder) {
        // Stops both animation views a row may hold, the audio icon and the game result.
        SVGAImageView audioIcon = holder.findView(R.id.svga_audio_play);
        if (audioIcon != null) {
            audioIcon.stopPlaying();
        }
        final SVGAImageView imageView = holder.findView(R.id.svg_game);
        if (imageView != null) {
            imageView.stopPlaying();
        }
    }

    /**
     * 设置长按item监听
     */
    public void setLongClickListener(View view, final Chat message, final int position) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.getSender() == null) {
                    return false;
                }
                showPopupMenu(v, message, position);
                return true;
            }
        });
    }

    /**
     * The menu appears only after the sender's profile request returns. It is anchored at the
     * view's horizontal centre and top edge, so a view at x=100 and 200 wide anchors at x=200. An
     * empty menu shows nothing. A chosen item passes its key (recall, copy or report) to
     * data.onChatAction with the captured position.
     */
    public void showPopupMenu(final View anchor, final Chat message, final int position){
        loadSender(message, new UserCallback() {
            @Override
            public void onUserLoaded(final User userInfo) {
                // 在触摸的视图位置显示 PopupListWindow
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // A new popup is made on each long-press, and popupList keeps only the latest one.
                popupList = new PopupTipList(context2);
                buildPopupMenu(message, userInfo);
                if (menuItems == null || menuItems.isEmpty()) {
                    return;
                }
                popupList.showPopupListWindow(anchor, location[0] + anchor.getWidth() / 2, location[1], new PopupTipList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int menuPosition, String label) {
                        data.onChatAction(label, message, position);
                    }

                    @Override
                    public List<PromptMenuItem> getTipMenuList() {
                        return menuItems;
                    }
                });
            }
        });
    }

    /**
     * The user passed in is the sender's fetched profile. Without a valid profile, only the
     * viewer's own recallable messages get recall. With one, failed sends get no recall. Recall is
     * offered when the sender is not a manager and the family reports isManager, or whenever the
     * family reports isPatriarch; otherwise only the viewer's own recallable messages get it. Copy
     * is for text, and report is for others' text or images; an own recallable text gets recall
     * and copy.
     */
    public void buildPopupMenu(final Chat message, User user){
        if (menuItems == null) {
            menuItems = new ArrayList<PromptMenuItem>();
        }

        menuItems.clear();
        if (user == null || !user.isSuccess()) {
            // getSender is not null-checked here, and setLongClickListener only reaches this path
            // when the sender is non-null.
            if (message.getSender().getId() == data.getSessionUser().getId()) {
                if (message.canRecall()) {
                    menuItems.add(new PromptMenuItem("recall", context2.getResources().getString(R.string.recall)));
                }
            }
        } else { // 管理员或者族长
            if (message.getStatus() != -1) {
                if ((!user.isManager() && data.getFamily() != null && data.getFamily().isManager())
                        || (data.getFamily() != null && data.getFamily().isPatriarch())) {
                    menuItems.add(new PromptMenuItem("recall", context2.getResources().getString(R.string.recall)));
                } else if (message.getSender().getId() == data.getSessionUser().getId()) {
                    if (message.canRecall()) {
                        menuItems.add(new PromptMenuItem("recall", context2.getResources().getString(R.string.recall)));
                    }
                }
            }
        }
        if (message.isText()){
            menuItems.add(new PromptMenuItem("copy", context2.getResources().getString(R.string.copy)));
        }
        //自己的消息不允许举报
        if (!message.isSelfSend() && (message.isText() || message.isImage())) {
            menuItems.add(new PromptMenuItem("report", context2.getResources().getString(R.string.report)));
        }
    }

    /**
     * Only the latest popup is hidden, and a call before any long-press does nothing.
     */
    public void dismissPopupMenu(){
        if(popupList != null) {
            popupList.hidePopupListWindow();
        }
    }

    /**
     * Asks the family service for the sender's member profile, using the family id text and the
     * sender id as a string; a null result reaches buildPopupMenu as a missing profile.
     */
    public void loadSender(Chat chat,final UserCallback callback) {
        ControllerManager.getFamilyService().fetchFamilyMemberProfile(data.getFamilyIdText(), String.valueOf(chat.getSender().getId()),
                new RequestDataCallback(false,false, data) {
                    @Override
                    public void dataCallback(Object object) {
                        onUserLoaded((User) object);
                    }

                    public void onUserLoaded(User userInfo) {
                        if (callback != null) {
                            callback.onUserLoaded(userInfo);
                        }
                    }

                });
    }

    private interface UserCallback{

        void onUserLoaded(User userInfo);
    }


    /**
     * Every tap finds the row's Chat from the itemView tag and its current index in the list, then
     * acts by the id of the clicked view.
     */
    public class ItemClickListener extends OnNormalClickListener {
        @Override
        public void onNormalClick(View v) {
            CommonViewHolder holder = (CommonViewHolder) v.getTag(v.getId());
            Object tag = holder.itemView.getTag(R.id.iv_avatar);
            if (!(tag instanceof Chat)) {
                return;
            }
            int position = data.getChatList().indexOf(holder.itemView.getTag(R.id.iv_avatar));
            if (v.getId() == R.id.layout_audio_msg) {
                // Audio does not play when the call dialog manager reports busy.
                if (CallDialogManager.getInstance().checkBusyWithMessage(true, 0)) {
                    return;
                }
                // This reads the noble level stored by the audio branch of bindData.
                int level = (int) holder.itemView.getTag(R.id.layout_audio_msg);
                Chat message = data.getChatAt(position);
                if (message != null && message.getAudio() != null) {
                    playAudioMessage(message.getAudio().getAudio_url(), audioPlayer, holder, message.isSelfSend(), level);
                }
            } else if (v.getId() == R.id.iv_resend) {
                data.resendChat(position);
            } else if (v.getId() == R.id.iv_avatar) {               //点击打开用户信息
                Chat message = data.getChatAt(position);
                if (message != null && message.getSender() != null) {
                    data.showUser(message.getSender());
                }
            } else if (v.getId() == R.id.iv_receiver_avatar) {      //点击打开收礼物用户信息
                Chat message = data.getChatAt(position);
                if (message == null || !message.isGift() || message.getGift() == null) {
                    return;
                }
                Gift g = message.getGift();
                if (receiverUser == null) {
                    receiverUser = new User();
                }
                // A receiver id of zero or less opens nothing, though the reused User has already
                // been created.
                if(g.getReceiver_id() <= 0){
                    return;
                }
                receiverUser.setId(g.getReceiver_id());
                receiverUser.setAvatar_url(g.getReceiver_avatar_url());
                receiverUser.setNickname(g.getReceiver_nickname());
                receiverUser.setNoble_level(g.getNoble_level());
                receiverUser.setNoble_frame_url(g.getNoble_frame_url());
                data.showUser(receiverUser);
            }  else if (v.getId() == R.id.fl_image) {                   //点击显示图片
                // Image, text and red packet taps all go to onChatViewClick with the whole row
                // view.
                data.onChatViewClick(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {                   //点击文字消息
                data.onChatViewClick(holder.itemView, position);
            } else if (v.getId() == R.id.rl_red_packet) {                //点击领取红包;
                data.onChatViewClick(holder.itemView, position);
            }
        }
    }

    /**
     * A long-press on the avatar mentions the sender unless the sender is the current user; it
     * always returns true, so the press is consumed even when nothing happens.
     */
    public class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View paramView) {
            CommonViewHolder holder = (CommonViewHolder) paramView.getTag(paramView.getId());
            Object tag = holder.itemView.getTag(R.id.iv_avatar);
            if (!(tag instanceof Chat)) {
                return true;
            }
            int position = data.getChatList().indexOf(holder.itemView.getTag(R.id.iv_avatar));
            Chat message = data.getChatAt(position);
            if (message != null && message.getSender() != null
                    && !data.isCurrentUser(message.getSender().getId())) {
                data.mentionUser(message.getSender());
            }
            return true;
        }
    }

    /**
     * Frees the shared player and drops the references. updateAudioIcon must run before
     * audioHolder is cleared, so the last playing row goes back to a static icon, here with
     * arguments true and 0.
     */
    public void release() {
        context2 = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupList = null;
        tagImageLoader = null;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;
        updateAudioIcon(true, 0);
        audioHolder = null;
    }
}
