package com.app.plugin;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * One downloadable resource plugin named by the client config (emoticons, svga files, call
 * resources): a zip at file_url, unpacked under the app's files into a folder of its key and
 * version.
 */
public class PluginB {
    public String key;
    public String version;
    public String file_url;
    public String md5;

    /**
     * The folder the plugin's files are unpacked in.
     */
    public String getFilePath() {
        return new File(RuntimeData.getInstance().getContext().getFilesDir(), "plugins/" + key + "_" + version).getAbsolutePath();
    }

    /**
     * True once the plugin's files are unpacked.
     */
    public boolean isReady() {
        return new File(getFilePath()).isDirectory();
    }
}
