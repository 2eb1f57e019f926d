/*
 * Draws one chat message bubble. It picks the bubble background, text colour, margins and
 * typing-dot colour from the sender's level, and shows the extra decoration images only for levels
 * 7 and above. Child views are inflated and cached once in initViews. renderBubble then resets
 * every property it may have changed before applying the current level, so a recycled instance
 * never keeps styling from an earlier message. All public bind methods funnel into renderBubble.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.model.protocol.bean.Emoticon;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import java.util.Map;

/**
 * @desc 聊天消息：承载消息内容气泡的 View
 */

public class ChatContentView extends ConstraintLayout {

    private HtmlTextView tvContent;
    private TypingView typingView;
    private ImageView ivStart, ivTop, ivEnd, ivInsideBottom, ivInsideTop;
    private ImageView ivBubbleNoble;
    private View clContainer;
    /**
     * Keyed by view id. This lets renderBubble hide or show all five decoration images in one loop
     * without naming each one.
     */
    private final SparseArray<View> bubbleViews = new SparseArray<>();
    private ImagePresenter bubbleImageLoader;

    public ChatContentView(Context context) {
        this(context, null);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * 初始化View
     */

    private void initViews() {
        // Bubble images for levels 4 and above load through this presenter, which is separate from
        // the text view.
        bubbleImageLoader = new ImagePresenter(-1);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_content, this, true);
        tvContent = view.findViewById(R.id.tv_content);
        typingView = view.findViewById(R.id.typing_view);
        typingView.setPaintColor(Color.parseColor("#9359A2"));
        ivStart = view.findViewById(R.id.iv_start);
        ivTop = view.findViewById(R.id.iv_top);
        ivEnd = view.findViewById(R.id.iv_end);
        ivInsideBottom = view.findViewById(R.id.iv_inside_bottom);
        ivInsideTop = view.findViewById(R.id.iv_inside_top);
        clContainer = view.findViewById(R.id.cl_container);
        ivBubbleNoble = view.findViewById(R.id.iv_bubble_noble);
        bubbleViews.put(ivStart.getId(), ivStart);
        bubbleViews.put(ivTop.getId(), ivTop);
        bubbleViews.put(ivEnd.getId(), ivEnd);
        bubbleViews.put(ivInsideBottom.getId(), ivInsideBottom);
        bubbleViews.put(ivInsideTop.getId(), ivInsideTop);
    }

    /**
     * Always passes input mode 0, so the typing indicator is stopped.
     */
    public void bindContent(String url, Map<String, Emoticon> faces, int level, ImageView nobleBadge,
                            String bubbleUrl, boolean isSelf) {
        bindContentWithMode(url, faces, level, nobleBadge, bubbleUrl, isSelf, 0);
    }

    public void bindContentWithMode(String url, Map<String, Emoticon> faces, int level, ImageView nobleBadge,
                                    String bubbleUrl, boolean isSelf, int supportInputMode) {
        // Passing true for hasText makes non-empty content render through setHtmlText rather than
        // as plain text.
        renderBubble(true, url, faces, level, nobleBadge, bubbleUrl, isSelf, supportInputMode);
    }

    public void renderBubble(boolean hasText, String content, Map<String, Emoticon> faces, int level, ImageView nobleBadge,
                             String bubbleUrl, boolean isSelf, int supportInputMode) {
        // Returns early only if inflation failed to produce the text view or the container.
        if (tvContent == null || clContainer == null) {
            MLog.i("chat", "view is null");
            return;
        }
        tvContent.setEmoticonMap(faces);
        ConstraintLayout.LayoutParams lp1 = (LayoutParams) tvContent.getLayoutParams();
        ConstraintLayout.LayoutParams typingLp = (LayoutParams) typingView.getLayoutParams();
        // The right margin is reset on every call because only the level 7 branch sets it, to 18
        // dp. Without the reset, a reused view would keep the margin.
        lp1.rightMargin = 0;
        // Levels 4 and up show the noble bubble image and the badge and indent the text by 9 dp.
        // Below 4, the image is cleared and hidden, and the badge is hidden.
        if (level >= 4) {
            ivBubbleNoble.setVisibility(View.VISIBLE);
            bubbleImageLoader.load(bubbleUrl, ivBubbleNoble);
            lp1.leftMargin = DisplayHelper.dp2px(9);
            if (nobleBadge != null) {
                nobleBadge.setVisibility(View.VISIBLE);
            }
        } else {
            if (nobleBadge != null) {
                nobleBadge.setVisibility(View.GONE);
            }
            ivBubbleNoble.setImageDrawable(null);
            ivBubbleNoble.setVisibility(View.GONE);
            lp1.leftMargin = DisplayHelper.dp2px(0);
        }
        // Mirroring is cleared first so that only self messages at level 7 or above end up flipped
        // further down.
        clContainer.setRotationY(0);
        tvContent.setRotationY(0);
        ivBubbleNoble.setRotationY(0);
        // The level 7 branch below calls setLayoutParams on lp1 again after changing its margins.
        if (level >= 7) {
            tvContent.setLayoutParams(lp1);
        }

        // content must be non-null here, because length() runs before the later isEmpty check. For
        // example, "hi" has length 2, so it is centred, while "hello" starts at the top-left.
        if (content.length() < 3) {
            tvContent.setGravity(Gravity.CENTER);
        } else {
            tvContent.setGravity(Gravity.START | Gravity.TOP);
        }
        // Every decoration starts hidden, and only the level 7 or above branch makes them visible
        // again.
        for (int i = 0; i < bubbleViews.size(); i++) {
            bubbleViews.valueAt(i).setVisibility(GONE);
        }
        // Only level 6 sets a top margin on the typing view (13 dp), so it is zeroed here for all
        // other levels.
        typingLp.topMargin = 0;
        // The default typing colour depends on direction. Levels 4 through 7 and above override it
        // below.
        typingView.setPaintColor(Color.parseColor(isSelf ? "#9359a2" : "#A991C9"));

        // The branches are checked in order: exactly 4, exactly 5, exactly 6, then 7 or above, and
        // finally anything else, including levels below 4. Each branch sets its own background and
        // text colour, and the 4, 5 and 6 backgrounds also depend on isSelf.
        if (level == 4) {
            tvContent.setBackgroundResource(isSelf ? R.mipmap.icon_msg_bubble_marquis_right :
                    R.mipmap.icon_msg_bubble_marquis_left);
            tvContent.setTextColor(0xff00578a);
            typingView.setPaintColor(Color.parseColor("#2091d4"));
        } else if (level == 5) {
            tvContent.setBackgroundResource(isSelf ? R.mipmap.icon_msg_bubble_duke_right :
                    R.mipmap.icon_msg_bubble_duke_left);
            typingView.setPaintColor(Color.parseColor("#bd59ff"));
            tvContent.setTextColor(0xff480971);
        } else if (level == 6) {
            typingLp.topMargin = DisplayHelper.dp2px(13);
            typingView.setLayoutParams(typingLp);
            tvContent.setBackgroundResource(isSelf ? R.mipmap.icon_msg_bubble_king_right : R.mipmap.icon_msg_bubble_king_left);
            typingView.setPaintColor(Color.parseColor("#d76e19"));
            tvContent.setTextColor(0xff6d3304);
        } else if (level >= 7) {
            for (int i = 0; i < bubbleViews.size(); i++) {
                bubbleViews.valueAt(i).setVisibility(View.VISIBLE);
            }
            LayoutParams lp = (LayoutParams) ivTop.getLayoutParams();
            // Under four characters the top decoration uses 0.5 instead of 1 for its horizontal bias.
            if (content.length() < 4) {
                lp.horizontalBias = 0.5f;
            } else {
                // For example, "abc" (length 3) gets bias 0.5, and "abcd" gets bias 1.
                lp.horizontalBias = 1f;
            }
            lp1.leftMargin = DisplayHelper.dp2px(14);
            lp1.rightMargin = DisplayHelper.dp2px(18);
            tvContent.setLayoutParams(lp1);
            ivTop.setLayoutParams(lp);
            tvContent.setBackgroundResource(R.mipmap.icon_chat_bubble_main);
            typingView.setPaintColor(Color.parseColor("#FFE396"));
            tvContent.setTextColor(0xffffe396);
        } else {
            tvContent.setBackgroundResource(isSelf ? R.mipmap.icon_msg_bubble_right : R.mipmap.icon_msg_bubble_left);
            tvContent.setTextColor(0xff333333);
        }
        // Level 7 and above uses a single, non-directional background, so a self message is
        // instead flipped by rotating the container, the text and the noble image 180 degrees
        // around the Y axis.
        if (isSelf && level >= 7) {
            clContainer.setRotationY(180);
            tvContent.setRotationY(180);
            ivBubbleNoble.setRotationY(180);
        }
        // Mode 1 shows and starts the typing animation. Any other value only stops it and does not
        // change its visibility.
        if (supportInputMode == 1) {
            typingView.setVisibility(VISIBLE);
            typingView.start();
        } else {
            typingView.stop();
        }
        // hasText chooses between HTML parsing of the content and plain text. Empty content clears
        // any text left over from earlier use.
        if (!TextUtils.isEmpty(content)) {
            if (hasText) {
                tvContent.setHtmlText(content);
            } else {
                tvContent.setText(content);
            }
        } else {
            MLog.i("chat", "消息内容为空");
            tvContent.setText("");
        }

    }


    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

}
