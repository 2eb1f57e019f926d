/*
 * Overlays a guide layout so that one anchor view inside it, found by targetViewId, is centred on
 * a target rectangle. show() adds the reused layout to the container while hidden and waits for a
 * layout pass to read the anchor's screen position. It then shifts every direct child of the root
 * by the gap between the two centres, and shows the layout after the next layout pass.
 */
package com.app.views.guideview.position;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.app.views.GuideViews;
import com.app.views.guideview.GuideTarget;
import com.app.views.guideview.GuideView;

public class TargetGuideView extends GuideView {

    private int targetViewId = 0;

    public TargetGuideView(int layoutId, int targetViewId) {
        super(layoutId);
        this.targetViewId = targetViewId;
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
                // The layout must contain a view with this id, and its root must be a ViewGroup.
                // Target coordinates are compared with screen coordinates, so both must use the
                // same frame.
                View targetView = view.findViewById(targetViewId);
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                left+=(targetView.getWidth()/2);
                top+=(targetView.getHeight()/2);
                int targetLeft = target.left + (target.width/2);
                int targetTop = target.top + (target.height/2);
                int offsetX = left - targetLeft;
                int offsetY = top - targetTop;
                ViewGroup guideView = (ViewGroup)view;
                int count = guideView.getChildCount();
                // For example, an anchor centre of (300,400) and a target centre of (120,280) give
                // an offset of (180,120). Each child then moves 180 left and 120 up, which keeps
                // the children's arrangement intact.
                for(int i = 0; i < count; i++){
                    View child = guideView.getChildAt(i);
                    child.setX(child.getX() - offsetX);
                    child.setY(child.getY() - offsetY);
                }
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
