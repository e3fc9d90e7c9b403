/*
 * Stand-in for the push-ad SDK's InstallState: where the apk being installed came from.
 */
package com.daldavik.msg.model;

public class InstallState {
	private static String installFrom;
	private static String ext;
	private static String adId;
	private static String rsd;
	private static String plusCent;
	private static String type;

	public static String getInstallFrom() {
		return installFrom;
	}

	public static void setInstallFrom(String installFrom) {
		InstallState.installFrom = installFrom;
	}

	public static String getExt() {
		return ext;
	}

	public static void setExt(String ext) {
		InstallState.ext = ext;
	}

	public static String getAdId() {
		return adId;
	}

	public static void setAdId(String adId) {
		InstallState.adId = adId;
	}

	public static String getRsd() {
		return rsd;
	}

	public static void setRsd(String rsd) {
		InstallState.rsd = rsd;
	}

	public static void setPlusCent(String plusCent) {
		InstallState.plusCent = plusCent;
	}

	public static void setType(String type) {
		InstallState.type = type;
	}
}
