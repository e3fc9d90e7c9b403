/*
 * Holds one comment on a song, with its id, author nickname, avatar, text and time. The getters
 * return all but the id.
 */
package com.daldavik.entity;

public class MusicComment {
	String id;
	String nickname;
	String icon;
	String content;
	String time;

	public MusicComment(String id, String nickname, String icon, String content, String time) {
		this.id = id;
		this.nickname = nickname;
		this.icon = icon;
		this.content = content;
		this.time = time;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
