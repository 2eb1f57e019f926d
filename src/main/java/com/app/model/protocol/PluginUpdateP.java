/*
 * Holds one update-check response: whether a newer build exists, where to fetch it, its version,
 * checksum, size and notes, and whether installing it is forced. The object is filled and read
 * through plain setters and getters. getUpdateP copies the download-related part into a separate
 * UpdateP, but only when a file URL is present, and always marks that copy as a manual download.
 * The fastjson annotation on getUpdateP shows the class passes through fastjson serialization.
 * Several strings start as empty text, so they read "" rather than null until something sets them.
 */
package com.app.model.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class PluginUpdateP extends BaseProtocol {
    private int id;
    private boolean has_new_version;
    /**
     * file_url, version_name, version_code and feature start as "", so reading them before any
     * value is set yields empty text. getUpdateP treats an empty file_url as meaning there is no
     * download.
     */
    private String file_url = "";
    private String version_name = "";
    private String version_code = "";
    private String platform;
    private String feature = "";
    /**
     * Stays 0 unless set, and is passed unchanged into the UpdateP copy.
     */
    private int force_update = 0;
    private String weixin_url;
    private String md5;

    private long updated_at;
    private String created_at_text;
    private String package_size_text;
    private String size;
    /**
     * Defaults to false and is not carried over, because getUpdateP sets true on its copy whatever
     * this field holds.
     */
    private boolean isManualDownload = false;
    private long bytes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHas_new_version() {
        return has_new_version;
    }

    public void setHas_new_version(boolean has_new_version) {
        this.has_new_version = has_new_version;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getWeixin_url() {
        return weixin_url;
    }

    public void setWeixin_url(String weixin_url) {
        this.weixin_url = weixin_url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }


    public String getPackage_size_text() {
        return package_size_text;
    }

    public void setPackage_size_text(String package_size_text) {
        this.package_size_text = package_size_text;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }


    public boolean isManualDownload() {
        return isManualDownload;
    }

    public void setManualDownload(boolean manualDownload) {
        isManualDownload = manualDownload;
    }

    /**
     * The stored long is handed back widened to a double, while setBytes takes a long.
     */
    public double getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    /**
     * The annotation marks this getter with serialize = false, so it is kept apart from the plain
     * property accessors above.
     */
    @JSONField(serialize = false)
    public UpdateP getUpdateP() {
        // TextUtils.isEmpty is true for both null and "", so a response without a URL produces
        // null here. Callers must check for null before using the result.
        if (TextUtils.isEmpty(file_url)) {
            return null;
        }
        // Only download-related fields are copied; id, has_new_version, weixin_url, updated_at and
        // package_size_text stay behind. The copy and this object share the same String
        // references, which is harmless because strings are immutable.
        UpdateP p = new UpdateP();
        p.file_url = this.file_url;
        p.version_name = this.version_name;
        p.version_code = this.version_code;
        p.platform = this.platform;
        p.feature = this.feature;
        p.force_update = this.force_update;
        p.md5 = this.md5;
        p.created_at_text = this.created_at_text;
        p.size = this.size;
        // Forced to true regardless of this object's own isManualDownload value.
        p.isManualDownload = true;
        p.bytes = this.bytes;
        return p;
    }


}
