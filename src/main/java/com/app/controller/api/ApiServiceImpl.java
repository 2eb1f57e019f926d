/*
 * Implements the app data service as one shared object that builds request URLs from RuntimeData
 * paths and passes them, with form pairs, to HTTPCaller as GET or POST, delivering results through
 * RequestDataCallback. File uploads take two steps: a GET to upload/prepare returns an AliOss
 * object holding temporary STS credentials, endpoint, bucket and object key, and the file is then
 * put to that bucket with the OSS SDK in up to three attempts. The asynchronous upload runs the
 * put on the IO executor and reports the object key to a WeexCallback, or an empty string when
 * credentials or every attempt fail. The synchronous upload blocks and returns the key instead.
 */
package com.app.controller.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.AppDataService;
import com.app.model.CustomerProgress;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.ZalnoRenListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.AliOss;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;
import com.app.util.FileUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.weex.WeexCallback;
import com.melvetro.beeprobe.Probe;

import java.util.ArrayList;
import java.util.List;

/**
 * APP数据接口服务.
 */
public class ApiServiceImpl implements AppDataService {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ApiServiceImpl instance;

    /**
     * Protected so code obtains the object through getInstance, while subclasses can still extend
     * it.
     */
    protected ApiServiceImpl() {

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AppDataService getInstance() {
        if (null == instance) {
            instance = new ApiServiceImpl();
        }
        return instance;
    }


    /**
     * The caller supplies a complete URL here, so unlike the other methods it is not built through
     * RuntimeData.getURL.
     */
    @Override
    public void fetchPayments(String url, RequestDataCallback<PaymentsP> callback) {
        HTTPCaller.Instance().get(PaymentsP.class, url, callback);
    }

    /**
     * Posts to api/client/config. When plugins are registered, the body carries a hand-built JSON
     * object that maps each plugin key to its version, plus a fixed cpu value; with no plugins the
     * post has no parameters.
     */
    @Override
    public void fetchClientConfig(RequestDataCallback<ClientConfigP> callback) {
        String url = RuntimeData.getInstance().getURL("api/client/config");
        List<NameValuePair> pairs = new ArrayList<>();
        List<PluginB> plugins = PluginManager.getInstance().getPlugins();
        if (plugins != null && plugins.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append('{');
            for (PluginB entry : plugins) {
                // A length above 1 means at least one entry already follows the opening brace, so
                // a comma separates the next one; e.g. plugins a at v1 and b at v2 give
                // {"a":"v1","b":"v2"}.
                if (stringBuffer.length() > 1) {
                    stringBuffer.append(',');
                }
                stringBuffer.append("\"");
                stringBuffer.append(entry.key);
                stringBuffer.append("\":");
                stringBuffer.append("\"");
                stringBuffer.append(entry.version);
                stringBuffer.append("\"");
            }
            stringBuffer.append('}');
            MLog.i("plugin_keys",stringBuffer.toString());
            NameValuePair adapter1 = new NameValuePair("plugin_keys", stringBuffer.toString());
            pairs.add(adapter1);
            // The cpu pair is sent only together with plugin_keys, because both sit in the same
            // branch.
            NameValuePair adapter = new NameValuePair("cpu", "armeabi-v7a");
            pairs.add(adapter);
        }
        HTTPCaller.Instance().post(ClientConfigP.class, url, pairs, callback);
    }

    /**
     * 上传图片
     */
    @Override
    public void uploadFile(final String filepath, String scene, WeexCallback callback, CustomerProgress progress) {
        // Builds the prepare URL from the file's name, then its bitmap size when ImageUtil reports
        // one, then the scene when given; e.g. file a.jpg with scene avatar and no size gives
        // ...?filename=a.jpg&scene=avatar.
        String filename = FileUtil.getFileName(filepath);
        // The filename is URL encoded; size and scene below are appended without encoding.
        String url = RuntimeData.getInstance().getURL("/upload/prepare") + "?filename=" + Uri.encode(filename);
        String bitmapSize = ImageUtil.getBitmapSize(filepath);
        if (!TextUtils.isEmpty(bitmapSize)) {
            url += "&size=" + bitmapSize;
        }
        if (!TextUtils.isEmpty(scene)) {
            url += "&scene=" + scene;
        }
        // Final copies captured by the anonymous request callback and by the Runnable it starts.
        final WeexCallback cb = callback;
        final CustomerProgress progress1 = progress;
        HTTPCaller.Instance().get(AliOss.class, url, new RequestDataCallback<AliOss>() {
            // A totalNumber of -1 is treated as failure and answered with an empty key, so the
            // Weex side is not left waiting.
            @Override
            public void dataCallback(int totalNumber, AliOss object) {
                super.dataCallback(totalNumber, object);
                if (totalNumber == -1) {
                    if (cb != null)
                        cb.weexCallback("", null);
                }
            }

            // On a prepare response without error, the blocking OSS put moves to the IO executor
            // so it does not run on the thread delivering this callback. A non-null response
            // carrying an error gets an empty key; a null response is not answered here.
            @Override
            public void dataCallback(final AliOss oss) {
                super.dataCallback(oss);
                if (oss != null && oss.isErrorNone()) {
                    ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            uploadToOss(filepath, oss, cb, progress1);
                        }
                    });
                } else {
                    if (cb != null && oss != null) {
                        cb.weexCallback("", null);
                    }
                }
            }
        });

    }


    /**
     * Builds an OSS client from the STS credentials in oss and puts the file under the bucket and
     * object key oss names, answering cb at most once: with the key on success, or with an empty
     * string on missing credentials or after three failed attempts. It returns without answering
     * when oss is null or reports an error.
     */
    private void uploadToOss(final String filepath, AliOss oss, WeexCallback cb, CustomerProgress progress) {
        if (oss != null && oss.isErrorNone()) {
            String endpoint = oss.getEndpoint();
            // The credential provider needs all three STS parts; if any is empty the upload is
            // abandoned with an empty key.
            if (TextUtils.isEmpty(oss.getAccess_key_id()) || TextUtils.isEmpty(oss.getAccess_key_secret()) || TextUtils.isEmpty(oss.getSecurity_token())) {
                if (cb != null)
                    cb.weexCallback("", null);
                return;
            }
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(oss.getAccess_key_id(), oss.getAccess_key_secret(), oss.getSecurity_token());
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            conf.setHttpDnsEnable(true); // 开启OSS的httpDns功能
            OSS ossClient = new OSSClient(RuntimeData.getInstance().getContext(), endpoint, credentialProvider, conf);
            MLog.i("OssUpload", "aliOss:" + oss.toString());
            PutObjectRequest put = new PutObjectRequest(oss.getBucket(), oss.getUpload_filename(), filepath);

            // 上传进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                // Byte counts are cast to int for CustomerProgress, so counts above
                // Integer.MAX_VALUE wrap to negative values.
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    if (progress != null)
                        progress.onProgress((int) currentSize, (int) totalSize);
                }
            });
            // Up to three putObject attempts, each on top of the SDK's own retries set in conf. A
            // successful put with a non-empty upload_filename ends the method; any exception or an
            // empty key uses up one attempt.
            int retry = 0;
            do {
                // Reset on each pass so the failure check below reflects only the current attempt.
                String objectKey = "";
                try {
                    PutObjectResult putResult = ossClient.putObject(put);
                    Log.d("PutObject", "UploadSuccess");
                    Log.d("ETag", putResult.getETag());
                    Log.d("RequestId", putResult.getRequestId());
                    objectKey = oss.getUpload_filename();
                    if (!TextUtils.isEmpty(objectKey)) {
                        if (cb != null)
                            cb.weexCallback(objectKey, null);
                        return;
                    }
                } catch (ClientException e) {
                    // 本地异常如网络异常等
                } catch (ServiceException e) {
                    // 服务异常
                    Log.e("RequestId", e.getRequestId() + "");
                    Log.e("ErrorCode", e.getErrorCode() + "");
                    Log.e("HostId", e.getHostId() + "");
                    Log.e("RawMessage", e.getRawMessage() + "");
                } catch (Exception e) {
                }
                // objectKey is still empty after any exception or an empty upload_filename; e.g.
                // three client exceptions raise retry to 1, 2 and 3, and the loop ends.
                if (TextUtils.isEmpty(objectKey)) {
                    retry++;
                    MLog.e("upload", "阿里云上传失败 " + retry);
                }
            } while (retry < 3);
            // Reached only after all three attempts failed.
            if (cb != null) {
                cb.weexCallback("", null);
            }
        }
    }


    /**
     * Synchronous upload with no progress listener; delegates to uploadFileSync.
     */
    @Override
    public String uploadFile(String filepath, String scene) {
        return uploadFileSync(filepath, null, scene);
    }

    /**
     * Blocking version of uploadFile: it fetches credentials and uploads on the calling
     * thread, so it must not run on the main thread. It returns the object key, or "" on any
     * failure.
     */
    @Deprecated
    public String uploadFileSync(final String filepath, CustomerProgress progress, String scene) {
        // An empty path returns before any network call.
        if (TextUtils.isEmpty(filepath))
            return "";
        String filename = FileUtil.getFileName(filepath);
        // Same prepare URL as the asynchronous upload: the encoded file name, then the optional
        // size and scene.
        String url = RuntimeData.getInstance().getURL("/upload/prepare") + "?filename=" + Uri.encode(filename);
        String bitmapSize = ImageUtil.getBitmapSize(filepath);
        if (!TextUtils.isEmpty(bitmapSize)) {
            url += "&size=" + bitmapSize;
        }
        if (!TextUtils.isEmpty(scene)) {
            url += "&scene=" + scene;
        }
        // Blocks until the prepare response arrives. Here only a null result stops the upload;
        // isErrorNone is not consulted, unlike in the asynchronous path.
        AliOss oss = HTTPCaller.Instance().getSync(AliOss.class, url);
        MLog.i("OssUpload", "aliOss:" + oss);
        if (oss != null) {
            String endpoint = oss.getEndpoint();
            // Any missing STS part ends the upload with an empty key, matching uploadToOss.
            if (TextUtils.isEmpty(oss.getAccess_key_id()) || TextUtils.isEmpty(oss.getAccess_key_secret()) || TextUtils.isEmpty(oss.getSecurity_token()))
                return "";

            MLog.i("OssUpload", "开始请求图片");
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(oss.getAccess_key_id(), oss.getAccess_key_secret(), oss.getSecurity_token());
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            conf.setHttpDnsEnable(true); // 开启OSS的httpDns功能
            OSS ossClient = new OSSClient(RuntimeData.getInstance().getContext(), endpoint, credentialProvider, conf);
            MLog.i("OssUpload", "aliOss:" + oss.toString());
            PutObjectRequest put = new PutObjectRequest(oss.getBucket(), oss.getUpload_filename(), filepath);

            // 上传进度回调
            final CustomerProgress progress1 = progress;
            // Forwards byte counts to the optional listener, cast to int as in uploadToOss.
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    if (progress1 != null)
                        progress1.onProgress((int) currentSize, (int) totalSize);
                }
            });
            // Same three-attempt loop as uploadToOss, except the key is returned instead of sent
            // to a callback.
            int retry = 0;
            String objectKey;
            do {
                objectKey = "";
                try {
                    PutObjectResult putResult = ossClient.putObject(put);
                    Log.d("PutObject", "UploadSuccess");
                    Log.d("ETag", putResult.getETag());
                    Log.d("RequestId", putResult.getRequestId());
                    objectKey = oss.getUpload_filename();
                    MLog.i("OssUpload", "获取文件名称:" + objectKey);
                    if (!TextUtils.isEmpty(objectKey)) {
                        return objectKey;
                    }
                } catch (ClientException e) {
                    // 本地异常如网络异常等
                } catch (ServiceException e) {
                    // 服务异常
                    Log.e("RequestId", e.getRequestId() + "");
                    Log.e("ErrorCode", e.getErrorCode() + "");
                    Log.e("HostId", e.getHostId() + "");
                    Log.e("RawMessage", e.getRawMessage() + "");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(objectKey)) {
                    retry++;
                    MLog.d("OssRetry", "oss重试");
                }
            } while (retry < 3);
            MLog.i("OssUpload", "");
            // After three failures this is the empty string set on the last pass.
            return objectKey;
        } else {
            return "";
        }
    }

    /**
     * 获取渠道基础配置
     */
    @Override
    public void fetchProductChannels(RequestDataCallback<ProductChannels> callback) {
        // Plain GET of the channel's base configuration; the callback receives a ProductChannels
        // object.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/about");
        HTTPCaller.Instance().get(ProductChannels.class, url, callback);
    }


    /**
     * Always sends payment_channel_id and product_id; fee_fr is added only when fromId is
     * non-empty.
     */
    @Override
    public void createOrder(String paymentChannelId, String productId, String fromId, RequestDataCallback<PaymentsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/orders/create");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("payment_channel_id", paymentChannelId);
        pairs.add(pair);
        pair = new NameValuePair("product_id", productId);
        pairs.add(pair);
        if (!TextUtils.isEmpty(fromId)) {
            pair = new NameValuePair("fee_fr", fromId);
            pairs.add(pair);
        }
        HTTPCaller.Instance().post(PaymentsP.class, url, pairs, callback);
    }

    @Override
    public void fetchBanners(RequestDataCallback<BannerListP> callback) {
        // An empty location makes fetchBanners(location, callback) skip the query parameter.
        fetchBanners("", callback);
    }

    /**
     * location, when non-empty, becomes the only query parameter and is appended without encoding.
     */
    @Override
    public void fetchBanners(String location, RequestDataCallback<BannerListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/banners");
        if (!TextUtils.isEmpty(location)) {
            url += "?location=" + location;
        }
        HTTPCaller.Instance().get(BannerListP.class, url, callback, false);
    }

    /**
     * Always sends advise_type and content; filePath is sent as file_oss_url only when non-empty.
     */
    @Override
    public void submitFeedback(String type, String feedback, String filePath, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/advises/create");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("advise_type", type);
        pairs.add(pair);
        pair = new NameValuePair("content", feedback);
        pairs.add(pair);
        if (!TextUtils.isEmpty(filePath)) {
            pair = new NameValuePair("file_oss_url", filePath);
            pairs.add(pair);
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * type becomes the first query parameter. For live or family, the id follows as room_id or
     * family_id, e.g. type live with id 9 gives ?type=live&room_id=9; any other type sends no id.
     */
    @Override
    public void fetchInviteShare(String type, String id, RequestDataCallback<InviteShareP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/share_info");
        if (!TextUtils.isEmpty(type)) {
            url += "?type=" + type;
        }
        if (type.equals("live")) {
            url = url + "&room_id=" + id;
        } else if (type.equals("family")) {
            url = url + "&family_id=" + id;
        }
        HTTPCaller.Instance().get(InviteShareP.class, url, callback);
    }


    /**
     * Posts the packet id to the red_packets open endpoint and returns the resulting RedPacket.
     */
    @Override
    public void openRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        String url = RuntimeData.getInstance().getURL("/api/red_packets/open");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("id", id);
        pairs.add(pair);
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    /**
     * Same form as openRedPacket, but posted to the rob endpoint.
     */
    @Override
    public void grabRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        String url = RuntimeData.getInstance().getURL("/api/red_packets/rob");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("id", id);
        pairs.add(pair);
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    /**
     * 关闭红包
     */
    @Override
    public void closeRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        String url = RuntimeData.getInstance().getURL("/api/red_packets/close");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("id", id);
        pairs.add(pair);
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    /**
     * Every value is posted as a string; limit is turned into text for rob_limit, e.g. 3 becomes
     * "3".
     */
    @Override
    public void createRedPacket(String scene, String scene_id, String num, String amount, String title, int limit, RequestDataCallback<RedPacket> callback) {
        String url = RuntimeData.getInstance().getURL("/api/red_packets/create");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("scene", scene);
        pairs.add(pair);
        pair = new NameValuePair("scene_id", scene_id);
        pairs.add(pair);
        pair = new NameValuePair("amount", amount);
        pairs.add(pair);
        pair = new NameValuePair("num", num);
        pairs.add(pair);
        pair = new NameValuePair("title", title);
        pairs.add(pair);
        pair = new NameValuePair("rob_limit", limit + "");//抽红包的限制
        pairs.add(pair);
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    /**
     * scene, when non-empty, is the only query parameter.
     */
    @Override
    public void fetchRedPacketConfig(String scene, RequestDataCallback<RedPacket> callback) {
        String url = RuntimeData.getInstance().getURL("/api/red_packets/config");
        if (!TextUtils.isEmpty(scene))
            url += "?scene=" + scene;
        HTTPCaller.Instance().get(RedPacket.class, url, callback);
    }

    /**
     * from, when non-empty, is the only query parameter.
     */
    @Override
    public void fetchLoveStories(String from, RequestDataCallback<ZalnoRenListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/love_stories");
        if (!TextUtils.isEmpty(from))
            url += "?from=" + from;
        HTTPCaller.Instance().get(ZalnoRenListP.class, url, callback);
    }

    /**
     * Posts the user id to /live/rooms/share, a path without the /api prefix the other endpoints
     * use.
     */
    @Override
    public void shareLiveRoom(String userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/live/rooms/share");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("user_id", userId);
        pairs.add(pair);
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts the user id to the families share endpoint.
     */
    @Override
    public void shareFamily(String userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/families/share");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("user_id", userId);
        pairs.add(pair);
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback, false);
    }

    /**
     * 上传用户日志
     */
    @Override
    public void reportUserLog(String logOssUrl, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/client/user_log");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair;
        // With an empty URL, the request is still posted, with no parameters.
        if (!TextUtils.isEmpty(logOssUrl)) {
            pair = new NameValuePair("user_log_oss_url", logOssUrl);
            pairs.add(pair);
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback, false);
    }


    /**
     * tag, when non-empty, is sent as the type query parameter.
     */
    @Override
    public void fetchAppMenus(String tag, RequestDataCallback<AppMenusP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/app_menus");
        if (!TextUtils.isEmpty(tag)) {
            url += "?type=" + tag;
        }
        HTTPCaller.Instance().get(AppMenusP.class, url, callback);
    }

    @Override
    public void submitGeneralResult(String type, String id, RequestDataCallback<GeneralResultP> callback) {
    }

    @Override
    public void submitGeneralResultWithExtras(String userId, String type, String actionType, String status, RequestDataCallback<GeneralResultP> callback) {
    }

    /**
     * Plain GET; the callback receives a PurviewGuide object.
     */
    @Override
    public void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/purview_guide");
        HTTPCaller.Instance().get(PurviewGuide.class, url, callback);
    }

    @Override
    public void fetchPurviewNotify(int meetStatus, int notifyStatus, RequestDataCallback<PurviewNotify> callback) {
        // Both ints are appended as decimal values, e.g. 1 and 0 give
        // ?meet_status=1&notify_status=0.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/purview_notify") + "?meet_status=" + meetStatus + "&notify_status=" + notifyStatus;
        HTTPCaller.Instance().get(PurviewNotify.class, url, callback);
    }

    /**
     * lastId, when non-empty, is sent as last_id as the only query parameter.
     */
    @Override
    public void fetchTelevisions(String lastId, RequestDataCallback<TelevisionsListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/television");
        if (!TextUtils.isEmpty(lastId)) {
            url += "?last_id=" + lastId;
        }
        HTTPCaller.Instance().get(TelevisionsListP.class, url, callback, true);
    }


    /**
     * Posts the Probe report as info_json with a null callback, so nothing here handles the
     * response.
     */
    @Override
    public void reportClientInfo() {
        String url = RuntimeData.getInstance().getURL("/api/client/report_info");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("info_json", Probe.getInstance().buildReport(true, true)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, null);
    }

    /**
     * The query carries the app config's xCode and channel as code and fr, and the GET passes null
     * for its params argument.
     */
    @Override
    public void fetchUserAgreement(RequestDataCallback<UserAgreement> callback) {
        String url = RuntimeData.getInstance().getURL("/product_channels/agree") + "?code=" + RuntimeData.getInstance().getAppConfig().xCode + "&fr=" + RuntimeData.getInstance().getAppConfig().channel;
        HTTPCaller.Instance().get(UserAgreement.class, url, null, callback, true, false);
    }

    /**
     * Same query and call shape as fetchUserAgreement, against the privacy path.
     */
    @Override
    public void fetchPrivacyPolicy(RequestDataCallback<UserAgreement> callback) {
        String url = RuntimeData.getInstance().getURL("/product_channels/privacy") + "?code=" + RuntimeData.getInstance().getAppConfig().xCode + "&fr=" + RuntimeData.getInstance().getAppConfig().channel;
        HTTPCaller.Instance().get(UserAgreement.class, url, null, callback, true, false);

    }
}
