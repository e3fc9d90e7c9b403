package com.daldavik.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daldavik.activity.PlayMusicActivity;

public class PhoneReceiver extends BroadcastReceiver {
	/**
	 * Static so the values persist across broadcasts even when a new receiver instance handles
	 * each one; IDLE needs the flag set at RINGING.
	 */
	private static String incoming_number = null;
	private static boolean incomingFlag = false;
	/** Set at RINGING when the call paused a playing song, the only song IDLE resumes; IDLE clears it. */
	private static boolean pausedByCall = false;
	private static final String TAG = "PhoneReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果是拨打电话
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			incomingFlag = false;
			String phoneNumber = intent
					.getStringExtra("android.intent.extra.PHONE_NUMBER");
			Log.i(TAG, "call OUT:" + phoneNumber);

		} else {
			// 如果是来电
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				incomingFlag = true;// 标识当前是来电 
				incoming_number = intent.getStringExtra("incoming_number"); 
				// 当通话状态发生变化时对播放器进行操作
				Log.i(TAG, "RINGING :" + incoming_number);
				// Only a playing song is paused and marked with state 2. The IDLE branch resumes
				// only that song, and only while state is still 2, so a user action that changes
				// state in between prevents the resume. A paused, finished or absent song keeps its
				// state and stays silent after the call.
				if (PlayService.isPalying()) {
					pausedByCall = true;
					PlayMusicActivity.state = 2;
				}
				// 如果是播放状态 则暂停
				PlayService.pauseMusic();
	            break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (incomingFlag) {
					Log.i(TAG, "incoming ACCEPT :" + incoming_number);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// Only calls that rang and paused a song lead to a resume, because an outgoing call
				// clears incomingFlag. The resumed song is playing again (state 1); with no player
				// to resume, the call's state 2 goes back to 0.
				if (incomingFlag && pausedByCall) {
					Log.i(TAG, "incoming IDLE");
					// 如果已经暂停歌曲， 则在挂电话后开始
					if(PlayService.mediaPlayer!=null && PlayMusicActivity.state == 2 )
					{
						PlayService.mediaPlayer.start();
						PlayService.pause = false;
						PlayMusicActivity.state = 1;
					} else if (PlayMusicActivity.state == 2) {
						PlayMusicActivity.state = 0;
					}
				}
				pausedByCall = false;
				break;
			}
		}
	}
}
