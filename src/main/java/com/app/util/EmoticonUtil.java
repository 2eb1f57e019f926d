/*
 * Loads emoticon definitions from an XML file and decodes their images from the same source. That
 * source is the app assets, or the plugin's directory when a plugin is active. getEmoticonList
 * parses Emoticon elements into objects and records the base directory in the shared filePath,
 * which getBitmapByFile later prefixes for plugin reads. The list must therefore be loaded before
 * bitmaps are fetched from a plugin. getEmoticonMap indexes the parsed list by tag and keeps the
 * map until it is empty.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Emoticon;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EmoticonUtil {
	private static List<Emoticon> emoticons;
	private static Map<String, Emoticon> emoticonMap;
	/**
	 * Base directory chosen by the last getEmoticonList call and read by getBitmapByFile.
	 */
	private static String filePath = "";

	public static Map<String, Emoticon> getEmoticonMap(Context context) {
		// Rebuilt when missing or empty; if several entries share a tag, the last one parsed wins.
		if (emoticonMap == null || emoticonMap.size() <= 0) {
			emoticonMap = new HashMap<String, Emoticon>();
			List<Emoticon> emos = getEmoticonList(context, "emoji/emoji.xml");
			for (Emoticon emoticon : emos) {
				emoticonMap.put(emoticon.getTag(), emoticon);
			}
		}
		return emoticonMap;
	}

	public static List<Emoticon> getEmoticonList(Context context, String resPathName) {
		if (emoticons != null && emoticons.size() > 0) {
			return emoticons;
		}
		// The passed context is replaced by the runtime context before use.
		context = RuntimeData.getInstance().getContext();
		// 加载插件时emoji路径有可能被改变
		PluginB currentPlugin = PluginManager.getInstance().getCurrentPlugin();
		if (currentPlugin == null) {
			filePath = "file:///android_asset";
		} else {
			filePath = currentPlugin.getFilePath();
		}
		String pluginPathName = filePath + "/" + resPathName;
		List<Emoticon> emoticons = new ArrayList<Emoticon>();
		InputStream is = null;
		try {
			if (currentPlugin != null) { // 从插件文件读取
				File file = new File(pluginPathName);
				if (!file.exists()) {
					// A missing plugin file yields an empty list rather than an error.
					return emoticons;
				}
				is = new FileInputStream(file);
			} else {
				is = context.getAssets().open(resPathName);
			}
			// Read or parse failures are printed, and the returned list holds whatever entries
			// were added before the failure.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			Element root = doc.getDocumentElement();
			NodeList nodes = root.getElementsByTagName("Emoticon");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element emoticonElm = (Element) nodes.item(i);
				String id = emoticonElm.getAttribute("ID");
				String tag = emoticonElm.getAttribute("Tag");
				String file = emoticonElm.getAttribute("File");
				// Each File attribute is stored relative to emoji/default/, e.g. File="a.png"
				// gives "emoji/default/a.png".
				Emoticon emoticon = new Emoticon(id, tag, "emoji/default/" + file);
				emoticons.add(emoticon);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return emoticons;
	}

	public static Bitmap getBitmapByFile(Context context, String file) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			PluginB currentPlugin = PluginManager.getInstance().getCurrentPlugin();
			if (currentPlugin != null) { // 从插件文件读取
				// Plugin reads resolve the name against filePath, while asset reads use it
				// unchanged; null is returned if the plugin file is missing or the stream cannot
				// be decoded.
				file = filePath + "/" + file;
				File fileEmo = new File(file);
				if (!fileEmo.exists()) {
					return null;
				}
				is = new FileInputStream(fileEmo);
			} else {
				is = context.getAssets().open(file);
			}
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return bitmap;
	}

	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
