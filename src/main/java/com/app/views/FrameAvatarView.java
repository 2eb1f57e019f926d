/*
 * Shows an avatar image together with an optional decorative frame from the inflated layout. The
 * avatar's size and corner radius come from XML attributes at construction. loadAvatar loads the
 * avatar at once and stores the frame URL; updateFrame applies it either immediately or on the
 * next attach to a window, as an SVGA animation when the URL contains ".svga" and as a static
 * image otherwise. Detaching stops the frame animation, and each attach loads it again.
 */
package com.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braletia.shape.AnsenImageView;
import com.app.base.R;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;

/**
 * 带动态头像框的view
 */
public class FrameAvatarView extends FrameLayout {

    private SVGAImageView frameImage;
    private AnsenImageView avatarImage;
    /**
     * Starts empty so the frame stays hidden until a URL is supplied.
     */
    private String frameUrl = "";
    private ImagePresenter imageLoader;

    public FrameAvatarView(@NonNull Context context) {
        this(context, null);
    }

    public FrameAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        imageLoader = new ImagePresenter(-1);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FrameAvatar);
        // Missing attributes read as 0, which is then written into the avatar's layout params as a
        // zero size; the radius is applied only when non-zero.
        float width = array.getDimension(R.styleable.FrameAvatar_avatar_width, 0);
        float height = array.getDimension(R.styleable.FrameAvatar_avatar_height, 0);
        float corner = array.getDimension(R.styleable.FrameAvatar_avatar_corners, 0);
        array.recycle();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_frame_avatar_view, this, true);
        avatarImage = (AnsenImageView) inflate.findViewById(R.id.image_avatar);
        frameImage = (SVGAImageView) inflate.findViewById(R.id.iv_frame_bg);

        LayoutParams layoutParams = (LayoutParams) avatarImage.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        avatarImage.setLayoutParams(layoutParams);
        if (corner != 0) {
            avatarImage.setRadius(corner);
            avatarImage.invalidate();
        }
    }

    public void loadAvatar(String avatarUrl, String frameUrl) {
        loadAvatar(avatarUrl, -1, frameUrl);
    }

    public void loadAvatar(String avatarUrl, int placeHolder, String frameUrl) {
        loadAvatar(avatarUrl, placeHolder, frameUrl, false);
    }

    /**
     * With update true the new frame URL is only stored and takes effect at the next
     * onAttachedToWindow.
     */
    public void loadAvatar(String avatarUrl, int placeHolder, String frameUrl, boolean update) {
        imageLoader.load(avatarUrl, avatarImage, placeHolder);
        this.frameUrl = frameUrl;
        if (!update) {
            updateFrame();
        }
    }

    private boolean isSvga(String frame) {
        return !TextUtils.isEmpty(frame) && frame.contains(".svga");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the stored frame again on every attach, since onDetachedFromWindow stops it.
        updateFrame();
    }

    private void updateFrame() {
        if (TextUtils.isEmpty(frameUrl)) {
            // INVISIBLE rather than GONE keeps the frame's space in the layout.
            frameImage.setVisibility(INVISIBLE);
            return;
        } else {
            frameImage.setVisibility(VISIBLE);
        }

        if (isSvga(frameUrl)) {
            frameImage.load(frameUrl);
        } else {
            imageLoader.load(frameUrl, frameImage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (frameImage != null) {
            frameImage.setStopped(true);
        }
    }
}
