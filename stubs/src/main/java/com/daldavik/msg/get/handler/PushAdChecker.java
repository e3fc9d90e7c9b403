/*
 * Stand-in for the push-ad SDK's PushAdChecker, which asked the ad service whether ads were due.
 * No ad service is reached; it only keeps its context.
 */
package com.daldavik.msg.get.handler;

import android.content.Context;

public class PushAdChecker {
	final Context context;

	public PushAdChecker(Context context) {
		this.context = context;
	}
}
