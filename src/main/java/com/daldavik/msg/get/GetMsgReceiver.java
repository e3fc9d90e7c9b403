/*
 * Reacts to three broadcast actions. A connectivity change tells AdManager whether the network is
 * up. "AduuSetPushAd" schedules a PushAdTask at once when online, and "AduuSetPushAdS" does the
 * same only when more than an hour has passed since the "time" value in the "PUSH_TIME"
 * preferences. GetMsgService's alarm sends the last two actions, and every exception is swallowed.
 */
package com.daldavik.msg.get;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.daldavik.msg.AdManager;
import com.daldavik.msg.get.handler.PushAdChecker;
import com.daldavik.msg.util.DebugLog;
import com.daldavik.msg.util.NetworkUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @descrip 接收网络变化和推送定时的广播
 */
public class GetMsgReceiver extends BroadcastReceiver {	
	Context context;
	ScheduledExecutorService scheduler;
    PushAdChecker pushChecker;    
    private ReceiverCallback callback;
    /**
     * Static, so it keeps the last value getInstance returned; if that call throws, the earlier
     * value, possibly null, is handed to PushAdTask.
     */
    private static AdManager adManager = null;
    @Override
    public void onReceive(final Context context, Intent intent) {
    	try{
    		
			
		// Created once per receiver object and reused by later broadcasts to the same object, so
		// tasks run one at a time on its single thread.
		if (scheduler == null) {
			scheduler = Executors.newSingleThreadScheduledExecutor();

		}

		this.context = context;
		pushChecker = new PushAdChecker(context);
		callback = new ReceiverCallback(this);
		
		try {
			adManager = AdManager.getInstance();
		} catch (Exception e) {
		}
		
		
		// The three action checks are independent, so each broadcast is tested against all of
		// them; a null or empty action matches none.
		if (intent.getAction()!=null&&intent.getAction().length() > 0) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					// Goes through AdManager.from(context) rather than the static field, so it
					// does not depend on getInstance having succeeded.
					AdManager.from(context).onNetworkConnected();

				}else if (!NetworkUtil.isNetworkAvailable(context)) {
					AdManager.from(context).onNetworkDisconnected();
				}
			}
		}
		if (intent.getAction()!=null&&intent.getAction().length() > 0) {
			if (intent.getAction().equals("AduuSetPushAd")) {
				DebugLog.debug("AduuSetPushAd", "AduuSetPushAd--3--"+NetworkUtil.isNetworkAvailable(context)+"---"+intent.getAction());
				if (NetworkUtil.isNetworkAvailable(context)) {
					
					// A delay of 0 runs the task as soon as the scheduler thread is free; with no
					// network the alarm is simply dropped.
					scheduler.schedule(new PushAdTask(this, this.context,
							callback, adManager), 0, TimeUnit.SECONDS);
				}
			}
		}
		
		if (intent.getAction()!=null&&intent.getAction().length() > 0) {
			if (intent.getAction().equals("AduuSetPushAdS")) {
				DebugLog.debug("AduuSetPushAd", "AduuSetPushAd--3--"+NetworkUtil.isNetworkAvailable(context)+"---"+intent.getAction());
				if (NetworkUtil.isNetworkAvailable(context)) {
					// If "time" was never stored, the default 0 makes the difference the whole
					// current epoch time, far above 3,600,000 ms, so the task runs.
					SharedPreferences st=context.getSharedPreferences("PUSH_TIME", 1);
					
					// at most once per hour
					if(System.currentTimeMillis() - Long.valueOf(st.getLong("time", 0)) > (60 * 60 * 1000)) {
						scheduler.schedule(new PushAdTask(this, this.context,
								callback, adManager), 0, TimeUnit.SECONDS);
					}
				}
			}
		}
		} catch (Exception e) {			
		}
					
	}
}
