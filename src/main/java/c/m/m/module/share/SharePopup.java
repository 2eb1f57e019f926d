/*
 * A bottom-sheet dialog that lets the user share an invite link to one of four targets. Building
 * it picks a layout by the shareParam type, wires the four buttons and asks InviteSharePresenter
 * for share data. onShareDataLoaded then picks one returned link as inviteShare, and the share
 * methods turn it into a ShareB. Until that data arrives, the share buttons only check
 * installation or show a failure toast. dismiss releases wechatShare and helper, so a later share
 * fetches fresh instances.
 */
package c.m.m.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import c.m.m.share.R;

import com.app.wechat.WeChatShareHelper;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.ShareParam;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.qqshare.QqShareManager;

import java.util.Random;

public class SharePopup extends BaseDialog implements PosterShareView {

    private Activity activity;
    private WeChatShareHelper wechatShare;
    private QqShareManager qqShare;
    private ImagePresenter helper;

    private InviteShare inviteShare;

    private InviteShareP inviteShareResult;

    private ShareParam shareParam;

    private InviteSharePresenter presenter;

    /**
     * One listener serves all four buttons. tv_share_to_wechat_friend passes true and
     * tv_share_to_wechat passes false to shareToWechat.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_share_to_wechat) {
                shareToWechat(false);
            } else if (v.getId() == R.id.tv_share_to_wechat_friend) {
                shareToWechat(true);
            } else if (v.getId() == R.id.tv_share_to_qq) {
                shareToQq();
            } else if (v.getId() == R.id.tv_share_to_friends) {
                shareToFriends();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public SharePopup(Activity activity, ShareParam shareParam) {
        super(activity, R.style.bottom_dialog);
        this.shareParam = shareParam;
        // A type of exactly "live" uses the live layout; any other type, including null, uses the
        // family layout.
        if ("live".equals(shareParam.getType())) {
            setContentView(R.layout.dialog_share_live_cmm);
        } else {
            setContentView(R.layout.dialog_share_family_cmm);
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width, content height and bottom gravity make the dialog a bottom sheet.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        findViewById(R.id.tv_share_to_wechat).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_wechat_friend).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_qq).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_friends).setOnClickListener(clickListener);
        // The request goes out once the dialog is built, and its result comes back through
        // onShareDataLoaded.
        showProgress();
        presenter.requestInviteShare(shareParam.getType(), shareParam.getId());
    }

    private void shareToFriends() {
        if (inviteShare != null) {
            // Only the loaded data is checked here. The friend list receives the original
            // shareParam, not the picked link.
            presenter.getDataController().showSelectFriendList(shareParam);
            dismiss();
        } else {
            showToast("获取分享数据失败");
        }
    }

    private void shareToWechat(boolean type) {
        if (wechatShare == null) {
            wechatShare = WeChatShareHelper.getInstance(getContext());
        }
        // When the app is missing, the dialog closes after the toast.
        if (!wechatShare.isInstalled()) {
            showToast(R.string.micro_channel_installed);
            dismiss();
            return;
        }
        final ShareB share = new ShareB();
        // type is passed both here and to share, so the two flags always agree.
        share.setMements(type);
        if (inviteShare != null) {
            share.setShareImg(false);
            share.setTitle(inviteShare.getTitle());
            share.setUrl(inviteShare.getDownload_url());
            share.setContent(inviteShare.getSlogan());
            share.setIcon(inviteShare.getIcon_url());

            // fetch the icon off the main thread, then share on the main thread
            ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ServiceProvider.getDefaultService().fetchBitmap(inviteShare.getIcon_url(), false, new RequestDataCallback() {
                        @Override
                        public void dataCallback(final Object object) {
                            onIconLoaded((Bitmap) object);
                        }

                        public void onIconLoaded(Bitmap bitmap) {
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Without a bitmap nothing is shared and the dialog stays
                                    // open. wechatShare is checked again because dismiss may have
                                    // cleared it while the icon loaded.
                                    if (bitmap != null && share != null) {
                                        share.setCompress_bitmap(bitmap);
                                        if (wechatShare != null) {
                                            wechatShare.share(type, share);
                                        }
                                        dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private void shareToQq() {
        if (qqShare == null) {
            qqShare = QqShareManager.getInstance(getContext());
        }
        if (!qqShare.isQqInstalled()) {
            showToast(R.string.qq_uninstalled);
            dismiss();
            return;
        }
        final ShareB share = new ShareB();
        if (inviteShare != null) {
            share.setShareImg(false);
            share.setTitle(inviteShare.getTitle());
            share.setUrl(inviteShare.getDownload_url());
            share.setIcon(inviteShare.getIcon_url());
            share.setContent(inviteShare.getSlogan());

            // This path needs no preloaded bitmap, so the share is posted straight to the main
            // executor.
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    qqShare.share(share);
                    dismiss();
                }
            });
        }
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (wechatShare != null) {
            wechatShare.release();
            wechatShare = null;
        }
        if (helper != null) {
            helper.onDestroy();
            helper = null;
        }
    }

    @Override
    public void onShareDataLoaded(InviteShareP t) {
        // A missing response or an empty link list counts as failure: the toast is shown and the
        // dialog closes.
        if (t == null || t.getLinks() == null || t.getLinks().isEmpty()) {
            showToast("获取分享数据失败");
            dismiss();
            return;
        }
        this.inviteShareResult = t;
        // 随机取一个
        if (t.getLinks().size() > 1) {
            // With 3 links, nextInt gives 0 to 2, and the modulo by 4 leaves that index unchanged.
            int index = new Random().nextInt(t.getLinks().size()) % (t.getLinks().size() + 1);
            inviteShare = t.getLinks().get(index);
        } else if (t.getLinks().size() == 1) {
            inviteShare = t.getLinks().get(0);
        }
    }


    /**
     * The presenter is created once and reused, but each call replaces helper with a new
     * ImagePresenter.
     */
    public InviteSharePresenter createPresenter() {
        if (presenter == null) {
            presenter = new InviteSharePresenter(this);
        }
        helper = new ImagePresenter();
        return presenter;
    }
}
