/*
 * Runs the welcome page and the main page's jobs end to end through the real activities, each test
 * starting a fresh process from AppTestBase against the test server. The main page swaps its
 * centre content between the chart and a song list, so the helpers look views up anew on each
 * call, and host.run gives network answers time to arrive before assertions.
 */
package com.daldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavik.activity.AppWebActivity;
import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.activity.PlayMusicActivity;
import com.daldavik.activity.SuggestActivity;
import com.daldavik.activity.WelcomeActivity;
import com.daldavik.msg.get.GetMsgReceiver;
import com.daldavik.util.Util_SP;
import com.daldavik.view.SlidingView;

import host.Host;
import host.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/**
 * The welcome page and the main page's jobs, through the real activities as the app joins them.
 */
public class MainPageTest extends AppTestBase {

	private ListView chart(DaldaVikActivity main) {
		return (ListView) main.findViewById(android.R.id.list);
	}

	/**
	 * The banner gallery lives in the chart's header row, so the header is built through the
	 * adapter at position 0 instead of being found in the activity.
	 */
	private AdapterView<?> gallery(DaldaVikActivity main) {
		ListView chart = chart(main);
		View header = chart.getAdapter().getView(0, null, chart);
		return (AdapterView<?>) header.findViewById(R.id.adv_pager);
	}

	/**
	 * Null while the centre shows the chart rather than a song list.
	 */
	private ListView songList(DaldaVikActivity main) {
		return (ListView) main.findViewById(R.id.ser_music_list);
	}

	@Test
	public void startShowsWelcomeThenTheMainPageFilledByInit() {
		// Leaving the welcome page with back before its wait ends must stop the main page from
		// ever opening.
		WelcomeActivity left = host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(500);
		host.back(left);
		host.run(3000);
		assertNull(host.find(DaldaVikActivity.class));

		DaldaVikActivity main = startApp();
		// Rows from 1 skip the banner header; init must fill ten chart songs, the banner texts,
		// the topic grid, four apps and the user id, and hide the spinner.
		List<String> songs = rows(chart(main), 1);
		assertEquals(10, songs.size());
		assertEquals("晨光 - 林晓", songs.get(0));
		assertEquals("新歌速递: 晨光", Host.texts(gallery(main).getAdapter().getView(0, null, gallery(main))));
		assertEquals("原创歌曲", rows((GridView) main.findViewById(R.id.left_gridview), 0).get(0));
		assertEquals(4, rows((GridView) main.findViewById(R.id.right_gridview), 0).size());
		assertEquals("ID : 100001", ((TextView) main.findViewById(R.id.user_id)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.center_pb).getVisibility());
		// Starting also schedules an alarm whose intent goes to GetMsgReceiver with action
		// AduuSetPushAdS.
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		Intent pushAlarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(GetMsgReceiver.class.getName(), pushAlarm.getComponent().getClassName());
		assertEquals("AduuSetPushAdS", pushAlarm.getAction());

		// The page must rebuild its chart after being recreated, as on rotation.
		DaldaVikActivity rotated = host.recreate(main);
		host.run(1000);
		assertNotNull(rotated.findViewById(android.R.id.list));
	}

	@Test
	public void aFailedInitShowsTheNetworkDialog() {
		// Stopping the server first makes init fail, which must show the network-error dialog.
		StandIn.stop(server);
		startApp();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("当前网络异常,请稍后重试", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void theChartPagesToItsEndAndItsBannersOpenEachKind() throws Exception {
		DaldaVikActivity main = startApp();
		ListView chart = chart(main);
		// Each scroll to the end loads the next page: ten rows become twenty, then twenty-five,
		// and the third scroll finds nothing and toasts that there are no more songs.
		scrollToEnd(chart);
		host.run(500);
		assertEquals(20, chart.getAdapter().getCount() - 1);
		scrollToEnd(chart);
		host.run(500);
		assertEquals(25, chart.getAdapter().getCount() - 1);
		scrollToEnd(chart);
		host.run(500);
		assertEquals("没有更多歌曲了", toast());

		// Clicking banners opens each kind: a song's play page, a web page, and two different song
		// lists.
		AdapterView<?> gallery = gallery(main);
		click(gallery, 4);
		host.run(500);
		assertEquals("2001", host.find(PlayMusicActivity.class).getIntent().getStringExtra("id"));
		click(gallery, 2);
		host.run(500);
		assertEquals("http://api.musicservice.example/page/event.html",
				host.find(AppWebActivity.class).getIntent().getStringExtra("url"));
		click(gallery, 1);
		host.run(1500);
		assertTrue(rows(songList(main), 0).contains("雨后 - 陈默"));
		click(gallery, 3);
		host.run(1500);
		assertEquals(9, rows(songList(main), 0).size());
	}

	@Test
	public void searchAndTopicsOpenTheSongListWhichPagesGoesBackAndHome() throws Exception {
		DaldaVikActivity main = startApp();
		// An empty search toasts a prompt; a real one closes the left pane and shows the matching
		// songs.
		main.showLeft();
		main.findViewById(R.id.search).performClick();
		assertEquals("请输入想要搜索的歌曲名称", toast());
		((EditText) main.findViewById(R.id.edit_left)).setText("林晓");
		main.findViewById(R.id.search).performClick();
		host.run(1500);
		assertTrue(SlidingView.slidingState == 0);
		assertEquals("晨光 - 林晓", rows(songList(main), 0).get(0));

		main.showLeft();
		GridView topics = (GridView) main.findViewById(R.id.left_gridview);
		// A down and an up 0.4 px apart within 80 ms go to the grid's own touch listener, as a
		// real tap would, before the item click opens the topic.
		View.OnTouchListener touch = shadowOf(topics).getOnTouchListener();
		long now = SystemClock.uptimeMillis();
		touch.onTouch(topics, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		touch.onTouch(topics, MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 50.4f, 50, 0));
		click(topics, 0);
		host.run(1500);
		ListView list = songList(main);
		assertEquals(5, rows(list, 0).size());
		assertEquals("长街 - 周一鸣", rows(list, 0).get(1));
		// The topic's five rows are all there is, so scrolling to the end only toasts.
		scrollToEnd(list);
		host.run(500);
		assertEquals("没有更多歌曲了", toast());

		// The clicked row's position travels to the play page as the index extra.
		click(list, 1);
		host.run(500);
		assertEquals(1, host.find(PlayMusicActivity.class).getIntent().getIntExtra("index", -1));

		// btnBack opens the left pane rather than leaving the list; btnHome brings the chart back,
		// and no receiver of a MusicListLayout class may stay registered afterwards.
		main.findViewById(R.id.btnBack).performClick();
		assertEquals(-1, SlidingView.slidingState);
		main.showCenter();
		main.findViewById(R.id.btnHome).performClick();
		host.run(1500);
		assertNotNull(main.findViewById(android.R.id.list));
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(wrapper.getBroadcastReceiver().getClass().getName().contains("MusicListLayout"));
		}
	}

	@Test
	public void aNewSearchPagesFromItsOwnSecondPage() throws Exception {
		DaldaVikActivity main = startApp();
		// Each new search starts at page one; two end-of-list reports before the load returns must
		// add exactly page two, whose first row lands at index 10, and raise no toast.
		for (int i = 0; i < 2; i++) {
			((EditText) main.findViewById(R.id.edit_left)).setText("e");
			main.findViewById(R.id.search).performClick();
			host.run(1500);
			ListView list = songList(main);
			assertEquals(10, rows(list, 0).size());
			scrollToEnd(list);
			scrollToEnd(list);
			host.run(500);
			assertEquals("Open Road - 林晓", rows(list, 0).get(10));
			assertNull(toast());
		}

		// A page load made while the server is down fails; the next search must still page from
		// its own second page, ending with 15 rows.
		server.stop();
		scrollToEnd(songList(main));
		host.run(500);
		server = StandIn.start();
		((EditText) main.findViewById(R.id.edit_left)).setText("e");
		main.findViewById(R.id.search).performClick();
		host.run(1500);
		scrollToEnd(songList(main));
		host.run(500);
		assertEquals(15, rows(songList(main), 0).size());
	}

	@Test
	public void shakingTheOpenLeftPaneBringsNewTopics() {
		// The accelerometer is registered before the app starts so the page can find it; a reading
		// of 20 on one axis while the left pane is open must bring eight new topics.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		DaldaVikActivity main = startApp();
		main.showLeft();
		host.run(200);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {20, 0, 0}).build());
		host.run(1000);
		List<String> topics = rows((GridView) main.findViewById(R.id.left_gridview), 0);
		assertEquals(8, topics.size());
		assertEquals("中国大陆", topics.get(0));
	}

	@Test
	public void backClosesASidePaneThenLeavesTheListThenAsksToExit() {
		DaldaVikActivity main = startApp();
		// Back first closes an open pane, then leaves a song list for the chart, and only then
		// asks to exit; the negative button dismisses that dialog without finishing.
		main.showRight();
		assertEquals(1, SlidingView.slidingState);
		host.back(main);
		assertEquals(0, SlidingView.slidingState);
		main.forwardChart("301");
		host.run(1500);
		assertNotNull(songList(main));
		host.back(main);
		host.run(1500);
		assertEquals(null, songList(main));
		host.back(main);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出?", shadowOf(exit).getMessage().toString());
		assertFalse(main.isFinishing());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(100);
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		// A back key press sent straight to the activity must not finish it either.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
	}

	@Test
	public void theRightPaneSavesTheNicknameOpensAppsAndOffersTheUpdate() {
		DaldaVikActivity main = startApp();
		// The update offer appears at start without any tap, and it is dismissed before the pane
		// is used.
		host.run(1000);
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(atStart).getTitle().toString());
		atStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(100);
		assertFalse(atStart.isShowing());
		main.showRight();
		EditText name = (EditText) main.findViewById(R.id.right_head_et);
		name.requestFocus();
		name.setText("小明");
		View scroll = main.findViewById(R.id.svScrollView);
		long now = android.os.SystemClock.uptimeMillis();
		// Touching the scroll view outside the focused name field saves the typed nickname.
		scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 300, 100, 0));
		assertEquals("小明", Util_SP.getName(main));

		// Of the two apps tapped, one is a download link handed to another app as ACTION_VIEW and
		// the other opens in AppWebActivity.
		GridView apps = (GridView) main.findViewById(R.id.right_gridview);
		click(apps, 0);
		click(apps, 2);
		host.run(300);
		Intent apk = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals("http://api.musicservice.example/apps/weather.apk", apk.getDataString());
		assertEquals("http://api.musicservice.example/page/books.html",
				host.find(AppWebActivity.class).getIntent().getStringExtra("url"));

		// The update button shows the new version's notes; accepting hands the download link to
		// another app.
		main.findViewById(R.id.right_btn_update).performClick();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本1.2: 更快的搜索", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertEquals("http://api.musicservice.example/download/yoyo-1.2.apk",
				host.external.get(host.external.size() - 1).getDataString());
	}

	@Test
	public void theWebPageShowsItsUrlAndBackCloses() {
		// The page loads the url extra it was started with, and its back button finishes it.
		AppWebActivity web = host.launch(AppWebActivity.class,
				new Intent().putExtra("url", "http://api.musicservice.example/page/event.html"));
		assertEquals("http://api.musicservice.example/page/event.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		web.findViewById(R.id.btn_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void aSuggestionIsSentAndABlankOneOnlyToasts() {
		SuggestActivity suggest = host.launch(SuggestActivity.class, new Intent());
		// A blank suggestion only toasts a prompt and sends nothing; a filled one reaches the
		// server, toasts thanks and closes the page.
		suggest.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入您的意见", toast());
		assertTrue(server.getSuggestions().isEmpty());
		((EditText) suggest.findViewById(R.id.suggest_txt)).setText("多些老歌");
		suggest.findViewById(R.id.btnSend).performClick();
		host.run(500);
		assertEquals("多些老歌", server.getSuggestions().get(0));
		assertEquals("感谢您的反馈", toast());
		assertTrue(suggest.isFinishing());
	}
}
