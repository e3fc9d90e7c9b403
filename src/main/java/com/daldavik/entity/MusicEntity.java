/*
 * Holds the icon, title and artist of one song for display in a list.
 */
package com.daldavik.entity;

public class MusicEntity {
	String icon;
	String name;
	String author;

	public MusicEntity(String icon, String name, String author) {
		this.icon = icon;
		this.name = name;
		this.author = author;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}
}
