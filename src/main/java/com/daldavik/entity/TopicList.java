package com.daldavik.entity;

/**
 * Holds a topic's id, name and icon URL for a topic list.
 */
public class TopicList {
	String id;
	String name;
	String icon;

	public TopicList(String id, String name, String icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
