/*
 * Stand-in for the push-ad SDK's FinishOnClickListener: a click closes the activity.
 */
package com.daldavik.msg.control;

import android.app.Activity;
import android.view.View;

public class FinishOnClickListener implements View.OnClickListener {
	private final Activity activity;

	public FinishOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
