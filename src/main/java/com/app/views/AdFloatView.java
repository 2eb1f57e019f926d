package com.app.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.protocol.bean.Fish;
import com.app.presenter.FishAdPresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

/**
 * Shows one ad ("fish") of a page: as a float in the page's SVGA slot, or as a banner along the
 * bottom of the page. A tap reports the ad to its presenter, which opens it.
 */
public class AdFloatView {

    private final Activity activity;
    private final FishAdPresenter presenter;
    private final Fish fish;
    private final ImagePresenter imagePresenter = new ImagePresenter(-1);
    private View adView;

    public AdFloatView(Activity activity, FishAdPresenter presenter, Fish fish) {
        this.activity = activity;
        this.presenter = presenter;
        this.fish = fish;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onFishClicked(fish);
            }
        }
    };

    private ViewGroup contentRoot() {
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Shows the ad in the SVGA view slotId of root; a page without that slot shows nothing. */
    public void showFloat(ViewGroup root, int slotId) {
        if (root == null || fish == null || fish.isVideo()) {
            return;
        }
        View slot = root.findViewById(slotId);
        if (!(slot instanceof SVGAImageView)) {
            MLog.i("AdFloatView", "no float slot on " + activity);
            return;
        }
        SVGAImageView svgaView = (SVGAImageView) slot;
        if (fish.isImage()) {
            imagePresenter.load(fish.getContent(), svgaView);
        } else {
            svgaView.load(fish.getContent());
        }
        svgaView.setOnClickListener(clickListener);
        svgaView.setVisibility(View.VISIBLE);
        adView = svgaView;
    }

    /** showFloat on the activity's own content view. */
    public void showFloatInContent(int slotId) {
        showFloat(contentRoot(), slotId);
    }

    public void setVisible(boolean visible) {
        if (adView != null) {
            adView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Adds the ad image as a full-width banner at the bottom of root. */
    public void attachBanner(ViewGroup root) {
        if (root == null || fish == null || !fish.isImage()) {
            return;
        }
        ImageView banner = new ImageView(root.getContext());
        banner.setAdjustViewBounds(true);
        banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        banner.setOnClickListener(clickListener);
        if (root instanceof FrameLayout) {
            root.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            root.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        imagePresenter.load(fish.getContent(), banner);
        adView = banner;
    }

    /** attachBanner on the activity's own content view. */
    public void attachBannerToContent() {
        attachBanner(contentRoot());
    }
}
