/*
 * Keeps one process-wide manager that puts a floating ad view in the window overlay and refreshes
 * its ads on a schedule. showAdFloatView checks the context, the manifest activity entry and the
 * overlay permission, then stores the application context, listener and size string; on the first
 * call it registers the ad and package receivers and starts AdRefreshTask on the scheduler. showAd
 * turns the size string into pixel dimensions and builds the FloatAdView once per shown cycle.
 * removeAdFloatView stops the scheduler, unregisters both receivers, removes the view and drops
 * the singleton. The package-access fields are left open for the receivers and refresh task to
 * read and change.
 */
package cn.ralrinor.android.floatad;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.ralrinor.android.AdListener;
import cn.ralrinor.android.InterstitialSize;
import cn.ralrinor.android.floatad.view.FloatAdView;
import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.service.AdDataManager;
import cn.ralrinor.android.service.AdServiceHelper;
import cn.ralrinor.android.util.AdConfig;
import cn.ralrinor.android.util.AdLogger;
import cn.ralrinor.android.util.DisplayUtils;
import cn.ralrinor.android.util.ManifestUtils;
import cn.ralrinor.android.util.PackageUtils;
import cn.ralrinor.android.util.PermissionUtils;

import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdFloatViewManager {
	/**
	 * Cleared by startAdService and set by stopAdService; being static, it keeps its value after
	 * removeAdFloatView drops the singleton.
	 */
	static boolean serviceStopped;
	/**
	 * Rebuilt by the constructor, so each new instance created after removeAdFloatView replaces
	 * the table the previous one used.
	 */
	private static Hashtable cache;

	private static AdFloatViewManager instance = null;

	Context context;
	private AdListener listener;
	String adSize;
	private FloatAdView floatView;
	private boolean enabled;
	private boolean shown = false;
	/**
	 * Both stay -1 until setAdFloatViewLocation is called, and are handed unchanged to
	 * FloatAdView.create and setLocation.
	 */
	private int floatX = -1;
	private int floatY = -1;
	private AdEventReceiver adEventReceiver;
	private PackageEventReceiver packageEventReceiver;

	AdServiceHelper serviceHelper;
	AdDataManager dataManager;
	Hashtable pendingAds;
	PowerManager powerManager;
	NotificationManager notificationManager;

	ScheduledExecutorService scheduler;
	int refreshInterval;
	boolean pending;
	boolean ready;
	boolean showing;
	FloatAdStateMonitor stateMonitor;

	private AdFloatViewManager() {
		cache = new Hashtable(5);
		ready = false;
		pending = false;
		showing = false;

		// An executor cannot take new tasks after stopAdService shuts it down, so a later show
		// needs the fresh instance that getInstance builds once removeAdFloatView clears the
		// singleton.
		scheduler = Executors.newScheduledThreadPool(2);
		refreshInterval = 100000;

	}

	/**
	 * Falls back on any parse failure, null included: "600" gives 600, while "abc" or "" gives
	 * defaultValue.
	 */
	private int parseIntOrDefault(String val, int defaultValue) {
		int ret;
		try {
			ret = Integer.parseInt(val);
		} catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}

	/**
	 * Synchronized so two threads making the first call still share one instance; once
	 * removeAdFloatView sets instance to null, the next call builds a new manager with a new cache
	 * and scheduler.
	 */
	public static synchronized AdFloatViewManager getInstance() {
		if (instance == null) {
			instance = new AdFloatViewManager();
		}
		return instance;
	}

	public Hashtable getCache() {
		return cache;
	}

	/**
	 * The flag is stored as well as applied, so a view that showAd creates later starts with the
	 * same setting.
	 */
	public void enable(boolean enabled) {
		this.enabled = enabled;
		if (floatView != null) {
			floatView.setAdEnabled(enabled);
		}
	}

	/**
	 * Event codes map 0 to success, 1 to failure carrying errorCode, 2 to present, 3 to dismiss
	 * and 4 to switch; any other code, or a null listener, is ignored.
	 */
	private void notifyListener(int event, int errorCode) {
		if (listener != null) {
			switch (event) {
			case 1:
				listener.onReceiveFail(errorCode);
				break;
			case 0:
				listener.onReceiveSuccess();
				break;
			case 2:
				listener.onPresentScreen();
				break;
			case 3:
				listener.onDismissScreen();
				break;
			case 4:
				listener.onAdSwitch();
				break;
			default:
			}
		}
	}

	/**
	 * The WindowManager comes from the argument, but stopAdService unregisters through the stored
	 * this.context, which receivers were registered on. shown is reset first so a later showAd
	 * creates a new view; the finally block clears the singleton even if removal throws.
	 */
	public void removeAdFloatView(Context context) {
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		try {
			shown = false;
			stopAdService();
			if (floatView != null) {
				floatView.release();
				wm.removeView(floatView);
			}
		} catch (Exception ex) {
			AdLogger.error("", "removeAdFloatView", ex);
		} finally {
			instance = null; // 清除AdFloatViewManager中的static resource
			AdLogger.debug("", "removeAdFloatView----------->");
		}
	}

	/**
	 * The coordinates are kept for the next view showAd creates, and an existing view is moved at
	 * once.
	 */
	public void setAdFloatViewLocation(int x, int y) {
		floatX = x;
		floatY = y;
		if (floatView != null) {
			floatView.setLocation(floatX, floatY);
		}
	}

	/**
	 * Throws IllegalArgumentException when context is null, the AdSpotActivity entry is missing or
	 * the overlay permission is not declared. Later calls only replace size, context and listener,
	 * because the setup below runs just while adEventReceiver is null.
	 */
	public void showAdFloatView(Context context, AdListener listener,
			InterstitialSize size) {
		AdLogger.info("", "AdFloatViewManager--------------showAdFloatView");
		if (context == null) {
			throw new IllegalArgumentException("Context is null.");
		}
		if (!ManifestUtils.hasAdSpotActivity(context)) {
			throw new IllegalArgumentException(
					"can't found The cn.ralrinor.android.floatad.AdSpotActivity in AndroidManifest.xml.");
		}
		if (!PermissionUtils.hasPermission(context,
				"android.permission.SYSTEM_ALERT_WINDOW")) {
			throw new IllegalArgumentException(
					"can't found The android.permission.SYSTEM_ALERT_WINDOW in AndroidManifest.xml.");
		}
		if (this.context != null) {
			this.context = null;
		}
		if (this.listener != null) {
			this.listener = null;
		}
		adSize = getSizeString(context, size);
		// The application context is stored instead of the caller's, and both receivers are
		// registered on it, so stopAdService must unregister through this same field.
		this.context = context.getApplicationContext();
		this.listener = listener;
		pending = true;
		enabled = true;

		if (adEventReceiver == null) {
			AdSdkInitializer initializer = new AdSdkInitializer(this.context);
			initializer.init(null, null);
			initializer.init(null, null, false);
			adEventReceiver = new AdEventReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.ralrinor.adsdk.event");
			intentFilter.addAction("cn.ralrinor.adsdk.showad");
			intentFilter
					.addAction("cn.ralrinor.adsdk.download");
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_USER_PRESENT);
			
			this.context.registerReceiver(adEventReceiver, intentFilter);
			
			packageEventReceiver = new PackageEventReceiver(this);
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			packageFilter
					.addDataScheme("package");
			this.context
					.registerReceiver(packageEventReceiver, packageFilter);

			powerManager = (PowerManager) this.context
					.getSystemService(Context.POWER_SERVICE);
			AdLogger.info("", "AdFloatViewManager--------------registerReceiver");
			startAdService(this.context);
		}
		
	}

	/**
	 * Returns "<width>S<height>": SIZE_600X500 gives "600S500", and FULL_SCREEN on a 1080 by 1920
	 * screen gives "1080S1920". A null size makes the switch throw, which is caught, leaving
	 * "300S250".
	 */
	public static String getSizeString(Context context,
			InterstitialSize adSize) {
		String size = "300S250";
		try {
			switch (adSize) {
			case SIZE_600X500:
				size = "600S500";
				break;
			case FULL_SCREEN:
				size = String.valueOf(DisplayUtils
						.getScreenWidth(context))
						+ "S"
						+ String.valueOf(DisplayUtils
								.getScreenHeight(context));
				break;
			case SIZE_300X250:
			default:
				size = "300S250";
			}
		} catch (Exception e) {
		}

		return size;
	}

	/**
	 * Builds a view only while shown is false, so ads arriving during display are not shown here.
	 * "600S500" has 'S' at index 3, giving width 600 and height 500; without an 'S' both stay 300
	 * by 250, and a side that fails to parse takes its own default.
	 */
	private void showAd(AdInfo adInfo) {
		AdLogger.debug("",
				"AdFloatViewManager--------------showAd-" + shown);
		if (!shown) {
			int width = 300;
			int height = 250;
			int scrIndex = adSize.indexOf('S');
			if (scrIndex != -1) {
				width = parseIntOrDefault(adSize.substring(0, scrIndex),
						300);
				height = parseIntOrDefault(adSize.substring(scrIndex + 1),
						250);
			}
			AdLogger.debug("",new StringBuilder(String.valueOf(width))
					.append("<---------showAd------------>").append(height)
					.toString());
			floatView = FloatAdView.create(context,
					adInfo, listener, width, height, floatX, floatY);
			floatView.setAdEnabled(enabled);
			shown = true;

		}
	}

	/**
	 * An empty package name gives false. With versionCode "12" and versionName "1.2", the check
	 * includes both versions; if the code fails to parse it stays -1, and an empty name or a -1
	 * code falls back to a package-name-only check.
	 */
	final boolean isInstalled(AdInfo info) {
		int versionCodePublic = -1;
		boolean result = false;
		String packageName = info.getPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			try {
				versionCodePublic = Integer.parseInt(info.getVersionCode());
			} catch (Exception e) {

			}

			String versionNamePublic = info.getVersionName();
			if (!TextUtils.isEmpty(versionNamePublic)
					&& versionCodePublic != -1) {
				if (PackageUtils.isInstalled(context,
						packageName.trim(), versionCodePublic,
						versionNamePublic.trim())) {
					result = true;
				}
			} else {
				if (PackageUtils.isPackageInstalled(context,
						packageName.trim())) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * A period of -9 runs one refresh immediately; any other value repeats every period seconds
	 * from now, and scheduleAtFixedRate rejects zero or negative periods with
	 * IllegalArgumentException.
	 */
	private void startAdService(Context context) {
		int period = AdConfig.getRefreshPeriod(context);
		AdLogger.debug("","startAdService----------->period="+period);
		serviceHelper = new AdServiceHelper(context);
		serviceStopped = false;
		if(period == -9){
			scheduler.schedule(new AdRefreshTask(this), 0, TimeUnit.SECONDS);
		}else{
			scheduler.scheduleAtFixedRate(new AdRefreshTask(this), 0, period, TimeUnit.SECONDS);
		}
		
	}

	/**
	 * shutdown stops further runs but lets a running task finish; nulling each receiver keeps a
	 * second call from unregistering it twice.
	 */
	private void stopAdService() {
		if (scheduler != null) {
			serviceStopped = true;
			scheduler.shutdown();
		}
		if (adEventReceiver != null && context != null) {
			context.unregisterReceiver(adEventReceiver);
			adEventReceiver = null;
		}
		if (packageEventReceiver != null && context != null) {
			context.unregisterReceiver(packageEventReceiver);
			packageEventReceiver = null;
		}
		AdLogger.info("ADUU", "stopAdService----------->end");
	}
}
