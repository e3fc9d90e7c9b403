/*
 * Runs the play page the way a user reaches it: from a chart row on the main page that startApp
 * returns, with host letting time pass after each tap so loads, toasts and new activities settle.
 * Results are read from the screen (TextViews, list rows, toasts, alert dialogs), from
 * PlayService's static player and play state, and from the intents host records for other apps.
 * Covers play, pause and moving through the list, comments, likes and the collection, ordering and
 * deleting ring-back tones, and sharing.
 */
package com.daldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.activity.PlayMusicActivity;
import com.daldavik.activity.RingCollect;
import com.daldavik.activity.RingManager;
import com.daldavik.db.Dao;
import com.daldavik.service.PlayService;
import com.daldavik.view.CenterFragment;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * The play page and what hangs off it: playing, comments, favourites, ring-back tones, the
 * collection, the ring manager and sharing, each as a user runs it from the main page.
 */
public class PlayPageTest extends AppTestBase {

	/** Taps the chart's row of that song index and waits for the play page. */
	private PlayMusicActivity play(DaldaVikActivity main, int index) {
		// The song at index i sits at list position i + 1, so index 0 is clicked as position 1.
		ListView chart = (ListView) main.findViewById(android.R.id.list);
		click(chart, index + 1);
		// One second lets the song's details load and PlayMusicActivity start before it is looked
		// up.
		host.run(1000);
		return host.find(PlayMusicActivity.class);
	}

	private static String text(PlayMusicActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void tap(View view) {
		view.performClick();
		// Each tap gets a second so the network call and the screen update finish before the
		// checks.
		host.run(1000);
	}

	@Test
	public void aChartSongPlaysPausesResumesWalksTheListAndShowsOnTheChart() {
		// A play page opened with an empty intent shows a blank song name instead of failing.
		PlayMusicActivity empty = host.launch(PlayMusicActivity.class, new Intent());
		assertEquals("", text(empty, R.id.song_name));
		DaldaVikActivity main = startApp();
		PlayMusicActivity page = play(main, 0);
		assertEquals("晨光", text(page, R.id.song_name));
		assertEquals("林晓", text(page, R.id.song_author));
		assertEquals("10", text(page, R.id.play_music_like_num));
		ListView comments = (ListView) page.findViewById(R.id.music_comm);
		// A comment row joins nickname, date and text with " - ".
		assertEquals("乐迷1 - 2026-01-10 - 好听!", rows(comments, 0).get(0));
		assertTrue(PlayService.isPalying());
		// The player's source is song 2001's stream URL, so the first chart row is song 2001.
		assertEquals(DataSource.toDataSource("http://api.musicservice.example/play/2001.mp3"),
				shadowOf(PlayService.mediaPlayer).getDataSource());

		// The play button toggles: state 2 with the player paused, then state 1 with it playing
		// again.
		tap(page.findViewById(R.id.play_music_play));
		assertEquals(2, PlayMusicActivity.state);
		assertFalse(PlayService.isPalying());
		tap(page.findViewById(R.id.play_music_play));
		assertTrue(PlayService.isPalying());
		assertEquals(1, PlayMusicActivity.state);

		// On the first song, previous only shows a toast.
		tap(page.findViewById(R.id.play_music_pre));
		assertEquals("已是第一首", toast());
		MediaPlayer first = PlayService.mediaPlayer;
		tap(page.findViewById(R.id.play_music_next));
		assertEquals("雨后", text(page, R.id.song_name));
		// Next may reuse the same MediaPlayer or release the old one to END and make a new one.
		// Either passes.
		assertTrue(first == PlayService.mediaPlayer || shadowOf(first).getState() == ShadowMediaPlayer.State.END);
		assertEquals(DataSource.toDataSource("http://api.musicservice.example/play/2002.mp3"),
				shadowOf(PlayService.mediaPlayer).getDataSource());
		assertTrue(PlayService.isPalying());

		// Leaving the page keeps the song playing, and the main page's now-playing line shows
		// singer and song.
		tap(page.findViewById(R.id.btn_left));
		assertTrue(page.isFinishing());
		assertEquals(View.VISIBLE, CenterFragment.txtMusicInfo.getVisibility());
		assertEquals("正在播放 陈默 - 雨后", CenterFragment.txtMusicInfo.getText().toString());

		// Index 9 is the last of the ten chart songs, so next only shows a toast there.
		page = play(main, 9);
		tap(page.findViewById(R.id.play_music_next));
		assertEquals("已是最后一首", toast());
	}

	@Test
	public void aCommentIsPostedAndShownAtOnceAndABlankOneOnlyToasts() {
		PlayMusicActivity page = play(startApp(), 1);
		// Posting with an empty box only shows a toast and sends nothing.
		tap(page.findViewById(R.id.play_comm_post));
		assertEquals("说点什么吗?", toast());
		((EditText) page.findViewById(R.id.play_comm_send_text)).setText("真好听");
		tap(page.findViewById(R.id.play_comm_post));
		assertEquals("评论成功", toast());
		// The new comment appears at the top at once, with the anonymous name and the just-now
		// time, without a reload.
		assertEquals("匿名 - 刚刚 - 真好听", rows((ListView) page.findViewById(R.id.music_comm), 0).get(0));
		// Fetching song 2002 from the server again shows the comment was stored there.
		assertTrue(com.daldavik.util.JsonManager.getMusicInfo(page, "2002"));
		assertEquals("真好听", com.daldavik.entity.MusicCommentS.getList().get(0).getContent());
	}

	@Test
	public void aFavouriteIsLikedStoredOnceAndPlayedFromTheCollection() {
		DaldaVikActivity main = startApp();
		// With nothing liked yet, opening the collection only shows the empty toast. host.back
		// then closes the collection.
		main.findViewById(R.id.right_btn_collect).performClick();
		host.run(300);
		assertEquals("当前没有任何收藏", toast());
		host.back(host.find(RingCollect.class));
		host.run(300);

		PlayMusicActivity page = play(main, 2);
		// After the first like the count reads 17, yet Dao does not yet hold song 2003. A second
		// tap only shows a toast and does not like it again.
		tap(page.findViewById(R.id.play_music_txt_like));
		assertEquals("17", text(page, R.id.play_music_like_num));
		assertFalse(new Dao(page).isHasMusicInfors("2003"));
		tap(page.findViewById(R.id.play_music_txt_like));
		assertEquals("该歌曲已同步的收藏夹", toast());
		tap(page.findViewById(R.id.btn_left));

		main.findViewById(R.id.right_btn_collect).performClick();
		host.run(300);
		// The collection lists the liked song as name and singer, and tapping its row opens it on
		// the play page.
		RingCollect collection = host.find(RingCollect.class);
		ListView list = (ListView) collection.findViewById(R.id.ring_collect);
		assertEquals("远行 - Anna Lee", rows(list, 0).get(0));
		click(list, 0);
		host.run(1000);
		assertEquals("远行", text(host.find(PlayMusicActivity.class), R.id.song_name));
	}

	@Test
	public void aRingBackToneIsOrderedOnceThenListedAndDeleted() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The IMSI the app reads from the telephony service is set to 460001.
		shadowOf(phone).setSubscriberId("460001");
		DaldaVikActivity main = startApp();
		PlayMusicActivity page = play(main, 3);
		tap(page.findViewById(R.id.btn_custom));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The first order shows the open-and-order prompt. Ordering the same song again shows the
		// price prompt and, once confirmed, the server's already-ordered refusal.
		assertEquals("是否开通彩铃服务并订制彩铃（1元/首）", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1000);
		assertEquals("订制彩铃成功", toast());
		tap(page.findViewById(R.id.btn_custom));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("心爱的彩铃需要您1元的费用", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1000);
		assertEquals("您已订购过该彩铃", toast());
		tap(page.findViewById(R.id.btn_left));
		// A second song, index 4, is ordered so that the manager lists two tones.
		page = play(main, 4);
		tap(page.findViewById(R.id.btn_custom));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1000);
		tap(page.findViewById(R.id.btn_left));

		main.findViewById(R.id.right_btn_manager).performClick();
		host.run(1000);
		ListView tones = (ListView) host.find(RingManager.class).findViewById(R.id.ring_manager);
		// Each row reads song, singer and the delete button's label.
		assertEquals("旧信 - 周一鸣 - 删除", rows(tones, 0).get(0));
		assertEquals(2, tones.getAdapter().getCount());
		// Both rows are deleted in turn: each is confirmed, then the newest dialog is cancelled.
		// Time runs only afterwards, so both deletes complete before the checks.
		for (int i = 0; i < 2; i++) {
			View row = tones.getAdapter().getView(i, null, tones);
			row.findViewById(R.id.btn_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowDialog.getLatestDialog().cancel();
		}
		host.run(1000);
		assertEquals("删除成功", toast());
		// Both tones are gone from the list.
		assertEquals(0, tones.getAdapter().getCount());
	}

	@Test
	public void theSongAndTheAppAreSharedThroughTheSendChooser() {
		DaldaVikActivity main = startApp();
		main.findViewById(R.id.right_btn_share).performClick();
		host.run(100);
		// The app share text ends with the blue.png picture URL, and the song share text ends with
		// red.png.
		assertEquals("YoYo音乐, 好歌随身听 http://api.musicservice.example/pic/blue.png", sharedText());
		PlayMusicActivity page = play(main, 0);
		tap(page.findViewById(R.id.play_music_txt_share));
		assertEquals("我在YoYo音乐听《晨光》 http://api.musicservice.example/pic/red.png", sharedText());
	}

	private String sharedText() {
		// Only the newest recorded external intent is read. It must be the chooser, and the SEND
		// intent inside it carries the text.
		Intent chooser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}
}
