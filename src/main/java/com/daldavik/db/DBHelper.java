/*
 * Creates the favourites table for saved songs in the app's SQLite database; every column except
 * the autoincrement _id is stored as text.
 */
package com.daldavik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldavik.DaldaVikApplication;

/**
 * @Description: 创建收藏音乐的数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, DaldaVikApplication.DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is assigned by SQLite and rises on each insert; the text columns hold song, singer,
		// play URL, picture, price, like count and share text.
		db.execSQL("create table " + DaldaVikApplication.TABLE_NAME
				+ " (_id integer primary key autoincrement, songId text, songName text,"
				+ " singerName text, playUrl text, singerPic text, price text, likeNum text,"
				+ " shareWord text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
