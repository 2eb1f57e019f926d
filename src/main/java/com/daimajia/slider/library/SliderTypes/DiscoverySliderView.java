/*
 * Builds the slide view for a discovery banner: it inflates a dedicated item layout, finds its
 * rounded image and hands both to the base class to bind events and show the image.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class DiscoverySliderView extends BaseSliderView {

    public DiscoverySliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // a container.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_discovery_banner_item,null);
        RoundedImageView target = (RoundedImageView)v.findViewById(R.id.daimajia_slider_image);
        bindEventAndShow(v,target);
        return v;
    }


}
