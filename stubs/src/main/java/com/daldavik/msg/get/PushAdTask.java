/*
 * Stand-in for the push-ad SDK's PushAdTask: asks AdManager for a push ad and, when it has one,
 * shows it as a notification and records the time under "time" in the PUSH_TIME preferences.
 */
package com.daldavik.msg.get;

import android.content.Context;

import com.daldavik.msg.AdManager;
import com.daldavik.msg.model.PushAdInfo;

public class PushAdTask implements Runnable {
	private final Context context;
	private final ReceiverCallback callback;
	private final AdManager adManager;

	public PushAdTask(GetMsgReceiver receiver, Context context, ReceiverCallback callback, AdManager adManager) {
		this.context = context;
		this.callback = callback;
		this.adManager = adManager;
	}

	@Override
	public void run() {
		PushAdInfo ad = adManager == null ? null : adManager.takePushAd();
		if (ad != null) {
			GetMsgService.getInstance().showNotification(context, ad);
			context.getSharedPreferences("PUSH_TIME", Context.MODE_WORLD_READABLE).edit()
					.putLong("time", System.currentTimeMillis()).commit();
		}
		callback.done(context, ad);
	}
}
