package com.daldavik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置存取工具
 */
public class Util_SP {
    
    /** 偏好键值对名字 */
    private static final String SHAREPREFERENCE_NAME = "yoyo_sp";
    
    /** 唯一识别码 */
    private static final String UUID = "uuid";
    
    /** 会话码 */
    private static final String SID = "sid";
    
    /** 用户昵称 */
    private static final String NAME = "name";
    
    /** 启动页面广告图片 */
    private static final String START_PIC = "start_pic";
    
    /** 静司码 */
    private static final String NUMID = "num_id";
    
    /**
     * 获取偏好键值对
     * @param context 上下文
     * @return SharedPreferences
     */
    public static SharedPreferences getSP(Context context) {
        // Every value, including the per-song like flags, lives in this one private file.
        return context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 设置唯一识别码
     * @param context 上下文
     * @param uuid 唯一识别码
     * @return 是否成功
     */
    public static boolean setUuid(Context context, String uuid) {
        SharedPreferences.Editor edit = getSP(context).edit();
        edit.putString(UUID, uuid);
        // commit() writes synchronously, blocking the calling thread, and returns false if the
        // write fails.
        return edit.commit();
    }
    
    /**
     * 获取唯一识别码
     * @param context 上下文
     * @return 空字符串则未保存该设置
     */
    public static String getUuid(Context context) {
        // "" means never saved; an explicitly saved empty string reads the same.
        return getSP(context).getString(UUID, "");
    }
    
    /**
     * 保存会话码
     * @param context 上下文
     * @param sid 会话码
     * @return 是否成功
     */
    public static boolean setSid(Context context, String sid) {
        SharedPreferences.Editor edit = getSP(context).edit();
        edit.putString(SID, sid);
        return edit.commit();
    }
    
    /**
     * 获取会话码
     * @param context 上下文
     * @return 空字符串则未保存该设置
     */
    public static String getSid(Context context) {
        return getSP(context).getString(SID, "");
    }
    
    /**
     * 保存用户昵称
     * @param context 上下文
     * @param name 用户昵称
     * @return 是否成功
     */
    public static boolean setName(Context context, String name) {
        SharedPreferences.Editor edit = getSP(context).edit();
        edit.putString(NAME, name);
        return edit.commit();
    }
    
    /**
     * 获取用户昵称
     * @param context 上下文
     * @return 用户昵称
     */
    public static String getName(Context context) {
        return getSP(context).getString(NAME, "");
    }
    
    /**
     * 保存启动页面图片
     * @param context 上下文
     * @param startPic 启动页面图片
     * @return 是否成功
     */
    public static boolean setStartPic(Context context, String startPic) {
        SharedPreferences.Editor edit = getSP(context).edit();
        edit.putString(START_PIC, startPic);
        return edit.commit();
    }
    
    /**
     * 获取启动页面图片
     * @param context 上下文
     * @return 启动页面图片
     */
    public static String getStartPic(Context context) {
        return getSP(context).getString(START_PIC, "");
    }
    
    /**
     * 保存歌曲讚的状态
     * @param context 上下文
     * @param songId 歌曲Id
     * @return 是否成功
     */
    public static boolean setLikeNum(Context context, String songId) {
        SharedPreferences.Editor edit = getSP(context).edit();
        // The song id is both key and value, in the same file as the fixed keys, so an id equal to
        // one of them, such as "sid", overwrites that setting.
        edit.putString(songId, songId);
        return edit.commit();
    }
    
    /**
     * 获取歌曲是否点过讚
     * @param context 上下文
     * @param songId 歌曲ID
     * @return 已点过则为歌曲ID，未点过则为空字符串
     */
    public static String getLikeNum(Context context, String songId) {
        // A non-empty result means the song was liked.
        return getSP(context).getString(songId, "");
    }
    
    /**
     * 保存静司码  NUMID
     * @param context 上下文
     * @param num_id String
     * @return boolean
     */
    public static boolean setNumId(Context context, String num_id) {
        SharedPreferences.Editor edit = getSP(context).edit();
        edit.putString(NUMID, num_id);
        return edit.commit();
    }
    
    /**
     * 获取静司码  NUMID
     * @param context 上下文
     * @return String
     */
    public static String getNumId(Context context) {
        return getSP(context).getString(NUMID, "");
    }
    
    
}
