/*
 * Checks the layers under the pages without starting any activity: the song store, the JSON
 * parsers that fill static holders, and the relative time text shown beside comments.
 */
package com.daldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.daldavik.db.Dao;
import com.daldavik.entity.CollectMusEntity;
import com.daldavik.entity.Init;
import com.daldavik.entity.MusicCommentS;
import com.daldavik.entity.MusicInfo;
import com.daldavik.entity.RecommentActListS;
import com.daldavik.entity.RecommentAppListS;
import com.daldavik.entity.RecommentSongListS;
import com.daldavik.entity.SearchSongS;
import com.daldavik.entity.ToneInfoListS;
import com.daldavik.entity.TopicListS;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Util;
import com.daldavik.util.Util_SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Test
	public void daoStoresTheCurrentSongAndListsIt() {
		Context context = RuntimeEnvironment.getApplication();
		// Dao.insert takes no arguments and stores the song held by MusicInfo's static setters, so
		// every field is set before it runs.
		MusicInfo.setSongId("s1");
		MusicInfo.setSongName("Song");
		MusicInfo.setSingerName("Singer");
		MusicInfo.setPlayUrl("http://x/p.mp3");
		MusicInfo.setSingerPic("http://x/s.png");
		MusicInfo.setPrice("2");
		MusicInfo.setLikeNum("5");
		MusicInfo.setShareWord("share");
		Dao dao = new Dao(context);
		// isHasMusicInfors is true while s1 is not yet stored and false once it is; listing the
		// songs leaves that unchanged.
		assertTrue(dao.isHasMusicInfors("s1"));
		assertTrue(dao.insert() > 0);
		assertFalse(dao.isHasMusicInfors("s1"));
		List<CollectMusEntity> list = dao.getCollectMusics();
		assertEquals(1, list.size());
		assertEquals("Song", list.get(0).getSongName());
		assertEquals("share", list.get(0).getShareWord());
		assertFalse(dao.isHasMusicInfors("s1"));
	}

	/**
	 * One song object, reused by the init and search answers below.
	 */
	private static final String SONG = "{\"id\":\"7\",\"name\":\"N\",\"singerId\":\"9\",\"singerName\":\"S\",\"icon\":\"i\"}";

	@Test
	public void parsersFillTheHoldersFromAGoodAnswer() {
		Context context = RuntimeEnvironment.getApplication();
		// A "c" of "0" marks success; init2 saves uuid and numId to shared preferences and fills
		// the banner, song and app holders.
		assertTrue(JsonManager.init2(context, "{\"c\":\"0\",\"uuid\":\"u1\",\"sid\":\"s1\",\"numId\":\"100001\","
				+ "\"needUpdate\":\"1\",\"shareWord\":\"w\",\"recommentActList\":[{\"word\":\"banner\",\"openType\":\"3\"}],"
				+ "\"recommentSongList\":[" + SONG + "],\"recommentAppList\":[{\"name\":\"App\",\"downUrl\":\"d.apk\"}]}"));
		assertEquals("u1", Util_SP.getUuid(context));
		assertEquals("100001", Util_SP.getNumId(context));
		assertEquals("1", Init.getNeedUpdate());
		assertEquals("banner", RecommentActListS.getRaLists().get(0).getWord());
		assertEquals("S", RecommentSongListS.getSongList().get(0).getSingerName());
		assertEquals("d.apk", RecommentAppListS.getAppLists().get(0).getDownUrl());

		// searchSong2 fills SearchSongS from songList, keeping fields such as singerId.
		assertTrue(JsonManager.searchSong2("{\"c\":\"0\",\"songList\":[" + SONG + "]}"));
		assertEquals("9", SearchSongS.getList().get(0).getSingerId());
		// An empty song list still counts as success and replaces the one song init2 stored,
		// leaving size 0.
		assertTrue(JsonManager.getSongRecommendByPage2("{\"c\":\"0\",\"songList\":[]}"));
		assertEquals(0, RecommentSongListS.getSongList().size());
		assertTrue(JsonManager.getMusicInfo2("{\"c\":\"0\",\"songId\":\"7\",\"songName\":\"N\",\"likeNum\":\"3\","
				+ "\"commentList\":[{\"nickname\":\"nick\",\"content\":\"good\",\"time\":\"2020-01-01 00:00:00\"}]}"));
		assertEquals("3", MusicInfo.getLikeNum());
		assertEquals("good", MusicCommentS.getList().get(0).getContent());
		assertTrue(JsonManager.queryUserRing2("{\"c\":\"0\",\"toneInfoList\":[{\"copyrightId\":\"T7\",\"toneName\":\"N\"}]}"));
		assertEquals("T7", ToneInfoListS.getList().get(0).getCopyrightId());
		assertTrue(JsonManager.getSongListByWave2("{\"c\":\"0\",\"tagList\":[{\"id\":\"t\",\"name\":\"Tag\"}]}"));
		assertEquals("Tag", TopicListS.getList().get(0).getName());
		assertTrue(JsonManager.checkUpdate2("{\"c\":\"0\",\"needUpdate\":\"0\",\"serverVer\":\"1.0\"}"));
		assertEquals("0", Init.getNeedUpdate());
		// delRing2 returns true only when isDelete is "1", even though both answers carry a
		// success code.
		assertTrue(JsonManager.delRing2("{\"c\":\"0\",\"isDelete\":\"1\"}"));
		assertFalse(JsonManager.delRing2("{\"c\":\"0\",\"isDelete\":\"0\"}"));
	}

	@Test
	public void parsersRefuseAFailedOrMalformedAnswer() {
		Context context = RuntimeEnvironment.getApplication();
		// Both a failure code and text that is not JSON must make every parser return false rather
		// than throw.
		for (String json : new String[] {"{\"c\":\"1\"}", "{not json"}) {
			assertFalse(JsonManager.init2(context, json));
			assertFalse(JsonManager.searchSong2(json));
			assertFalse(JsonManager.getMusicInfo2(json));
			assertFalse(JsonManager.queryUserRing2(json));
			assertFalse(JsonManager.getSongListByWave2(json));
			assertFalse(JsonManager.checkUpdate2(json));
			assertFalse(JsonManager.getSongRecommendByPage2(json));
			assertFalse(JsonManager.delRing2(json));
		}
	}

	@Test
	public void commentTimeTextGrowsFromSecondsToADate() {
		// start is now and each end lies ago seconds earlier; calcSeconds gives the gap and
		// diffTime chooses the unit, so 300 seconds reads as 5 minutes ago and 172800 as 2 days
		// ago.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		String start = format.format(new Date(now));
		String[] expected = {"30秒前", "5分钟前", "3小时前", "2天前"};
		long[] ago = {30, 300, 3 * 3600, 2 * 86400};
		for (int i = 0; i < ago.length; i++) {
			String end = format.format(new Date(now - ago[i] * 1000));
			assertEquals(expected[i], Util.diffTime(Util.calcSeconds(start, end), end));
		}
		// A gap of years falls back to the date part of the end time.
		assertEquals("2020-01-02", Util.diffTime(Util.calcSeconds(start, "2020-01-02 08:00:00"), "2020-01-02 08:00:00"));
	}
}
