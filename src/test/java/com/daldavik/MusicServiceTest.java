/*
 * Drives JsonManager's calls against a MusicServer that StandIn.start runs before each test and
 * StandIn.stop ends after it. Most calls return only a boolean, isCustomRing an int code and
 * getPush a string, so each result is read back from the static entity holders
 * (RecommentSongListS, SearchSongS, MusicInfo, MusicCommentS, ToneInfoListS, TopicListS, Init,
 * CustomRingEntity) and from Util_SP's saved values. Tests stop the server partway through to
 * check how the calls behave once it can no longer be reached.
 */
package com.daldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daldavik.entity.CustomRingEntity;
import com.daldavik.entity.Init;
import com.daldavik.entity.MusicComment;
import com.daldavik.entity.MusicCommentS;
import com.daldavik.entity.MusicInfo;
import com.daldavik.entity.RecommentActListS;
import com.daldavik.entity.RecommentSongListS;
import com.daldavik.entity.SearchSongS;
import com.daldavik.entity.ToneInfoListS;
import com.daldavik.entity.TopicListS;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Util_SP;

import host.StandIn;

import musicservice.MusicServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The protocol through JsonManager as the app calls it, against the running stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
	/**
	 * Kept so tearDown can stop the server, so tests can stop it early to make later calls fail,
	 * and so the suggestions it received can be read.
	 */
	private MusicServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// This also runs after tests that already stopped the server themselves, so StandIn.stop
		// is called twice for those.
		StandIn.stop(server);
	}

	private boolean init() {
		// Fixed device values. The second argument, 460001, is the same value the ring-back tests
		// pass as the IMSI.
		return JsonManager.init(context, "imei", "460001", "mac", "brand", "android", "480x800", "", "WIFI");
	}

	@Test
	public void initGivesAUserAndKeepsHimAndFallsBackToTheSavedAnswer() {
		assertTrue(init());
		String uuid = Util_SP.getUuid(context);
		assertNotEquals("", uuid);
		assertEquals("100001", Util_SP.getNumId(context));
		assertEquals(10, RecommentSongListS.getSongList().size());
		assertEquals(4, RecommentActListS.getRaLists().size());
		// A second init must keep the uuid from the first, so the user created on the first call
		// is kept rather than replaced.
		assertTrue(init());
		assertEquals(uuid, Util_SP.getUuid(context));

		// With the server stopped and the cached song list cleared, init must still succeed and
		// refill all ten songs, so they can only come from what the earlier init saved locally.
		StandIn.stop(server);
		RecommentSongListS.setSongList(null);
		assertTrue(init());
		assertEquals(10, RecommentSongListS.getSongList().size());
	}

	@Test
	public void listsComeInPagesOfTenWithAnEmptyPagePastTheEnd() {
		// Page 1 of a search by singer holds five songs. A title search for "rain" puts the
		// matching song first.
		assertTrue(JsonManager.searchSong(context, "林晓", "1"));
		assertEquals(5, SearchSongS.getList().size());
		assertEquals("林晓", SearchSongS.getList().get(0).getSingerName());
		assertTrue(JsonManager.searchSong(context, "rain", "1"));
		assertEquals("Silver Rain", SearchSongS.getList().get(0).getName());
		assertTrue(JsonManager.getSongListByTopic(context, "301", "1"));
		assertEquals(9, SearchSongS.getList().size());
		assertTrue(JsonManager.getSongListByTag(context, "1000001758", "1"));
		assertEquals("2001", SearchSongS.getList().get(0).getId());
		// Recommendations come ten to a page. Page 2 starts at id 2011, after 2001 to 2010 on page
		// 1. Page 3 holds the last five, 25 in all. Page 4 lies past the end and still succeeds,
		// with an empty list.
		assertTrue(JsonManager.getSongRecommendByPage(context, "2"));
		assertEquals("2011", RecommentSongListS.getSongList().get(0).getId());
		assertTrue(JsonManager.getSongRecommendByPage(context, "3"));
		assertEquals(5, RecommentSongListS.getSongList().size());
		assertTrue(JsonManager.getSongRecommendByPage(context, "4"));
		assertEquals(0, RecommentSongListS.getSongList().size());
	}

	@Test
	public void aCommentShowsInTheSongsDetailAndALikeCounts() {
		assertTrue(JsonManager.getMusicInfo(context, "2002"));
		assertEquals("雨后", MusicInfo.getSongName());
		assertEquals(0, MusicCommentS.getList().size());
		// The like count is read before the like, so the later check needs no fixed number.
		int likes = Integer.parseInt(MusicInfo.getLikeNum());
		assertTrue(JsonManager.postComment(context, "小明", "2002", "真好听", false, R.drawable.head));
		assertTrue(JsonManager.userLike(context, "2002"));
		// Details are fetched again because postComment and userLike report only success. The
		// fresh MusicInfo and MusicCommentS show their effect.
		assertTrue(JsonManager.getMusicInfo(context, "2002"));
		List<MusicComment> comments = MusicCommentS.getList();
		assertEquals(1, comments.size());
		assertEquals("小明", comments.get(0).getNickname());
		assertEquals("真好听", comments.get(0).getContent());
		// Time format: a four-digit year, then month, day, hours, minutes and seconds, two digits
		// each.
		assertTrue(comments.get(0).getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(likes + 1, Integer.parseInt(MusicInfo.getLikeNum()));
	}

	@Test
	public void ringBackTonesAreOrderedListedAndDeletedPerImsi() {
		// The int code is 0 before any order, 1 after one, and 2 when the server cannot be
		// reached.
		assertEquals(0, JsonManager.isCustomRing(context, "460001"));
		assertTrue(JsonManager.customRing(context, "2005", "460001", "2"));
		// Ordering the same song twice fails, and the server's refusal text is left in
		// CustomRingEntity.
		assertFalse(JsonManager.customRing(context, "2005", "460001", "2"));
		assertEquals("您已订购过该彩铃", CustomRingEntity.getOperResult());
		assertEquals(1, JsonManager.isCustomRing(context, "460001"));
		assertTrue(JsonManager.queryUserRing(context, "460001"));
		assertEquals("T2005", ToneInfoListS.getList().get(0).getCopyrightId());
		// Tones are kept per IMSI, so another IMSI sees an empty list, which still counts as
		// success.
		assertTrue(JsonManager.queryUserRing(context, "460002"));
		assertEquals(0, ToneInfoListS.getList().size());
		assertTrue(JsonManager.delRing(context, "460001", "T2005"));
		// Deleting the same tone again fails because it is already gone.
		assertFalse(JsonManager.delRing(context, "460001", "T2005"));
	}

	@Test
	public void tagsUpdateSuggestAndPushAnswer() throws Exception {
		assertTrue(JsonManager.getSongListByWave(context, "1"));
		String first = TopicListS.getList().get(0).getId();
		assertEquals(8, TopicListS.getList().size());
		assertTrue(JsonManager.getSongListByWave(context, "2"));
		// Page 2 of the wave list must start with a different topic than page 1.
		assertNotEquals(first, TopicListS.getList().get(0).getId());
		assertTrue(JsonManager.checkUpdate(context));
		// checkUpdate stores its answer in Init: an update is needed, and the server version is
		// 1.2.
		assertEquals("1", Init.getNeedUpdate());
		assertEquals("1.2", Init.getServerVer());
		assertTrue(JsonManager.sendSuggest(context, "多些老歌"));
		assertEquals("多些老歌", server.getSuggestions().get(0));
		// Two calls in a row answer openType 1, then 2, so the push returned changes between
		// calls.
		JSONObject push = new JSONObject(JsonManager.getPush(context));
		assertEquals("1", push.getString("openType"));
		assertEquals("2", new JSONObject(JsonManager.getPush(context)).getString("openType"));
	}

	@Test
	public void callsFailWhenTheServiceRefusesOrCannotBeReached() {
		// These two are refused by the running server for an unknown song id. Every call after the
		// stop meets no server at all.
		assertFalse(JsonManager.getMusicInfo(context, "no-such-song"));
		assertFalse(JsonManager.customRing(context, "no-such-song", "460001", "2"));
		StandIn.stop(server);
		assertFalse(JsonManager.searchSong(context, "x", "1"));
		assertFalse(JsonManager.getSongListByTag(context, "1000001758", "1"));
		assertFalse(JsonManager.getSongListByTopic(context, "301", "1"));
		assertFalse(JsonManager.getSongRecommendByPage(context, "2"));
		assertFalse(JsonManager.getMusicInfo(context, "2001"));
		// isCustomRing reports failure as 2, not as a boolean.
		assertEquals(2, JsonManager.isCustomRing(context, "460001"));
		assertFalse(JsonManager.customRing(context, "2001", "460001", "2"));
		assertFalse(JsonManager.postComment(context, "n", "2001", "c", false, R.drawable.head));
		assertFalse(JsonManager.queryUserRing(context, "460001"));
		assertFalse(JsonManager.delRing(context, "460001", "T2001"));
		assertFalse(JsonManager.getSongListByWave(context, "1"));
		assertFalse(JsonManager.checkUpdate(context));
		assertFalse(JsonManager.sendSuggest(context, "x"));
		assertFalse(JsonManager.userLike(context, "2001"));
		// On failure getPush gives an empty string, not null.
		assertEquals("", JsonManager.getPush(context));
		// No init succeeded earlier in this test, and with the server stopped init fails.
		assertFalse(init());
	}
}
