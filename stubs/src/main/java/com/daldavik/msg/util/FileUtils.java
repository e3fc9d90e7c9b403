/*
 * Stand-in for the push-ad SDK's FileUtils: files in the app's files folder.
 */
package com.daldavik.msg.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtils {

	public static File getFile(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}

	/** Hands the apk to the system's installer. */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
