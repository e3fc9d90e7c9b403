/*
 * Stand-in for the push-ad SDK's PushAdInfo: a pushed ad as a notification shows it.
 */
package com.daldavik.msg.model;

import java.io.Serializable;

public class PushAdInfo extends AdDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String message;
	private String adType;
	private String iconUrl;
	private String downloadUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String toString() {
		return "PushAdInfo[" + getAdId() + ", " + title + ", " + getLink() + "]";
	}
}
