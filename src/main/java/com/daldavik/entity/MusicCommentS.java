/*
 * Shares one MusicComment list process-wide; setList replaces the stored reference, and the field
 * is public, so callers can also assign it directly.
 */
package com.daldavik.entity;

import java.util.List;

public class MusicCommentS {
	public static List<MusicComment> list;
	
	public static List<MusicComment> getList() {
		return list;
	}

	public static void setList(List<MusicComment> list) {
		MusicCommentS.list = list;
	}
}
