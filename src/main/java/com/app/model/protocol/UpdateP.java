/*
 * Update descriptor read into public fields: file address, version name and code as strings, md5,
 * size text, byte count and force flag.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class UpdateP extends BaseProtocol {

    public String file_url;
    public String version_name;
    public String version_code;
    public String platform;
    public String feature;
    //1 强制更新
    public int force_update;
    public String md5;
    public String created_at_text;
    public String size;
    public long bytes;
    /**
     * The flag is ignored both when JSON is written and when it is read, so it only ever holds
     * what local code sets.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isManualDownload;
}
