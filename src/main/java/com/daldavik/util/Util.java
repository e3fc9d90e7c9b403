/*
 * Static helpers for HTTP posting, picture download, MD5 file naming, and storing pictures and
 * JSON under app folders. It also holds time text, list sizing, toasts, sharing, and photo pick
 * and crop intents. Network helpers block the calling thread; PushService and AsyncImageLoader
 * call them from their own threads. Failures are logged or swallowed and come back as "", null or
 * 0 instead of exceptions, so callers test for those values. A picture's place on disk follows
 * from encrypt(url) passed to getFile.
 */
package com.daldavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.daldavik.DaldaVikApplication;
import com.daldavik.adapter.CommListAdapter;
import com.daldavik.entity.CommEntity;
import com.daldavik.entity.PlayInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * 工具类
 */
public class Util {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Connect and read timeouts in milliseconds, so one stalled request waits at most about 15
	 * seconds per phase.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Static, so every caller of isFastDoubleClick shares one clock.
	 */
	private static long lastClickTime;

	/**
	 * Posts the pairs form-encoded to the HttpPost's URI and returns the answer's body, or "" on
	 * any failure. The JVM's http.proxyHost / http.proxyPort settings apply.
	 */
	public static String getJson(HttpPost httpPost, List<NameValuePair> paramList) {
		try {
			// The pairs are encoded as "a=1&b=2" in UTF-8. The HttpPost supplies only the URL; any
			// headers or entity set on it are ignored.
			return post(httpPost.getURI().toString(), "application/x-www-form-urlencoded; charset=UTF-8",
					URLEncodedUtils.format(paramList, "UTF-8").getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Posts the body and returns the answer's body, or "" on any failure.
	 */
	static String post(String url, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Without setDoOutput(true), getOutputStream would refuse to write the body.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 gives "", the same as a network failure, so callers cannot
			// tell the two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Log.e(Util.class, e);
			return "";
		} finally {
			// Disconnecting in finally releases the connection on success, non-200 and exception
			// alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads in 4096-byte chunks until end of stream and closes it. The whole body is held in
	 * memory, so it suits small answers and pictures.
	 */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	/**
	 * The key's value as text, "" when the key is absent.
	 */
	public static String parseJson(JSONObject object, String key) {
		// A key present with a non-string value comes back as its text form, e.g. 0 becomes "0".
		return object.optString(key, "");
	}

	/**
	 * MD5 of the text in hex, used as the local file name of a picture URL.
	 */
	public static String encrypt(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(text.getBytes("UTF-8"))) {
				// Each of the 16 digest bytes becomes two lowercase hex digits, giving 32
				// characters; masking with 0xff keeps negative bytes from printing as ffffff...
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the String hashCode is used as the name instead.
			return String.valueOf(text.hashCode());
		}
	}

	private static File getDir(Context context, String name) {
		// External app storage is preferred; when it is unmounted the internal files folder is
		// used. The path is then base/SDPATH/name.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(new File(base, DaldaVikApplication.SDPATH), name);
		// mkdirs runs on every call, so a folder removed at runtime is recreated before the next
		// read or write.
		dir.mkdirs();
		return dir;
	}

	/**
	 * The folder that saveBitmap and saveBitmap4File write and getBitmapFromFile reads.
	 */
	public static File getFile(Context context, String fileName) {
		return new File(getDir(context, DaldaVikApplication.IMGPATH), fileName);
	}

	public static File getJsonFile(Context context, String fileName) {
		return new File(getDir(context, DaldaVikApplication.DATA), fileName);
	}

	public static Bitmap getBitmapFromFile(Context context, String fileName) {
		return BitmapUtil.getBitmapFromFile(context, getFile(context, fileName));
	}

	public static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
		saveBitmap(getFile(context, fileName), bitmap, Bitmap.CompressFormat.PNG);
	}

	public static void saveBitmap4File(Context context, Bitmap bitmap, String fileName) {
		saveBitmap(getFile(context, fileName), bitmap, Bitmap.CompressFormat.JPEG);
	}

	/** Writes beside the file and renames onto it, so a reader sees no half-written picture. */
	private static void saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
		try {
			// The temporary file sits in the same folder, so the rename stays on one filesystem
			// and replaces the target in one step.
			File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
			FileOutputStream out = new FileOutputStream(part);
			// Quality 100 only matters for JPEG; PNG ignores it.
			bitmap.compress(format, 100, out);
			out.close();
			part.renameTo(file);
		} catch (Exception e) {
			Log.e(Util.class, e);
		}
	}

	/**
	 * Downloads and decodes a picture; null on failure.
	 */
	public static Bitmap getBitmapFromURL(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			byte[] data = readAll(conn.getInputStream());
			// decodeByteArray returns null for bytes that are not a picture, which callers treat
			// like a failed download.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.e(Util.class, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void saveJson(String path, String json) {
		try {
			// The file is overwritten, not appended to.
			FileOutputStream out = new FileOutputStream(path);
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log.e(Util.class, e);
		}
	}

	/**
	 * The file's text, or "" when it can't be read.
	 */
	public static String readFromSDCard(Context context, String path) {
		try {
			// The path is opened directly, so the context is not used; a missing or unreadable
			// file gives "".
			return new String(readAll(new FileInputStream(path)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		// A 200x150 picture gives a 150x150 output with a circle of radius 75 centred at (75,75).
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the picture's pixels only where the circle was painted, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source is the top-left size-by-size square, so a wide picture loses its right side
		// and a tall one its bottom, rather than being centred.
		canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * Seconds from end to start, both "yyyy-MM-dd HH:mm:ss"; 0 when either can't be read.
	 */
	public static int calcSeconds(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
		try {
			// The sign follows start minus end: a start 90 seconds after end gives 90, and an
			// earlier start gives a negative number.
			return (int) ((format.parse(start).getTime() - format.parse(end).getTime()) / 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * How long ago a comment was made: seconds, minutes, hours, days, or its date after 30 days.
	 */
	public static String diffTime(int seconds, String end) {
		if (seconds < 60) {
			return seconds + "秒前";
		} else if (seconds < 3600) {
			// For example, 3599 seconds gives 59 minutes and 3700 gives 1 hour, since each step
			// divides with truncation.
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 86400 * 30) {
			return seconds / 86400 + "天前";
		}
		// From 30 days (2,592,000 seconds) on, the first ten characters of end are returned, which
		// is the yyyy-MM-dd part of the pattern above.
		return end.length() >= 10 ? end.substring(0, 10) : end;
	}

	/** A play time as mm:ss, in UTC so a zone's offset of part of an hour does not shift it. */
	public static String getFormatTime(int time) {
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// time is read as milliseconds: 125000 gives "02:05". Only minutes are shown, so 3,725,000
		// also gives "02:05".
		return format.format(time);
	}

	public static void savePlayInfo(ArrayList<String> songList, int index, String id) {
		PlayInfo.setSongList(songList);
		PlayInfo.setIndex(index);
		PlayInfo.setId(id);
	}

	public static CommListAdapter listAdapter(Context context, ListView lv, List<String> name,
			List<String> icon, List<String> content, List<String> time) {
		List<CommEntity> infoArray = new ArrayList<CommEntity>();
		// name sets the count; icon, content and time must each be at least as long, or get(i)
		// throws.
		for (int i = 0; i < name.size(); i++) {
			infoArray.add(new CommEntity(icon.get(i), name.get(i), time.get(i), content.get(i)));
		}
		return new CommListAdapter(context, infoArray, lv);
	}

	/**
	 * Sizes a list inside a scroll view to the sum of its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 154. No rows
		// give 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShare(Context context, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser always lets the user pick an app, even when one is set as default for text.
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * True when called again within half a second, so a double tap acts once.
	 */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Taps at 0, 400 and 800 ms are all reported fast because the clock moves on every call,
		// so steady quick tapping never gets through.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	public static void hideKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for the window that holds view, so view must be attached to a
		// window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The SIM's IMSI, or "" when it can't be read.
	 */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId can return null with no SIM or throw without the phone-state
			// permission; both give "".
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHieght(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhotoFileName() {
		// The quoted 'IMG' is literal, so names read "IMG_" then eight date digits, "_", six time
		// digits and ".jpg".
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
	}

	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent);
		return intent;
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// This action is handled by the system camera or gallery app, if one on the device
		// supports it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		putCropExtras(intent);
		return intent;
	}

	private static void putCropExtras(Intent intent) {
		// These ask the cropper for a square (1:1) of IMAGE_SIZE by IMAGE_SIZE pixels. return-data
		// asks for the bitmap in the result Intent instead of a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", DaldaVikApplication.IMAGE_SIZE);
		intent.putExtra("outputY", DaldaVikApplication.IMAGE_SIZE);
		intent.putExtra("return-data", true);
	}
}
