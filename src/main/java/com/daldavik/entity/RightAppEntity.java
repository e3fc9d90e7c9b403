package com.daldavik.entity;

/**
 * Holds the icon and name of one app entry for a list.
 */
public class RightAppEntity {
	String icon;
	String appName;

	public RightAppEntity(String icon, String appName) {
		this.icon = icon;
		this.appName = appName;
	}

	public String getIcon() {
		return icon;
	}

	public String getAppName() {
		return appName;
	}
}
