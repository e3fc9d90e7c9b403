/*
 * Stand-in for the push-ad SDK's DebugLog: writes to android.util.Log.
 */
package com.daldavik.msg.util;

import android.util.Log;

public class DebugLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}
}
