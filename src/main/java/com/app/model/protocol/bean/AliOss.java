/*
 * Object storage settings from the reply: an access key id and secret, a security token, an
 * endpoint, a bucket, and the file name to upload under. Each value is stored exactly as received
 * and returned by a plain getter, with no parsing or checks.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class AliOss extends BaseProtocol {

    private String access_key_id;
    private String access_key_secret;
    private String security_token;
    private String endpoint;
    private String bucket;
    /**
     * Target name as the reply gives it; no path or extension is added here.
     */
    private String upload_filename;

    public String getAccess_key_id() {
        return access_key_id;
    }

    public void setAccess_key_id(String access_key_id) {
        this.access_key_id = access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public void setAccess_key_secret(String access_key_secret) {
        this.access_key_secret = access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public void setSecurity_token(String security_token) {
        this.security_token = security_token;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getUpload_filename() {
        return upload_filename;
    }

    public void setUpload_filename(String upload_filename) {
        this.upload_filename = upload_filename;
    }
}
