/*
 * Shows a list of chat entries one at a time in a ViewSwitcher. It slides to the next entry every
 * intervalMillis and opens the chat of the entry on screen when tapped. setSwitcherLayout installs
 * the factory that builds the two rows and the click listener. setData then loads the list and
 * either starts rotation (more than one entry) or shows the lone entry. Rotation is a loop:
 * showNextItem fills the hidden row, flips to it and posts a delayed message whose handler calls
 * showNextItem again, until stopRotation clears the queue. showNextItem and refreshSingle both
 * leave currentIndex one past the entry they put on screen, and the click listener reads it.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.controller.ControllerManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图文和消息通知view，自动轮播效果
 */
public class TextSwitcherView extends ViewSwitcher {
    /**
     * 信息内容
     */
    private List<ChatListDM> chatItems = new ArrayList<>();
    /**
     * 轮播指针
     */
    private int currentIndex = 0;
    private ImagePresenter imageLoader;
    /**
     * 处理轮播消息操作
     */
    private SwitchHandler handler = new SwitchHandler(this);
    /**
     * 轮播间隔3s
     */
    private long intervalMillis = 3000;

    /**
     * 点击操作中转，此次操作为点击某个条目进入相应的对话窗口
     */
    private View.OnClickListener itemClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // currentIndex is one past the entry on screen, so the tapped entry is currentIndex -
            // 1. For example, after entry 2 of 3 is shown currentIndex is 3 and the tap opens
            // entry 2. Before anything is shown currentIndex is 0, which gives -1 and is rejected
            // below.
            int newIndex = currentIndex - 1;
            if (newIndex < 0 || newIndex >= chatItems.size()) {
                MLog.i("ansen", "点击位置错误 newIndex:" + newIndex + " size:" + chatItems.size());
                return;
            }
            ChatListDM chatList = chatItems.get(newIndex);
            // The tapped entry is dropped from the list before its chat opens, so later entries
            // move down one place while currentIndex keeps its value.
            chatItems.remove(newIndex);
            UserForm user = new UserForm();
            user.setUserid(chatList.getUserId());
            user.setAvatar_url(chatList.getAvatar_url());
            ControllerManager.getBaseController().openChat(user);

        }
    };

    /**
     * 有多个的时候，是否开启轮播
     */
    private boolean running = false;

    public TextSwitcherView(Context context) {
        this(context, null);
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setAnimations(context);
        imageLoader = new ImagePresenter(-1);
    }

    /**
     * 设置动画效果，默认上下动画
     */
    private void setAnimations(Context context) {
        /**
         * 此处修改动画
         */
        this.setInAnimation(context, R.anim.push_up_in);// 进入动画
        this.setOutAnimation(context, R.anim.push_up_out);// 退出动画
    }

    /**
     * 设置布局文件
     */
    public final void setSwitcherLayout(final int layoutId) {
        // ViewSwitcher builds its two rows from this factory. setText and refreshSingle cast
        // children 0, 1 and 2 of each row to an ImageView and two TextViews, so the layout must
        // have that shape and this must run before any data is set.
        this.setFactory(new ViewFactory() {
            @Override
            public final View makeView() {
                return LayoutInflater.from(TextSwitcherView.this.getContext()).
                        inflate(layoutId, null);
            }
        });
        // The listener is on the whole switcher rather than on each row, so a tap anywhere maps to
        // the entry just behind currentIndex.
        this.setOnClickListener(itemClickListener);
    }

    /**
     * 调用此方法添加数据源
     */
    public void setData(List<ChatListDM> chatResult) {
        // The entries are copied into this view's own list, so later changes to chatResult do not
        // reach the rotation.
        chatItems.clear();
        chatItems.addAll(chatResult);
        // Two or more entries start the timed loop and one or zero stop it. refreshSingle then
        // shows a single entry, or for an empty list leaves the last shown row in place.
        if (chatItems.size() > 1) {
            startRotation();
        } else {
            stopRotation();
        }
        refreshSingle(false);
    }

    /**
     * Only acts when exactly one entry is held. With isCurrentTopChat true it rewrites the row
     * already on screen with no flip animation; otherwise setText fills the hidden row and flips
     * to it. Either way currentIndex becomes 1 so a tap opens entry 0.
     */
    public void refreshSingle(boolean isCurrentTopChat) {
        if (chatItems.size() == 1) {
            if (isCurrentTopChat) {
                ChatListDM chatListDM = chatItems.get(0);
                ViewGroup vG = (ViewGroup) getCurrentView();
                ImageView imageView = (ImageView) vG.getChildAt(0);
                TextView name = (TextView) vG.getChildAt(1);
                TextView content = (TextView) vG.getChildAt(2);
                imageLoader.loadCenterInside(chatListDM.getAvatar_url(), imageView,
                        BaseUtil.getDefaultAvatar(chatListDM.getSex()));
                name.setText(chatListDM.getShowName());
                if (!TextUtils.isEmpty(chatListDM.getLastContent())) {
                    content.setText(Html.fromHtml(chatListDM.getLastContent()));
                } else {
                    content.setText("");
                }
            } else {
                setText(chatItems.get(0));
            }
            currentIndex = 1;
        }
    }

    public List<ChatListDM> getData() {
        if (chatItems == null) {
            chatItems = new ArrayList<>();
        }
        // Returns the live list that rotation and clicks read, not a copy, so changes made through
        // it affect which entry is shown and opened.
        return chatItems;
    }

    public void startRotation() {
        // The running guard keeps repeated calls, such as from setData and then
        // onAttachedToWindow, from each flipping to the next entry at once.
        if (running)
            return;
        running = true;
        showNextItem();
    }

    public void stopRotation() {
        running = false;
        // Dropping every pending message ends the loop, because each tick only comes from the
        // message posted by the previous one.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rotation resumes after reattach only for more than one entry, the same rule setData
        // uses.
        if (chatItems.size() > 1) {
            startRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping first keeps a delayed message from calling showNextItem on a detached view.
        stopRotation();
        super.onDetachedFromWindow();
    }

    private void showNextItem() {
        // An empty list ends the loop without posting and resets running, so startRotation can
        // start it again later.
        if (chatItems.size() <= 0) {
            running = false;
            return;
        }
        // Wraps to the start: with 3 entries currentIndex runs 0, 1, 2 and then back to 0. This
        // also covers a list that shrank below currentIndex.
        if (currentIndex >= chatItems.size()) {
            currentIndex = 0;
        }
        // Clearing pending messages before posting keeps at most one tick queued.
        handler.removeCallbacksAndMessages(null);
        setText(chatItems.get(currentIndex));
        currentIndex++;
        handler.sendEmptyMessageDelayed(0, intervalMillis);
    }

    /**
     * 设置文字显示
     */
    public void setText(ChatListDM chatResult) {
        // Writes into the hidden row, and showNext then flips to it, so the new content slides in
        // with the push-up animations while the old row slides out.
        ViewGroup vG = (ViewGroup) getNextView();
        ImageView imageView = (ImageView) vG.getChildAt(0);
        TextView name = (TextView) vG.getChildAt(1);
        TextView content = (TextView) vG.getChildAt(2);

        imageLoader.loadCenterInside(chatResult.getAvatar_url(), imageView,
                BaseUtil.getDefaultAvatar(chatResult.getSex()));
        name.setText(chatResult.getShowName());
        // The two rows alternate, so empty content must clear the text, or the hidden row would
        // keep an older entry's message.
        if (!TextUtils.isEmpty(chatResult.getLastContent())) {
            content.setText(Html.fromHtml(chatResult.getLastContent()));
        } else {
            content.setText("");
        }
        showNext();
    }

    /**
     * 处理消息发送逻辑，防止内存泄漏
     */
    private static class SwitchHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a discarded view alive. Once the view is
         * collected the message does nothing and the loop ends.
         */
        private WeakReference<TextSwitcherView> viewRef;

        public SwitchHandler(TextSwitcherView view) {
            this.viewRef = new WeakReference<TextSwitcherView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TextSwitcherView view = viewRef.get();
            if (view != null) {
                view.showNextItem();
            }
        }
    }
}
