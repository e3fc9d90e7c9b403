/*
 * Receives a push entity in the launching intent, picks one destination from its open-type string,
 * starts it, logs an analytics event and then finishes itself. Song pushes go straight to
 * PlayMusicActivity with a one-item list. Tag and chart pushes go to the running DaldaVikActivity
 * instance, or through WelcomeActivity with an extra it passes on when no instance exists. Web
 * pushes open AppWebActivity. A missing entity or open type finishes at once without starting
 * anything.
 */
package com.daldavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.daldavik.entity.PushEntity;
import com.daldavik.util.Log;

import java.util.ArrayList;

/**
 * 消息中转页面,主要用于跳转另一个页面时,需结束自己
 * 
 * @Package Name : com.daldavik.activity
 * @Description : 消息中转页面,主要用于跳转另一个页面时,需结束自己
 */
public class ForwardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An absent extra gives null, which is handled just below by finishing.
		PushEntity entity = getIntent().getParcelableExtra("entity");
		if (null == entity) {
			finish();
		} else {
			//测试
			Log.d("test----------->" + getIntent().getStringExtra("test"));
			String openType = entity.getOpenType();
			Log.d("ForwardActivity--------------->" + openType);
			if (null == openType) {
				finish();
			} else {
				// The checks use indexOf, so a digit anywhere in the string matches, and the first
				// match in the order 1, 2, 3, 4 wins. An open type of "21" therefore opens the
				// song, not the tag. A string with none of these digits starts nothing but still
				// reaches the finish below.
				if (openType.indexOf('1') != -1) { // 打开歌曲
					Intent intent = new Intent(ForwardActivity.this,
							PlayMusicActivity.class);
					Bundle bundle = new Bundle();
					// The player gets a list holding only this song, index 0 pointing at it, and
					// the same id again under "id".
					ArrayList<String> songIdList = new ArrayList<String>(1);
					songIdList.add(entity.getSongId());
					bundle.putStringArrayList("songIdList", songIdList);
					bundle.putInt("index", 0);
					bundle.putString("id", entity.getSongId());
					bundle.putString("list", "list");
					intent.putExtras(bundle);
					startActivity(intent);
					// 统计
					MobclickAgent.onEvent(ForwardActivity.this, "PUSH", "S" + entity.getSongId());
				} else if (openType.indexOf('2') != -1) { // 打开标签
					// 标签
					Log.d("getTagId----------->" + entity.getTagId());
					// If no DaldaVikActivity instance exists, the tag id is routed through
					// WelcomeActivity. Otherwise the running instance searches directly.
					if (DaldaVikActivity.getInstance() == null) {
						Intent intent = new Intent();
						intent.setClass(ForwardActivity.this, WelcomeActivity.class);
						intent.putExtra("tagId", entity.getTagId());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						DaldaVikActivity.getInstance().search(entity.getTagId());
					}
					// 统计
					MobclickAgent.onEvent(ForwardActivity.this, "PUSH", "T" + entity.getTagId());
				} else if (openType.indexOf('3') != -1) { // 打开网页
					Log.d("getOpenUrl----------->" + entity.getOpenUrl());
					Intent intent = new Intent();
					// This start uses the application context, which is why NEW_TASK is set on the
					// intent.
					intent.setClass(getApplicationContext(), AppWebActivity.class);
					intent.putExtra("url", entity.getOpenUrl());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// 统计
					MobclickAgent.onEvent(ForwardActivity.this, "PUSH", "U");
				} else if (openType.indexOf('4') != -1) { // 打开榜单
					// 标签
					Log.d("getTagId----------->" + entity.getTagId());
					if (DaldaVikActivity.getInstance() == null) {
						Intent intent = new Intent();
						intent.setClass(ForwardActivity.this, WelcomeActivity.class);
						// Chart pushes reuse the entity's tag id as the chart id.
						intent.putExtra("chartId", entity.getTagId());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						DaldaVikActivity.getInstance().forwardChart(entity.getTagId());
					}
					// 统计
					MobclickAgent.onEvent(ForwardActivity.this, "PUSH", "C" + entity.getTagId());
				}
				// Runs for every non-null open type, whether or not a destination was started.
				getIntent().removeExtra("entity");
				finish();
			}
		}
	}
}
