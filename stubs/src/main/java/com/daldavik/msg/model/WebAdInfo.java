/*
 * Stand-in for the push-ad SDK's WebAdInfo: a web ad's url, resource id, ad id and nr.
 */
package com.daldavik.msg.model;

public class WebAdInfo {
	private String url;
	private String rsd;
	private String adId;
	private int nr;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRsd(String rsd) {
		this.rsd = rsd;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public int getNr() {
		return nr;
	}

	public void setNr(int nr) {
		this.nr = nr;
	}
}
