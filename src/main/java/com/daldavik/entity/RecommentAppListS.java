/*
 * Shares one RecommentAppList list process-wide; setAppLists replaces the stored reference, which
 * is null until first set.
 */
package com.daldavik.entity;

import java.util.List;

public class RecommentAppListS {
	private static List<RecommentAppList> appLists;

	public static List<RecommentAppList> getAppLists() {
		return appLists;
	}

	public static void setAppLists(List<RecommentAppList> appLists) {
		RecommentAppListS.appLists = appLists;
	}
	
	
}
