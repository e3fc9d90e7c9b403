/*
 * Holds one recommended app's id, name, icon URL and download URL. Getters expose all but the id.
 */
package com.daldavik.entity;

public class RecommentAppList {
	String id;
	String name;
	String iconUrl;
	String downUrl;

	public RecommentAppList(String id, String name, String iconUrl, String downUrl) {
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.downUrl = downUrl;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
