/*
 * Computes MD5 and SHA-1 digests of strings and files, returned as lowercase hex. Both file
 * digests stream through digestFile and share the hex encoder.
 */
package com.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of texts and files.
 */
public class RSAUtil {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The mask makes the byte unsigned and %02x pads to two digits: -1 gives "ff" and 5
            // gives "05".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String digestFile(File file, String algorithm) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        // try-with-resources closes the stream even when reading throws.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Reading in 8 KiB chunks keeps memory flat for large files; the loop ends at the
            // end-of-stream value -1.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        }
        return hex(md.digest());
    }

    public static String getMd5(String text) {
        try {
            // The text is encoded as UTF-8 first, so the same string gives the same digest on
            // every device.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Errors reach the caller here, while getSha1ByFileName turns them into "".
     */
    public static String getMd5ByFile(File file) throws IOException, NoSuchAlgorithmException {
        return digestFile(file, "MD5");
    }

    /** The SHA-1 of a file, or "" when it cannot be read. */
    public static String getSha1ByFileName(String fileName) {
        try {
            return digestFile(new File(fileName), "SHA-1");
        } catch (Exception e) {
            MLog.e("RSAUtil", "sha1 " + fileName + " " + e);
            return "";
        }
    }
}
