/*
 * Holds app-wide string and size constants, and exposes the running Application object through a
 * static accessor that onCreate fills in when the platform starts the process.
 */
package com.daldavik;

import android.app.Application;

public class DaldaVikApplication extends Application {
	
	public static final String MY_ACTION = "com.yoyo.music";
	public static final String MY_ACTION_WELCOME = "com.yoyo.music.welcome";
	public static final String MY_ACTION_SEARCH = "com.yoyo.music.search";
	
	public static final String DATABASE_NAME = "yoyo.db";
	public static final String TABLE_NAME = "yoyo_music";
	
	public static final String SDPATH = "yoyo_app";
	public static final String SDK_PATH = "sdk_music";
	public static final String DATA = "data";
	public static final String IMGPATH = "cache";
	public static final String HEADIMG = "head_img.jpg";
	
	
	public static final int IMAGE_SIZE = 120;

	private static DaldaVikApplication instance;
	
	/**
	 * Returns null if called before onCreate has assigned the instance.
	 */
	public static DaldaVikApplication getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		instance = this;
	}
	
}
