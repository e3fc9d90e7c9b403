/*
 * Stand-in for the push-ad SDK's AdDetailInfo: one ad's link, resource id and ad id.
 */
package com.daldavik.msg.model;

import java.io.Serializable;

public class AdDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String link;
	private String resourceId;
	private String adId;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}
}
