/*
 * Makes a push message Parcelable, so it can ride in an Intent extra between activities and be
 * rebuilt on the other side.
 */
package com.daldavik.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message, handed from PushService to PopupActivity and on to ForwardActivity. picUrl is
 * the path of the picture saved on this device.
 */
public class PushEntity implements Parcelable {
	String openType;
	String songId;
	String tagId;
	String openUrl;
	String picUrl;

	public PushEntity(String openType, String songId, String tagId, String openUrl, String picUrl) {
		this.openType = openType;
		this.songId = songId;
		this.tagId = tagId;
		this.openUrl = openUrl;
		this.picUrl = picUrl;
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

	public String getPicUrl() {
		return picUrl;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the same order createFromParcel reads them and passes them to the
		// constructor. Changing one order without the other would silently swap fields, since all
		// five are strings.
		dest.writeString(openType);
		dest.writeString(songId);
		dest.writeString(tagId);
		dest.writeString(openUrl);
		dest.writeString(picUrl);
	}

	/**
	 * Android finds this public static CREATOR by name when it rebuilds the entity from an Intent
	 * extra.
	 */
	public static final Parcelable.Creator<PushEntity> CREATOR = new Parcelable.Creator<PushEntity>() {
		@Override
		public PushEntity createFromParcel(Parcel in) {
			return new PushEntity(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString());
		}

		@Override
		public PushEntity[] newArray(int size) {
			return new PushEntity[size];
		}
	};
}
