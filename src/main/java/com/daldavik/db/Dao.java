/*
 * Stores and reads collected songs in the yoyo_music table through DBHelper. insert copies the
 * current values from MusicInfo's static getters into a new row, isHasMusicInfors counts the rows
 * with a given songId, and getCollectMusics reads every row into CollectMusEntity objects and then
 * closes the database. Each method fetches a writable database again before use, so the shared
 * handle is open again after getCollectMusics has closed it.
 */
package com.daldavik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldavik.entity.CollectMusEntity;
import com.daldavik.entity.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 操作数据库的类
 */
public class Dao {
	/**
	 * This field is static, so every Dao shares it. Each constructor call replaces it with a newly
	 * opened writable database, and each method takes its own Dao's database again, which reopens it
	 * after getCollectMusics has closed it.
	 */
	public static SQLiteDatabase dbInstance; //创建SQLiteDatabase对数据库操作
	private DBHelper dbHelper;
	
	public Dao(Context context) {
		dbHelper = new DBHelper(context);
		dbInstance = dbHelper.getWritableDatabase();
	}
	
	/**
	 * @Description:向数据库表中插入收藏音乐
	 */
	public long insert() {
		long rowId;
		// Reopened here because getCollectMusics may have closed the shared handle.
		dbInstance = dbHelper.getWritableDatabase();
		//往ContentValues对象存放数据，键-值对模式
		ContentValues cv = new ContentValues();
		cv.put("songId", MusicInfo.getSongId());
		cv.put("songName", MusicInfo.getSongName());
		cv.put("singerName", MusicInfo.getSingerName());
		cv.put("playUrl", MusicInfo.getPlayUrl());
		cv.put("singerPic", MusicInfo.getSingerPic());
		cv.put("price", MusicInfo.getPrice());
		cv.put("likeNum", MusicInfo.getLikeNum());
		cv.put("shareWord", MusicInfo.getShareWord());
		//调用insert方法，就可以将数据插入到数据库当中
		rowId = dbInstance.insert("yoyo_music", null, cv);
		return rowId;
	}
	
	/**
	 * @Description: 查找数据库是否有该音乐信息,true为没有，false有
	 */
	public boolean isHasMusicInfors(String songId) {
		// The result is inverted from the method name: true means no row matched, so a count of 0
		// gives true and a count of 1 or 2 gives false.
		boolean isNull = false;
		dbInstance = dbHelper.getWritableDatabase();
		// query返回一个Cursor的对象
		String sql = "select count(*)  from yoyo_music where songId=?";
		// The songId is passed as a bound argument rather than joined into the SQL string.
		Cursor cursor = dbInstance.rawQuery(sql, new String[] { songId });
		// 把结果定向到头
		cursor.moveToFirst();
		if(cursor.getInt(0) == 0) { //没有数据
			isNull = true;
		}
		cursor.close();
		return isNull;
	}
	
	/**
	 * @Description: 从数据库中取出信息，更新收藏页面
	 */
	public List<CollectMusEntity> getCollectMusics() {
		List<CollectMusEntity> collectMusInfo = new ArrayList<CollectMusEntity>();
		String sql = "select songId, songName,singerName,playUrl,singerPic,price,likeNum,shareWord" +
				" from yoyo_music";
		dbInstance = dbHelper.getWritableDatabase();
		Cursor cursor = dbInstance.rawQuery(sql, null);
		// Columns are read by index in the order of the select list, so the constructor arguments
		// must keep that order. Every value is read as a string, including price and likeNum. An
		// empty table gives an empty list.
		while (cursor.moveToNext()) {
			CollectMusEntity collMusInfo = new CollectMusEntity(cursor.getString(0),
																cursor.getString(1),
																cursor.getString(2),
																cursor.getString(3),
																cursor.getString(4),
																cursor.getString(5),
																cursor.getString(6),
																cursor.getString(7));
			collectMusInfo.add(collMusInfo);
		}
		cursor.close();
		// This closes the static handle shared by all Dao instances, not only this one's.
		dbInstance.close();
		return collectMusInfo;
	}
}
