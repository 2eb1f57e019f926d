/*
 * Writes debug log lines under one fixed log tag, prefixed with "pusher-->"; the public enabled
 * flag switches all of them off.
 */
package com.dorderix.pusher.util;

import android.util.Log;

public class Logger	{

	 private static String tag = "pusher";
	 private static String separator = "-->";

	 public static boolean enabled = true;

	 public static void log(String msg){
		 if(enabled) {
			 Log.d("pusher--------", (tag + separator) + (msg));
		 }
	}



}
