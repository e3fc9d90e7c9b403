/*
 * Posts ad notifications and keeps an alarm that wakes GetMsgReceiver. start2 and onStart call
 * scheduleAlarm, which starts an AlarmThread and then sets one of two alarms: a one-shot alarm 30
 * seconds ahead with action "AduuSetPushAd", or a two-hourly repeating one with "AduuSetPushAdS".
 * The three show methods share one pattern: pick a GetMsgActivity action prefix from the link
 * scheme and ad type, build the notification, raise notificationId by 9, enqueue it in the static
 * NotificationQueue, trim to the NOTIFICATION_TOTAL preference, post it and start a background
 * task. All state is static and shared by these paths.
 */
package com.daldavik.msg.get;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.daldavik.msg.AdManager;
import com.daldavik.msg.model.PushAdInfo;
import com.daldavik.msg.util.DebugLog;
import com.daldavik.msg.util.ImageLoader;
import com.daldavik.msg.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetMsgService extends Service  {

	/**
	 * Set to this object by the constructor, so start2's fallback assignment applies only while it
	 * is still null; onStart passes it to scheduleAlarm.
	 */
	private static Context context = null;
	/**
	 * Assigned by each show method before use, so cancelNotification throws, and swallows the
	 * error, if called before any notification was shown.
	 */
	private static NotificationManager notificationManager = null;

	/**
	 * Starts at 999 and grows by 9 per notification, giving ids 1008, 1017, 1026 and so on until
	 * the queue size reaches the limit and it returns to 999.
	 */
	private static int notificationId = 0;
	
	private static GetMsgService instance; // singleton instance
	private static AlarmManager alarmManager; // Alarm Service
	private static PendingIntent alarmPendingIntent;
	private static Intent alarmIntent;
	/**
	 * Shared by all three show methods, so the notification limit counts notifications from every
	 * style together.
	 */
	static NotificationQueue notificationQueue = null;
	
	public static Intent newIntent(Context packageContext) {
		return new Intent(packageContext, GetMsgService.class);
	}

	public GetMsgService() {
		try{
		// Both fields are static, so each construction replaces the context and queue seen by
		// every caller.
		context=GetMsgService.this;
		notificationId = 999;
		notificationQueue = new NotificationQueue(this);
	    new ServiceRegistrar(GetMsgService.this);
		notificationId = 999;
		notificationQueue = new NotificationQueue(this);
		}catch (Exception e) {
		}
		
	}
	
	/**
	 * A depth-first search that returns the first ImageView in child order, descending into nested
	 * groups, or null when the tree has none.
	 */
	private static ImageView findImageView(View v) {

		// The root is checked first, so a bare ImageView returns itself and any other non-group
		// view returns null.
		if (v instanceof ImageView) {

			return (ImageView) v;

		} else if (v instanceof ViewGroup) {

			ViewGroup vg = (ViewGroup) v;

			for (int i = 0; i < vg.getChildCount(); i++) {

				View child = vg.getChildAt(i);

				if (child instanceof ImageView) {

					return (ImageView) child;

				} else if (child instanceof ViewGroup) {

					// a group without an image view leaves the search to the next sibling
					ImageView image = findImageView(child);
					if (image != null) {
						return image;
					}



				}

			}



		}

		return null;

	}  
	/**
	 * Returns the singleton instance.
	 */
	public static GetMsgService getInstance() {
		// Double-checked creation under the AdManager class lock; the object is made with the
		// plain constructor, not started by the system.
		if(instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new GetMsgService();
				}
			}
		}
		return instance;
	}
	/**
	 * Schedule an Alarm job
	 */
	private static void scheduleAlarm(Context context,int a) {
		try{
		
		// The thread is started before the alarm is set up, and it still runs if anything later in
		// this method throws.
		AlarmThread t = new AlarmThread(context);
			t.start();
		DebugLog.debug("AduuSetPushAd", "AduuSetPushAd-------");
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
			alarmIntent = new Intent(context,
					GetMsgReceiver.class);
			alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(a==0){
			alarmIntent.setAction("AduuSetPushAd");
			}else{
			alarmIntent.setAction("AduuSetPushAdS");
			}
		// Request code 0 with FLAG_UPDATE_CURRENT yields one PendingIntent per action, so the
		// cancel below clears only an earlier alarm with the same action.
		alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);	
		alarmManager.cancel(alarmPendingIntent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (a==0) {
        	DebugLog.debug("AduuSetPushAd", "AduuSetPushAd--1-----"+a);
        	alarmManager.set(AlarmManager.RTC_WAKEUP,
                	calendar.getTimeInMillis() +30000, alarmPendingIntent);
            DebugLog.debug("AduuSetPushAd", "AduuSetPushAd--2-----"+a);
		}else{
			// The repeating alarm first fires in 30 s, then every 2*60*1000*60 = 7,200,000 ms,
			// which is two hours.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() +30000, 2*60*1000*60, alarmPendingIntent);
		}
		}catch (Exception e) {
		}
	}
	private static void cancelNotification(int id) {
		try{
            // Errors, including a null manager, are swallowed, so a failed cancel never stops the
            // show method that called it.
            notificationManager.cancel(id);
		}catch (Exception e) {
		}
    }
	/**
	 * Execute start job
	 */
	public static void start2(Context context2) {
		// getInstance runs first so the constructor sets up the static context and queue before
		// the one-shot alarm is scheduled.
		getInstance();
		if(context == null) {
			context = context2;			
		}
		scheduleAlarm(context2,0);
	}
	private static int getNotificationIcon(Context context) {
		// The three settings readers share the "AduuAdNotifiction" preferences, with defaults of
		// the ic_menu_share icon, a limit of 3 and sound on.
		SharedPreferences notificationPreferences = context.getSharedPreferences("AduuAdNotifiction", Context.MODE_WORLD_READABLE);
		return notificationPreferences.getInt("NOTIFICATION_ICON", android.R.drawable.ic_menu_share);
	}
	private static int getNotificationTotal(Context context) {
		SharedPreferences notificationPreferences = context.getSharedPreferences("AduuAdNotifiction", Context.MODE_WORLD_READABLE);
		return notificationPreferences.getInt("NOTIFICATION_TOTAL", 3);
	}
	private static boolean isSoundEnabled(Context context) {
		SharedPreferences notificationPreferences = context.getSharedPreferences("AduuAdNotifiction", Context.MODE_WORLD_READABLE);
		return notificationPreferences.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}
	@SuppressLint("NewApi")
	public final void showNotification(final Context context,
			final PushAdInfo adInfo) {
		try {
			Intent notificationIntent = new Intent(context,GetMsgActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String appname = adInfo.getTitle();

			String title = adInfo.getTitle();
			String message = adInfo.getMessage();
			String a_type = adInfo.getAdType();
			// A stored limit of 0 is raised to 1, so at least one notification can be shown.
			int maxTotal = getNotificationTotal(context);
			if (maxTotal == 0) {
				maxTotal = 1;
			}
			String link = adInfo.getLink();
			String adResource = adInfo.getResourceId();
			String adid=adInfo.getAdId();
			// The branch order matters: "dow:" counts only with ad type "2", and type "1" is
			// checked only when no link scheme matched; with no match the intent keeps no action.
			if ((link.startsWith("dow:") && (a_type
					.equals("2")))) {
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The timestamp suffix makes each action string distinct, so the request code 0
				// and FLAG_UPDATE_CURRENT below yield a new PendingIntent and do not overwrite the
				// extras of an earlier notification.
				notificationIntent.setAction("B"+System.currentTimeMillis());// 自定义flag  
                Bundle bundle = new Bundle();  
                bundle.putString("url", link);  
                bundle.putString("rsd",adResource);
                bundle.putString("adid",adid);
                notificationIntent.putExtras(bundle); 
	        }else if (link.startsWith("web:")||link.startsWith("scr:")) {
            	
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.setAction("M"+System.currentTimeMillis());// 自定义flag  
                Bundle bundle = new Bundle();  
                bundle.putString("url", link);  
                bundle.putString("rsd",adResource);
                bundle.putString("adid",adid);
                notificationIntent.putExtras(bundle); 
	        }else if ((link.startsWith("tel:"))) {
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.setAction("C"+System.currentTimeMillis());// 自定义flag  
                Bundle bundle = new Bundle();  
                bundle.putString("url", link);  
                bundle.putString("rsd",adResource);
                bundle.putString("adid",adid);
                notificationIntent.putExtras(bundle); 
	        }else if ((link.startsWith("wal:"))) {
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.setAction("E"+System.currentTimeMillis());// 自定义flag  
                Bundle bundle = new Bundle();  
                // Only the "wal:" case strips its prefix here; the other url extras keep theirs
                // for GetMsgActivity to remove.
                bundle.putString("url",link.substring(4));  
                notificationIntent.putExtras(bundle); 
	        }else if (a_type.equals("1")) {
        	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setAction("N" + System.currentTimeMillis());// 自定义flag
			// Type "1" ads send the whole PushAdInfo as a serializable extra instead of separate
			// strings.
			notificationIntent.putExtra("PushAd", adInfo);			
}
			
			PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Bitmap bitmap = ImageLoader.loadBitmap(context, adInfo.getIconUrl());
			Notification notification = new Notification.Builder(context)
			               .setContentIntent(contentIntent)
			               .setSmallIcon(getNotificationIcon(context))
			               .setLargeIcon(bitmap)
			               .setTicker(appname)
			               .setWhen(System.currentTimeMillis())
			               .setAutoCancel(true)
			               .setContentTitle(title)
			               .setContentText(message).getNotification();
			
			// The id is raised and enqueued before the limit check, so the queue already counts
			// this notification when it is compared with maxTotal.
			notificationId = notificationId + 9;
			notificationQueue.enqueue(notificationId);
			DebugLog.debug("ddd", String.valueOf(bitmap));
			final int MY_PERMISSIONS = PackageManager.PERMISSION_GRANTED;
			String packageName = context.getApplicationContext().getPackageName();
			// The red LED colour is set only when the VIBRATE permission is granted; the 300 ms on
			// and off timing is always set.
			if (context.getPackageManager().checkPermission(Manifest.permission.VIBRATE, packageName) == MY_PERMISSIONS) {
				notification.ledARGB = 0xffff0000;
			}
			
			notification.ledOffMS = 300;
			notification.ledOnMS = 300;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Plain assignment clears any earlier defaults before the sound flag is optionally
			// added.
			notification.defaults = Notification.DEFAULT_LIGHTS;				
		
			if (isSoundEnabled(context)) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			// drop the oldest notification once the limit is exceeded
			if (notificationQueue.size() > maxTotal) {
				cancelNotification(notificationQueue.oldest());
			}
			// When the size equals the limit, the id goes back to 999 before notify, so this
			// notification is posted as 999 and the next call starts again from 1008.
			if (notificationQueue.size() == maxTotal) {
				notificationId = 999;
				notificationQueue.reset();
			}

			notificationManager.notify(notificationId, notification);
			// The task is started only after notify, and only if nothing above threw.
			new Thread(new ShowNotificationTask(this, context, adInfo)).start();

		}catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	public final void showNotificationWithActions(final Context context,
			final PushAdInfo adInfo) {
		try {
			Intent notificationIntent = new Intent(context,GetMsgActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String appname = adInfo.getTitle();

			String title = adInfo.getTitle();
			String message = adInfo.getMessage();
			String a_type = adInfo.getAdType();
			Bitmap bitmap = ImageLoader.loadBitmap(context, adInfo.getIconUrl());
			
			// The builder is made before the link checks so each branch can attach an action
			// button to it.
			Notification.Builder nb=new Notification.Builder(context)
			.setSmallIcon(getNotificationIcon(context))
            .setLargeIcon(bitmap)
			.setTicker(appname)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setContentTitle(title)
			.setContentText(message);
			int maxTotal = getNotificationTotal(context);
			if (maxTotal == 0) {
				maxTotal = 1;
			}
			String link = adInfo.getLink();
			String adResource = adInfo.getResourceId();
			String adid=adInfo.getAdId();
			
			
			if ((link.startsWith("dow:") && (a_type
					.equals("2")))) {
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.setAction("B"+System.currentTimeMillis());// 自定义flag  
                Bundle bundle = new Bundle();  
                bundle.putString("url", link);  
                bundle.putString("rsd",adResource);
                bundle.putString("adid",adid);
                notificationIntent.putExtras(bundle); 
                // The button and the content intent are built from the same intent, so getActivity
                // returns the same PendingIntent for both.
                nb.addAction(0, "点击下载",PendingIntent.getActivity(context.getApplicationContext(), 0,
    					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	        }else if (link.startsWith("web:")||link.startsWith("scr:")) {
	        	
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.setAction("M"+System.currentTimeMillis());// 自定义flag  
                Bundle bundle = new Bundle();  
                bundle.putString("url", link);  
                bundle.putString("rsd",adResource);
                bundle.putString("adid",adid);
                notificationIntent.putExtras(bundle); 
                nb.addAction(0, "打开页面",PendingIntent.getActivity(context.getApplicationContext(), 0,
    					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	        }else if ((link.startsWith("tel:"))) {
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.setAction("C"+System.currentTimeMillis());// 自定义flag  
                Bundle bundle = new Bundle();  
                bundle.putString("url", link);  
                bundle.putString("rsd",adResource);
                bundle.putString("adid",adid);
                notificationIntent.putExtras(bundle); 
                nb.addAction(0, "打电话",PendingIntent.getActivity(context.getApplicationContext(), 0,
    					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	        }else if ((link.startsWith("wal:"))) {
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.setAction("E"+System.currentTimeMillis());// 自定义flag  
                Bundle bundle = new Bundle();  
                bundle.putString("url",link.substring(4));  
                notificationIntent.putExtras(bundle); 
                nb.addAction(0, "查看详情",PendingIntent.getActivity(context.getApplicationContext(), 0,
    					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	        }else if (a_type.equals("1")) {
        	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setAction("N" + System.currentTimeMillis());// 自定义flag
			notificationIntent.putExtra("PushAd", adInfo);	
			nb.addAction(0, "查看详情",PendingIntent.getActivity(context.getApplicationContext(), 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			// For type "1" a second button opens the "B" path. Its url is "dow:" + the download
			// URL, so GetMsgActivity's substring(4) gives the download URL back.
			Intent downIntent = new Intent(context,GetMsgActivity.class);
			downIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "B" prefix keeps this action distinct from the "N" one even when both carry the
            // same timestamp, so the two buttons get separate PendingIntents.
            downIntent.setAction("B"+System.currentTimeMillis());
            Bundle bundle = new Bundle();  
            bundle.putString("url","dow:"+adInfo.getDownloadUrl());  
            bundle.putString("rsd",adResource);
            bundle.putString("adid",adid);
            downIntent.putExtras(bundle); 
			nb.addAction(0, "下载安装",PendingIntent.getActivity(context.getApplicationContext(), 0,
    					downIntent, PendingIntent.FLAG_UPDATE_CURRENT));
}
	        // Set after the branches so the tap target matches the configured intent; when no
	        // branch matched it opens GetMsgActivity with no action.
	        nb.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0,
	    					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			Notification notification = nb.build();

			notificationId = notificationId + 9;
			notificationQueue.enqueue(notificationId);
			DebugLog.debug("ddd", String.valueOf(bitmap));
			final int MY_PERMISSIONS = PackageManager.PERMISSION_GRANTED;
			String packageName = context.getApplicationContext().getPackageName();
			if (context.getPackageManager().checkPermission(Manifest.permission.VIBRATE, packageName) == MY_PERMISSIONS) {
				notification.ledARGB = 0xffff0000;
			}
			
			notification.ledOffMS = 300;
			notification.ledOnMS = 300;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.defaults = Notification.DEFAULT_LIGHTS;
		
			if (isSoundEnabled(context)) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			// The same trim-and-reset as in showNotification, applied to the shared queue and id
			// counter.
			if (notificationQueue.size() > maxTotal) {
				cancelNotification(notificationQueue.oldest());
			}
			if (notificationQueue.size() == maxTotal) {
				notificationId = 999;
				notificationQueue.reset();
			}

			notificationManager.notify(notificationId, notification);
			new Thread(new ShowActionNotificationTask(this, context, adInfo)).start();

		}catch (Exception e) {
		}
	}
 	
	/**
	 * Shows a notification with a custom layout and the ad image
	 */
	public final void showCustomNotification(final Context context,
			final PushAdInfo adInfo) {
		try {
			// intent started when the user clicks the notification
			Intent notificationIntent = new Intent(context,GetMsgActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String appname = adInfo.getTitle();
			
			String title = adInfo.getTitle();
			String message = adInfo.getMessage();
		    String a_type = adInfo.getAdType();		
			int maxTotal = getNotificationTotal(context);
			if (maxTotal == 0) {
				maxTotal = 1;
			}
			String link = adInfo.getLink();
			String adResource = adInfo.getResourceId();
			String adid=adInfo.getAdId();
				
				if (link.startsWith("dow:") && (a_type
						.equals("2"))) {
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					notificationIntent.setAction("B"+System.currentTimeMillis());// 自定义flag  
	                Bundle bundle = new Bundle();  
	                bundle.putString("url", link);  
	                bundle.putString("rsd",adResource);
	                bundle.putString("adid",adid);
	                notificationIntent.putExtras(bundle); 
		        }else if (link.startsWith("web:")||link.startsWith("scr:")) {
		        	
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                notificationIntent.setAction("M"+System.currentTimeMillis());// 自定义flag  
	                Bundle bundle = new Bundle();  
	                bundle.putString("url", link);  
	                bundle.putString("rsd",adResource);
	                bundle.putString("adid",adid);
	                notificationIntent.putExtras(bundle); 
		        }else if ((link.startsWith("tel:"))) {
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                notificationIntent.setAction("C"+System.currentTimeMillis());// 自定义flag  
	                Bundle bundle = new Bundle();  
	                bundle.putString("url", link);  
	                bundle.putString("rsd",adResource);
	                bundle.putString("adid",adid);
	                notificationIntent.putExtras(bundle); 
		        }else if ((link.startsWith("wal:"))) {
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                notificationIntent.setAction("E"+System.currentTimeMillis());// 自定义flag  
	                Bundle bundle = new Bundle();  
	                bundle.putString("url",link.substring(4));  
	                notificationIntent.putExtras(bundle); 
		        }else if (a_type.equals("1")) {
	        	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.setAction("N" + System.currentTimeMillis());// 自定义flag
				notificationIntent.putExtra("PushAd", adInfo);			
			}
			
			// This form is built with the Notification constructor, so the content view is chosen
			// below rather than through a builder.
			Notification notification = new Notification(getNotificationIcon(context),
					appname, System.currentTimeMillis());
			
			
			PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notificationId = notificationId + 9;
			notificationQueue.enqueue(notificationId);
			// The layout and the four view ids are looked up by name at run time so that the
			// layout can be absent from the host app.
			int icon_int = ResourceUtil.getIdentifier(context, "layout", "aduu_notify");
			int aduu_icon = ResourceUtil.getIdentifier(context, "id", "aduu_icon");
			int aduu_title = ResourceUtil.getIdentifier(context, "id", "aduu_title");
			int aduu_body = ResourceUtil.getIdentifier(context, "id", "aduu_body");
			int aduu_time = ResourceUtil.getIdentifier(context, "id", "aduu_time");
			Bitmap bitmap = ImageLoader.loadBitmap(context, adInfo.getIconUrl());
			DebugLog.debug("ddd",  String.valueOf(bitmap));
			// A -1 from any lookup, or a missing bitmap, selects the default layout in the else
			// branch.
			if ((icon_int != -1) && (aduu_body != -1) && (aduu_icon != -1)
					&& (aduu_title != -1) && (aduu_time != -1)&&bitmap!=null) {
				notification.contentIntent = contentIntent;
				RemoteViews contentView = new RemoteViews(context.getPackageName(),icon_int);
				notification.contentView = contentView;
				contentView.setImageViewBitmap(aduu_icon, bitmap);
				contentView.setTextViewText(aduu_title, title);
				contentView.setTextViewText(aduu_body, message);				
				// "H:mm" gives an hour without a leading zero, as in 9:05 or 14:30.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm");
				String time = simpleDateFormat.format(new Date());
				contentView.setTextViewText(aduu_time, time);
			
			}else{
				// setLatestEventInfo fills in the default content view, which the block below
				// inflates only to find an ImageView id for the bitmap.
				notification.setLatestEventInfo(context,title, message,contentIntent);
					try {
						// put the ad image into the first ImageView of the default layout
						View view = LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null);
						if (view != null) {
							ImageView image = findImageView(view);
							if (image != null&&bitmap!=null) {
								// The id found in the inflated copy is reused on the RemoteViews,
								// so the bitmap lands in the matching view of the posted
								// notification.
								notification.contentView.setImageViewBitmap(image.getId(), bitmap);
							}
						}
					} catch (Exception ex) {
					}
			}
			
			final int MY_PERMISSIONS = PackageManager.PERMISSION_GRANTED;
			String packageName = context.getApplicationContext().getPackageName();

			if (context.getPackageManager().checkPermission(Manifest.permission.VIBRATE, packageName) == MY_PERMISSIONS) {
				notification.ledARGB = 0xffff0000;
			}
			
			notification.ledOffMS = 300;
			notification.ledOnMS = 300;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.defaults = Notification.DEFAULT_LIGHTS;
	
			if (isSoundEnabled(context)) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
				
				
			// Trimming and reset follow the same rules as the other two show methods and share
			// their queue and counter.
			if (notificationQueue.size() > maxTotal) {
				cancelNotification(notificationQueue.oldest());
			}
			if (notificationQueue.size() == maxTotal) {
				notificationId = 999;
				notificationQueue.reset();
			}

			notificationManager.notify(notificationId, notification);

			// Started only after notify succeeds; any earlier failure skips it with no
			// notification shown.
			new Thread(new ShowCustomNotificationTask(this, context, adInfo)).start();

		} catch (Exception ex) {
		}

	}

	@Override
	public IBinder onBind(Intent intent) {

		// Binding is not supported; clients start the service instead.
		return null;
	}

	/**
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancels only the alarm whose PendingIntent was stored last, which is the one from the
		// latest scheduleAlarm call.
		super.onDestroy();
		try {
			if (alarmManager != null&&alarmPendingIntent!=null) {
				alarmManager.cancel(alarmPendingIntent);
			}
			} catch (Exception ex) {
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Every start switches to the two-hourly repeating alarm, using the static context rather
		// than the started intent.
		scheduleAlarm(context,1);
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}



}
