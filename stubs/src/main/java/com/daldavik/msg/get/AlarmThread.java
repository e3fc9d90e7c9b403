/*
 * Stand-in for the push-ad SDK's AlarmThread, run when the push alarm is set. It only reports.
 */
package com.daldavik.msg.get;

import android.content.Context;

import com.daldavik.msg.util.AdPushDispatcher;

public class AlarmThread extends Thread {

	public AlarmThread(Context context) {
	}

	@Override
	public void run() {
		AdPushDispatcher.report("alarm set");
	}
}
