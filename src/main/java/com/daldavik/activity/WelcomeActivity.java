/*
 * Splash screen that starts environment setup and the push services, shows an optional stored
 * background, then hands off to DaldaVikActivity. onCreate launches InitEnvThread, reads the tagId
 * and chartId that ForwardActivity may supply, and schedules message 1 after 2000 ms. Message 1
 * opens the main page with those ids and schedules message 2 for 800 ms later. Message 2 sends the
 * PushService init action and finishes this page. Message 0 from InitEnvThread carries the
 * initialisation result table, and handle has no case for it.
 */
package com.daldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.umeng.analytics.MobclickAgent;
import com.daldavik.R;
import com.daldavik.msg.get.GetMsgService;
import com.daldavik.service.PushService;
import com.daldavik.util.Log;
import com.daldavik.util.Util;
import com.daldavik.util.Util_SP;

import java.util.Hashtable;

/**
 * @Description : 欢迎页面
 */
public class WelcomeActivity extends Activity {
	Context context;
	LinearLayout welcome;
	private String mTagId;
	private String mChartId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// 初始化环境变量，并且采用线程方式提交
		new Thread(new InitEnvThread()).start();

		// 友盟
		MobclickAgent.setSessionContinueMillis(30000L);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);
		mTagId = getIntent().getStringExtra("tagId");
		mChartId = getIntent().getStringExtra("chartId");
		Log.d("WelcomeActivity------------>mTagId:" + mTagId);
		Log.d("WelcomeActivity------------>mChartId:" + mChartId);
		context = WelcomeActivity.this;
		welcome = (LinearLayout) findViewById(R.id.welcome);
		
        String bg = Util_SP.getStartPic(context);
		// An empty stored value means no custom background. Otherwise the stored value is passed
		// through Util.encrypt to form the file name, and the bitmap is used only if it loads.
		if (!"".equals(bg)) {
			String fn = Util.encrypt(bg);
			Bitmap bg_bm = Util.getBitmapFromFile(context, fn);
			if(bg_bm!=null){
				welcome.setBackgroundDrawable(new BitmapDrawable(bg_bm));
			}
		} 
		
		handle.sendEmptyMessageDelayed(1, 2000);//界面跳转延迟
		// Push and message services start right away, independent of the 2000 ms delay.
		startService();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving this page before the main page opens leaves both the opening and the init
		// service's start undone.
		handle.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化环境变量线程，结果发送到消息队列
	 */
	class InitEnvThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Gives this worker its own looper before initCmmEnv runs. After the result is posted,
			// loop() keeps the thread processing its own queue.
			Looper.prepare();
			Hashtable<String, String> hash = InitCmmInterface.initCmmEnv(WelcomeActivity.this);
			Message message = new Message();
			message.what = 0;
			message.obj = hash;
			handle.sendMessage(message);
			Looper.loop();
		}
	}
	
	private void startService(){
    	// An implicit intent by action string. The ACTION extra selects ACTION_PUSH here and
    	// ACTION_INIT in startInitService.
    	Intent tmp_Intent = new Intent("com.daldavik.service.PushService");
		Bundle bundle = new Bundle();
		bundle.putInt("ACTION", PushService.ACTION_PUSH);
		tmp_Intent.putExtras(bundle);
		startService(tmp_Intent);
		startService(GetMsgService.newIntent(this));
	}
	
    private void startInitService(){
    	Intent tmp_Intent = new Intent("com.daldavik.service.PushService");
		Bundle bundle = new Bundle();
		bundle.putInt("ACTION", PushService.ACTION_INIT);
		tmp_Intent.putExtras(bundle);
		startService(tmp_Intent);
	}

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				forward();
				// Finishing waits 800 ms after the main page starts, and the init action is sent
				// only then.
				handle.sendEmptyMessageDelayed(2, 800);

				break;
			case 2:
				startInitService();
				finish();

				break;
			}
			super.handleMessage(msg);
		}
	};

	private void forward() {
		try {
			Log.d("forward------------->");
			Intent intent = new Intent();
			// Extras are added only when present, so DaldaVikActivity sees them as absent rather
			// than as empty values.
			if (mTagId != null) {
				intent.putExtra("tagId", mTagId);
			}
			if (mChartId != null) {
				intent.putExtra("chartId", mChartId);
			}
			intent.setClass(this, DaldaVikActivity.class);
			startActivity(intent);
			Util.overridePendingTransition(WelcomeActivity.this,
					R.anim.push_left_in, R.anim.push_left_out);
		} catch (Exception e) {
			// If starting fails, the trace is printed and the already scheduled message 2 still
			// finishes this page.
			e.printStackTrace();
		}
	}

}
