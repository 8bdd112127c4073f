/*
 * Wraps android.util.Log so that d, v, i, w and e write only when DEBUG_MODE is true; with it
 * false, they do nothing. showLargeLog ignores the flag and always logs at info level.
 */
package com.zoho.cm.CMUtil;

import android.util.Log;

/**
 *Log Messages.
 */
public class MLog {
	
	/**
	 * Enables the debug log output.
	 */
	public static final boolean DEBUG_MODE = false;
	
	public static void d(String tag, String msg) {
		if (DEBUG_MODE)
			Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG_MODE)
			Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG_MODE)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG_MODE)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG_MODE)
			Log.e(tag, msg);
	}
	
	/**
	 * To show large String in the Logcat, in chunks of 1000 characters.
	 */
	public static void showLargeLog(String tag, String message) {
		// A 2500-character message gives 3 pieces: 0–1000, 1000–2000 and 2000–2500. A message of
		// exactly 2000 characters ends with one empty piece.
		int temp = ((message.length()) / 1000) + 1;
		for (int i = 0; i < temp; i++) {
			int start = 1000 * i;
			int end = 1000 * (i + 1);
			if ((1000 * (i + 1)) > message.length()) {
				end = message.length();
			}
			Log.i(tag, message.substring(start, end));
		}
	}
}
