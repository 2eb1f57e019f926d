/*
 * Shows one chat message as a banner with the sender's framed avatar, noble icon, name, age, send
 * time and HTML content, plus an optional top SVGA background and tag image. setData only stores
 * the Chat. bindChat fills the views, and it runs from activate and from setData while the view is
 * active. The view hides itself when the chat lacks a sender or content. Avatar taps pass the
 * current Chat to the registered MessageClickCallback. release stops and drops the two SVGA views,
 * after which bindChat hides the view instead of binding.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenTextView;
import com.app.listener.OnNormalClickListener;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

/**
 * 类描述：聊天页面顶部展示的自定义消息view
 */
public class TopMessageView extends ConstraintLayout {

    private ImagePresenter imageLoader;
    private FrameAvatarView avatarView;
    private HtmlTextView contentView;
    private AnsenTextView nameView;
    private AnsenTextView ageView;
    private LevelView fortuneView;
    private AnsenTextView timeView;
    private SVGAImageView topSvga;
    private ImageView nobleIcon;
    private SVGAImageView tagSvga;
    private ConstraintLayout rootLayout;
    private View bgView;
    private Chat chat;
    private MessageClickCallback callback;
    private boolean active; // 是否已激活
    private CountDownTimer countDownTimer;

    public TopMessageView(Context context) {
        super(context);
        initViews();
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so v is this view and the children become its own; the
        // layout must provide every id looked up below.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.chat_top_message, this, true);
        imageLoader = new ImagePresenter();
        avatarView = v.findViewById(R.id.aiv_avatar);
        contentView = v.findViewById(R.id.htv_content);
        nameView = v.findViewById(R.id.atv_name);
        timeView = v.findViewById(R.id.atv_time);
        ageView = v.findViewById(R.id.atv_age);
        fortuneView = v.findViewById(R.id.lv_fortune);
        // Only the avatar gets the click listener here.
        avatarView.setOnClickListener(clickListener);
        contentView.setEmoticonMap(EmoticonUtil.getEmoticonMap(getContext()));
        nobleIcon = v.findViewById(R.id.iv_noble);
        tagSvga = v.findViewById(R.id.svga_tag);
        rootLayout = v.findViewById(R.id.cl_root);
        topSvga = v.findViewById(R.id.svga);
        bgView = v.findViewById(R.id.view_bg);
    }

    public interface MessageClickCallback {
        void onMessageClick(View v, Chat chat);
    }

    /**
     * set回调接口
     */
    public void setCallback(MessageClickCallback callback) {
        this.callback = callback;
    }

    /**
     * set 数据包装
     */
    public void setData(Chat chat) {
        this.chat = chat;
        // While inactive the chat is only stored; activate later binds whatever was set last.
        if (active) {
            bindChat();
        }
    }

    /**
     * 根据数据，展示view的内容
     */
    private void bindChat() {
        // This check uses getContent, while the text shown below comes from getContentObject, so a
        // chat can pass here and still show empty text.
        if (chat == null || chat.getSender() == null ||
                TextUtils.isEmpty(chat.getContent())) {
            setVisibility(GONE);
            return;
        }
        // release nulls topSvga, so after release every bind ends here and hides the view.
        if (imageLoader == null || ageView == null || fortuneView == null
                || contentView == null || topSvga == null) {
            setVisibility(GONE);
            return;
        }
        // Reshows the view if an earlier bind hid it.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        User sender = chat.getSender();
        avatarView.loadAvatar(sender.getAvatar_url(),
                BaseUtil.getDefaultAvatar(sender.getSex()),
                sender.getAvatar_frame_url(),
                false);
        if (TextUtils.isEmpty(sender.getNoble_icon_url())) {
            nobleIcon.setVisibility(GONE);
        } else {
            nobleIcon.setVisibility(VISIBLE);
            imageLoader.load(sender.getNoble_icon_url(), nobleIcon);
        }
        setTextOrHide(nameView, sender.getNickname());
        setTextOrHide(ageView, sender.getAge());
        // Without a content object the text is cleared rather than left over from the previous
        // chat.
        if (chat.getContentObject() == null) {
            contentView.setText("");
        } else {
            // A plain case-sensitive string replace on the HTML, so only that exact uppercase hex
            // sequence becomes FFFFFF.
            String htmlStr = chat.getContentObject().getContent().replace(
                    "9C50FE", "FFFFFF");
            contentView.setHtmlText(htmlStr);
        }

        setTextOrHide(timeView, BaseUtil.getP2PChatTime(chat.getCreated_at(), getContext()));

        ageView.setSelected(sender.isMan(), true);
        // The previous animation is stopped and its drawable cleared first, so a chat with no top
        // SVGA does not keep the last one's image.
        if (topSvga != null) {
            topSvga.stopAnimation(true);
            topSvga.setImageDrawable(null);
        }

        // Visibility is not changed in this branch; svgaCallback, once called with type 0, hides
        // the background and shows the SVGA. Without a URL the plain background shows and the SVGA
        // keeps its space but stays blank.
        if (!TextUtils.isEmpty(chat.getTop_svga_url())) {
            topSvga.stopAnimation(true);
            topSvga.loadWithCallback(chat.getTop_svga_url(), svgaCallback);
        } else {
            if (bgView != null) {
                bgView.setVisibility(VISIBLE);
            }
            topSvga.setVisibility(INVISIBLE);
        }

        TagInfo tag = chat.getTag();
        if (tag != null) {
            tagSvga.setVisibility(VISIBLE);
            // Only a tag_type equal to svga uses the SVGA loader; any other type, null included,
            // is loaded as a plain image into the same view.
            if (TextUtils.equals("svga", tag.getTag_type())) {
                tagSvga.stopAnimation(true);
                tagSvga.load(tag.getTag_url());
            } else {
                imageLoader.load(tag.getTag_url(), tagSvga);
            }
        } else {
            // The animation is stopped as well, so a hidden tag does not keep playing.
            tagSvga.setVisibility(GONE);
            tagSvga.stopAnimation(true);
        }

        // The cast requires ageView's parent in chat_top_message to be a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ageView.getLayoutParams();
        // isShown is also false when this view or an ancestor is not visible or not attached, so a
        // chat with a tag can still take the untagged branch. With a tag, the name is cut to one
        // line of at most 4 ems with an ellipsis and the age sits flush against it. Without one,
        // these limits are lifted and the age gets a 5 dp left margin.
        if (tagSvga.isShown()) {
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setMaxEms(4);
            nameView.setMaxLines(1);
            layoutParams.leftMargin = DisplayHelper.dp2px(0);
        } else {
            nameView.setEllipsize(null);
            // A TextView keeps one maximum-width setting at a time, so this replaces the ems limit
            // set by the other branch.
            nameView.setMaxWidth(Integer.MAX_VALUE);
            nameView.setMaxLines(Integer.MAX_VALUE);
            layoutParams.leftMargin = DisplayHelper.dp2px(5);
        }
        ageView.setLayoutParams(layoutParams);
    }

    /**
     * Null-safe. Empty or null text hides the view and sets an empty string.
     */
    private void setTextOrHide(AnsenTextView v, String s) {
        if (v == null) {
            return;
        }
        v.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
        v.setText(TextUtils.isEmpty(s) ? "" : s);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Sends the chat held at tap time, which can be newer than the one shown if setData
            // ran while inactive.
            if (chat == null || callback == null) {
                return;
            }
            callback.onMessageClick(v, chat);
        }
    };

    /**
     * 激活方法，根据消息结构类型展示相应view
     */
    public void activate() {
        // The flag is set before binding so later setData calls rebind at once.
        active = true;
        bindChat();
    }

    /**
     * 取消激活
     */
    public void deactivate() {
        // Does not hide or clear the view; it only stops later setData calls from rebinding.
        active = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 解除引用
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Both SVGA views are cleared and nulled, and the topSvga null check in bindChat then
        // hides the view, so binding after release only hides it.
        if (topSvga != null) {
            topSvga.stopAnimation(true);
            topSvga.clear();
            topSvga = null;
        }

        if (tagSvga != null) {
            tagSvga.stopAnimation(true);
            tagSvga.clear();
            tagSvga = null;
        }
    }

    private CustomerCallback svgaCallback = new CustomerCallback() {
        @Override
        public void customerCallback(int type) {
            // Only type 0 is acted on, hiding the background and showing the SVGA; other types
            // leave both as bindChat set them.
            if (type == 0) {
                setViewVisibility(bgView, INVISIBLE);
                setViewVisibility(topSvga, VISIBLE);
            }
        }
    };

    private void setViewVisibility(View view, int status) {
        // The null check matters because release may have nulled topSvga before the callback
        // arrives.
        if (view != null) {
            view.setVisibility(status);
        }
    }
}
