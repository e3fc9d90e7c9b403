/*
 * Stand-in for the push-ad SDK's ServiceRegistrar, which registered the service with the ad
 * service. No ad service is reached: it only reports.
 */
package com.daldavik.msg.get;

import com.daldavik.msg.util.AdPushDispatcher;

public class ServiceRegistrar {

	public ServiceRegistrar(GetMsgService service) {
		AdPushDispatcher.report("service registered");
	}
}
