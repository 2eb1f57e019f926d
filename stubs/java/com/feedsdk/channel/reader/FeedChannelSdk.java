// Stand-in for the feed-ads channel reader SDK (com.feedsdk.channel.reader; not served on any registry): only what this app calls.
package com.feedsdk.channel.reader;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/** Reads the install channel that the ad platform writes into the APK's zip comment. */
public class FeedChannelSdk {
    private static final String VERSION = "1.0";

    /** The channel from the installed APK's zip comment, or null when there is none. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Version of this reader. */
    public static String getVersion() {
        return VERSION;
    }
}
