package com.daldavik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * The decoded picture, or null when the file is missing or not a picture.
	 */
	public static Bitmap getBitmapFromFile(Context context, File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
