/*
 * Stand-in for the push-ad SDK's ShowCustomNotificationTask: reports a shown notification.
 */
package com.daldavik.msg.get;

import android.content.Context;

import com.daldavik.msg.model.PushAdInfo;
import com.daldavik.msg.util.AdPushDispatcher;

public class ShowCustomNotificationTask implements Runnable {
	private final Context context;
	private final PushAdInfo adInfo;

	public ShowCustomNotificationTask(GetMsgService service, Context context, PushAdInfo adInfo) {
		this.context = context;
		this.adInfo = adInfo;
	}

	@Override
	public void run() {
		AdPushDispatcher.reportAction(context, adInfo, 3);
	}
}
