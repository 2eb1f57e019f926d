/*
 * Marker view interface for the camera screen; it adds no methods.
 */
package com.module.livingcamera;

import com.app.view.BaseView;

public interface LivingCameraView extends BaseView {
}
