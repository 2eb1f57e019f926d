// Stand-in for umeng analytics (not served by a public registry): records nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void reportError(android.content.Context context, String error) {
    }
}
