/*
 * Plays one video full screen in a loop. onCreateContent reads a VideoForm parameter and closes
 * the activity when it or its URL is missing. Otherwise it builds an IjkVideoView inside
 * player_container, with a MyVideoController hosting the TikTokView, and starts playback.
 * getPresenter creates the image presenter, which onAfterCreate later uses to load the thumbnail,
 * and a BrisaRiaPresenter that pauses playback on incoming calls. onPause and pausePlayer pause
 * the player, and onDestroy releases it.
 */
package app.ixrirex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.form.VideoForm;
import com.app.player.MyVideoController;
import com.app.player.TikTokView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.StatusBarHelper;
import com.module.dynamiclist.R;

/**
 * 描述： 全屏播放视频
 */
public class CMMBrisaRiaWidget extends BaseWidget implements BrisaRiaView {

    private ImageView thumbView;
    private ImagePresenter imagePresenter;
    /**
     * Listens for dialog events and calls pausePlayer on this widget.
     */
    private BrisaRiaPresenter fullScreenPresenter;


    @Override
    protected void addViewAction() {
    }

    public CMMBrisaRiaWidget(Context context) {
        super(context);
    }

    public CMMBrisaRiaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMBrisaRiaWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private IjkVideoView player;
    private VideoForm videoForm;
    /**
     * Only the back button is handled; finishing the activity closes the screen.
     */
    private  View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_back) {
                getActivity().finish();
            }
        }
    };

    @Override
    protected void onCreateContent() {
        videoForm = (VideoForm) getParam();
        // Returning here means no player is built and player stays null.
        if (videoForm == null || TextUtils.isEmpty(videoForm.url)) {
            getActivity().finish();
            return;
        }
        StatusBarHelper.setStatusBarColor(getActivity(),android.R.color.transparent);
        player = new IjkVideoView(getContext());
        Uri uri = Uri.parse(videoForm.url);
        // Local files are played directly, remote streams go through the cache
        if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.equals("file", uri.getScheme())) {
            player.setCanCache(true);
        } else {
            player.setCanCache(false);
        }
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.cmm_widget_full_screen_play, this);
        view.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.player_container);
        player.setRootView(rootLayout);
        player.setUrl(videoForm.url);
        MyVideoController controller = new MyVideoController(getContext());
        TikTokView tikTokView = (TikTokView) view.findViewById(R.id.tiktok_view);
        // Kept so onAfterCreate can load the thumbnail into the TikTokView's image.
        thumbView = tikTokView.getThumbView();
        controller.addControlComponent(tikTokView, true);
        player.setVideoController(controller);
        // Looping restarts the video when it ends instead of stopping.
        player.setLooping(true);
        player.setScreenScaleType(0);
        player.start();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // thumbView is still null when onCreateContent finished the activity early.
        if (thumbView == null) return;
        imagePresenter.load(videoForm.thumbUrl, thumbView);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The null check covers the case where onCreateContent returned before creating the
            // player.
            player.release();
        }
    }

    @Override
    public void pausePlayer() {
        // Called by BrisaRiaPresenter when an incoming call dialog arrives.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // imagePresenter is created only here, so the thumbnail load in onAfterCreate needs
        // getPresenter to have run first.
        if (imagePresenter == null) {
            imagePresenter = new ImagePresenter(-1);
        }
        if (fullScreenPresenter == null) {
            fullScreenPresenter = new BrisaRiaPresenter(this);
        }
        // The socket-listening presenter is returned; the image presenter is only kept in its
        // field.
        return fullScreenPresenter;
    }

}
