/*
 * Runs a share dialog that loads invite data through a presenter, then offers it as either a
 * swipeable list of posters or a vertical list of links, both shown in the same RecyclerView. The
 * constructor wires the views and requests the data. onShareDataLoaded stores posters and links
 * and opens the default tab, and highlightTab restyles the tab views and swaps in the matching
 * adapter and layout manager. Share and save buttons go through generatePoster, which either
 * shares the selected link or loads the visible poster image, composes it with a QR code and the
 * captured invitation-code label, then shares it to WeChat or QQ or saves it to the gallery.
 */
package c.m.m.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.share.R;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.PostersShare;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.ImagePresenter;
import com.app.presenter.BasePresenter;
import com.app.qqshare.QqShareManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.wechat.WeChatShareHelper;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosterShareDialog extends BaseDialog implements PosterShareView {
    private Activity activity;
    /**
     * Tab index opened once data arrives; 1 is the poster tab (see switchTab).
     */
    private int defaultTab = 1;
    /**
     * Holds the last composed poster. It is set asynchronously in generatePoster and stays set
     * after a later switch to the link tab, where shareLink will still send it as an image.
     */
    private Bitmap posterBitmap = null;
    private LinearLayoutManager linkLayoutManager;
    private LinearLayoutManager posterLayoutManager;
    private List<PostersShare> posters;
    private List<InviteShare> links;
    /**
     * A single RecyclerView shared by both tabs. generatePoster tells which tab is active by
     * comparing its layout manager with linkLayoutManager.
     */
    private RecyclerView posterList;

    private TextView wechatButton;
    private TextView friendButton;

    private TextView qqButton;
    private TextView selectOneView;
    private TextView selectTwoView;
    private TextView selectThreeView;
    private TextView emptyView;

    private WeChatShareHelper wechatHelper;
    private QqShareManager qqHelper;
    private PosterListAdapter posterAdapter;
    private LinkListAdapter linkAdapter;
    private InviteSharePresenter presenter;
    private PagerSnapHelper snapHelper;
    /**
     * Non-null only after onShareDataLoaded has received data; getSelectedLink returns null until
     * then.
     */
    private InviteShareP shareData;
    /**
     * Maps tab indices 0, 1 and 2 to the three tab text views; the keys match the indices used by
     * highlightTab and switchTab.
     */
    private Map<Integer, View> tabViews;
    private ImagePresenter imageLoader;

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * fromQQ is passed unchanged to the presenter's request. presenter is assigned only in
     * createPresenter, so that must have run before the request at the end of this constructor.
     */
    public PosterShareDialog(Activity context, String fromQQ) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_share_poster_layout_cmm);
        tabViews = new HashMap<>();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Back or an outside tap cancels the dialog, and cancelling also goes through the dismiss
        // override below, which releases the helpers.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.activity = context;
        posterList = (RecyclerView) findViewById(R.id.rv_select);
        wechatButton = (TextView) findViewById(R.id.tv_share_to_wechat);
        friendButton = (TextView) findViewById(R.id.tv_share_to_friend);
        qqButton = (TextView) findViewById(R.id.tv_share_to_qq);
        selectOneView = (TextView) findViewById(R.id.tv_select_one);
        selectTwoView = (TextView) findViewById(R.id.tv_select_two);
        selectThreeView = (TextView) findViewById(R.id.tv_select_three);
        emptyView = (TextView) findViewById(R.id.tv_share_empty);
        tabViews.put(0, selectOneView);
        tabViews.put(1, selectTwoView);
        tabViews.put(2, selectThreeView);
        qqButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
        friendButton.setOnClickListener(clickListener);
        selectOneView.setOnClickListener(clickListener);
        selectTwoView.setOnClickListener(clickListener);
        selectThreeView.setOnClickListener(clickListener);
        findViewById(R.id.tv_share_save).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        showProgress();
        presenter.requestInviteShare(fromQQ);
    }

    /**
     * Index 0 installs the link list and 1 the poster list. Index 2 and any other value leave the
     * RecyclerView as it is, so the third tab only changes tab styling.
     */
    public void switchTab(int index) {
        switch (index) {
            case 0:
                setupLinkList();
                break;
            case 1:
                setupPosterList();
                break;
            default:
                break;
        }
    }

    /**
     * Every tab view is styled as selected or not, and only the matching one is raised and has its
     * list installed. An index with no tab deselects all tabs and installs nothing. The HashMap's
     * visit order is not fixed, but only one entry can match.
     */
    private void highlightTab(int index) {
        if (tabViews == null) return;
        for (Map.Entry<Integer, View> entry : tabViews.entrySet()) {
            if (entry.getKey() == index) {
                setViewSelected(entry.getValue(), true);
                bringViewToFront(entry.getValue());
                setTabTextColor(entry.getValue(), true);
                switchTab(entry.getKey());
            } else {
                setViewSelected(entry.getValue(), false);
                setTabTextColor(entry.getValue(), false);
            }
        }
    }

    /**
     * With no posters, this switches to the link tab and hides the poster tab. It does not install
     * the poster adapter then.
     */
    public void setupPosterList() {
        if (posters == null || posters.isEmpty()) {
            if (selectTwoView != null) {
                highlightTab(0);
                selectTwoView.setVisibility(View.GONE);
            }
            return;
        }

        // Listeners from a previous setup are removed first. Attaching a PagerSnapHelper to a
        // RecyclerView that still has an OnFlingListener throws IllegalStateException, and without
        // this step repeated tab switches would stack scroll listeners.
        if (posterList != null) {
            posterList.clearOnScrollListeners();
            posterList.setOnFlingListener(null);
            emptyView.setVisibility(View.GONE);
            posterAdapter = new PosterListAdapter(getContext(), posters);
            posterList.setAdapter(posterAdapter);
            // A new horizontal layout manager on each setup starts the list again at the first
            // poster.
            posterLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            posterList.setLayoutManager(posterLayoutManager);
            // Snaps one poster at a time into the centre after a swipe.
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(posterList);
            posterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int childCount = recyclerView.getChildCount();
                    int childWidth = recyclerView.getChildAt(0).getWidth();
                    // padding marks a line near the left edge: with a 1000px list and 700px items
                    // it is (1000 - 700) / 2.5 = 120. A child whose left edge is at or left of
                    // that line shrinks from 1.0 toward 0.9 as it leaves; left = -230 gives scale
                    // 0.5 and a height factor of 0.95, and below -580 it stays at 0.9. A child to
                    // the right grows from 0.9 at left = 880 to 1.0 at left = 180.
                    int padding = (int) ((recyclerView.getWidth() - childWidth) / 2.5);
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        if (child.getLeft() <= padding) {
                            float scale;
                            if (child.getLeft() >= padding - child.getWidth()) {
                                scale = (padding - child.getLeft()) * 1.0f / child.getWidth();
                            } else {
                                scale = 1F;
                            }
                            child.setScaleY(1 - 0.1f * scale);
                        } else {
                            float scale;
                            if (child.getLeft() <= recyclerView.getWidth() - padding) {
                                scale = (recyclerView.getWidth() - padding - child.getLeft()) * 1.0f / child.getWidth();
                            } else {
                                scale = 0f;
                            }
                            child.setScaleY(0.9f + 0.1f * scale);
                        }
                    }
                }
            });
        }
    }

    /**
     * Installs the vertical link list in the shared RecyclerView and drops the poster tab's scroll
     * and fling listeners, which stops the paging and scaling. With no links, only the empty view
     * is shown and the previously installed adapter stays.
     */
    public void setupLinkList() {
        if (links == null || links.isEmpty() || posterList == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            posterList.clearOnScrollListeners();
            posterList.setOnFlingListener(null);
            // A new adapter on each switch resets the selected link to the first one.
            linkAdapter = new LinkListAdapter(getContext(), links);
            posterList.setAdapter(linkAdapter);
            linkLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            posterList.setLayoutManager(linkLayoutManager);
        }
    }

    private void setViewSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Selected tabs get pink text and the others grey. The cast requires each view to be a
     * TextView, which holds for the three views put into tabViews.
     */
    public void setTabTextColor(View view, boolean selected) {
        if (view != null) {
            ((TextView) view).setTextColor(Color.parseColor(selected ? "#FFF93A7C" : "#FFB3B3B3"));
        }
    }

    private void bringViewToFront(View view) {
        // A null view stops at this check.
        if (view == null) return;
        view.bringToFront();
    }

    /**
     * Returns the link to share only once the link list has been set up and shows at least one
     * complete row, and data has loaded. A stored selection past the end of the list falls back to
     * the first link; otherwise the result is null.
     */
    public InviteShare getSelectedLink() {
        if (linkLayoutManager != null && linkLayoutManager.findFirstCompletelyVisibleItemPosition() != -1) {
            MLog.i("dev", "layoutManagerUrl");
            if (linkAdapter != null && shareData != null) {
                return links.get((linkAdapter.getSelectedPosition() > links.size() - 1) ? 0 : linkAdapter.getSelectedPosition());
            }
        }
        return null;
    }

    /**
     * share chooses sharing over saving, friend is passed to ShareB.setMements and shareWithScene,
     * and qqShare chooses QQ over WeChat. On the link tab a WeChat share starts at once, QQ and
     * save do nothing, and the current posterBitmap is returned. On the poster tab the work
     * finishes in an image callback, so the returned value is whatever posterBitmap held before
     * this call.
     */
    public Bitmap generatePoster(boolean share, boolean friend, boolean qqShare) {
        if (linkLayoutManager != null && posterList != null && posterList.getLayoutManager() == linkLayoutManager) {
            if (share && !qqShare) {
                shareLink(friend);
            }
            return posterBitmap;
        }
        // Progress is hidden only inside the image callback below.
        showProgress();
        if (posterLayoutManager != null && posterLayoutManager.findFirstCompletelyVisibleItemPosition() != -1) {
            if (posters != null && posters.size() > 0) {
                // The last fully visible poster is used; only a position above posters.size()
                // falls back to 0.
                int posterIndex = (posterLayoutManager.findLastCompletelyVisibleItemPosition() > posters.size()) ? 0 : posterLayoutManager.findLastCompletelyVisibleItemPosition();
                View view = posterLayoutManager.findViewByPosition(posterIndex);
                if (view != null) {
                    // The label view's drawing cache is copied into a mutable ARGB_8888 bitmap,
                    // because the cached bitmap belongs to the view and can be rebuilt when the
                    // view redraws before the image load finishes.
                    Bitmap posterCodePart = getViewBitmap(view.findViewById(R.id.tv_invitation_code)).copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap QRBitmap = null;
                    // The QR field is split at commas, and only a value with exactly one comma
                    // yields a QR bitmap, decoded from the part after it. Otherwise QRBitmap stays
                    // null and composePoster returns null; a save then reports failure, and a QQ
                    // share shows the error toast.
                    String[] code_part = posters.get(posterIndex).getQrcode_url().split(",");
                    if (code_part.length == 2) {
                        QRBitmap = ChatUtil.decodeBase64Bitmap(code_part[1]);
                    }
                    final Bitmap finalQRBitmap = QRBitmap;
                    imageLoader.loadBitmap(posters.get(posterIndex).getPoster_url(), new RequestDataCallback<Bitmap>() {
                        @Override
                        public void dataCallback(Bitmap object) {
                            // On a failed load, progress is hidden and nothing is shared or
                            // saved.
                            if (object == null) {
                                hideProgress();
                                showToast("出错了，一会儿再试试吧～");
                                return;
                            }
                            posterBitmap = composePoster(object, finalQRBitmap, posterCodePart);
                            hideProgress();
                            if (share) {
                                if (qqShare) {
                                    shareToQq();
                                } else {
                                    shareLink(friend);
                                }
                            } else {
                                // The gallery save's boolean result decides which toast is shown.
                                if (posterBitmap != null && ChatUtil.saveBitmapToGallery(posterBitmap)) {
                                    showToast("保存成功");
                                } else {
                                    showToast("保存失败");
                                }
                            }
                        }
                    });
                }
            }
        }
        return posterBitmap;
    }

    /**
     * Shares to WeChat. A composed poster is sent as an image and the dialog is dismissed; then,
     * if a link is selected, its icon is fetched and the link is sent as well, so both can happen
     * in one call. The dialog also closes when WeChat is not installed or there is nothing to
     * share.
     */
    private void shareLink(boolean friend) {
        if (wechatHelper == null) {
            wechatHelper = WeChatShareHelper.getInstance(getContext());
        }
        if (!wechatHelper.isInstalled()) {
            showToast(R.string.micro_channel_installed);
            dismiss();
            return;
        }

        InviteShare inviteShare = getSelectedLink();
        if (inviteShare == null && posterBitmap == null) {
            showToast("出错了，一会儿再试试吧～");
            dismiss();
            return;
        }
        ShareB share = new ShareB();
        // The same ShareB instance carries friend into both the image share and the later link
        // share.
        share.setMements(friend);
        if (posterBitmap != null) {
            share.setShareImg(true);
            share.setImg_bitmap(posterBitmap);
            wechatHelper.share(share);
            dismiss();
        }

        if (inviteShare != null) {
            share.setShareImg(false);
            share.setTitle(inviteShare.getTitle());
            share.setUrl(inviteShare.getDownload_url());
            share.setContent(inviteShare.getSlogan());
            share.setIcon(inviteShare.getIcon_url());
            // The icon is fetched on the IO executor and the share is posted back to the main
            // executor. If the icon comes back null, the link is not shared and the dialog stays
            // open.
            ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ServiceProvider.getDefaultService()
                            .fetchBitmap(inviteShare.getIcon_url(), false, new RequestDataCallback<Bitmap>() {
                                @Override
                                public void dataCallback(Bitmap object) {
                                    ThreadPoolManager.getInstance()
                                            .getMainExecutor()
                                            .execute(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (object != null) {
                                                        share.setCompress_bitmap(object);
                                                        wechatHelper.shareWithScene(friend, share);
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

    /**
     * Shares the composed poster to QQ by saving it into the image cache directory and passing
     * that file path as the share's icon. With no poster, or when saving fails, only an error
     * toast is shown and the dialog stays open; if QQ is not installed, the dialog closes.
     */
    private void shareToQq() {
        if (qqHelper == null) {
            qqHelper = QqShareManager.getInstance(getContext());
        }
        if (!qqHelper.isQqInstalled()) {
            showToast(R.string.qq_uninstalled);
            dismiss();
            return;
        }

        ShareB share = new ShareB();
        if (posterBitmap == null) {
            showToast("出错了，一会儿再试试吧～");
            return;
        }
        String imgPath = ChatUtil.saveBitmapToDir(posterBitmap, FileUtil.getImageCachePath());

        if (imgPath == null) {
            showToast("出错了，一会儿再试试吧～");
        } else {
            share.setShareImg(true);
            share.setIcon(imgPath);
            // The share call and the dismissal are posted to the main executor.
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    qqHelper.share(share);
                    dismiss();
                }
            });
        }
    }

    /**
     * Releases the WeChat helper and the image loader before closing, and nulls them so a later
     * shareLink fetches the helper again.
     */
    @Override
    public synchronized void dismiss() {
        if (wechatHelper != null) {
            wechatHelper.release();
            wechatHelper = null;
        }
        if(imageLoader != null) {
            imageLoader.onDestroy();
            imageLoader = null;
        }
        super.dismiss();
    }

    /**
     * Builds the view's drawing cache and returns its bitmap. The cache stays enabled afterwards;
     * generatePoster copies the result before keeping it.
     */
    public Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Receives the loaded share data. Null data is stored and nothing else happens. With neither
     * posters nor links, a toast reports failure and no tab opens. Otherwise the default poster
     * tab opens, and it falls back to the link tab when there are no posters.
     */
    @Override
    public void onShareDataLoaded(InviteShareP data) {
        shareData = data;
        if (shareData == null) return;
        posters = shareData.getPosters();
        links = shareData.getLinks();
        if ((posters == null || posters.isEmpty()) && (links == null || links.isEmpty())) {
            showToast("获取分享数据失败");
            return;
        }
        highlightTab(defaultTab);
    }

    /**
     * Draws a new poster twice as wide as the invitation-code label, scaling the source poster to
     * fill it. The QR code goes in a square a quarter of that width, centred, 20dp above the
     * label, and the label itself is drawn unscaled at the bottom centre. Returns null if any
     * input is null. Example: a 540x60 label and a 750x1000 poster give a 1080x1440 canvas, the QR
     * square spans x 405..675, and the label spans x 270..810, y 1380..1440.
     */
    public Bitmap composePoster(Bitmap posterBitmap, Bitmap QRBitmap, Bitmap posterCodePart) {
        if (posterBitmap == null || QRBitmap == null || posterCodePart == null) {
            return null;
        }
        int posterH = posterBitmap.getHeight();
        int posterW = posterBitmap.getWidth();
        int QRH = QRBitmap.getHeight();
        int QRW = QRBitmap.getWidth();
        int codeH = posterCodePart.getHeight();
        int codeW = posterCodePart.getWidth();

        int newPosterWidth = codeW * 2;
        int newPosterHeight = newPosterWidth * posterH / posterW;

        int newCodeWidth = newPosterWidth;
        // newCodeWidth cancels out, so newCodeHeight equals codeH whenever the width is non-zero.
        int newCodeHeight = newCodeWidth * codeH / newCodeWidth;

        // 创建一个长高为指定值的空白图片（作为画布）
        Bitmap newBitmap = Bitmap.createBitmap(newPosterWidth, newPosterHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些

        // 将原图片转换到指定大小并画到”画布“上
        canvas.drawBitmap(posterBitmap,
                new Rect(0, 0, posterW, posterH),
                new Rect(0, 0, newPosterWidth, newPosterHeight), paint);

        // 画二维码
        canvas.drawBitmap(QRBitmap,
                new Rect(0, 0, QRW, QRH),
                new Rect(newPosterWidth / 2 - newPosterWidth / 8,
                        newPosterHeight - newCodeHeight - DisplayHelper.dp2px(20) - newPosterWidth / 4,
                        newPosterWidth / 2 + newPosterWidth / 8,
                        newPosterHeight - newCodeHeight - DisplayHelper.dp2px(20)),
                paint);

        // 画邀请码区域
        canvas.drawBitmap(posterCodePart,
                new Rect(0, 0, codeW, codeH),
                new Rect(newCodeWidth / 2 - codeW / 2,
                        newPosterHeight - newCodeHeight,
                        newCodeWidth / 2 + codeW / 2,
                        newPosterHeight),
                paint);

        return newBitmap;
    }


    /**
     * Routes clicks by view id. WeChat and friend shares start directly, while QQ share and save
     * first ask for storage permission and do nothing if it is denied. The three tab views call
     * highlightTab with their own index.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_close) {
                dismiss();
            } else if (view.getId() == R.id.tv_share_to_wechat) {
                generatePoster(true, false, false);
            } else if (view.getId() == R.id.tv_share_to_friend) {
                MLog.i("dev", "tv_share_to_friend");
                generatePoster(true, true, false);
            } else if (view.getId() == R.id.tv_share_to_qq) {
                PermissionManager.getInstance()
                        .requestStorage(new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode) {
                                generatePoster(true, false, true);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {

                            }

                            @Override
                            public void onForceDenied(int requestCode) {

                            }
                        }, true);

            } else if (view.getId() == R.id.tv_select_one) {
                highlightTab(0);
            } else if (view.getId() == R.id.tv_select_two) {
                highlightTab(1);
            } else if (view.getId() == R.id.tv_select_three) {
                highlightTab(2);
            } else if (view.getId() == R.id.tv_share_save) {
                PermissionManager.getInstance()
                        .requestStorage(new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode) {
                                generatePoster(false, false, false);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {

                            }

                            @Override
                            public void onForceDenied(int requestCode) {

                            }
                        }, true);

            }
        }
    };

    /**
     * Creates the presenter once and reuses it, but replaces imageLoader on every call.
     * getPresenter calls this each time it runs, so each call also resets imageLoader.
     */
    public InviteSharePresenter createPresenter() {
        if (presenter == null) {
            presenter = new InviteSharePresenter(this);
        }
        imageLoader = new ImagePresenter();
        return presenter;
    }
}
