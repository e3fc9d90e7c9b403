/*
 * Shares one TopicList list per process, null until setList stores a reference.
 */
package com.daldavik.entity;

import java.util.List;

public class TopicListS {
	static List<TopicList> list;

	public static List<TopicList> getList() {
		return list;
	}

	public static void setList(List<TopicList> list) {
		TopicListS.list = list;
	}

}
