/*
 * Stand-in for the push-ad SDK's ShowCustomNotificationTask: reports a shown notification, as
 * ShowNotificationTask does.
 */
package com.daldavik.msg.get;

import android.content.Context;

import com.daldavik.msg.model.PushAdInfo;

public class ShowCustomNotificationTask extends ShowNotificationTask {

	public ShowCustomNotificationTask(GetMsgService service, Context context, PushAdInfo adInfo) {
		super(service, context, adInfo);
	}
}
