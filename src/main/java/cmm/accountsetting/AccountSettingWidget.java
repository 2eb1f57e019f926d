/*
 * Builds the account settings content: a RecyclerView of account security menus, a write-off
 * button and a clear-cache row. The presenter is created lazily by getPresenter and owns the
 * session user that the adapter reads. Menu clicks travel from the adapter to presenter.openMenu
 * and then to onMenuClick here; a successful WeChat bind goes from presenter.bindWeixin to
 * refreshList. Cache clearing runs on the IO executor and reports back on the main executor.
 */
package cmm.accountsetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mysetting.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.GeneralDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Menu;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.concurrent.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.weex.WeexCallback;
import com.app.wechat.WeChatShareHelper;

import java.io.File;

public class AccountSettingWidget extends BaseWidget implements AccountSettingView {

    private RecyclerView recyclerView;
    private AccountSettingAdapter adapter;
    private AccountSettingPresenter presenter;
    private AnsenTextView writeOffView;
    private WeChatShareHelper weixinHelper;
    /**
     * This is true until the first onResume. Later resumes redraw the list, so rows reread the
     * session user each time the screen returns.
     */
    private boolean isFirstResume = true;

    /**
     * Shared by the clear-cache row and both write-off views. The write-off text and its row open
     * the same account deletion flow.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if(v.getId() == R.id.tv_write_off || v.getId() == R.id.rl_write_off){ // 注销账号
                presenter.getDataController().showDeleteAccount();
            } else if(v.getId() == R.id.rl_clear_cache){ // 清理缓存
                showClearCacheDialog();
            }
        }
    };

    public AccountSettingWidget(Context context) {
        super(context);
    }

    public AccountSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isFirstResume) {
            adapter.notifyDataSetChanged();
        }
        isFirstResume = false;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_account_setting);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter must already exist here; the adapter reads all of its rows through
        // presenter.getSessionUser().
        adapter = new AccountSettingAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // The write-off view may be absent from the layout, hence the null check. It is selected
        // when the session user's status is 5, and its text is replaced by status_text only when
        // that is non-empty.
        writeOffView = (AnsenTextView)findViewById(R.id.tv_write_off);
        if(writeOffView != null){
            writeOffView.setSelected(presenter.getSessionUser().getStatus() == 5);
            if(!TextUtils.isEmpty(presenter.getSessionUser().getStatus_text())){
                writeOffView.setText(presenter.getSessionUser().getStatus_text());
            }
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Only the image cache path is measured for the displayed size, even though clearing
        // removes more folders.
        setText(R.id.tv_cache_size, FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath()));
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_clear_cache, clickListener);
        setViewOnClick(R.id.tv_write_off, clickListener);
        setViewOnClick(R.id.rl_write_off, clickListener);
    }

    /**
     * The dialog carries the tag clear_cache; only confirming clears anything, and cancel does
     * nothing.
     */
    private void showClearCacheDialog() {
        GeneralDialog dialog = new GeneralDialog(getContext(), getString(R.string.confirm_clear_cache),
                "clear_cache", clearCacheCallback);
        dialog.show();
    }

    private GeneralDialog.ConfirmListener clearCacheCallback = new GeneralDialog.ConfirmListener() {
        @Override
        public void onCancel(String tag) {

        }

        @Override
        public void onConfirm(String tag, String value) {
            // Deletion runs on the IO executor so the UI thread is not blocked. The progress shown
            // here is hidden only by the main-executor step at the end.
            showProgress(R.string.clear_cache, false);
            ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 清理图片缓存;
                    FileUtil.clearCacheByPath(FileUtil.getImageCachePath());
                    // Exceptions in this block are caught, so a failure skips the remaining
                    // deletions in it but still lets the image presenter cache clear and the UI
                    // update run.
                    try {
                        FileUtil.clearCacheByPath(FileUtil.getCachePath());
                        // The svgahttp and http subfolders are emptied under both the package
                        // cache path and the general cache path, and the video cache follows.
                        File packageSvgaFile = new File(FileUtil.getPakageCachePath(), "svgahttp");
                        File packageHttpcallbackFile = new File(FileUtil.getPakageCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(packageSvgaFile.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(packageHttpcallbackFile.getAbsolutePath());

                        File svgaFile = new File(FileUtil.getCachePath(), "svgahttp");
                        File httpcallbackFile = new File(FileUtil.getCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(svgaFile.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(httpcallbackFile.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(FileUtil.getVideoCachePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new ImagePresenter().clearCache();
                    // Views are updated on the main executor. The size label is set to 0 rather
                    // than measured again.
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            setText(R.id.tv_cache_size, "0");
                            hideProgress();
                            showToast(R.string.clear_cache_success);
                        }
                    });
                }
            });
        }
    };


    @Override
    public void onMenuClick(Menu menu) {
        if(TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")){
            if(presenter.getSessionUser().isIs_bind_mobile()){
                showToast(R.string.binded);
                return;
            }
            presenter.getDataController().showBindMobile();
        }else if(TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")){
            if(presenter.getSessionUser().isIs_bind_weixin()){
                showToast(R.string.binded);
                return;
            }
            // The helper instance is fetched once and kept in the field for later clicks.
            if(weixinHelper == null){
                weixinHelper = WeChatShareHelper.getInstance(getContext());
            }
            weixinHelper.setLoading(false);
            weixinHelper.setCallback(weixinBindCallback);
        }else {
            presenter.getDataController().openUrl(menu.getUrl());
        }
    }

    /**
     * Reads access_token, openid and appid from the helper's JSON result and passes them in the
     * order access_token, appid, openid, which is the order bindWeixin expects.
     */
    private WeexCallback weixinBindCallback = new WeexCallback() {
        @Override
        public void weexCallback(String s, JSONObject jsonParams) {
            String access_token = jsonParams.getString("access_token");
            String openid = jsonParams.getString("openid");
            String appid = jsonParams.getString("appid");
            presenter.bindWeixin(access_token, appid, openid);
        }
    };

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        if(presenter == null) {
            presenter = new AccountSettingPresenter(this);
        }
        return presenter;
    }
}
