/*
 * Holds one comment row's avatar URL, user name, time and text for a list.
 */
package com.daldavik.entity;

public class CommEntity {
	String icon;
	String username;
	String time;
	String content;

	/**
	 * The argument order is icon, username, time, content; Util.listAdapter passes its parallel
	 * lists in this order.
	 */
	public CommEntity(String icon, String username, String time, String content) {
		this.icon = icon;
		this.username = username;
		this.time = time;
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
