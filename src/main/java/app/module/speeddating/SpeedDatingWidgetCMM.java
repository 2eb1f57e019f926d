/*
 * Full-screen waiting screen for speed dating. The screen's string parameter is both the dating id
 * sent to the presenter and the speed type that picks the SVGA animation; an empty parameter
 * closes the screen at once. showDating fills in the title, the optional wait-in-background button
 * and the background, and starts the loading subtitle. When users are present it also starts the
 * scrolling text and an SVGA whose avatar slots are filled from up to eight user avatars. The
 * top-left view and the wait button post an integer on EventBus, report the choice and close the
 * screen; the back key reports a close and then defers to the base handler.
 */
package app.module.speeddating;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c.m.m.module.R;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.bravatro.kiwi.view.LoadingTextView;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 速配中界面
 */
public class SpeedDatingWidgetCMM extends BaseWidget implements SpeedDatingView2 {

    public SpeedDatingPresenter presenter;
    public ImagePresenter imageLoader;

    private String speedType;

    private ImageView bgImageView;
    private SVGAImageView svgaView;
    private VerticalScrollTextView scrollTextView;
    private LoadingTextView subTitleView;

    public SpeedDatingWidgetCMM(Context context) {
        super(context);
    }

    public SpeedDatingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedDatingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        this.loadLayout(R.layout.widget_speed_dating_cmm);
        bgImageView = (ImageView) findViewById(R.id.iv_bg);
        svgaView = (SVGAImageView) findViewById(R.id.svga_speed_dating);
        scrollTextView = (VerticalScrollTextView) findViewById(R.id.tv_someone_calling);
        subTitleView = (LoadingTextView) findViewById(R.id.tv_sub_title_tip);
        // Uses the inherited mActivity to switch the screen to full-screen mode.
        StatusBarHelper.fullScreen(mActivity);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_backend, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        speedType = getParamStr();
        if (TextUtils.isEmpty(speedType)) {
            finish();
            // Returning here keeps the code below from running without an id or speed type.
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
        // The SVGA view becomes a square 150 px wider than the screen; a 1080 px screen gives 1230
        // by 1230.
        layoutParams.width = DisplayHelper.getWidthPixels() + 150;
        layoutParams.height = DisplayHelper.getWidthPixels() + 150;
        svgaView.setLayoutParams(layoutParams);
        // The same parameter string is used as the dating id.
        presenter.setDatingId(speedType);
        presenter.loadDating();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posts the integer 6, the same value that exit and the close button post.
            EventBus.getDefault().post(6);
            presenter.sendLeaveAction("close");
        }
        // The base handler still runs, so this method does not consume the key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showDating(SpeedDating dating) {
        if (!TextUtils.isEmpty(dating.getTitle())) {
            setText(R.id.tv_sub_title_tip, dating.getTitle());
        }
        // The button appears only when backend_wait equals 1; otherwise its visibility is left as
        // it was.
        if (dating.getBackend_wait() == 1) {
            setVisibility(R.id.tv_backend, true);
            setText(R.id.tv_backend, dating.getBackend_wait_tip());
        }

        // Falls back to the bundled speed-dating background when the URL cannot be loaded.
        imageLoader.load(dating.getBg_url(), bgImageView, R.mipmap.bg_speed_dating_cmm);
        setVisibility(R.id.tv_sub_title_tip, true);
        subTitleView.startLoading();
        // With no users, the method stops after the subtitle, and no scrolling text or SVGA source
        // is set.
        if (dating.getUsers() == null || dating.getUsers().size() == 0) {
            return;
        }
        scrollTextView.setTextList(dating.getContents());
        scrollTextView.startScroll();

        List<User> users = dating.getUsers();
        if (users != null) {
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            // At most eight users are used: i runs from 0 to 7, which fills the keys
            // img_head_portrait_1 to img_head_portrait_8.
            for (int i = 0; i < users.size() && i <= 7; i++) {
                User user = users.get(i);
                // An effectively final copy of i, so the anonymous callback can capture it.
                int index = i;
                // The entity is attached to the view below without waiting for these loads; each
                // bitmap is set on that same entity when its callback fires.
                imageLoader.loadBitmapCenterInside(user.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap result) {
                        // A failed load leaves that avatar slot unchanged.
                        if (result != null) {
                            dynamicEntity.setDynamicImage(result, "img_head_portrait_" + (index + 1));
                        }
                    }
                });
            }
            if (svgaView != null) {
                svgaView.setDynamicEntity(dynamicEntity);
            }
        }
        if (svgaView != null) {
            // getSpeedTypeSvga returns null for any speed type other than audio or video.
            svgaView.setSource(getSpeedTypeSvga());
        }
    }

    private String getSpeedTypeSvga() {
        if (TextUtils.equals(speedType, "audio")) {
            return "speed_dating_audio.svga";
        }
        if (TextUtils.equals(speedType, "video")) {
            return "speed_dating_video.svga";
        }
        return null;
    }

    @Override
    public void exit() {
        EventBus.getDefault().post(6);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scrollTextView.stopScroll();
        scrollTextView.removeAllViews();
        if (svgaView != null) {
            // The field is set to null after stopping, which is why showDating checks svgaView
            // before using it.
            svgaView.stopAnimation(true);
            svgaView.pauseAnimation();
            svgaView = null;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);
        }
        if (imageLoader == null) {
            // imageLoader is created here together with presenter, so showDating depends on
            // getPresenter having been called first.
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                EventBus.getDefault().post(6);
                presenter.sendLeaveAction("close");
            } else if (v.getId() == R.id.tv_backend) {
                // When the busy toast is shown, the method returns before the request and before
                // finish, so the screen stays open.
                if (CallDialogManager.getInstance().showBusyToast()) return;
                presenter.sendLeaveAction("wait");
                // Posts the integer 8 after the wait request has been sent.
                EventBus.getDefault().post(8);

            }
            // Reached after either branch, so the screen closes right after the request is sent,
            // without waiting for its response.
            finish();
        }
    };

}
