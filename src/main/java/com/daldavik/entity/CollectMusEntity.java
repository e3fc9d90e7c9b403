/*
 * Holds one song's details as eight String fields, filled all at once by the constructor and then
 * read or replaced one at a time through getters and setters; no value is checked or converted.
 */
package com.daldavik.entity;

public class CollectMusEntity {
	/**
	 * These fields have package access, so other classes in com.daldavik.entity can read and write
	 * them directly without going through the setters.
	 */
	String songId;//歌曲id
	String songName;//歌曲名
	String singerName;//歌手名
	String playUrl;//播放地址
	String singerPic;//歌手图片
	String price;//歌曲铃声价格
	String likeNum;//喜欢人数
	String shareWord;//分享词

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}
	
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	
	public String getSingerPic() {
		return singerPic;
	}
	public void setSingerPic(String singerPic) {
		this.singerPic = singerPic;
	}
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	
	public String getShareWord() {
		return shareWord;
	}
	public void setShareWord(String shareWord) {
		this.shareWord = shareWord;
	}
	
	/**
	 * Arguments are stored in the order given, with no null check; all eight are Strings, so
	 * swapping two of them still compiles but puts each value in the wrong field.
	 */
	public CollectMusEntity(String songId, String songName, String singerName, String playUrl, String singerPic,String price,String likeNum,String shareWord){
		this.songId = songId;
		this.songName = songName;
		this.singerName = singerName;
		this.playUrl = playUrl;
		this.singerPic = singerPic;
		this.price = price;
		this.likeNum = likeNum;
		this.shareWord = shareWord;
	}
	
}
