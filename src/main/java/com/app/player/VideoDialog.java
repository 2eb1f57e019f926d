/*
 * Serves as an abstract dialog base that plays one video inline. startVideo builds an IjkVideoView
 * with a MyVideoController inside the given root view, then sets it to loop, center-crop and play
 * muted. onDetachedFromWindow pauses the player if it is playing and then releases it.
 */
package com.app.player;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.model.form.VideoForm;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.ImagePresenter;

public abstract class VideoDialog extends BaseDialog {

    protected ImagePresenter presenter;

    protected IjkVideoView videoView;
    protected MyVideoController videoController;


    public VideoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    //显示视频
    protected void startVideo(ViewGroup rootView, VideoForm video) {
        // Each call creates a new player and controller and replaces the fields.
        videoView = new IjkVideoView(getContext());
        videoView.setEnableAudioFocus(false);
        videoView.setRootView(rootView);
        videoView.setUrl(video.url);
        // The tag carries video.from for code that later reads the view's tag.
        videoView.setTag(video.from);
        setCutoutMode();
        videoController = new MyVideoController(getContext());
        videoView.setVideoController(videoController);
        videoView.setLooping(true);
        videoView.setScreenScaleType(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
        videoView.start();
        videoView.setMute(true);
    }


    //刘海屏全屏显示FLAG

    private void setCutoutMode() {
        // Display cutout modes exist only from API 28; on older versions the window attributes are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // videoView is null if startVideo never ran; otherwise playback is paused first and the
        // player is then released.
        if (videoView != null) {
            if(videoView.isPlaying()) {
                videoView.pause();
            }
            videoView.release();
        }
    }
}
