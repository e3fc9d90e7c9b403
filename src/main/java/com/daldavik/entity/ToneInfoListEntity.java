/*
 * Holds one tone's six details as strings, set by the constructor or the setters, with no parsing
 * or validation.
 */
package com.daldavik.entity;

public class ToneInfoListEntity {
	String copyrightId;//个性歌曲ID
	String toneName;//铃声名字
	String singerName;//歌手名字
	String price;//铃声价格(单位为分)
	String toneValidDay;//铃声有效期（单位为天，-1代表永久有效）
	String tonePreListenAddress;//铃声试听地址

	public String getCopyrightId() {
		return copyrightId;
	}

	public void setCopyrightId(String copyrightId) {
		this.copyrightId = copyrightId;
	}

	public String getToneName() {
		return toneName;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	/**
	 * Returned as text, so a caller showing the price in yuan must parse it and divide by 100; for
	 * example, "200" becomes 2.00.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Callers that parse this into a number of days must first test for "-1", or a tone that never
	 * expires will look already expired.
	 */
	public String getToneValidDay() {
		return toneValidDay;
	}

	public void setToneValidDay(String toneValidDay) {
		this.toneValidDay = toneValidDay;
	}

	public String getTonePreListenAddress() {
		return tonePreListenAddress;
	}

	public void setTonePreListenAddress(String tonePreListenAddress) {
		this.tonePreListenAddress = tonePreListenAddress;
	}

	/**
	 * The parameter order matches the field order; all six are Strings, so mixing up two arguments
	 * still compiles.
	 */
	public ToneInfoListEntity(String copyrightId, String toneName,
			String singerName, String price, String toneValidDay,
			String tonePreListenAddress) {
		this.copyrightId = copyrightId;
		this.toneName = toneName;
		this.singerName = singerName;
		this.price = price;
		this.toneValidDay = toneValidDay;
		this.tonePreListenAddress = tonePreListenAddress;
	}

}
