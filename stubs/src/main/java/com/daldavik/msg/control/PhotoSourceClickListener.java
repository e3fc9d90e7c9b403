/*
 * Stand-in for the push-ad SDK's PhotoSourceClickListener: item 0 takes a photo into the file
 * photoName (request 0), item 1 picks one from the gallery (request 1), as AdActivity reads them.
 */
package com.daldavik.msg.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.daldavik.msg.get.handler.AdActionHandler;
import com.daldavik.msg.util.FileUtils;

public class PhotoSourceClickListener implements DialogInterface.OnClickListener {
	private final String photoName;
	private final Context context;

	public PhotoSourceClickListener(AdActionHandler handler, String photoName, Context context) {
		this.photoName = photoName;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getFile(context, photoName)));
			((Activity) context).startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((Activity) context).startActivityForResult(intent, 1);
		}
	}
}
