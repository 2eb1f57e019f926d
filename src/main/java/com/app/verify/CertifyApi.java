/*
 * Builds and posts the two identity-certification requests. certify sends a business code, name,
 * ID number and an app-specific return URL, and verifyCertify sends the certify id and verify
 * number from an earlier certify response. Both get their request URL from RuntimeData.getURL and
 * post through HTTPCaller, which parses the reply as AliverifyP and hands it to the caller's
 * callback.
 */
package com.app.verify;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;

import java.util.ArrayList;
import java.util.List;

public class CertifyApi {

    /**
     * Relative paths; each request passes one to RuntimeData.getURL at call time to obtain the URL
     * it posts to.
     */
    private static String CERTIFY_PATH = "/api/users/certify";
    private static String VERIFY_PATH = "/api/users/certify_verify";

    public void certify(String biz_code, String cert_name, String cert_no
        , RequestDataCallback<AliverifyP> callback) {

        String url = RuntimeData.getInstance().getURL(CERTIFY_PATH);
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("biz_code", biz_code));
        param.add(new NameValuePair("cert_name", cert_name));
        param.add(new NameValuePair("cert_no", cert_no));
        param.add(new NameValuePair("return_url", "{scheme}alpverify://result?queryResult=true".replace("{scheme}",RuntimeData.getInstance().getAppConfig().xCode)));
        HTTPCaller.Instance().post(AliverifyP.class, url, param, callback);
    }

    /**
     * Its two ids come from a successful certify response, which VerifyManager keeps in its result
     * field.
     */
    public void verifyCertify(String certifyId, String verifyNo, RequestDataCallback<AliverifyP> callback) {

        String url = RuntimeData.getInstance().getURL(VERIFY_PATH);
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("certify_id", certifyId));
        param.add(new NameValuePair("verify_no", verifyNo));

        HTTPCaller.Instance().post(AliverifyP.class, url, param, callback);
    }

}
