/*
 * Process-wide singleton that restores a saved login session from temp.dat in a per-package folder
 * under a temp directory in internal storage. loadLogin reads the whole file as UTF-8 text and
 * parses it as JSON into a SessionInfo. Only when both the user id and the sid are non-empty does
 * it copy them into RuntimeData and mark the user logged in. A missing context, a missing or empty
 * file, or a parse error gives null.
 */
package com.app.onekey;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoginCacheManager {
    /**
     * When true, getCacheDir uses FileUtil's cache path plus "/key" instead of the temp-based
     * folder.
     */
    private boolean isNormal = false;
    /**
     * The instance is created once, when InstanceHolder is first initialised on the first call.
     */
    public static LoginCacheManager getInstance() {
        return LoginCacheManager.InstanceHolder.INSTANCE;
    }

    public SessionInfo loadLogin(Context context) {
        String content = null;
        SessionInfo loginInfo = null;

        content = readCacheFile(context);
        // Empty or unreadable content returns null before RuntimeData is touched.
        if (TextUtils.isEmpty(content)) return null;

        try {
            loginInfo = JSON.parseObject(content, SessionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A session missing its user id or sid is still returned, but it is not published and the
        // login status is left unchanged.
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getUserId()) && !TextUtils.isEmpty(loginInfo.getSid())) {
            RuntimeData.getInstance().setUserId(loginInfo.getUserId());
            RuntimeData.getInstance().setSid(loginInfo.getSid());
            RuntimeData.getInstance().setLoginStatus(true);
        }
        return loginInfo;
    }

    public String readCacheFile(Context context) {
        String content = null;
        InputStream inStream = null;
        if (context == null) {
            return null;
        }
        File file = getCacheFile(context, false);
        // A file that does not exist reports a length of 0, so it takes the same null path as an
        // empty one.
        if (file == null || file.length() == 0) {
            return null;
        }
        try {
            inStream = new FileInputStream(file);
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    private String getTempDir() {
        String root = StorageUtil.getInternalFileStorageDirectory();
        String dir = root + File.separator + "Android/temp";
        File f = new File(dir);
        // If the temp folder cannot be created, the storage root is used instead.
        if (!f.exists() || !f.isDirectory()) {
            if (!f.mkdirs()) {
                return root;
            }
        }
        return f.getAbsolutePath();
    }

    private String getCacheDir(Context context) {
        String name = context.getPackageName();
        // For package name p this gives <temp>/p/files.
        String dir = getTempDir() + File.separator + name + File.separator + "files";
        if (isNormal){
            dir = FileUtil.getCachePath()+"/key";
        }
        MLog.e("pathdebug","AndroidPkgPath:"+dir);
        File f = new File(dir);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    private File getCacheFile(Context context, boolean canCreate) {
        String fileName = getCacheDir(context) + "/temp.dat";
        File file = new File(fileName);
        if (file.exists())
            return file;

        // Only with canCreate is a missing file created; if creation fails the method returns
        // null.
        if (canCreate) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    protected static class InstanceHolder {
        public static final LoginCacheManager INSTANCE = new LoginCacheManager();
    }
}
