/*
 * A ConstraintLayout that inflates eight image views and keeps each one pulsing in scale from 0 to
 * 1 and back, without end, each at its own random duration. Each view's AnimatorSet is recorded in
 * runningAnimators. Detaching from the window cancels them all, and attaching again restarts them
 * if any had been cancelled. On each repeat of a view's scaleX animator, when the texts list has
 * entries, a random entry is loaded into that view through imageLoader, using the index stored in
 * the view's tag to find it.
 */
package app.module.speeddating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.m.m.module.R;

import com.app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BreakViewCMM extends ConstraintLayout {

    private List<String> texts;
    private List<ImageView> imageViews;
    private Random random;
    private ImagePresenter imageLoader;
    /**
     * One set per animated view; cleared on detach after each is cancelled.
     */
    private final List<AnimatorSet> runningAnimators = new ArrayList<>();
    /**
     * Set only when a detach cancelled at least one set, so the next attach restarts the
     * animations once.
     */
    private boolean animationsCancelled;

    public BreakViewCMM(Context context) {
        // Unlike the attribute constructor, this one inflates nothing and sets up no image views.
        super(context);
    }

    public BreakViewCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.break_view_cmm, this);
        initViews();
    }
    public void startAnimations() {
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            // The tag, keyed by the view's own id, holds the view's index in imageViews, which
            // onAnimationRepeat reads back.
            imageView.setTag(imageView.getId(),i);
            animateView(imageView);
        }
    }

    public void initViews(){
        random = new Random();
        imageViews = new ArrayList<>();
        imageViews.clear();
        imageViews.add((ImageView) findViewById(R.id.image_1));
        imageViews.add((ImageView) findViewById(R.id.image_2));
        imageViews.add((ImageView) findViewById(R.id.image_3));
        imageViews.add((ImageView) findViewById(R.id.image_4));
        imageViews.add((ImageView) findViewById(R.id.image_5));
        imageViews.add((ImageView) findViewById(R.id.image_6));
        imageViews.add((ImageView) findViewById(R.id.image_7));
        imageViews.add((ImageView) findViewById(R.id.image_8));
        // Animations start when the view is constructed, before it is attached to a window.
        startAnimations();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animationsCancelled) {
            animationsCancelled = false;
            startAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (AnimatorSet set : runningAnimators) {
            set.cancel();
        }
        // For example, with eight sets running this becomes true and the next attach restarts
        // them; with none running it stays false.
        animationsCancelled = !runningAnimators.isEmpty();
        runningAnimators.clear();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void animateView(View targetView) {
        // Duration falls between 5000 and 7999 ms; nextInt returning 1200 gives 6200 ms.
        int time = random.nextInt(3000)+5000;
        // With values 0, 1, 0 and REVERSE mode, the view grows from nothing to full size and
        // shrinks back on each cycle.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 0, 1, 0);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(targetView, "scaleY",0, 1, 0);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        // The listener sits only on scaleX, so the image swap runs once per repeat rather than
        // once for each axis.
        scaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // 这里处理换图片逻辑
                if (texts != null && texts.size()>0) {
                    if (imageViews != null) {
                        int randomInt = random.nextInt((texts.size()-1));
                        // Reads back the index stored in startAnimations, so imageViews.get(tag)
                        // is the view being animated.
                        int tag = (int) targetView.getTag(targetView.getId());
                        imageLoader.loadCenterInside(texts.get(randomInt),imageViews.get(tag));
                    }
                }
            }
        });
        // The duration set on the AnimatorSet applies to both child animators, which keeps the two
        // axes in step.
        animatorSet.setDuration(time);
        runningAnimators.add(animatorSet);
        animatorSet.start();
    }


}
