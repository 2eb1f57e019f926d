package com.melvetro.beeprobe.service;

import android.content.Context;
import android.text.TextUtils;

import com.melvetro.beeprobe.common.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The probe's record of errors: one text file of comma-separated entries in a directory chosen by
 * the app (the app's files directory when none). Without init, reads are empty and saves dropped.
 */
public class ProbeStorage {

    private File file;

    public void init(String directory, Context context, String name) {
        File dir = TextUtils.isEmpty(directory) ? context.getFilesDir() : new File(directory);
        dir.mkdirs();
        file = new File(dir, TextUtils.isEmpty(name) ? "probe_records" : name);
    }

    public String read() {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Appends one entry. */
    public void save(String entry) {
        if (file == null || entry == null) {
            return;
        }
        String old = read();
        String text = old.isEmpty() ? entry : old + "," + entry;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Debug.log("beeprobe", "save failed " + e);
        }
    }
}
