/*
 * Bottom sheet offering invite sharing to WeChat friends, WeChat Moments, QQ, a QR code dialog or
 * the clipboard. The constructor wires the buttons and asks InviteSharePresenter for share data.
 * onShareDataLoaded stores the response and picks one link; every share action reads that link or
 * response and does nothing until it arrives. WeChat sharing first fetches the link icon as a
 * bitmap on the IO executor, then shares on the main executor. dismiss releases the WeChat helper
 * and image helper, so later callbacks check for null before using them.
 */
package c.m.m.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.app.dialog.GeneralDialog;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.qqshare.QqShareManager;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.Random;

public class InviteShareDialog extends BaseDialog implements PosterShareView {

    private Activity activity;
    private InviteSharePresenter presenter;
    private WeChatShareHelper wechatShare;
    private ImagePresenter helper;
    private InviteShareP shareInfo;
    /**
     * The one invite link used by WeChat and QQ sharing; null until share data loads.
     */
    private InviteShare selectedLink;
    private QqShareManager qqShare;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it on each button.
     */
    View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_share_to_wechat) {// 微信好友
                shareToWechat(false);
            } else if (v.getId() == R.id.tv_share_to_friend) {// 朋友圈
                shareToWechat(true);
            } else if (v.getId() == R.id.tv_share_to_qq) {// qq好友
                shareToQq();
            } else if (v.getId() == R.id.tv_share_to_qr_code) {// 二维码
                // Before share data arrives the QR and copy buttons do nothing.
                if (shareInfo == null) {
                    return;
                }
                String url = shareInfo.getQrcode_url();
                // The second comma-separated piece of the QR value is handed to QrCodeDialog as
                // Base64 image data.
                String[] split = url.split(",");
                new QrCodeDialog(activity, split[1]).show();
            } else if (v.getId() == R.id.tv_share_to_link) {// 复制链接
                if (shareInfo == null) {
                    return;
                }

                String url = shareInfo.getDownload_url();
                // An empty download URL copies nothing and shows no confirmation.
                if (!TextUtils.isEmpty(url)) {
                    ChatUtil.copyToClipboard(url);
                    GeneralDialog generalDialog = new GeneralDialog(getContext(), "复制成功",
                            "赶快发送给朋友下载赚钱吧",
                            "确定",
                            "",
                            null);
                    generalDialog.setContentTextColor(0xFF666666);
                    generalDialog.show();
                }
            }
        }
    };
    @Override
    public BasePresenter getPresenter() {
        // presenter is only assigned through createPresenter, which also makes a fresh
        // ImagePresenter on every call.
        return createPresenter();
    }
    public InviteShareDialog(Activity activity, String data) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_share_link_layout_cmm);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width and content height, pinned to the bottom by the gravity above.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_wechat).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_friend).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_qq).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_qr_code).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_link).setOnClickListener(clickListener);

        // Progress stays until the presenter calls requestDataFinish in its callback.
        showProgress();
        presenter.requestInviteShare(data);
    }

    private void shareToWechat(boolean friend) {
        if (wechatShare == null) {
            wechatShare = WeChatShareHelper.getInstance(getContext());
        }
        // Without WeChat a toast is shown and the dialog closes.
        if (!wechatShare.isWeChatInstalled()) {
            showToast(R.string.micro_channel_installed);
            dismiss();
            return;
        }
        ShareB shareB = new ShareB();
        shareB.setMements(friend);
        // With no link selected nothing is shared and the dialog stays open.
        if (selectedLink != null) {
            shareB.setShareImg(false);
            shareB.setTitle(selectedLink.getTitle());
            shareB.setUrl(selectedLink.getDownload_url());
            shareB.setContent(selectedLink.getSlogan());
            shareB.setIcon(selectedLink.getIcon_url());
            ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    // The icon is fetched off the main thread, and the result is switched to the
                    // main executor before the share helper is touched.
                    ServiceProvider.getDefaultService().fetchBitmap(selectedLink.getIcon_url(), false, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            onBitmapLoaded((Bitmap) object);
                        }

                        public void onBitmapLoaded(final Bitmap bitmap) {
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // A null bitmap skips both the share and the dismiss, leaving
                                    // the dialog open; the helper check covers a dismiss that
                                    // happened while the icon was loading.
                                    if (bitmap != null && shareB != null) {
                                        shareB.setCompress_bitmap(bitmap);
                                        if (wechatShare != null) {
                                            wechatShare.share(friend, shareB);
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
        final ShareB shareB = new ShareB();
        if (selectedLink != null) {
            shareB.setShareImg(false);
            shareB.setTitle(selectedLink.getTitle());
            shareB.setUrl(selectedLink.getDownload_url());
            shareB.setIcon(selectedLink.getIcon_url());
            shareB.setContent(selectedLink.getSlogan());
            // QQ sharing passes the icon URL without fetching a bitmap; the share and dismiss are
            // queued on the main executor.
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    qqShare.share(shareB);
                    dismiss();
                }
            });

        }
    }


    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Helpers are released and nulled here, so a later WeChat share builds a new helper.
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
    public void onShareDataLoaded(InviteShareP shareInfo) {
        // Missing or empty links leave nothing to share, so the dialog reports failure and closes.
        if (shareInfo == null || shareInfo.getLinks() == null || shareInfo.getLinks().isEmpty()) {
            showToast("获取分享数据失败");
            dismiss();
            return;
        }
        this.shareInfo = shareInfo;
        if (shareInfo.getLinks().size() > 1) {
            // 随机选取一条邀请链接
            int index = new Random().nextInt(shareInfo.getLinks().size()) % (shareInfo.getLinks().size() + 1);
            selectedLink = shareInfo.getLinks().get(index);
        } else if (shareInfo.getLinks().size() == 1) {
            selectedLink = shareInfo.getLinks().get(0);
        }
    }

    public InviteSharePresenter createPresenter() {
        if (presenter == null) {
            presenter = new InviteSharePresenter(this);
        }
        helper = new ImagePresenter();
        return presenter;
    }

}
