/*
 * Stand-in for the push-ad SDK's AdActionHandler: each ad action is handed to the system (page,
 * dialer, download) or shown in a dialog; the ad activity then closes.
 */
package com.daldavik.msg.get.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.daldavik.msg.model.AdDetailInfo;
import com.daldavik.msg.model.PushAdInfo;
import com.daldavik.msg.model.WebAdInfo;
import com.daldavik.msg.util.ImageLoader;

/**
 * Page, dial and download calls start a new-task intent and then finish the context if it is an
 * Activity, as showPushAd's dialog does on dismissal; showImages loads its bitmap off the main
 * thread and posts it back.
 */
public class AdActionHandler {
	public Context context;

	public AdActionHandler(Context context) {
		this.context = context;
	}

	private void hand(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		startAction();
	}

	public void openPage(AdDetailInfo info, String url) {
		hand(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void openWebUrl(WebAdInfo info, String url) {
		hand(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void callPhone(AdDetailInfo info, String number) {
		hand(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public void startDownload(AdDetailInfo info, String url) {
		hand(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void showPushAd(PushAdInfo info) {
		new AlertDialog.Builder(context).setTitle(info.getTitle()).setMessage(info.getMessage())
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						startAction();
					}
				}).show();
	}

	public void showImages(final String[] urls, final int position) {
		final ImageView image = new ImageView(context);
		new AlertDialog.Builder(context).setView(image).show();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageLoader.loadBitmap(context, urls[position]);
				main.post(new Runnable() {
					@Override
					public void run() {
						image.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	/** Closes the ad activity. */
	public void startAction() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
