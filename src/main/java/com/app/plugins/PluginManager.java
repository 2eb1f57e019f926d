package com.app.plugins;

import com.app.concurrent.ThreadPoolManager;
import com.app.download.DownloadTask;
import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;
import com.app.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the plugins of the client config and brings their files to the device: each plugin's zip
 * is downloaded and unpacked once. Callers ask loadPlugin/checkPlugin before using plugin files.
 */
public class PluginManager {
    private static PluginManager instance;

    private List<PluginB> plugins = new ArrayList<>();
    private final List<PluginB> loading = new ArrayList<>();
    private final List<RequestDataCallback<PluginB>> waiting = new ArrayList<>();
    // DownloadTask keeps its callback softly, so the callbacks are held here.
    private final Map<PluginB, RequestDataCallback<DownloadTask>> downloadCallbacks = new HashMap<>();

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    private PluginManager() {
    }

    public synchronized List<PluginB> getPlugins() {
        return plugins;
    }

    /**
     * Takes the config's plugin list and starts loading the ones not yet on the device.
     */
    public synchronized void loadPlugins(List<PluginB> list) {
        plugins = new ArrayList<>();
        for (PluginB plugin : list) {
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
        startDownloads();
    }

    /**
     * The first plugin whose files are on the device, or null.
     */
    public synchronized PluginB getCurrentPlugin() {
        for (PluginB plugin : plugins) {
            if (plugin.isReady()) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * True when no plugin is still loading: the caller goes on at once (when no plugin is there
     * at all the callback gets null, so it can fall back to its built-in files). False while
     * plugins load: the callback gets the current plugin (or null) when they are done.
     */
    public boolean loadPlugin(RequestDataCallback<PluginB> callback) {
        synchronized (this) {
            startDownloads();
            if (!loading.isEmpty()) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return false;
            }
        }
        if (callback != null && getCurrentPlugin() == null) {
            callback.dataCallback(null);
        }
        return true;
    }

    public boolean checkPlugin(RequestDataCallback<PluginB> callback) {
        return loadPlugin(callback);
    }

    private synchronized void startDownloads() {
        for (final PluginB plugin : plugins) {
            if (plugin.isReady() || loading.contains(plugin) || plugin.file_url == null || plugin.file_url.isEmpty()) {
                continue;
            }
            loading.add(plugin);
            RequestDataCallback<DownloadTask> callback = new RequestDataCallback<DownloadTask>() {
                @Override
                public void dataCallback(final DownloadTask task) {
                    if (task.isSuccess()) {
                        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                unpack(plugin, task.getFilePath());
                                finished(plugin);
                            }
                        });
                    } else if (task.isFailed()) {
                        finished(plugin);
                    }
                }
            };
            downloadCallbacks.put(plugin, callback);
            DownloadTask.create().setUrl(plugin.file_url).setMd5(plugin.md5).setCallback(callback).enqueue(true);
        }
    }

    private void finished(PluginB plugin) {
        final List<RequestDataCallback<PluginB>> done = new ArrayList<>();
        synchronized (this) {
            loading.remove(plugin);
            downloadCallbacks.remove(plugin);
            if (loading.isEmpty()) {
                done.addAll(waiting);
                waiting.clear();
            }
        }
        if (done.isEmpty()) {
            return;
        }
        final PluginB current = getCurrentPlugin();
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (RequestDataCallback<PluginB> callback : done) {
                    callback.dataCallback(current);
                }
            }
        });
    }

    /**
     * Unpacks into a temporary folder first, so a plugin counts as ready only when complete.
     */
    private static void unpack(PluginB plugin, String zipPath) {
        File target = new File(plugin.getFilePath());
        File temp = new File(target.getPath() + ".tmp");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(temp, entry.getName());
                if (!file.getCanonicalPath().startsWith(temp.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                copy(zip, file);
            }
            if (!temp.renameTo(target)) {
                MLog.e("plugin", "cannot move " + temp);
            }
        } catch (IOException e) {
            MLog.e("plugin", "unpack failed " + plugin.key + " " + e);
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
