/*
 * A started service that runs one of two jobs, chosen by the "ACTION" extra, each on a new thread.
 * The init job collects device details, each falling back to "" when unavailable, and sends them
 * through JsonManager.init. It then broadcasts MY_ACTION_WELCOME with "ok" or "fail" in its
 * "result" extra. The push job fetches a push message and downloads its picture. It saves the
 * picture under the MD5 name that AsyncImageLoader also uses, then opens PopupActivity with a
 * PushEntity that points at the saved file.
 */
package com.daldavik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.daldavik.DaldaVikApplication;
import com.daldavik.activity.PopupActivity;
import com.daldavik.entity.PushEntity;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Log;
import com.daldavik.util.Util;

import org.json.JSONObject;

/**
 * Started with the int extra "ACTION": 104 fetches a push message and shows its picture in
 * PopupActivity; 107 runs init and broadcasts the result to the main page.
 */
public class PushService extends Service {

	/**
	 * These codes match the "ACTION" int extra; any other value, including a missing extra, does
	 * nothing.
	 */
	public static final int ACTION_PUSH = 104;
	public static final int ACTION_INIT = 107;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent falls back to 0 so it matches neither action instead of throwing.
		int action = intent == null ? 0 : intent.getIntExtra("ACTION", 0);
		if (action == ACTION_INIT) {
			// Both jobs block on the network, so they run off the main thread, which
			// onStartCommand is called on.
			new Thread(new Runnable() {
				@Override
				public void run() {
					init();
				}
			}).start();
		} else if (action == ACTION_PUSH) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					push();
				}
			}).start();
		}
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// it has been killed.
		return START_NOT_STICKY;
	}

	private void init() {
		Context context = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The values go in this order: IMEI, IMSI, MAC, brand, OS text such as "android " plus the
		// release, screen size as e.g. "720x1280", location, and network type.
		boolean ok = JsonManager.init(context, getImei(), Util.getImsi(context), getMac(), Build.BRAND,
				"android " + Build.VERSION.RELEASE, dm.widthPixels + "x" + dm.heightPixels,
				getLocation(), getNetType());
		Intent intent = new Intent(DaldaVikApplication.MY_ACTION_WELCOME);
		intent.putExtra("result", ok ? "ok" : "fail");
		sendBroadcast(intent);
	}

	private void push() {
		String json = JsonManager.getPush(getApplicationContext());
		// An empty answer ends the job before parsing.
		if ("".equals(json)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			String picUrl = Util.parseJson(object, "picUrl");
			// The job goes on only when the "c" field is exactly "0" and a picture URL is present.
			// If parseJson finds no key, it returns "", which fails both tests.
			if (!"0".equals(Util.parseJson(object, "c")) || "".equals(picUrl)) {
				return;
			}
			// No popup is shown without its picture; a failed download ends the job silently.
			Bitmap bitmap = Util.getBitmapFromURL(this, picUrl);
			if (bitmap == null) {
				return;
			}
			// MD5 of the URL is the same file name AsyncImageLoader looks for, so a later load of
			// this URL finds it on disk.
			String fileName = Util.encrypt(picUrl);
			Util.saveBitmap(this, bitmap, fileName);
			PushEntity entity = new PushEntity(Util.parseJson(object, "openType"),
					Util.parseJson(object, "songId"), Util.parseJson(object, "tagId"),
					Util.parseJson(object, "openUrl"), Util.getFile(this, fileName).getPath());
			Intent intent = new Intent(this, PopupActivity.class);
			intent.putExtra("entity", entity);
			// A Service has no activity task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			// Malformed JSON or a failed save or launch is logged and dropped, so a bad push never
			// crashes the service.
			Log.e(PushService.class, e);
		}
	}

	private String getImei() {
		try {
			// getDeviceId can throw SecurityException without the phone-state permission or return
			// null; both become "".
			String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	private String getMac() {
		try {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			// Reading the MAC can also fail or give null; both cases become "" so the request
			// always has a string.
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	private String getLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// This gives the last network-based fix as "latitude,longitude", e.g. "30.5,114.3". It
			// becomes "" when there is none or the permission is missing.
			return l == null ? "" : l.getLatitude() + "," + l.getLongitude();
		} catch (Exception e) {
			return "";
		}
	}

	private String getNetType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// getTypeName gives names such as "WIFI" or "MOBILE"; "" means no active network.
		String type = info == null ? null : info.getTypeName();
		return type == null ? "" : type;
	}
}
