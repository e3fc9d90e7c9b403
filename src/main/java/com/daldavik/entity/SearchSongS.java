/*
 * Shares one public SearchSong list and an isUpdate string as static fields, both null until set
 * and stored without checks.
 */
package com.daldavik.entity;

import java.util.List;

public class SearchSongS {
	
	static String  isUpdate;
	public static List<SearchSong> list;
	
	public static List<SearchSong> getList() {
		return list;
	}
	public static void setList(List<SearchSong> list) {
		SearchSongS.list = list;
	}
	public static String getIsUpdate() {
		return isUpdate;
	}
	public static void setIsUpdate(String isUpdate) {
		SearchSongS.isUpdate = isUpdate;
	}


	
}
