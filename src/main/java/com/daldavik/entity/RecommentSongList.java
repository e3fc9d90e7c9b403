/*
 * Holds a song entry: its id, title, singer id and name, and icon URL. SearchSong extends it
 * without adding fields, so both share these getters.
 */
package com.daldavik.entity;

public class RecommentSongList {
	String id;
	String name;
	String singerId;
	String singerName;
	String icon;

	public RecommentSongList(String id, String name, String singerId, String singerName, String icon) {
		this.id = id;
		this.name = name;
		this.singerId = singerId;
		this.singerName = singerName;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSingerId() {
		return singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getIcon() {
		return icon;
	}
}
