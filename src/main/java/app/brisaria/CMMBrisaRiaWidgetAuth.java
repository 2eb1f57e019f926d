/*
 * Shows one video full screen from the VideoForm passed in as the page parameter, looping it in an
 * IjkVideoView whose controller carries a TikTokView overlay. getPresenter builds both the image
 * loader and the BrisaRiaPresenter, whose incoming-call handling calls pauseVideo. onCreateContent
 * sets up and starts playback, onAfterCreate then loads the thumbnail, and onPause and onDestroy
 * pause and release the player.
 */
package app.brisaria;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dynamiclist.R;

import com.app.activity.BaseWidget;
import com.app.model.form.VideoForm;
import com.app.player.MyVideoController;
import com.app.player.TikTokView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.StatusBarHelper;

/**
 * 全屏播放
 */
public class CMMBrisaRiaWidgetAuth extends BaseWidget implements BrisaRiaView {

    private IjkVideoView videoView;
    private BrisaRiaPresenter presenter;
    private VideoForm videoForm;
    private ImageView thumbImageView;
    private ImagePresenter imageLoader;//图片presenter

    public CMMBrisaRiaWidgetAuth(Context context) {
        super(context);
    }

    public CMMBrisaRiaWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMBrisaRiaWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addViewAction() {

    }

    /**
     * 内容创建
     */
    @Override
    protected void onCreateContent() {
        //获取视频
        videoForm = (VideoForm) getParam();
        // Without a form or URL there is nothing to play, so the activity closes and videoView
        // stays null, which is why the lifecycle methods below check it.
        if (videoForm == null || TextUtils.isEmpty(videoForm.url)) {
            getActivity().finish();//没有视频动态就退出
            return;
        }
        
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        //新建视频
        videoView = new IjkVideoView(getContext());
        //看是否能缓存
        Uri uri = Uri.parse(videoForm.url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.equals("file", uri.getScheme())) {
            videoView.setCanCache(false);
        } else {
            videoView.setCanCache(true);
        }

        //根组件
        View root = LayoutInflater.from(getContext()).inflate(R.layout.cmm_widget_full_screen_play_auth, this);
        //播放这里的返回上一个activity
        root.findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        //播放界面
        ViewGroup layout = (ViewGroup) root.findViewById(R.id.player_container);
        videoView.setRootView(layout);
        videoView.setUrl(videoForm.url);
        //播放器框
        MyVideoController controller = new MyVideoController(getContext());

        TikTokView tikTokView = (TikTokView) root.findViewById(R.id.tiktok_view);
        // Kept in a field so onAfterCreate can load the thumbnail into the overlay's image.
        thumbImageView = tikTokView.getThumbView();
        //添加到整个播放器
        controller.addControlComponent(tikTokView, true);
        videoView.setVideoController(controller);
        videoView.setLooping(true);
        videoView.setScreenScaleType(0);
        videoView.start();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Null when onCreateContent exited early for a missing video, and then videoForm may be
        // null too.
        if (thumbImageView == null) {
            return;
        }
        // imageLoader is only assigned in getPresenter, so this load depends on getPresenter
        // having run first.
        imageLoader.load(videoForm.thumbUrl, thumbImageView);
    }

    private OnClickListener backClickListener = new OnClickListener() {//点击后结束
        @Override
        public void onClick(View v) {
            // The listener is only attached to iv_back, so any click it receives closes the
            // activity.
            if (v.getId() == R.id.iv_back) {
                getActivity().finish();
            }
        }
    };


    @Override
    public void onPause() {//暂停视频
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {//视频释放
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void pauseVideo() {//有来电时去暂停视频播放
        // Called by BrisaRiaPresenter when a call dialog arrives; a null player means setup was
        // skipped.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public BasePresenter getPresenter() {//用来实现presenter-view的
        // Both the image loader and the presenter are made once here and reused on later calls.
        if(imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        if (presenter == null) {
            presenter = new BrisaRiaPresenter(this);
        }
        return presenter;
    }
}
