package com.daldavik.entity;

/**
 * A song of a search, tag or topic list; it carries the same fields as a recommended song.
 */
public class SearchSong extends RecommentSongList {

	public SearchSong(String id, String name, String singerId, String singerName, String icon) {
		super(id, name, singerId, singerName, icon);
	}
}
