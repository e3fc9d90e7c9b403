/*
 * Holds one song's details as static fields, so each process has a single copy and each setter
 * overwrites it for every reader. Fields start as null and are stored as given, with no checks.
 */
package com.daldavik.entity;

public class MusicInfo {
	/**
	 * Package-private, so classes in this package can assign these fields without going through
	 * the setters.
	 */
	static String songId;
	static String singerName;
	static String playUrl;
	static String singerPic;
	static String price;
	static String likeNum;
	static String shareWord;
	static String songName;
	static String sharePic;
	//当前播放的时间
	private static String currentTime;
	

	public static String getSongId() {
		return songId;
	}
	/**
	 * Setting a new songId leaves the other fields untouched, so when switching songs, set every
	 * field to avoid mixing data from two songs.
	 */
	public static void setSongId(String songId) {
		MusicInfo.songId = songId;
	}
	
	public static String getSingerName() {
		return singerName;
	}
	public static void setSingerName(String singerName) {
		MusicInfo.singerName = singerName;
	}
	public static String getPlayUrl() {
		return playUrl;
	}
	public static void setPlayUrl(String playUrl) {
		MusicInfo.playUrl = playUrl;
	}
	public static String getSingerPic() {
		return singerPic;
	}
	public static void setSingerPic(String singerPic) {
		MusicInfo.singerPic = singerPic;
	}
	public static String getPrice() {
		return price;
	}
	public static void setPrice(String price) {
		MusicInfo.price = price;
	}
	public static String getLikeNum() {
		return likeNum;
	}
	public static void setLikeNum(String likeNum) {
		MusicInfo.likeNum = likeNum;
	}
	
	public static String getShareWord() {
		return shareWord;
	}
	public static void setShareWord(String shareWord) {
		MusicInfo.shareWord = shareWord;
	}

	public static String getSongName() {
		return songName;
	}
	public static void setSongName(String songName) {
		MusicInfo.songName = songName;
	}

	public static String getSharePic() {
		return sharePic;
	}
	public static void setSharePic(String sharePic) {
		MusicInfo.sharePic = sharePic;
	}
	
	/**
	 * Kept as a String, so formatting and parsing the time is left to the caller.
	 */
	public static String getCurrentTime() {
		return currentTime;
	}
	public static void setCurrentTime(String currentTime) {
		MusicInfo.currentTime = currentTime;
	}

}
