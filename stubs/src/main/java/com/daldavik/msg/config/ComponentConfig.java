/*
 * Stand-in for the push-ad SDK's ComponentConfig: the app's ad activity.
 */
package com.daldavik.msg.config;

import com.daldavik.msg.control.AdActivity;

public class ComponentConfig {

	public static Class<?> getAdActivityClass() {
		return AdActivity.class;
	}
}
