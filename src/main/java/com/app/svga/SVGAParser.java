/*
 * Wraps the library's SVGA parser for three sources. A URL is downloaded once to a cache file
 * named by the URL's MD5 and then reused; a local file is decoded directly; a name is looked up in
 * the loaded plugin's directory, then in assets. URL and plugin loads start on the IO executor,
 * and decoding is handed to the library, whose result is forwarded to the caller's ParseCallback.
 * Errors found before decoding go to the same callback, some directly and some through the main
 * executor.
 */
package com.app.svga;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.app.model.RuntimeData;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.UUID;

public class SVGAParser {

    private com.opensource.svgaplayer.SVGAParser svgaParser;

    public SVGAParser(Context context) {
        // The default frame size is 150, and both size arguments get the same value.
        this(context, 150);
    }

    /**
     * A null context falls back to the context held by RuntimeData; a frameSize of 0 or less keeps
     * the library's default decoding size.
     */
    public SVGAParser(Context context, int frameSize) {
        Context viewContext;
        if (context == null) {
            viewContext = RuntimeData.getInstance().getContext();
        } else {
            viewContext = context;
        }
        svgaParser = new com.opensource.svgaplayer.SVGAParser(viewContext);
        //设置解码帧尺寸
        if (frameSize > 0) {
            svgaParser.setFrameSize(frameSize, frameSize);
        }
    }

    public void setFrameSize(int frameSize) {
        //设置解码帧尺寸
        if (svgaParser != null && frameSize > 0) {
            // Values of 0 or less are ignored, keeping the current size.
            svgaParser.setFrameSize(frameSize, frameSize);
        }
    }

    /**
     * Any exception thrown inside this task is swallowed and no callback is made.
     */
    public void parseUrl(final String url, final ParseCallback callback) {
        // 安排线程池加载
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    parseUrlWithRetry(url, callback, 0);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * times starts at 0. A cache file already present skips the network, and a missing cache
     * directory fails at once on the calling IO thread.
     */
    private void parseUrlWithRetry(final String url, final ParseCallback callback, final int times) {
        final String cacheFilePath = getCacheFilePath(url);
        if (TextUtils.isEmpty(cacheFilePath)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (FileUtil.isExist(cacheFilePath, false)) {
            parseLocalFile(cacheFilePath, callback);
        } else {
            // Each download writes a file of its own that takes the cache name once complete, so a
            // load of the same URL meanwhile neither reads nor truncates a partial file.
            final String downloadPath = cacheFilePath + "." + UUID.randomUUID();
            HTTPCaller.Instance().downloadFile(url, new DownloadFileHandler(url, downloadPath, 0L, false) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] tag) {
                    new File(downloadPath).renameTo(new File(cacheFilePath));
                    // Parsing always reads the cache path, so a later load of the same URL finds
                    // the finished file.
                    parseLocalFile(cacheFilePath, callback);
                }

                @Override
                public void onFailure(int statusCode, byte[] responseBody) {
                    super.onFailure(statusCode, responseBody);
                    // A failed download deletes its partial file and retries; the first try plus
                    // three retries make four attempts before onError.
                    FileUtil.deleteFile(downloadPath);
                    retryParse(url, callback, times);
                }
            });
        }
    }

    /**
     * A missing file reports onError at once on the caller's thread; otherwise the library decodes
     * the stream and reports through the callback.
     */
    public void parseLocalFile(final String filePath, final ParseCallback callback) {

        if (FileUtil.isFileExists(filePath) == false) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        try {
            FileInputStream bins = new FileInputStream(new File(filePath));
            // The library's completion forwards its result unchanged to the caller's callback when
            // one is given.
            svgaParser.decodeFromInputStream(bins, filePath, new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (callback != null) {
                        callback.onComplete(videoItem);
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }, true);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // An out-of-memory error while parsing is logged and reported as an error.
            Log.e("rroe", e.getMessage());
            postError(callback);
        }
    }

    /**
     * Reports an error on the main thread, where the parser library delivers its own results.
     */
    private void postError(final ParseCallback callback) {
        if (callback == null) {
            return;
        }
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    private void retryParse(final String url, final ParseCallback callback, final int times) {
        // times counts retries already made; 0, 1 and 2 lead to another download, and 3 stops.
        // The failed download has deleted its own file; the cache file is only ever complete.
        if (times < 3) {
            parseUrlWithRetry(url, callback, times + 1);
        } else {
            // The final error goes through the main executor, as postError does.
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * The name is the MD5 of the URL, so the same URL always maps to the same file. Without a
     * cache directory the result is null, which the caller treats as failure.
     */
    private String getCacheFilePath(String url) {
        String cacheFileDiretory = FileUtil.getCachePath();
        if (TextUtils.isEmpty(cacheFileDiretory)) {
            return null;
        }
        String cacheFilePath = cacheFileDiretory + "/" + Util.md5(url);
        File filePath = new File(cacheFilePath);
        return filePath.getAbsolutePath();
    }

    /**
     * 从插件目录加载, 没有插件时从 assets 加载
     */
    public void parseFromPlugin(final String fileName, final ParseCallback callback) {


        // 安排线程池加载
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // A null plugin sends the lookup straight to assets; otherwise the plugin
                    // directory is tried first. Exceptions here are swallowed without a callback.
                    PluginManager.getInstance().loadPlugin(new RequestDataCallback<PluginB>() {
                        @Override
                        public void dataCallback(PluginB plugin) {
                            if (plugin == null) {
                                parseFromAssets(fileName, callback);
                            } else {
                                parseFromPluginDir(plugin, fileName, callback);
                            }
                        }
                    });

                } catch (Exception ex) {
                }

            }
        });

    }

    private void parseFromAssets(String fileName, final ParseCallback callback) {

        if (svgaParser == null) {
            return;
        }

        // If the asset is missing, the error is reported to the caller's callback.
        if (assetExists(fileName)) {
            svgaParser.decodeFromAssets(fileName, new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (callback != null) {
                        callback.onComplete(videoItem);
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        } else {
            postError(callback);
        }
    }

    private void parseFromPluginDir(PluginB plugin, String fileName, ParseCallback callback) {

        // Unlike a null plugin, an empty directory does not fall back to assets.
        String pluginDir = plugin.getFilePath();
        // A plugin without a file path ends the load with an error.
        if (TextUtils.isEmpty(pluginDir)) {
            postError(callback);
            return;
        }
        // E.g. a plugin directory d and file gift.svga give d/gift.svga; if that is absent, an
        // asset of the same name is tried before failing.
        String path = pluginDir + "/" + fileName;
        MLog.i("svga", path);
        if (FileUtil.isFileExists(path)) {
            parseLocalFile(path, callback);
        } else if (assetExists(fileName)) {
            parseFromAssets(fileName, callback);
        } else {
            postError(callback);
        }
    }

    /**
     * 检查文件是否在目录 assets 中存在
     */
    private boolean assetExists(String assets) {
        AssetManager assetManager;
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            assetManager = context.getAssets();
            // Opening and closing the asset is the existence test; any failure, or no context,
            // counts as missing and is logged.
            InputStream inputStream = assetManager.open(assets);
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("svga_parser", " assets 目录下没有该文件" + assets);
        }
        return false;
    }

    /**
     * onError is not tied to one thread: it comes directly on the IO thread for a missing cache
     * directory, and through the main executor for postError and exhausted retries.
     */
    public interface ParseCallback {
        /**
         * 解析完成
         */
        void onComplete(SVGAVideoEntity videoItem);

        /**
         * 解析发生错误
         */
        void onError();
    }

}
