/*
 * Stand-in for the push-ad SDK's ShowActionNotificationTask: reports a shown notification, as
 * ShowNotificationTask does.
 */
package com.daldavik.msg.get;

import android.content.Context;

import com.daldavik.msg.model.PushAdInfo;

public class ShowActionNotificationTask extends ShowNotificationTask {

	public ShowActionNotificationTask(GetMsgService service, Context context, PushAdInfo adInfo) {
		super(service, context, adInfo);
	}
}
