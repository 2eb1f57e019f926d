/*
 * Binds each row of a group chat list to a `Chat` taken from the inherited `dataSource`, and wires
 * the row's clicks and long presses back to that data source. `bindData` first fills the parts
 * every row shares (time header, sender, badges, send state). It then fills the part for the
 * message kind, chosen by the layout id that `getItemViewType` returns. The same two listener
 * objects serve every row: they find the row's holder and `Chat` through view tags set during
 * binding, and recover the list position with `indexOf`. Audio playback keeps shared state about
 * the row that last started playing, so its icon can be reset later and its animation restarted
 * when the row scrolls back. The long-press menu is rebuilt into one reused list on each press.
 */
package app.chat2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Family;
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
import com.app.util.DownloadUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.app.weex.WeexCallback;
import com.fe.promptview.widget.PromptMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import osb.yzxo.pnckmh.R;

public class ChatMessageAdapter extends GroupMsgAdapter {

    /**
     * Adapter position of the row whose audio was last started; -1 means none. `playAudio` sets it
     * and `resumeAudio` compares against it.
     */
    private int playingPosition = -1;
    /**
     * One listener instance is shared by all rows; it tells rows apart only through the tags set
     * in `bindData`.
     */
    private ItemClickListener clickListener  = new ItemClickListener();
    private ItemLongClickListener longClickListener  = new ItemLongClickListener();
    /**
     * Reused for every gift-receiver tap and overwritten field by field, so each
     * `notifyUserUpdated` call receives this same object.
     */
    private User receiverUser;
    private Context context24;
    /**
     * Loaded once in the constructor and handed to the tip and text views so they can render
     * emoticons.
     */
    private Map<String, Emoticon> emoticonMap;
    private AudioPlayer audioPlayer;
    private PopupTipList tipPopup;
    private List<PromptMenuItem> menuItems;
    private ImagePresenter svgaTagLoader;
    /**
     * The holder, sender side and noble level of the row that last started audio.
     * `updateAudioIcon` needs these to restore that row's idle icon before another row takes over.
     */
    private CommonViewHolder playingHolder;
    private boolean playingSelfSend;
    private int playingNobleLevel;

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Routed through `resumeAudio`, which also makes the `super` call, so attach handling
        // lives in one place.
        resumeAudio((CommonViewHolder)holder);
    }

    public ChatMessageAdapter(Context context, GroupChatPresenter dataSource){
        // `dataSource` is not declared here and comes from the superclass; it must be set before
        // any bind or click, since every lookup goes through it.
        this.dataSource = dataSource;
        this.context24 = context;
        this.emoticonMap = EmoticonUtil.getEmoticonMap(context);
        audioPlayer = new AudioPlayer();
        svgaTagLoader = new ImagePresenter();
    }

    @Override
    protected void bindData(final CommonViewHolder holder, final int position) {
        // If no chat exists at this position, nothing in the row is bound.
        final Chat chat = dataSource.getChatAt(position);
        if(chat==null)
            return;

        // The data source decides per position whether a time header appears above the message.
        boolean showTimeTip = dataSource.isShowTime(position);
        if(showTimeTip) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context24));
        }
        else{
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        // Rows without a sender stop here, after the time header has been set but before any
        // content or listeners are bound.
        final User sender = chat.getSender();
        if (sender == null) {
            return;
        }
        FrameAvatarView frameAvatarView = (FrameAvatarView)holder.findView(R.id.iv_avatar);
        if(frameAvatarView!=null)
            frameAvatarView.loadAvatar(sender.getAvatar_url(), BaseUtil.getDefaultAvatar(sender.getSex()), sender.getAvatar_frame_url());
        holder.setText(R.id.tv_nickname, sender.getNickname());
        // The chat is stored on the row view under the `iv_avatar` key. Both listeners read it
        // back and call `indexOf` to find the current position, instead of trusting the position
        // captured at bind time.
        holder.itemView.setTag(R.id.iv_avatar, chat);//长按可用
        holder.setText(R.id.tv_age,sender.getAge());
        holder.setSelected(R.id.tv_age, sender.isMan());


        //家族标识
        if (sender.getFamily() == null) {
            holder.setVisibility(R.id.tv_family_tag, View.GONE);
        } else{
            //发送中，不显示
            if(chat.isSelfSend() && chat.getStatus()==0) {
                holder.setVisibility(R.id.tv_family_tag, View.GONE);
            }
            else {
                holder.setText(R.id.tv_family_tag, sender.getFamily().getName() + " >");
                holder.setVisibility(R.id.tv_family_tag, View.VISIBLE);
            }
        }

        //聊天贵族背景
        holder.loadImage(R.id.iv_bubble_noble, sender.getChat_noble_icon_url());
        holder.setVisibility(R.id.iv_bubble_noble, ( sender.isNoble()?View.VISIBLE:View.GONE));

        //贵族图标
        holder.loadImage(R.id.iv_noble, sender.getFull_noble_icon_url());
        holder.setVisibility(R.id.iv_noble, ( sender.isNoble()?View.VISIBLE:View.GONE));

        //用户标识
        AutoSvgaImageView svgaImageView=(AutoSvgaImageView)holder.findView(R.id.svga_tag);
        final TagInfo tag = chat.getTag();

        // The tag view is hidden first and shown only when this chat has a tag, so a recycled row
        // does not keep the previous message's tag.
        holder.setVisibility(R.id.svga_tag,View.GONE);
        if(tag!=null && svgaImageView!=null) {
            holder.setVisibility(R.id.svga_tag,View.VISIBLE);
            // Animated tags go to the view's own SVGA loader; other tags are loaded as plain
            // images through `ImagePresenter`.
            if(tag.isSvga())
                svgaImageView.load(tag.getTag_url());
            else
                svgaTagLoader.load(tag.getTag_url(), svgaImageView);
        }

        if(chat.getStatus()==-1)
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        else
            holder.setVisibility(R.id.iv_resend, View.GONE);

        if(chat.getStatus()==0)
            holder.setVisibility(R.id.pb_sending, View.GONE);
        else
            holder.setVisibility(R.id.pb_sending, View.GONE);

        // View types are layout resource ids, with a right and a left layout per message kind; the
        // branches below match on both ids of each pair.
        int layoutId = getItemViewType(position);


             /////////////////////////////系统消息↓//////////////////////////////////
        if(layoutId==R.layout.item_group_msg_tip_qiny){
            HtmlTextView contentView = (HtmlTextView)holder.findView(R.id.tv_tip);
            contentView.setEmoticonMap(emoticonMap);
            // A recalled message shows the recall text as plain text; other tips are rendered as
            // HTML, with emoticons taken from the shared map.
            if(chat.isRecall()) {
                contentView.setText(chat.getRecall().getContent());
            }
            else{
                if(chat.getContentObject()!=null)
                    contentView.setHtmlText(chat.getContentObject().getContent());
            }
        }
            /////////////////////////////系统消息↑//////////////////////////////////

            /////////////////////////////图片消息↓//////////////////////////////////
        else if (layoutId == R.layout.item_group_msg_img_right_wgyg || layoutId == R.layout.item_group_msg_img_left_ndui) {

            final Image image = chat.getImage();
            // The frame is sized from the image's stored dimensions before loading starts, so the
            // row already has its final height while the bitmap is still loading.
            int[] pic_size = BaseUtil.getSize(image);
            View frameLayout = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            int[] wh_size = ImageUtil.getPicFixWidtAndHeight(pic_size[0], pic_size[1]);
            layoutParams.width = wh_size[0];
            layoutParams.height = wh_size[1];
            frameLayout.setLayoutParams(layoutParams);

            // When a local file path exists, it is tried first. If that load fails, the preview
            // URL is loaded instead; the loading indicator is hidden only after a successful load.
            if(!TextUtils.isEmpty(image.getLocal_url())) {

                holder.getImageLoader().load(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        handleResult((Boolean) obj);
                    }

                    public void handleResult(Boolean success) {
                        if (success != null && success) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            // The retry with the preview URL is posted to the main executor
                            // instead of being run directly inside the failed load's callback.
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object obj) {
                                            handleResult((Boolean) obj);
                                        }

                                        public void handleResult(Boolean success) {
                                            MLog.i("nora", "图片加载结果:" + success);
                                            if (success != null && success) {
                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
            else {
                // With no local path, only the preview URL is loaded; on failure the loading
                // indicator stays visible.
                holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        handleResult((Boolean) obj);
                    }

                    public void handleResult(Boolean success) {
                        MLog.i("nora", "图片加载结果:" + success);
                        if (success != null && success) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        }
            /////////////////////////////图片消息↑//////////////////////////////////

            /////////////////////////////文本消息↓//////////////////////////////////
        else if(layoutId==R.layout.item_group_msg_text_right_aikt||layoutId== R.layout.item_group_msg_text_left_ouoj) {
            ChatContentView contentView = (ChatContentView)holder.findView(R.id.ccv_content);
            
            ImageView iconView = holder.getImageView(R.id.iv_bubble_noble); //贵族气泡


            // Text rows need a non-null content object; the text is trimmed before binding.
            String content=chat.getContentObject().getContent().trim();

            // The sender's noble level, bubble icon view and side are passed along so the text
            // view can style the noble bubble itself.
            contentView.bindContent(content,  emoticonMap,  sender.getNoble_level(),  iconView, sender.getChat_noble_icon_url(),  chat.isSelfSend() );
        }
            /////////////////////////////文本消息↑//////////////////////////////////

            /////////////////////////////语音消息↓//////////////////////////////////
        else if(layoutId==R.layout.item_group_msg_audio_right_bqbv||layoutId== R.layout.item_group_msg_audio_left_ubbn){

            Audio audio = chat.getAudio();

            View audioLayout = holder.findView(R.id.layout_audio_msg);
            ImageView iconView = holder.getImageView(R.id.iv_bubble_noble); //贵族气泡
            // Duration, noble level and side go to the shared helper that styles the audio bubble.
            ChatUtil.bindAudioBubble(audioLayout, audio.getDuration(), iconView, sender.getNoble_level(), sender.getChat_noble_icon_url(), chat.isSelfSend() );

            // Shown as seconds followed by a double quote, for example a duration of 5 gives 5".
            holder.setText(R.id.tv_audio_time,  audio.getDuration() + "\"");
            // `ItemClickListener` unboxes this tag to an `Integer` when the audio bubble is
            // tapped, so it must be set on every audio row.
            holder.itemView.setTag(R.id.layout_audio_msg, sender.getNoble_level());
        }
            /////////////////////////////语音消息↑//////////////////////////////////

            /////////////////////////////礼物消息↓//////////////////////////////////
        else if(layoutId==R.layout.item_group_msg_gift_right_xlbh||layoutId== R.layout.item_group_msg_gift_left_bqbv) {
            Gift gift = chat.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.loadImage(R.id.iv_receiver_avatar, gift.getReceiver_avatar_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
            // Taps on the receiver avatar go to the shared listener, which builds a user from the
            // gift's receiver fields.
            holder.setOnClick(R.id.iv_receiver_avatar, clickListener, holder);
        }
            /////////////////////////////礼物消息↑//////////////////////////////////

            /////////////////////////////红包消息↓//////////////////////////////////
        else if(layoutId==R.layout.item_group_msg_red_packet_right_yeum  ||  layoutId== R.layout.item_group_msg_red_packet_left_csnt)
        {
            final RedPacket red_packet = chat.getRedPacket();
            if(red_packet!=null) {
                // An empty or missing title falls back to the fixed greeting text.
                holder.setText(R.id.tv_description, TextUtils.isEmpty(red_packet.getTitle())?"恭喜发财，大吉大利":red_packet.getTitle());
                holder.setText(R.id.tv_red_packet_status, red_packet.getStatus_text());
                holder.setText(R.id.tv_red_packet_from,  red_packet.getName());
                // The status text appears only once the packet is no longer available. The
                // selected state of the image and layout follows the same flag, so their selectors
                // switch appearance together.
                holder.setVisibility(R.id.tv_red_packet_status,red_packet.isAvailable()?View.GONE:View.VISIBLE);
                AnsenImageView imageView = (AnsenImageView)holder.getImageView(R.id.iv_red_packet);
                imageView.setSelected(red_packet.isAvailable());
                AnsenRelativeLayout relativeLayout = ((AnsenRelativeLayout) holder.findView(R.id.rl_red_packet));
                relativeLayout.setSelected(red_packet.isAvailable());
            }
        }
            /////////////////////////////红包消息↑//////////////////////////////////

            /////////////////////////////游戏消息↓//////////////////////////////////
        else if(layoutId==R.layout.item_group_msg_game_right_lvhy || layoutId == R.layout.item_group_msg_game_left_fxqc){
            // Game rows are bound separately because their result icon may need an animation to
            // finish first.
            bindGame(chat, holder);
        }

        //点击与长按事件
        holder.setOnClick(R.id.iv_avatar, clickListener, holder);
        bindLongClick(holder.findView(R.id.tv_content), chat);
        bindLongClick(holder.findView(R.id.fl_image), chat);
        bindLongClick(holder.findView(R.id.layout_audio_msg), chat);
        holder.setOnClick(R.id.layout_audio_msg, clickListener, holder);
        holder.setOnClick(R.id.fl_image, clickListener, holder);
        holder.setOnClick(R.id.iv_resend, clickListener, holder);
        holder.setOnClick(R.id.rl_red_packet, clickListener, holder);
        holder.setOnClick(R.id.tv_family_tag, clickListener, holder);
        holder.setOnLongClick(R.id.iv_avatar, longClickListener, holder);
    }

    /**
     * Picks the static result icon for a dice or finger game. A game whose status is 1 shows that
     * icon at once; any other status plays the matching SVGA animation first. When the animation
     * finishes, the status is set to 1 and written back into the chat content, so later binds show
     * the still result without replaying it.
     */
    private void bindGame(final Chat chat, final CommonViewHolder holder) {
        final Game game = chat.getGame();
        MLog.i("nora", "game:" + game);
        final SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svg_game);

        // These defaults stay when none of the result checks below match.
        int iconDice = R.mipmap.icon_game_msg_dice_1;
        int iconFinger = R.mipmap.icon_game_msg_finger_1;

        if (chat.getStatus() == -1){
            MLog.i("nora", "失败");
            svgaImageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            // A failed send always shows the first icon of its game type, and returns before the
            // game object is read.
            holder.setImageResource(R.id.iv_game_result, chat.isGameDice() ? iconDice : iconFinger);
            return;
        }

        if(game==null)
            return ;

        // Dice results 1 to 6 each have their own icon, while finger results 4 to 6 reuse the
        // third finger icon; for example a five result shows `dice_5` or `finger_3`.
        if (game.isOenResult()){
            iconDice = R.mipmap.icon_game_msg_dice_1;
            iconFinger = R.mipmap.icon_game_msg_finger_1;
        }
        else if (game.isTwoResult()){
            iconDice = R.mipmap.icon_game_msg_dice_2;
            iconFinger = R.mipmap.icon_game_msg_finger_2;
        }
        else if (game.isThreeResult()){
            iconDice = R.mipmap.icon_game_msg_dice_3;
            iconFinger = R.mipmap.icon_game_msg_finger_3;
        }
        else if (game.isFourResult()){
            iconDice = R.mipmap.icon_game_msg_dice_4;
            iconFinger = R.mipmap.icon_game_msg_finger_3;
        }
        else if (game.isFiveResult()){
            iconDice = R.mipmap.icon_game_msg_dice_5;
            iconFinger = R.mipmap.icon_game_msg_finger_3;
        }
        else if (game.isSixResult()){
            iconDice = R.mipmap.icon_game_msg_dice_6;
            iconFinger = R.mipmap.icon_game_msg_finger_3;
        }

        holder.setImageRes(R.id.iv_game_result, chat.isGameDice() ? iconDice : iconFinger);

        // Status 1 marks a game whose animation has already been played.
        if (game.getStatus() == 1) {
            svgaImageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        }
        else {
            holder.setVisibility(R.id.iv_game_result, View.GONE);
            svgaImageView.setVisibility(View.VISIBLE);
            svgaImageView.setCallback(new SVGACallback() {
                @Override
                public void onRepeat() {
                }

                @Override
                public void onFinished() {
                    //播放完成后，去掉svg
                    game.setStatus(1);
                    // Re-serialising the game into the chat's content keeps the played status with
                    // the chat, so the next bind takes the status-1 branch.
                    chat.setContent(JSONObject.toJSONString(game));

                    // Clearing after stop and removing the drawable keep the last animation frame
                    // from staying under the result icon.
                    svgaImageView.setClearsAfterStop(true);
                    svgaImageView.setImageDrawable(null);

                    svgaImageView.setVisibility(View.GONE);
                    holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                }

                @Override
                public void onStep(int i, double v) {
                }

                @Override
                public void onPause() {
                }
            });

            // The animation asset is chosen by game type.
            svgaImageView.setSource(chat.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
        }
    }


    /**
     * Downloads the audio and receives a local file path in the callback; an empty path means
     * nothing plays. The play step is posted to the row's SVGA view so it runs on that view's UI
     * thread. It first resets the previous row's icon using that row's stored side and level, then
     * records this row as playing and starts the player with icon and animation chosen by noble
     * level and side.
     */
    private void playAudio(final String audioUrl, final AudioPlayer audioPlayer, final CommonViewHolder holder, final boolean selfSend, final int noble_level){
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(String object, JSONObject params) {
                if(!TextUtils.isEmpty(object)) {
                    final SVGAImageView svgaImageView=(SVGAImageView)holder.findView(R.id.svga_audio_play);

                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Before playingHolder moves to the new row, the previously playing
                            // row's icon is reset with that row's own selfSend and noble level.
                            updateAudioIcon(playingSelfSend,playingNobleLevel);

                            playingHolder=holder;
                            playingSelfSend=selfSend;
                            playingNobleLevel=noble_level;
                            playingPosition=holder.getAdapterPosition();

                            audioPlayer.setPlaceholderResId(ChatUtil.getAudioIconRes(noble_level, selfSend));
                            audioPlayer.playWithViews(context24, "file://"+object, svgaImageView, null, ChatUtil.getAudioSvgaName(noble_level, selfSend));
                        }
                    });
                }
            }
        });
    }


    /**
     * Resets the row that last started audio to its idle icon. Callers must pass that row's side
     * and noble level, not those of a newly tapped row; with no playing row it does nothing.
     */
    public void updateAudioIcon(boolean selfSend, int nobleLevel){
        if(playingHolder!=null){

            SVGAImageView svgaImageView = (SVGAImageView)playingHolder.findView(R.id.svga_audio_play);

            if(svgaImageView!=null){
                svgaImageView.setClearsAfterStop(true);
                svgaImageView.setImageResource(ChatUtil.getAudioIconRes(nobleLevel, selfSend));
            }

        }
    }

    /**
     * The long-press listener returns false when the chat has no sender, so the press is left
     * unconsumed and no menu opens.
     */
    public void bindLongClick(View view, final Chat chat){

        if(view!=null)
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(chat.getSender()==null)
                        return false;

                    showMenu(v, chat);
                    return true;
                }
            });
    }


    /**
     * Anchors the popup at the horizontal centre of the pressed view's top edge, in screen
     * coordinates. A new popup replaces the stored one on each press, and it is shown only when
     * `buildMenu` produced at least one entry. The chosen item's key and the chat go to
     * `handleChatAction`.
     */
    public void showMenu(View view, final Chat chat){

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        tipPopup = new PopupTipList(context24);

        buildMenu(chat);
        if (menuItems != null && menuItems.isEmpty() == false) {
            tipPopup.showPopupListWindow(view, location[0] + view.getWidth() / 2, location[1], new PopupTipList.PopupListListener() {
                @Override
                public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                    return true;
                }

                @Override
                public List<PromptMenuItem> getTipMenuList() {
                    return menuItems;
                }

                @Override
                public void onPopupListClick(View contextView, int contextPosition, int position, String key) {
                    dataSource.handleChatAction(key, chat);
                }
            });

        }
    }

    /**
     * Only the most recently created popup is tracked, so only that one can be hidden here.
     */
    public void dismissMenu(){
        if(tipPopup!=null){
            tipPopup.hidePopupListWindow();
        }
    }


    /*
    构建长按菜单项
     */
    public void buildMenu(Chat chat) {

        // One list is cleared and refilled on each press, and the open popup reads this same list.
        // Rules: a message not in the failed state offers recall to group managers, or to its own
        // sender when `canRecall` allows it. Text offers copy, and text or images from others
        // offer report. For example, a manager pressing someone else's text sees recall, copy and
        // report.
        if (menuItems == null)
            menuItems = new ArrayList<PromptMenuItem>();
        menuItems.clear();

        if (chat.getStatus() != -1) {
            if (dataSource.getGroup().isManager()) {
                menuItems.add(new PromptMenuItem("recall", context24.getResources().getString(R.string.recall)));
            } else if (chat.getSender().getId() == dataSource.getSessionUser().getId()) {
                if (chat.canRecall())
                    menuItems.add(new PromptMenuItem("recall", context24.getResources().getString(R.string.recall)));
            }
        }

        if(chat.isText())
            menuItems.add(new PromptMenuItem("copy", context24.getResources().getString(R.string.copy)));

        if(!chat.isSelfSend()) {
            if (chat.isText() || chat.isImage())
                menuItems.add(new PromptMenuItem("report", context24.getResources().getString(R.string.report)));
        }

    }



    /**
     * Dispatches on the clicked view's id. The holder is read from the view's tag stored under
     * that view's own id, and the position comes from the chat stored on the row.
     */
    public class ItemClickListener extends OnNormalClickListener {

        @Override
        public void onNormalClick(View clickedView) {
            CommonViewHolder holder = (CommonViewHolder)clickedView.getTag(clickedView.getId());
            if(holder.itemView.getTag(R.id.iv_avatar) instanceof Chat) {
                int position = dataSource.getChats().indexOf(holder.itemView.getTag(R.id.iv_avatar));

                if (clickedView.getId() == R.id.layout_audio_msg) {
                    // When the call dialog manager reports busy, the audio tap is ignored.
                    if (CallDialogManager.getInstance().checkBusyWithMessage(true, 0))
                        return;

                    // Read from the tag set by the audio branch of `bindData`.
                    int nobleLevel = (Integer) holder.itemView.getTag(R.id.layout_audio_msg);
                    Chat chat = dataSource.getChatAt(position);
                    if (chat != null && chat.getAudio() != null)
                        playAudio(chat.getAudio().getAudio_url(), audioPlayer, holder, chat.isSelfSend(), nobleLevel);

                } else if (clickedView.getId() == R.id.iv_resend) {
                    dataSource.resendMessage(position);

                } else if (clickedView.getId() == R.id.iv_avatar) {
                    //显示用户信息
                    Chat chat = dataSource.getChatAt(position);
                    if (chat != null && chat.getSender() != null)
                        dataSource.notifyUserUpdated(chat.getSender());

                } else if (clickedView.getId() == R.id.iv_receiver_avatar) {
                    //显示用户信息
                    Chat chat = dataSource.getChatAt(position);
                    Gift gift = chat != null ? chat.getGift() : null;
                    if (chat != null && chat.isGift() && gift != null) {
                        // The receiver user is created once and reused. A receiver id of 0 or
                        // below returns before any field is overwritten.
                        if (receiverUser == null)
                            receiverUser = new User();
                        if (gift.getReceiver_id() <= 0)
                            return;
                        receiverUser.setId(gift.getReceiver_id());
                        receiverUser.setAvatar_url(gift.getReceiver_avatar_url());
                        receiverUser.setNickname(gift.getReceiver_nickname());
                        receiverUser.setNoble_level(gift.getNoble_level());
                        receiverUser.setNoble_frame_url(gift.getNoble_frame_url());

                        dataSource.notifyUserUpdated(receiverUser);
                    }
                } else if (clickedView.getId() == R.id.fl_image) {
                    // Image, text and red packet taps all go to the data source with the row view
                    // and position.
                    dataSource.onChatItemClick(holder.itemView, position);
                } else if (clickedView.getId() == R.id.tv_content) {
                    dataSource.onChatItemClick(holder.itemView, position);
                } else if (clickedView.getId() == R.id.rl_red_packet) {
                    dataSource.onChatItemClick(holder.itemView, position);
                } else if (clickedView.getId() == R.id.tv_family_tag) {
                    Chat chat=dataSource.getChatAt(position);
                    // The family id is passed on as a string.
                    Family family=chat != null ? chat.getSender().getFamily() : null;
                    if (family == null) {
                        return;
                    }
                    dataSource.getDataController().showFamilyDetail(String.valueOf(family.getId()));
                }
            }
        }
    }

    /**
     * A long press on an avatar mentions that sender unless the sender is the current user. It
     * always returns true, so the press is consumed even when nothing happens.
     */
    public class ItemLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View clickedView) {
            CommonViewHolder holder = (CommonViewHolder)clickedView.getTag(clickedView.getId());
            if(holder.itemView.getTag(R.id.iv_avatar) instanceof Chat) {
                int position = dataSource.getChats().indexOf(holder.itemView.getTag(R.id.iv_avatar));

                if(dataSource.getChatAt(position)!=null && dataSource.getChatAt(position).getSender()!=null)
                    if(!dataSource.isCurrentUser(dataSource.getChatAt(position).getSender().getId()))
                        dataSource.mentionUser(dataSource.getChatAt(position).getSender());
            }
            return true;
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the data source's list, the same list used for position
        // lookups.
        return dataSource.getChats().size();
    }



    /**
     * Makes the `super` attach call for `onViewAttachedToWindow`. If the reattached row is the one
     * that last started audio and the player is still playing, it restarts the row's animation
     * from the source name stored as a `String` tag on the view, if there is one.
     */
    public void resumeAudio(CommonViewHolder viewHolder){
        super.onViewAttachedToWindow(viewHolder);

        int position=viewHolder.getAdapterPosition();
        if(position==playingPosition){
            if(audioPlayer!=null){
                if(audioPlayer.isPlaying()){
                    SVGAImageView svgaImageView = (SVGAImageView)viewHolder.findView(R.id.svga_audio_play);
                    if(svgaImageView!=null && svgaImageView.getTag() instanceof String){
                        svgaImageView.setSource((String)svgaImageView.getTag());
                    }
                }
            }
        }
    }




    /**
     * Releases and drops the player, popup, tag loader and menu list. It then resets the last
     * playing row's icon with outgoing side and level 0, and only after that drops the holder
     * reference, because `updateAudioIcon` needs it.
     */
    public void release(){
        context24 =null;
        if(audioPlayer!=null)
            audioPlayer.release();
        audioPlayer=null;
        tipPopup=null;

        svgaTagLoader=null;

        if(menuItems!=null)
            menuItems.clear();
        menuItems=null;

        updateAudioIcon(true, 0);
        playingHolder=null;
    }

}
