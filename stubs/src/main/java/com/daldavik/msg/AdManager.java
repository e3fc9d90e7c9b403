/*
 * Stand-in for the push-ad SDK's AdManager, which fetched push ads from the ad service. No ad
 * service is reached: it holds no ad unless a caller hands it one with setPushAd.
 */
package com.daldavik.msg;

import android.content.Context;

import com.daldavik.msg.model.PushAdInfo;
import com.daldavik.msg.util.AdPushDispatcher;

public class AdManager {
	private static final AdManager instance = new AdManager();
	private PushAdInfo pushAd;

	public static AdManager getInstance() {
		return instance;
	}

	public static AdManager from(Context context) {
		return instance;
	}

	public synchronized void setPushAd(PushAdInfo ad) {
		pushAd = ad;
	}

	/** The ad waiting to be pushed, or null; it is handed out once. */
	public synchronized PushAdInfo takePushAd() {
		PushAdInfo ad = pushAd;
		pushAd = null;
		return ad;
	}

	public void onNetworkConnected() {
		AdPushDispatcher.report("network connected");
	}

	public void onNetworkDisconnected() {
		AdPushDispatcher.report("network disconnected");
	}
}
