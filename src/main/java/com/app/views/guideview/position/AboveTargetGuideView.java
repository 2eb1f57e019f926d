/*
 * Places an inflated guide layout directly above a target rectangle, left-aligned with it, inside
 * a container whose children take FrameLayout.LayoutParams. show() inflates the layout only once
 * and reuses it on later calls, then re-adds it to the container. The view stays invisible across
 * two layout passes: the first gives the measured height needed to place it, and the second
 * applies the new margins before the view is shown.
 */
package com.app.views.guideview.position;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.app.views.GuideViews;
import com.app.views.guideview.GuideTarget;
import com.app.views.guideview.GuideView;

public class AboveTargetGuideView extends GuideView {

    public AboveTargetGuideView(int layoutId, int offset) {
        super(layoutId,offset);
    }

    @Override
    public void show(final GuideTarget target, final ViewGroup container) {
        if(view==null){
            view = LayoutInflater.from(container.getContext()).inflate(layoutId,container,false);
        }
        GuideViews.removeFromParent(view);
        container.addView(view);

        view.setVisibility(View.INVISIBLE);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
                params.leftMargin = target.left;
                // The bottom edge sits offset pixels above target.top. For example, top 500,
                // height 120 and offset 20 give a top margin of 500 - 120 - 20 = 360.
                params.topMargin = target.top-view.getHeight()-offset;
                view.requestLayout();

                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }



}
