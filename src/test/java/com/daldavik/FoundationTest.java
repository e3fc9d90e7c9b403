package com.daldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.daldavik.db.Dao;
import com.daldavik.entity.CollectMusEntity;
import com.daldavik.entity.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Test
	public void daoStoresTheCurrentSongAndListsIt() {
		Context context = RuntimeEnvironment.getApplication();
		MusicInfo.setSongId("s1");
		MusicInfo.setSongName("Song");
		MusicInfo.setSingerName("Singer");
		MusicInfo.setPlayUrl("http://x/p.mp3");
		MusicInfo.setSingerPic("http://x/s.png");
		MusicInfo.setPrice("2");
		MusicInfo.setLikeNum("5");
		MusicInfo.setShareWord("share");
		Dao dao = new Dao(context);
		assertTrue(dao.isHasMusicInfors("s1"));
		assertTrue(dao.insert() > 0);
		assertFalse(dao.isHasMusicInfors("s1"));
		List<CollectMusEntity> list = dao.getCollectMusics();
		assertEquals(1, list.size());
		assertEquals("Song", list.get(0).getSongName());
		assertEquals("share", list.get(0).getShareWord());
	}
}
