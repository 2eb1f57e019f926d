package com.daimajia.slider.library.Yo0;

import android.view.View;

/**
 * Every method receives the target view.
 */
public interface Yo0_2 {

    void Yo0(View target);

    void bx3(View target);

    void tl1(View target);

    void xI2(View target);
}
