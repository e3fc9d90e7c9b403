/*
 * Drives the device-facing jobs through real activities against the test server started in
 * AppTestBase: choosing a head picture, push pop-ups and their taps, pausing for phone calls, and
 * the stream player. Results from other apps are simulated by reading the latest outgoing intent
 * the host recorded and answering it with receiveResult, and host.run lets queued work and network
 * answers finish before each assertion.
 */
package com.daldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldavik.activity.AppWebActivity;
import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.activity.PlayMusicActivity;
import com.daldavik.activity.PopupActivity;
import com.daldavik.activity.WelcomeActivity;
import com.daldavik.entity.PushEntity;
import com.daldavik.service.PlayService;
import com.daldavik.util.Player;
import com.daldavik.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;

/**
 * Jobs that meet the device: the head picture, push pop-ups, phone calls and the stream player.
 */
public class DeviceJobsTest extends AppTestBase {

	/**
	 * The most recent intent the app sent outside itself, as recorded by the host.
	 */
	private Intent lastExternal() {
		return host.external.get(host.external.size() - 1);
	}

	@Test
	public void theHeadPictureComesFromCameraAndCropOrGalleryAndShowsOnThePlayPage() {
		DaldaVikActivity main = startApp();
		main.findViewById(R.id.right_head_iv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.btn_camera).performClick();
		host.run(100);
		Intent camera = lastExternal();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An OK camera result with an empty intent is expected to make the page send a crop
		// request next.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		host.run(100);
		Intent crop = lastExternal();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// The cropped bitmap arrives under the data extra; the page must both show it and save it
		// as head_img.jpg.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ImageView head = (ImageView) main.findViewById(R.id.right_head_iv);
		assertEquals(photo, ((BitmapDrawable) head.getDrawable()).getBitmap());
		assertTrue(Util.getFile(main, "head_img.jpg").isFile());

		main.findViewById(R.id.right_head_iv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_file).performClick();
		host.run(100);
		Intent pick = lastExternal();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap picked = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The gallery path hands back its bitmap in the same data extra, and it replaces the
		// camera picture.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		assertEquals(picked, ((BitmapDrawable) head.getDrawable()).getBitmap());

		// Position 0 of the chart is the banner header, so 1 is the first song; its play page must
		// show the saved head beside the comments.
		click((ListView) main.findViewById(android.R.id.list), 1);
		host.run(1000);
		ImageView commentHead = (ImageView) host.find(PlayMusicActivity.class).findViewById(R.id.play_comm_user_pic);
		assertTrue(commentHead.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void pushesPopUpAndTheirTapOpensTheSongTheTagListTheWebPageOrTheChart() {
		// A plain ACTION_MAIN start raises a push pop-up within a second; tapping its picture
		// opens the play page for song 2003, and going back still reaches the main page.
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(1000);
		PopupActivity popup = host.find(PopupActivity.class);
		assertNotNull(((ImageView) popup.findViewById(R.id.ivAd)).getDrawable());
		popup.findViewById(R.id.ivAd).performClick();
		host.run(1000);
		assertEquals("2003", host.find(PlayMusicActivity.class).getIntent().getStringExtra("id"));
		host.back(host.find(PlayMusicActivity.class));
		host.run(4000);
		DaldaVikActivity main = host.find(DaldaVikActivity.class);

		// The three pushes are expected in this order to lead to a tag's song list, a web page and
		// the chart.
		pushAndTap();
		assertEquals("1000001777", com.daldavik.entity.PassParas.getTagId());
		assertTrue(rows((ListView) main.findViewById(R.id.ser_music_list), 0).size() > 0);
		pushAndTap();
		assertEquals("http://api.musicservice.example/page/news.html",
				host.find(AppWebActivity.class).getIntent().getStringExtra("url"));
		pushAndTap();
		assertEquals("topic", com.daldavik.entity.PassParas.getLogo());
	}

	private void pushAndTap() {
		// Starts the push service with ACTION 104, waits for the pop-up it raises, taps its
		// picture and waits for whatever that opens.
		Intent push = new Intent("com.daldavik.service.PushService").putExtra("ACTION", 104);
		RuntimeEnvironment.getApplication().startService(push);
		host.run(1000);
		host.find(PopupActivity.class).findViewById(R.id.ivAd).performClick();
		host.run(2000);
	}

	@Test
	public void aPushTapBeforeTheMainPageRunsGoesThroughTheWelcomePage() {
		// With no main page running, the pop-up finishes at once and ForwardActivity carries the
		// tap instead: it must pass through the welcome page to the main page and then show the
		// tag's song list.
		PushEntity entity = new PushEntity("2", "", "1000001698", "", Util.getFile(RuntimeEnvironment.getApplication(), "none").getPath());
		PopupActivity popup = host.launch(PopupActivity.class, new Intent().putExtra("entity", entity));
		assertTrue(popup.isFinishing());
		host.launch(com.daldavik.activity.ForwardActivity.class, new Intent().putExtra("entity", entity));
		host.run(4000);
		DaldaVikActivity main = host.find(DaldaVikActivity.class);
		assertNotNull(main);
		assertTrue(rows((ListView) main.findViewById(R.id.ser_music_list), 0).contains("雨后 - 陈默"));
		// A pop-up launched with no entity also finishes at once.
		assertTrue(host.launch(PopupActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void aRingingCallPausesTheSongAndItsEndResumesIt() {
		DaldaVikActivity main = startApp();
		ListView chart = (ListView) main.findViewById(android.R.id.list);
		click(chart, 1);
		host.run(1000);
		assertTrue(PlayService.isPalying());
		host.back(host.find(PlayMusicActivity.class));
		host.run(500);
		// A ringing call pauses a song that was playing, and the return to idle resumes it.
		callState(main, TelephonyManager.CALL_STATE_RINGING);
		assertFalse(PlayService.isPalying());
		callState(main, TelephonyManager.CALL_STATE_IDLE);
		assertTrue(PlayService.isPalying());
		click(chart, 2);
		host.run(1000);
		PlayMusicActivity page = host.find(PlayMusicActivity.class);
		assertEquals("雨后", ((TextView) page.findViewById(R.id.song_name)).getText().toString());

		// Once the user has paused with the play button, a call that starts and ends must leave
		// the song paused.
		page.findViewById(R.id.play_music_play).performClick();
		host.run(1000);
		callState(main, TelephonyManager.CALL_STATE_RINGING);
		callState(main, TelephonyManager.CALL_STATE_IDLE);
		assertFalse(PlayService.isPalying());
	}

	/**
	 * Sets the shadowed call state, then broadcasts the phone-state change so the app's receiver
	 * reads it; the short run lets its handlers finish.
	 */
	private void callState(Context context, int state) {
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(state);
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		host.run(100);
	}

	@Test
	public void thePlayerShowsDurationPositionAndProgressPausesResumesAndStops() throws Exception {
		// Threads alive before the test, so the final loop checks only Timer threads that appeared
		// during it.
		Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
		Activity activity = host.launch(Activity.class, new Intent());
		SeekBar bar = new SeekBar(activity);
		bar.setMax(100);
		TextView position = new TextView(activity);
		TextView duration = new TextView(activity);
		Player player = new Player(bar, "http://api.musicservice.example/play/2001.mp3", position, duration);
		player.playUrl(0);
		host.run(3000);
		// Duration is shown as mm:ss, so 03:00 is 180 seconds; position and seek bar must already
		// have moved after three seconds.
		assertEquals("03:00", duration.getText().toString());
		assertTrue(player.mediaPlayer.isPlaying());
		assertTrue(position.getText().toString().startsWith("00:0"));
		assertTrue(bar.getProgress() > 0);
		// pause toggles: it returns true when it paused the stream and false when it resumed it.
		assertTrue(player.pause());
		assertFalse(player.mediaPlayer.isPlaying());
		assertFalse(player.pause());
		assertTrue(player.mediaPlayer.isPlaying());
		// Over a second of real time passes before stop, so stop is called while the player is
		// running.
		Thread.sleep(1100);
		player.stop();
		assertNull(player.mediaPlayer);
		host.run(100);

		// stop on a player that never played must also leave mediaPlayer null.
		Player unstarted = new Player(bar, "http://api.musicservice.example/play/2002.mp3", position, duration);
		unstarted.stop();
		assertNull(unstarted.mediaPlayer);
		host.run(100);
		// Any new thread whose name starts with Timer fails the test, with that name as the
		// message.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertTrue(thread.getName(), threadsBefore.contains(thread) || !thread.getName().startsWith("Timer"));
		}
	}
}
