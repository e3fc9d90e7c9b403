/*
 * Stand-in for the push-ad SDK's ImageLoader: downloads a picture with the app's own loader.
 */
package com.daldavik.msg.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.daldavik.util.Util;

public class ImageLoader {

	/** The downloaded picture, or null on failure. */
	public static Bitmap loadBitmap(Context context, String url) {
		return url == null ? null : Util.getBitmapFromURL(context, url);
	}
}
