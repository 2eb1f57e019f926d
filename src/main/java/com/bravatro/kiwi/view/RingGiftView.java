/*
 * Plays ring images from a queue, one at a time. Each url is loaded into a bitmap, shown with a
 * start animation, then chained to an end animation. When the end animation finishes, the image is
 * hidden and the view detaches itself from its parent 200 ms later. The loading flag and the
 * animation attached to ringImage together gate playNext, receiver picks the receiver animation
 * resources, and sound effects play only when the current user's notify sound status is 1.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.audio.player.AudioPlayer;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

import java.util.LinkedList;

public class RingGiftView extends FrameLayout {

    private ImageView ringImage;
    private ImagePresenter loader;
    /**
     * Read when the bitmap arrives, so it must be set before then to choose the receiver start and
     * end animations.
     */
    private boolean receiver = false;
    private boolean sound = true;

    /**
     * FIFO of pending urls: enqueue adds at the tail and playNext takes from the head.
     */
    private LinkedList<String> queue = new LinkedList<>();
    /**
     * True from the bitmap request until its callback, so a second playNext cannot start a load in
     * parallel.
     */
    private boolean loading = false;

    public RingGiftView(Context context) {
        this(context, null);
    }

    public RingGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
    }

    private void initViews() {
        loader = new ImagePresenter();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ring_gift, this, true);
        ringImage = (ImageView) view.findViewById(R.id.iv_ring);
    }

    public void enqueue(String url) {
        queue.offer(url);
        // Plays at once only when no bitmap is loading and no animation is attached to ringImage; otherwise the url waits
        // in the queue.
        playNext();
    }

    private void playNext() {
        Log.i("dev_corvo", "动画结束" + ringImage.getAnimation());
        if (!loading && ringImage.getAnimation() == null && queue.size() > 0) {
            String url = queue.poll();
            // An empty url is dropped without setting loading, and the rest of the queue waits for
            // the next enqueue.
            if (TextUtils.isEmpty(url)) return;
            User user = BaseRuntimeData.getInstance().getUser();
            if (user != null && user.getNotify_sound_status() == 1){
                // The lead-in sound plays before the load, so it sounds even if no bitmap comes
                // back.
                AudioPlayer.getInstance().playAudio("accost_before.mp3", false, 1);
            }
            // Set before the asynchronous load so calls made while the request is in flight leave
            // the queue alone.
            loading = true;
            loader.loadBitmap(url, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    Bitmap bitmap = (Bitmap) object;
                    showBitmap(bitmap);
                }

                public void showBitmap(Bitmap bitmap) {
                    MLog.i("dev_corvo", " 获取bitmap:" + bitmap);
                    // Cleared before the null check, so a failed load does not block later calls,
                    // though nothing is shown.
                    loading = false;
                    if (bitmap == null) return;
                    ringImage.setImageBitmap(bitmap);
                    int resId = R.anim.ring_anim_start;
                    if (receiver) {
                        resId = R.anim.ring_receiver_anim_start;
                    }
                    Animation animation = AnimationUtils.loadAnimation(getContext(), resId);
                    // A repeat count of 1 runs the start animation twice before onAnimationEnd
                    // chains the end animation.
                    animation.setRepeatCount(1);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            int endId = R.anim.ring_anim_end;
                            if (receiver)
                                endId = R.anim.ring_receiver_anim_end;
                            Animation endAnim = AnimationUtils.loadAnimation(getContext(), endId);
                            // animationListener plays the closing sound when the end animation
                            // starts and cleans up when it ends.
                            endAnim.setAnimationListener(animationListener);
                            endAnim.setRepeatCount(1);
                            ringImage.startAnimation(endAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ringImage.startAnimation(animation);
                }
            });
        }
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            User user = BaseRuntimeData.getInstance().getUser();
            if (user != null && user.getNotify_sound_status() == 1){
                AudioPlayer.getInstance().playAudio("accost_after.mp3", false, 1);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.i("dev_corvo", "重新开始");
            // Clearing the animation reopens the playNext gate along with loading being false.
            ringImage.setAnimation(null);
            ringImage.setVisibility(INVISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeSelf();
                }
            }, 200);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void removeSelf() {
        ViewParent parent = getParent();
        // Detaches only when the parent is a ViewGroup; otherwise the view stays in place, just
        // invisible.
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) parent;
            vGroup.removeView(this);
        }
    }
}
