/*
 * Shares one RecommentActList list process-wide; setRaLists replaces the stored reference, which
 * is null until first set.
 */
package com.daldavik.entity;

import java.util.List;

public class RecommentActListS {
	private static List<RecommentActList> raLists;

	public static List<RecommentActList> getRaLists() {
		return raLists;
	}

	public static void setRaLists(List<RecommentActList> raLists) {
		RecommentActListS.raLists = raLists;
	}

	
}
