/*
 * Holds the icon and name of one topic entry for a list.
 */
package com.daldavik.entity;

public class LeftTopicEntity {
	String icon;
	String name;

	public LeftTopicEntity(String icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
