/*
 * Stand-in for the push-ad SDK's InstallReceiver: reports packages added or removed while an ad's
 * apk installs.
 */
package com.daldavik.msg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.daldavik.msg.util.AdPushDispatcher;

public class InstallReceiver extends BroadcastReceiver {

	public InstallReceiver(Handler handler, WebView webView) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AdPushDispatcher.report(intent.getAction() + " " + intent.getDataString());
	}
}
