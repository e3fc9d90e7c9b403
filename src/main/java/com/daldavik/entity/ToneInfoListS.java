/*
 * Shares one ToneInfoListEntity list per process; setList replaces the reference, which is null
 * until first set.
 */
package com.daldavik.entity;

import java.util.List;

public class ToneInfoListS {
	static List<ToneInfoListEntity> list;

	public static List<ToneInfoListEntity> getList() {
		return list;
	}

	public static void setList(List<ToneInfoListEntity> list) {
		ToneInfoListS.list = list;
	}
	
}
