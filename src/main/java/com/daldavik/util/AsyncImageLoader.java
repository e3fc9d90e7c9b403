/*
 * Returns a picture for a URL from the first place it is found: the in-memory map, the file named
 * by Util.encrypt(url), or a new download. The first two return the Bitmap directly. A download
 * returns null at once, saves the file, fills the map and posts the callback to the main thread.
 * Callers therefore show a placeholder on null and set the real picture in the callback.
 */
package com.daldavik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads pictures off the main thread. A picture already in memory or on disk is returned at once;
 * otherwise it is downloaded, saved under Util.encrypt(url), and handed to the callback on the
 * main thread.
 */
public class AsyncImageLoader {

	/**
	 * The map is static, so every loader instance shares it. Soft references let the garbage
	 * collector reclaim pictures under memory pressure, after which the entry is treated as a
	 * miss.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Context context;
	/**
	 * Bound to the main looper so the callback can touch views, whichever thread built the loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	public Bitmap loadBitmap(final ImageView imageView, final String url, final ImageCallback callback) {
		// A null or empty URL returns null and never fires the callback, so the caller's
		// placeholder stays.
		if (url == null || "".equals(url)) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			// A recycled Bitmap cannot be drawn, so it counts as a miss and the disk or network
			// path runs.
			if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
				return ref.get();
			}
		}
		final String fileName = Util.encrypt(url);
		// The disk read happens on the caller's thread; a hit is put back into memory for next
		// time.
		Bitmap cached = Util.getBitmapFromFile(context, fileName);
		if (cached != null) {
			remember(url, cached);
			return cached;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = Util.getBitmapFromURL(context, url);
				// On a failed download, no callback fires and no file is written, so a later call
				// tries again.
				if (bitmap == null) {
					return;
				}
				Util.saveBitmap(context, bitmap, fileName);
				remember(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(imageView, bitmap);
					}
				});
			}
		}).start();
		// Null here means the picture, if it arrives, comes through the callback.
		return null;
	}

	private static void remember(String url, Bitmap bitmap) {
		synchronized (imageCache) {
			imageCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
