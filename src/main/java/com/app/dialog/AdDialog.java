/*
 * Shows one promotional item in a dialog. showAd stores the item, starts rendering it into the
 * SVGA view and shows the dialog at once, so an image appears only when its asynchronous load
 * returns. Image items load as bitmaps, and the ad container is resized to three quarters of the
 * screen width while keeping the bitmap's aspect ratio. Other non-video items are handed to the
 * SVGA view as a source. Tapping the ad reports the stored item to the presenter and closes the
 * dialog; the close icon only closes it.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braletia.shape.AnsenFrameLayout;
import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Fish;
import com.app.presenter.FishAdPresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;

public class AdDialog extends BaseDialog {

    private AnsenFrameLayout adContainer;
    private SVGAImageView svgaView;
    private AnsenTextView adText;
    private ImageView closeButton;

    /**
     * Set by showAd before loading starts, so the click handler reports the item on screen. It
     * stays null until the first non-video showAd.
     */
    private Fish currentFish;

    private FishAdPresenter callback;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.fl_ad) {
                if (callback != null) {
                    callback.onFishClicked(currentFish);
                }

                AdDialog.this.dismiss();

            } else if (v.getId() == R.id.iv_ad_close) {
                AdDialog.this.dismiss();
            }
        }
    };

    private ImagePresenter imageLoader;

    public AdDialog(Context context, FishAdPresenter adPresenter) {
        this(context, R.style.base_dialog,adPresenter,-1);
    }

    public AdDialog(Context context, int themeResId, FishAdPresenter adPresenter,int width) {
        super(context, themeResId);
        imageLoader = new ImagePresenter(-1);
        this.callback = adPresenter;

        initViews(context);
    }

    private void initViews(Context context) {
        setCancelable(true);
        // The back key still dismisses the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_ad);

        adContainer = (AnsenFrameLayout) findViewById(R.id.fl_ad);
        svgaView = (SVGAImageView) findViewById(R.id.svga_img);
        adText = (AnsenTextView) findViewById(R.id.tv_ad);
        closeButton = (ImageView) findViewById(R.id.iv_ad_close);

        adContainer.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    public void showAd(Fish fish) {
        if (fish == null) {
            return;
        }

        // Video items are ignored entirely: nothing is stored and the dialog is not shown.
        if (fish.isVideo()) {
            return;
        }

        currentFish = fish;
        if (fish.isImage()) {
            // 使用ImageLoader加载获取图片
            imageLoader.loadBitmap(fish.getContent(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    showBitmap((Bitmap) obj);
                }

                public void showBitmap(Bitmap bitmap) {
                    if (bitmap != null) {

                        ViewGroup.LayoutParams lp =  adContainer.getLayoutParams();
                        lp.width = DisplayHelper.getWidthPixels() * 3 / 4;
                        // Height keeps the bitmap's aspect ratio at the 3/4 width, and the
                        // multiply comes before the divide to keep integer precision. A 1080 px
                        // screen and a 600x800 bitmap give a width of 810 and a height of
                        // 1080*3*800/(600*4) = 1080.
                        lp.height = DisplayHelper.getWidthPixels() * 3 * bitmap.getHeight() / (bitmap.getWidth() * 4);
                        adContainer.setLayoutParams(lp);

                        svgaView.setImageBitmap(bitmap);
                    }
                }
            });

        } else if (svgaView != null) {
            svgaView.setSource(fish.getContent());
        }

        // Runs right after the load starts, so the dialog appears before the bitmap arrives and
        // the container is resized later.
        show();
    }

}
