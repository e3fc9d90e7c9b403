/*
 * Stores process-wide startup values in static String fields behind static getters and setters, so
 * any class can read what another class set earlier. Every field is null until its setter is
 * called, and nothing here validates or parses the values.
 */
package com.daldavik.entity;

public class Init {
	/**
	 * Package-private, so classes in this package may read or assign these fields directly instead
	 * of using the accessors.
	 */
	static String uuid;
	static String sid;
	/*
	 * 判断是否有更新 "1"：有更新 "0"：没有更新
	 */
	static String needUpdate;
	/*
	 * 服务器版本
	 */
	static String serverVer;
	/*
	 * 下载路径
	 */
	static String downUrl;
	static String updateWord;
	static String startPic;
	static String shareWord;
	static String sharePic;

	public static String getUuid() {
		return uuid;
	}

	public static void setUuid(String parauuid) {
		uuid = parauuid;
	}

	public static String getSid() {
		return sid;
	}

	public static void setSid(String parasid) {
		sid = parasid;
	}

	public static String getNeedUpdate() {
		return needUpdate;
	}

	/**
	 * The string is stored as given; the "1"/"0" meaning is only a convention here, so any other
	 * value, or null, is kept as well.
	 */
	public static void setNeedUpdate(String paraneedUpdate) {
		needUpdate = paraneedUpdate;
	}
	
	public static String getServerVer() {
		return serverVer;
	}

	public static void setServerVer(String paraserverVer) {
		serverVer = paraserverVer;
	}

	public static String getDownUrl() {
		return downUrl;
	}

	public static void setDownUrl(String paradownUrl) {
		downUrl = paradownUrl;
	}

	public static String getUpdateWord() {
		return updateWord;
	}

	public static void setUpdateWord(String paraupdateWord) {
		updateWord = paraupdateWord;
	}

	public static String getStartPic() {
		return startPic;
	}

	public static void setStartPic(String parastartPic) {
		startPic = parastartPic;
	}

	public static String getShareWord() {
		return shareWord;
	}

	public static void setShareWord(String parashareWord) {
		shareWord = parashareWord;
	}

	public static String getSharePic() {
		return sharePic;
	}

	public static void setSharePic(String parasharePic) {
		sharePic = parasharePic;
	}

}
