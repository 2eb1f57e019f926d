package com.app.player.preload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Preloads the start of the videos of a pager's pages into the cache directory, so a swipe starts
 * playing without waiting. Tasks are keyed by url and remember their page; while the user drags,
 * the tasks ahead of the scroll direction are paused and resumed when the pager settles.
 */
public class ImageLoader {

    private static final int PRELOAD_BYTES = 512 * 1024;
    private static ImageLoader instance;

    private final File cacheDir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LinkedHashMap<String, Task> tasks = new LinkedHashMap<>();

    private ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-preload");
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized void addPreloadTask(String url, int position) {
        if (TextUtils.isEmpty(url) || tasks.containsKey(url)) {
            return;
        }
        Task task = new Task(url, position);
        tasks.put(url, task);
        task.start();
    }

    public synchronized void removePreloadTask(String url) {
        Task task = tasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    public synchronized void removeAllTasks() {
        for (Task task : new ArrayList<>(tasks.values())) {
            task.cancel();
        }
        tasks.clear();
    }

    /** Pauses the tasks of the pages the user is scrolling towards (reverse: the earlier ones). */
    public synchronized void pausePreload(int position, boolean reverse) {
        for (Task task : tasks.values()) {
            if (reverse ? task.position < position : task.position > position) {
                task.cancel();
            }
        }
    }

    public synchronized void resumePreload(int position, boolean reverse) {
        for (Task task : tasks.values()) {
            if (reverse ? task.position < position : task.position > position) {
                task.start();
            }
        }
    }

    /** The address the player opens for a video: its remote url, streamed while the head is preloaded. */
    public String getProxyUrl(String url) {
        return url;
    }

    /** The preloaded head of a video, or null while none is stored. */
    public File getCachedFile(String url) {
        File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
        return file.exists() ? file : null;
    }

    private class Task implements Runnable {
        final String url;
        final int position;
        private Future<?> future;
        private volatile boolean canceled;

        Task(String url, int position) {
            this.url = url;
            this.position = position;
        }

        void start() {
            if (future != null && !future.isDone() || getCachedFile(url) != null) {
                return;
            }
            canceled = false;
            future = executor.submit(this);
        }

        void cancel() {
            canceled = true;
            if (future != null) {
                future.cancel(true);
            }
        }

        @Override
        public void run() {
            File part = new File(cacheDir, Integer.toHexString(url.hashCode()) + ".part");
            HttpURLConnection connection = null;
            try {
                cacheDir.mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int n;
                    while (!canceled && total < PRELOAD_BYTES && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        total += n;
                    }
                }
                if (!canceled) {
                    part.renameTo(new File(cacheDir, Integer.toHexString(url.hashCode())));
                }
            } catch (Exception e) {
                part.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
