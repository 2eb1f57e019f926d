/*
 * Declares the app's general network calls: client config, banners, menus, product channels and
 * payments, red packets, feedback, sharing, invites and agreements. Most calls are asynchronous
 * and deliver a parsed protocol object to a RequestDataCallback. Two calls return nothing through
 * a callback: the blocking uploadFile, which returns the uploaded key directly, and
 * reportClientInfo. fetchUserAgreement, fetchPrivacyPolicy and fetchPurviewNotify default to doing
 * nothing, so their callback is never called unless an implementation overrides them.
 */
package com.app.controller;

import com.app.model.CustomerProgress;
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
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;
import com.app.weex.WeexCallback;

public interface AppDataService {
    /**
     * Blocking upload of a local file for a scene ("user", "chat", "family"...): returns the
     * uploaded object's key, or "" on failure. Must not run on the main thread.
     */
    String uploadFile(String filepath, String scene);

    void fetchClientConfig(RequestDataCallback<ClientConfigP> callback);

    /**
     * Sends only a type and an id; submitGeneralResultWithExtras is the form that adds a user, an
     * action type and a status.
     */
    void submitGeneralResult(String type, String id, RequestDataCallback<GeneralResultP> callback);

    void fetchBanners(RequestDataCallback<BannerListP> callback);

    void fetchProductChannels(RequestDataCallback<ProductChannels> callback);

    void fetchAppMenus(String type, RequestDataCallback<AppMenusP> callback);

    /**
     * Takes no callback, so a caller cannot tell when or whether the report was sent.
     */
    void reportClientInfo();

    void fetchRedPacketConfig(String scene, RequestDataCallback<RedPacket> callback);

    void shareLiveRoom(String userId, RequestDataCallback<BaseProtocol> callback);

    void submitFeedback(String type, String feedback, String filePath, RequestDataCallback<BaseProtocol> callback);

    /**
     * The location string picks a banner placement; the no-argument fetchBanners takes none.
     */
    void fetchBanners(String location, RequestDataCallback<BannerListP> callback);

    void submitGeneralResultWithExtras(String userId, String type, String actionType, String status, RequestDataCallback<GeneralResultP> callback);

    /**
     * All three ids travel as strings, so a caller holding numeric ids converts them first.
     */
    void createOrder(String paymentChannelId, String productId, String fromId, RequestDataCallback<PaymentsP> callback);

    void reportUserLog(String logOssUrl, RequestDataCallback<BaseProtocol> callback);

    /**
     * Uploads a local file for a scene; the WeexCallback gets the uploaded object's key ("" on
     * failure), progress (may be null) the bytes sent.
     */
    void uploadFile(String filepath, String scene, WeexCallback wxCallback, CustomerProgress progress);

    /**
     * Passes null for progress, which the four-argument form's contract allows, so an
     * implementation that overrides only the four-argument method handles both.
     */
    default void uploadFile(String filepath, String scene, WeexCallback wxCallback) {
        uploadFile(filepath, scene, wxCallback, null);
    }

    /**
     * The caller supplies the full request url rather than the service choosing one.
     */
    void fetchPayments(String url, RequestDataCallback<PaymentsP> callback);

    /**
     * num and amount are strings, so their number format is left to the caller; only limit is
     * typed as an int.
     */
    void createRedPacket(String scene, String scene_id, String num, String amount, String title, int limit, RequestDataCallback<RedPacket> callback);

    /**
     * Grab, open and close each take just the red packet's id and answer with a RedPacket.
     */
    void grabRedPacket(String id, RequestDataCallback<RedPacket> callback);

    void openRedPacket(String id, RequestDataCallback<RedPacket> callback);

    /**
     * lastId marks where the next page starts, so an empty first page needs whatever starting
     * value the server accepts.
     */
    void fetchTelevisions(String lastId, RequestDataCallback<TelevisionsListP> callback);

    void shareFamily(String userId, RequestDataCallback<BaseProtocol> callback);

    void fetchInviteShare(String type, String id, RequestDataCallback<InviteShareP> callback);

    void fetchLoveStories(String from, RequestDataCallback<ZalnoRenListP> callback);

    void closeRedPacket(String id, RequestDataCallback<RedPacket> callback);

    /**
     * Empty default: the callback is never called unless the implementation overrides this method.
     */
    default void fetchUserAgreement(RequestDataCallback<UserAgreement> callback) {

    }

    default void fetchPrivacyPolicy(RequestDataCallback<UserAgreement> callback) {

    }

    void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback);

    /**
     * Empty default: meetStatus and notifyStatus are ignored and the callback never fires unless
     * this method is overridden.
     */
    default void fetchPurviewNotify(int meetStatus, int notifyStatus, RequestDataCallback<PurviewNotify> callback) {

    }
}
