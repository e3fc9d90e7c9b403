/*
 * Carries three values between screens in public static fields, which callers may also assign
 * directly instead of using the setters.
 */
package com.daldavik.entity;

public class PassParas {
	public static String tagId;
	public static String logo;//LOGO图标
	public static String searchName;//搜索关键字

	public static String getTagId() {
		return tagId;
	}
	
	public static void setTagId(String tagId) {
		PassParas.tagId = tagId;
	}

	public static String getLogo() {
		return logo;
	}

	public static void setLogo(String logo) {
		PassParas.logo = logo;
	}

	public static String getSearchName() {
		return searchName;
	}

	public static void setSearchName(String searchName) {
		PassParas.searchName = searchName;
	}


}
