/*
 * Stand-in for the push-ad SDK's ReceiverCallback: reports what a push check did.
 */
package com.daldavik.msg.get;

import android.content.Context;

import com.daldavik.msg.model.PushAdInfo;
import com.daldavik.msg.util.AdPushDispatcher;

public class ReceiverCallback {

	public ReceiverCallback(GetMsgReceiver receiver) {
	}

	public void done(Context context, PushAdInfo ad) {
		if (ad == null) {
			AdPushDispatcher.report("no push ad");
		} else {
			AdPushDispatcher.reportAction(context, ad, 0);
		}
	}
}
