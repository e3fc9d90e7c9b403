/*
 * Shares one RecommentSongList list process-wide; setSongList replaces the stored reference, which
 * is null until first set.
 */
package com.daldavik.entity;

import java.util.List;

public class RecommentSongListS {
	private static List<RecommentSongList> songList;

	public static List<RecommentSongList> getSongList() {
		return songList;
	}

	public static void setSongList(List<RecommentSongList> songList) {
		RecommentSongListS.songList = songList;
	}
	
	
}
