/*
 * Keeps a list of song ids, a selected index and a current id as static fields. Nothing ties index
 * to the list, so callers must keep it within range; index starts at 0 and songList at null.
 */
package com.daldavik.entity;

import java.util.ArrayList;

public class PlayInfo {
	//list里存放 歌曲id
	static ArrayList<String> songList;
	//当前选中的歌的下标
	static int index;
	//当前播放歌的id
	static String id;
	public static ArrayList<String> getSongList() {
		return songList;
	}
	public static void setSongList(ArrayList<String> songList) {
		PlayInfo.songList = songList;
	}
	public static int getIndex() {
		return index;
	}
	public static void setIndex(int index) {
		PlayInfo.index = index;
	}
	public static String getId() {
		return id;
	}
	public static void setId(String id) {
		PlayInfo.id = id;
	}
	
	
}
