/*
 * Resolves a URL to a local file path and hands it to a callback. Empty input yields "", a path
 * that starts with "/" is passed back unchanged, and an existing non-empty cached file is returned
 * directly. Anything else is downloaded into the cache path derived from the URL. A shared list of
 * in-flight URLs allows one download per URL, and the handler removes its URL on both success and
 * failure.
 */
package com.app.util;

import android.text.TextUtils;

import com.app.weex.WeexCallback;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {
	/**
	 * URLs with a download in progress; every access synchronizes on the list itself.
	 */
	private static List<String> cache = new ArrayList<String>();

	public static void load(final String url, final WeexCallback weexCallback) {
		if (TextUtils.isEmpty(url)) {
			if (weexCallback != null) {
				weexCallback.weexCallback("", null);
			}
			return;
		}
		if (!url.startsWith("http") && url.startsWith("/")) {
			if (weexCallback != null) {
				weexCallback.weexCallback(url, null);
			}
			return;
		}
		final String fileName = getPathByUrl(url);
		// 判断文件是否存在
		File file = new File(fileName);
		if (file.exists() && file.isFile() && file.length() > 0) {
			if (weexCallback != null) {
				weexCallback.weexCallback(fileName, null);
			}
			return;
		}
		DownloadFileHandler downloadFileHandler = new DownloadFileHandler(url, fileName, 0, false) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] rawData) {
				synchronized (cache) {
					cache.remove(url);
				}
				if (weexCallback != null) {
					weexCallback.weexCallback(fileName, null);
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] errorResponse) {
				super.onFailure(statusCode, errorResponse);
				synchronized (cache) {
					cache.remove(url);
				}
				if (weexCallback != null) {
					weexCallback.weexCallback("", null);
				}
			}

		};
		synchronized (cache) {
			if (cache == null) {
				cache = new ArrayList<String>();
			}
			// A repeat request while the URL is still in flight returns without calling back, so
			// only the first caller's callback fires.
			if (cache.contains(url)) {
				return;
			}
			cache.add(url);
		}
		// 下载文件
		HTTPCaller.Instance().downloadFile(url, downloadFileHandler);
	}

	private static String getPathByUrl(String url) {
		return FileUtil.getCacheFilePath(url);
	}

}
