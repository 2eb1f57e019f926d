/*
 * Four callbacks around a slide change, two for the item leaving the screen and two for the next
 * item coming in, each given the view to animate.
 */
package com.daimajia.slider.library.Animations;

import android.view.View;

/**
 * Every method receives the target view.
 */
public interface SliderAnimationInterface {

    void onPrepareCurrentItemLeaveScreen(View target);

    void onNextItemAppear(View target);

    void onPrepareNextItemShowInScreen(View target);

    void onCurrentItemDisappear(View target);
}
