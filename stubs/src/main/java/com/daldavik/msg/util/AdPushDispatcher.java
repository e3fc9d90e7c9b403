/*
 * Stand-in for the push-ad SDK's AdPushDispatcher, which reported ad events to the ad service.
 * No ad service is reached: each report is only logged.
 */
package com.daldavik.msg.util;

import android.content.Context;

import com.daldavik.msg.model.AdDetailInfo;

public class AdPushDispatcher {
	private static final String TAG = "AdPushDispatcher";

	public static void report(String event) {
		DebugLog.debug(TAG, event);
	}

	public static void reportAction(Context context, AdDetailInfo info, int action) {
		report("action " + action + " " + info);
	}

	public static void reportInstall(Context context, AdDetailInfo info, int action) {
		report("install " + action + " " + info.getAdId());
	}

	public static void reportAdWall(Context context, String rsd, String ext, String adId, int action) {
		report("adwall " + action + " " + adId);
	}
}
