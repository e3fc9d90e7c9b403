/*
 * Holds one recommended activity banner: a caption, a picture URL and its target. The target is
 * given by openType together with a song, tag, page or topic id.
 */
package com.daldavik.entity;

public class RecommentActList {
	String word;
	String picUrl;
	String openType;
	String songId;
	String tagId;
	String openUrl;
	String topicId;

	/**
	 * The constructor takes seven strings in field order; a swapped argument compiles silently
	 * because all of them are strings.
	 */
	public RecommentActList(String word, String picUrl, String openType, String songId, String tagId, String openUrl, String topicId) {
		this.word = word;
		this.picUrl = picUrl;
		this.openType = openType;
		this.songId = songId;
		this.tagId = tagId;
		this.openUrl = openUrl;
		this.topicId = topicId;
	}

	public String getWord() {
		return word;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getOpenType() {
		return openType;
	}

	public String getSongId() {
		return songId;
	}

	public String getTagId() {
		return tagId;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public String getTopicId() {
		return topicId;
	}
}
