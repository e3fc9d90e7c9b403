/*
 * Stand-in for the push-ad SDK's ResourceUtil.
 */
package com.daldavik.msg.util;

import android.content.Context;

public class ResourceUtil {

	/** The id of the app's resource of that type and name, -1 when it has none. */
	public static int getIdentifier(Context context, String type, String name) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		return id == 0 ? -1 : id;
	}
}
