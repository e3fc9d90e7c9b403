/*
 * Holds three private strings for one entry, set together by the constructor and changed one at a
 * time through the setters, with no checks.
 */
package com.daldavik.entity;

public class SerMusicEntity {
	private String serIcon;//海报图片

	private String serName;//专辑名
	
	private String serAuthor;//主播

	public String getSerIcon() {
		return serIcon;
	}

	public void setSerIcon(String serIcon) {
		this.serIcon = serIcon;
	}

	public String getSerName() {
		return serName;
	}

	public void setSerName(String serName) {
		this.serName = serName;
	}

	public String getSerAuthor() {
		return serAuthor;
	}

	public void setSerAuthor(String serAuthor) {
		this.serAuthor = serAuthor;
	}
	
	/**
	 * Arguments are stored in order; all three are Strings, so passing them in the wrong order
	 * still compiles.
	 */
	public SerMusicEntity(String serIcon, String serName, String serAuthor){
		this.serIcon = serIcon;
		this.serName = serName;
		this.serAuthor = serAuthor;
	}
}
