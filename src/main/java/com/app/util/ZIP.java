/*
 * Wraps java.util.zip streams. A folder is packed by walking it recursively into one
 * ZipOutputStream, a zip stream is unpacked entry by entry under a destination directory, and gzip
 * bytes are inflated into a string. All three go through one shared copy loop. downloadZipAndUnzip
 * chains an HTTP download into unzip on the io executor and reports the outcome through
 * IUnZipListener.
 */
package com.app.util;

import android.text.TextUtils;

import com.app.concurrent.ThreadPoolManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip and gzip helpers: pack a folder, unpack a downloaded package, inflate gzip text.
 */
public class ZIP {

    /**
     * For each download, exactly one of these two methods is called, from the executor thread.
     */
    public interface IUnZipListener {
        /** Called on a background thread with the directory the package was unpacked into. */
        void success(String path);

        void failed();
    }

    /** Packs the files of a folder (recursively) into zipFile. */
    public static void ZipFolder(String srcPath, String zipFile) throws IOException {
        File src = new File(srcPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // A single file is stored under its own name. For a directory, entry names are
            // relative to it, so the folder's own name does not appear in the archive.
            addToZip(out, src, src.isDirectory() ? "" : src.getName());
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Entry names use '/' between levels, and a directory with no files adds no
                    // entry.
                    addToZip(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Copies until read returns -1; with a ZipInputStream that marks the end of the current
        // entry, not of the whole archive.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** Inflates gzip data into text in the given charset (UTF-8 when empty). */
    public static String gzipDecode(byte[] data, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            copy(in, out);
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException, to
        // the caller.
        return out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
    }

    /** Unpacks a zip stream into destDir; entries that would land outside it are refused. */
    public static void unzip(InputStream zipStream, File destDir) throws IOException {
        // The trailing separator stops a sibling such as "/data/weex2" from passing the prefix
        // check for "/data/weex".
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(zipStream)) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here too, because an archive does not have to list
                // directory entries before their files.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
    }

    /**
     * Downloads a zip package and unpacks it into destDir on the io executor; with clearOld the
     * old content of destDir is removed first.
     */
    public static void downloadZipAndUnzip(final boolean clearOld, final String url, final String destDir, final IUnZipListener listener) {
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // The connect timeout is 15 s and the read timeout 30 s; when either expires,
                    // the call throws and ends in failed().
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // A non-200 answer fails before destDir is touched, so with clearOld the old
                    // content survives a failed request.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("http " + conn.getResponseCode());
                    }
                    File dir = new File(destDir);
                    if (clearOld) {
                        FileUtil.deleteFilesByDirectory(destDir);
                    }
                    dir.mkdirs();
                    try (InputStream in = conn.getInputStream()) {
                        unzip(in, dir);
                    }
                } catch (Exception e) {
                    MLog.e("ZIP", "download " + url + " failed: " + e);
                    if (listener != null) {
                        listener.failed();
                    }
                    // Returning here keeps success from also being called; the finally block still
                    // disconnects.
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Success is reported after the connection is closed, with destDir as given rather
                // than its canonical form.
                if (listener != null) {
                    listener.success(destDir);
                }
            }
        });
    }
}
