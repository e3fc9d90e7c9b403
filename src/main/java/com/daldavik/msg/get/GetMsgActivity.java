/*
 * Opens the screen reached from an ad notification and picks an action from the first letter of
 * the launch intent's action. An "N" action carries a serialized PushAdInfo under "PushAd", and an
 * "L" action carries an image array and a position. The "B", "C" and "M" actions carry url, rsd
 * and adid extras, which are packed into an ad info object and passed to AdActionHandler with the
 * url's first four characters dropped. N, B, C and M then report action 1 through
 * AdPushDispatcher, and any exception finishes the activity.
 */
package com.daldavik.msg.get;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.daldavik.msg.control.AdActivity;
import com.daldavik.msg.get.handler.AdActionHandler;
import com.daldavik.msg.model.AdDetailInfo;
import com.daldavik.msg.model.PushAdInfo;
import com.daldavik.msg.util.AdPushDispatcher;
import com.daldavik.msg.util.DebugLog;

/**
 * @descrip 点击通知后进入的Activity，根据action的前缀执行不同的操作
 */
public class GetMsgActivity extends AdActivity {

	/**
	 * Created in onCreate with this activity as its context; every branch routes its work through
	 * it.
	 */
	AdActionHandler adHandler=null;
	private Context context2=null;
	private Intent intent2=null;
	private String action2 =null;
	
	@Override
	public void finish() {
		super.finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
        context2=this;
        intent2=getIntent();
        // A launch intent without an action makes the first startsWith throw, and the catch turns
        // that into finish().
        action2=intent2.getAction();
        adHandler=new AdActionHandler(context2);
        
        	if(action2.startsWith("N")){
	        	// Each branch requests the feature before its handler call because Android accepts
	        	// window features only before content is added to the window.
	        	requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	// "N" intents carry the whole serialized PushAdInfo, so no separate url, rsd or
	        	// adid extras are read here.
	        	PushAdInfo adinfo = (PushAdInfo) intent2.getExtras().getSerializable("PushAd");
	        	DebugLog.debug("SAD",adinfo.toString());
	        	DebugLog.info("AdPushSerAPPdown", adinfo.toString());
	        	adHandler.showPushAd(adinfo);
				AdPushDispatcher.reportAction(context2, adinfo, 1);
        	}else if(action2.startsWith("L")){
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	String[] adinfo = intent2.getStringArrayExtra("Images");
        	DebugLog.info("SHOW_IMAGES",adinfo.toString());
        	// The start position falls back to 0 when the "Position" extra is absent; this branch
        	// reports no action.
        	adHandler.showImages(adinfo,intent2.getIntExtra("Position", 0));
        }else if(action2.startsWith("B")){
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	String url=intent2.getExtras().getString("url");
        	DebugLog.debug("DDD","DOWNLOAD_APK_MODE_OK......"+url);
        	PushAdInfo adi=new PushAdInfo();
        	adi.setLink(url);
        	adi.setResourceId(intent2.getExtras().getString("rsd"));
        	adi.setAdId(intent2.getExtras().getString("adid"));
        	// The ad info keeps the full link, but the handler gets it without its four-character
        	// scheme: "dow:" + u becomes u.
        	adHandler.startDownload(adi,url.substring(4));
        	AdPushDispatcher.reportAction(context2, adi, 1);
        }else if(action2.startsWith("C")){
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	String url=intent2.getExtras().getString("url");
        	PushAdInfo adi=new PushAdInfo();
        	adi.setLink(url);
        	adi.setResourceId(intent2.getExtras().getString("rsd"));
        	adi.setAdId(intent2.getExtras().getString("adid"));
        	DebugLog.debug("DDD","CALLTEL_MODE_OK......");
        	adHandler.callPhone(adi,url.substring(4));
        	AdPushDispatcher.reportAction(context2, adi, 1);
        }
        else if(action2.startsWith("M")){
        	
        	requestWindowFeature(Window.FEATURE_NO_TITLE);

        	String url=intent2.getExtras().getString("url");
        	AdDetailInfo adi=new AdDetailInfo();
        	adi.setLink(url);
        	adi.setResourceId(intent2.getExtras().getString("rsd"));
        	adi.setAdId(intent2.getExtras().getString("adid"));
        	// Unlike B and C this builds an AdDetailInfo, then strips the prefix the same way, so
        	// "web:" + u gives u.
        	adHandler.openPage(adi,url.substring(4));
        	AdPushDispatcher.reportAction(context2, adi, 1);
        }
		}catch (Exception e) {
			// Any failure in the extras lookup, the cast or a handler call ends the activity
			// without showing anything.
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
