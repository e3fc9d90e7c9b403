/*
 * Wraps the HTTP endpoints of a music service. Each call starts from the shared identity
 * parameters built by getPairs, adds its own fields, and posts them through Util.getJson (or
 * Util_Upload.post for comments). Most calls then hand the JSON text to a parser ending in "2". A
 * parser counts a reply as a success only when its "c" field equals "0", and it writes the parsed
 * data into static holder classes such as Init, SearchSongS or RecommentSongListS, where the UI
 * reads it. init2 saves the uuid and sid that getPairs later reads from Util_SP, so requests made
 * before a successful init carry whatever identity was stored earlier.
 */
package com.daldavik.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldavik.entity.CustomRingEntity;
import com.daldavik.entity.Init;
import com.daldavik.entity.MusicComment;
import com.daldavik.entity.MusicCommentS;
import com.daldavik.entity.MusicInfo;
import com.daldavik.entity.RecommentActList;
import com.daldavik.entity.RecommentActListS;
import com.daldavik.entity.RecommentAppList;
import com.daldavik.entity.RecommentAppListS;
import com.daldavik.entity.RecommentSongList;
import com.daldavik.entity.RecommentSongListS;
import com.daldavik.entity.SearchSong;
import com.daldavik.entity.SearchSongS;
import com.daldavik.entity.ToneInfoListEntity;
import com.daldavik.entity.ToneInfoListS;
import com.daldavik.entity.TopicList;
import com.daldavik.entity.TopicListS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager {

	/**
	 * Base address for every request; each endpoint constant below is appended to it, and its
	 * trailing "?" is part of the path string.
	 */
	public static final String URL = "http://api.musicservice.example/";
	public static final String INIT = "init?";
	public static final String CNO = "gfan";
	public static final String SEARCH_NAME = "song/listbysearch?";
	public static final String MUSIC_INFO = "song/detail?";
	public static final String CRBT_CHECK = "crbt/check?";
	public static final String CRBT_EVENT = "crbt/event?";
	public static final String USER_COMMENT = "user/comment?";
	public static final String CRBT_QUERY = "crbt/query?";
	public static final String CRBT_DELETE = "crbt/delete?";
	public static final String SONG_LISTBYTAG = "song/listbytag?";
	public static final String SONG_GETTAG = "song/gettag?";
	public static final String CHECK_UPDATE = "checkupdate?";
	public static final String SUGGEST = "suggest?";
	public static final String USER_LIKE = "user/like?";
	public static final String SONG_RECOMMEND = "song/recommend?";
	public static final String PUSH = "push?";
	public static final String SONG_LISTBYTOPIC = "song/listbytopic?";
	
	/**
	 * Name of the file that caches the last init response, passed to Util.getJsonFile. It is
	 * computed once, when the class loads, by running the readable name "initjson" through
	 * Util.encrypt.
	 */
	private static String INIT_JSON = Util.encrypt("initjson");

	/**
	 * Builds a new, mutable list on every call, so each request method can append its own fields
	 * without changing the lists of other requests. The "uuid" and "sid" values are read from
	 * Util_SP, which init2 fills from the server's init reply. Before that, they hold whatever was
	 * stored earlier.
	 */
	public static List<NameValuePair> getPairs(Context context){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("ver",Util.getVersionName(context)));
		paramList.add(new BasicNameValuePair("cno",getChannel(context)));
		paramList.add(new BasicNameValuePair("uuid",Util_SP.getUuid(context)));
		paramList.add(new BasicNameValuePair("sid",Util_SP.getSid(context)));
		return paramList;
	}
	
	/**
	 * Reads the "excode" meta-data entry from the application's own manifest and sends it as the
	 * "cno" parameter. If the package lookup throws NameNotFoundException, the stack trace is
	 * printed and the initial "" is returned.
	 */
	public static String getChannel(Context context){
		ApplicationInfo appInfo = null;
		String channel = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("excode");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return channel;
	}
	
	/**
	 * Registers the device: the common pairs plus eight device fields are posted to "init?". A
	 * non-empty reply overwrites the cached file. An empty reply falls back to the copy cached on
	 * an earlier run, so the app can start offline with the last known server data.
	 */
	public static boolean init(Context context,String imei,String imsi,String macaddr,String brand,String platform,String screen,String location,String nettype){
		String strUrl = URL + INIT;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("imei",imei));
		paramList.add(new BasicNameValuePair("imsi",imsi));
		paramList.add(new BasicNameValuePair("macaddr", macaddr));
		paramList.add(new BasicNameValuePair("brand", brand));
		paramList.add(new BasicNameValuePair("platform", platform));
		paramList.add(new BasicNameValuePair("screen", screen));
		paramList.add(new BasicNameValuePair("location", location));
		paramList.add(new BasicNameValuePair("nettype", nettype));
		String json = Util.getJson(httpPost,paramList);
		if("".equals(json)||json.length()==0){
			// The cached file is read by its full path string from Util.getJsonFile. If there has
			// never been a successful init, this read can also give an empty result.
			json = Util.readFromSDCard(context, Util.getJsonFile(context, INIT_JSON).toString());
		}else{
			Util.saveJson(Util.getJsonFile(context, INIT_JSON).getPath(), json);
		}
		// Returns false only when both the network reply and the cache are empty. In every other
		// case the outcome depends on init2 accepting the JSON.
		return !"".equals(json)?init2(context,json):false;
	}
	
	/**
	 * Parses an init reply. When "c" is "0", it copies the scalar fields into Init and persists
	 * uuid and sid, then rebuilds the activity, song and app recommendation lists. A missing array
	 * makes getJSONArray throw a JSONException, which is caught and turned into false. By that
	 * point Init and Util_SP have already been updated, so a partial reply still changes the
	 * stored identity.
	 */
	public static boolean init2(Context context,String json){
		try {
			JSONObject object = new JSONObject(json);
			String c = Util.parseJson(object, "c");
			if("0".equals(c)){
				String   uuid = Util.parseJson(object, "uuid");
				String   sid = Util.parseJson(object, "sid");
				String   needUpdate = Util.parseJson(object, "needUpdate");
				String   serverVer = Util.parseJson(object, "serverVer");
				String   downUrl = Util.parseJson(object, "downUrl");
				String   updateWord = Util.parseJson(object, "updateWord");
				String   startPic = Util.parseJson(object, "startPic");
				// numId is not placed on Init; it is only kept in preferences, under the condition
				// below.
				String   numId = Util.parseJson(object, "numId");
				String   shareWord = Util.parseJson(object, "shareWord");
				String   sharePic = Util.parseJson(object, "sharePic");
				Init.setUuid(uuid);
				Init.setSid(sid);
				Init.setNeedUpdate(needUpdate);
				Init.setServerVer(serverVer);
				Init.setDownUrl(downUrl);
				Init.setUpdateWord(updateWord);
				Init.setStartPic(startPic);
				Init.setShareWord(shareWord);
				Init.setSharePic(sharePic);
				
				Util_SP.setUuid(context, uuid);
				Util_SP.setSid(context, sid);
				// numId is written only while the stored value is empty. The first value the
				// server sends is therefore kept across later inits, even if a later reply carries
				// a different one.
				if("".equals(Util_SP.getNumId(context))){
					Util_SP.setNumId(context, numId);
				}
				
				// Each list is built into a new ArrayList and handed over whole, so it replaces
				// the previous contents of its holder instead of adding to them.
				JSONArray topActArray = object.getJSONArray("recommentActList");
				ArrayList<RecommentActList> raLists = new ArrayList<RecommentActList>();
				for(int i=0;i<topActArray.length();i++){
					String word =Util.parseJson(topActArray.getJSONObject(i), "word");
					String picUrl =Util.parseJson(topActArray.getJSONObject(i), "picUrl");
					String openType =Util.parseJson(topActArray.getJSONObject(i), "openType");
					String songId =Util.parseJson(topActArray.getJSONObject(i), "songId");
					String tagId =Util.parseJson(topActArray.getJSONObject(i), "tagId");
					String openUrl =Util.parseJson(topActArray.getJSONObject(i), "openUrl");
					String topicId =Util.parseJson(topActArray.getJSONObject(i), "topicId");
					RecommentActList ral = new RecommentActList(word, picUrl, openType, songId, tagId, openUrl, topicId);
					raLists.add(ral);
				}
				RecommentActListS.setRaLists(raLists);
				JSONArray topSongArray = object.getJSONArray("recommentSongList");
				ArrayList<RecommentSongList> songList = new ArrayList<RecommentSongList>();
				for(int i=0;i<topSongArray.length();i++){
					String id =Util.parseJson(topSongArray.getJSONObject(i), "id");
					String name =Util.parseJson(topSongArray.getJSONObject(i), "name");
					String singerId =Util.parseJson(topSongArray.getJSONObject(i), "singerId");
					String singerName =Util.parseJson(topSongArray.getJSONObject(i), "singerName");
					String icon =Util.parseJson(topSongArray.getJSONObject(i), "icon");
					RecommentSongList rsList = new RecommentSongList(id, name, singerId, singerName, icon);
					songList.add(rsList);
				}
				RecommentSongListS.setSongList(songList);
				JSONArray appArray = object.getJSONArray("recommentAppList");
				ArrayList<RecommentAppList> appLists = new ArrayList<RecommentAppList>();
				for(int i=0;i<appArray.length();i++){
					String id =Util.parseJson(appArray.getJSONObject(i), "id");
					String name =Util.parseJson(appArray.getJSONObject(i), "name");
					String iconUrl =Util.parseJson(appArray.getJSONObject(i), "iconUrl");
					// Named appDownUrl so it does not hide the app-update downUrl declared above.
					String appDownUrl =Util.parseJson(appArray.getJSONObject(i), "downUrl");
					RecommentAppList appList = new RecommentAppList(id, name, iconUrl, appDownUrl);
					appLists.add(appList);
				}
				RecommentAppListS.setAppLists(appLists);
				
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Sends a keyword search for one result page. The page number is passed through as a string,
	 * unchecked.
	 */
	public static boolean searchSong(Context context,String searchKey,String page){
		String strUrl = URL + SEARCH_NAME;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("searchKey",searchKey));
		paramList.add(new BasicNameValuePair("page",page));
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?searchSong2(json):false;
	}
	
	/**
	 * Shared parser for every song list that feeds SearchSongS: keyword search, tag lists and
	 * topic lists all use it. A caller therefore cannot tell from the holder which request
	 * produced the current list.
	 */
	public static boolean searchSong2(String json){
		try {
			JSONObject object = new JSONObject(json);
			String c = Util.parseJson(object, "c");
			if("0".equals(c)){
				JSONArray array = object.getJSONArray("songList");
				ArrayList<SearchSong> list = new ArrayList<SearchSong>();
				for(int i = 0;i<array.length();i++){
					String	id = Util.parseJson(array.getJSONObject(i), "id");
					String	name = Util.parseJson(array.getJSONObject(i), "name");
					String	singerId = Util.parseJson(array.getJSONObject(i), "singerId");
					String	singerName = Util.parseJson(array.getJSONObject(i), "singerName");
					String	icon = Util.parseJson(array.getJSONObject(i), "icon");
					SearchSong searchSong = new SearchSong(id, name, singerId, singerName, icon);
					list.add(searchSong);
				}
				SearchSongS.setList(list);
				// Sets the flag to "1" after each successful parse, so readers of SearchSongS can
				// tell that a new list has arrived.
				SearchSongS.setIsUpdate("1");
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Fetches one song's details together with its comments. Both are stored only if the reply
	 * parses with "c" equal to "0".
	 */
	public static boolean getMusicInfo(Context context,String songId){
		String strUrl = URL +MUSIC_INFO;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("songId",songId));
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?getMusicInfo2(json):false;
	}
	
	/**
	 * Writes nine scalar fields into MusicInfo before reading "commentList". If that array is
	 * missing, the method returns false, but MusicInfo already holds the new song's fields while
	 * MusicCommentS still holds the old comments.
	 */
	public static boolean getMusicInfo2(String json){
		try {
			JSONObject object = new JSONObject(json);
			String c = Util.parseJson(object, "c");
			if("0".equals(c)){
				String	songId = Util.parseJson(object, "songId");
				String	songName = Util.parseJson(object, "songName");
				String	singerName = Util.parseJson(object, "singerName");
				String	playUrl = Util.parseJson(object, "playUrl");
				String	singerPic = Util.parseJson(object, "singerPic");
				String	price = Util.parseJson(object, "price");
				String	likeNum = Util.parseJson(object, "likeNum");
				String	shareWord = Util.parseJson(object, "shareWord");
				String	sharePic = Util.parseJson(object, "sharePic");
				MusicInfo.setSongId(songId);
				MusicInfo.setSongName(songName);
				MusicInfo.setSingerName(singerName);
				MusicInfo.setPlayUrl(playUrl);
				MusicInfo.setSingerPic(singerPic);
				MusicInfo.setPrice(price);
				MusicInfo.setLikeNum(likeNum);
				MusicInfo.setShareWord(shareWord);
				MusicInfo.setSharePic(sharePic);
				
				JSONArray array = object.getJSONArray("commentList");
				ArrayList<MusicComment> list = new ArrayList<MusicComment>();
				for(int i = 0;i<array.length();i++){
					String	id = Util.parseJson(array.getJSONObject(i), "id");
					String	nickname = Util.parseJson(array.getJSONObject(i), "nickname");
					String	icon = Util.parseJson(array.getJSONObject(i), "icon");
					String	content = Util.parseJson(array.getJSONObject(i), "content");
					String	time = Util.parseJson(array.getJSONObject(i), "time");
					MusicComment musComm = new MusicComment(id, nickname, icon, content, time);
					list.add(musComm);
				}
				MusicCommentS.setList(list);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//判断是否采用自定义铃声
	public static int isCustomRing(Context context,String imsi){
		// Asks whether the custom ring is open for this imsi and answers in three states. It
		// returns 1 for isOpen "1" and 0 for isOpen "0". It returns 2 for everything else: an
		// empty reply, a "c" other than "0", any other isOpen value, or a parse error. For
		// example, a reply {"c":"0","isOpen":"3"} gives 2.
		String strUrl = URL + CRBT_CHECK;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("imsi",imsi));
		String json = Util.getJson(httpPost,paramList);
		if(!"".equals(json)){
			try {
				JSONObject object = new JSONObject(json);
				String c = Util.parseJson(object, "c");
				if("0".equals(c)){
					String isOpen = Util.parseJson(object, "isOpen");
					if("1".equals(isOpen)){
						return 1;
					}else if("0".equals(isOpen)){
						return 0;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 2;
	}
	
	/**
	 * Posts a custom-ring event. When "c" is "0", operResult is stored in CustomRingEntity even if
	 * the result is false. The method returns true only when isOrder is "1", so a caller can show
	 * operResult after either outcome.
	 */
	public static boolean customRing(Context context,String songId,String imsi,String eventType){
		String strUrl = URL + CRBT_EVENT;
		HttpPost httpp = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("songId",songId));
		paramList.add(new BasicNameValuePair("imsi",imsi));
		paramList.add(new BasicNameValuePair("eventType",eventType));
		String json = Util.getJson(httpp,paramList);
		if(!"".equals(json)){
			try {
				JSONObject object = new JSONObject(json);
				String c = Util.parseJson(object, "c");
				if("0".equals(c)){
					String isOrder = Util.parseJson(object, "isOrder");
					String operResult = Util.parseJson(object, "operResult");
					CustomRingEntity.setOperResult(operResult);
					if("1".equals(isOrder)){
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Posts a comment as a multipart form through Util_Upload.post, which takes a map rather than
	 * a pair list. The common fields are therefore copied here by hand instead of coming from
	 * getPairs. A HashMap keeps no key order, so the field order in the form is not fixed.
	 */
	public static boolean postComment(Context context,String nickname,String songId,String content,boolean flag,int res_id){
		String strUrl = URL + USER_COMMENT;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ver",Util.getVersionName(context));
		paramMap.put("cno",getChannel(context));
		paramMap.put("uuid",Util_SP.getUuid(context));
		paramMap.put("sid",Util_SP.getSid(context));
		paramMap.put("nickname",nickname);
		paramMap.put("songId",songId);
		paramMap.put("content",content);
		
		File file = null;
		byte[] bt = null;
		// When flag is true, the avatar is read from the app file "head_img.jpg". Otherwise, the
		// drawable resource res_id is decoded and encoded as PNG. Either way, the bytes go out
		// under the form field "icon" with the file name "head_img.jpg".
		if(flag){
			file = Util.getFile(context, "head_img.jpg");
			bt = Util_Upload.readFile(context, file.toString());
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res_id);
			bt = Bitmap2Bytes(bitmap);
		}
		FormFile formFile = new FormFile("head_img.jpg",bt,"icon",null);
		FormFile[] formFiles = new FormFile[]{formFile};
		String json = Util_Upload.post(strUrl, paramMap, formFiles);
		if(!"".equals(json)){
			try {
				JSONObject object = new JSONObject(json);
				String c = Util.parseJson(object, "c");
				if("0".equals(c)){
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	} 
	
	/**
	 * Encodes a bitmap into an in-memory PNG byte array. PNG is lossless, so the quality value 100
	 * has no effect on the output.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Lists the ring tones held by this imsi. The result goes to ToneInfoListS through
	 * queryUserRing2.
	 */
	public static boolean queryUserRing(Context context,String imsi){
		String strUrl = URL + CRBT_QUERY;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("imsi",imsi));
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?queryUserRing2(json):false;
	}
	
	/**
	 * When "c" is "0", it replaces the whole tone list in ToneInfoListS, one ToneInfoListEntity
	 * for each element of "toneInfoList". An empty array stores an empty list and still returns
	 * true.
	 */
	public static boolean queryUserRing2(String json){
		try {
			JSONObject object = new JSONObject(json);
			String c = Util.parseJson(object, "c");
			if("0".equals(c)){
				JSONArray array = object.getJSONArray("toneInfoList");
				ArrayList<ToneInfoListEntity> list = new ArrayList<ToneInfoListEntity>();
				for(int i=0;i<array.length();i++){
					String copyrightId = Util.parseJson(array.getJSONObject(i), "copyrightId");
					String toneName = Util.parseJson(array.getJSONObject(i), "toneName");
					String singerName = Util.parseJson(array.getJSONObject(i), "singerName");
					String price = Util.parseJson(array.getJSONObject(i), "price");
					String toneValidDay = Util.parseJson(array.getJSONObject(i), "toneValidDay");
					String tonePreListenAddress = Util.parseJson(array.getJSONObject(i), "tonePreListenAddress");
					ToneInfoListEntity p = new ToneInfoListEntity(copyrightId, toneName, singerName, price, toneValidDay, tonePreListenAddress);
					list.add(p);
				}
				ToneInfoListS.setList(list);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//删除用户下载的彩铃
	public static boolean delRing(Context context,String imsi,String copyrightId){
		String strUrl = URL + CRBT_DELETE;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("imsi",imsi));
		paramList.add(new BasicNameValuePair("copyrightId",copyrightId));
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?delRing2(json):false;
	}
	
	/**
	 * Returns true only when "c" is "0" and isDelete is "1". Every other reply, including a parse
	 * error, gives false.
	 */
	public static boolean delRing2(String json){
		try {
			JSONObject object = new JSONObject(json);
			String c = Util.parseJson(object, "c");
			if("0".equals(c)){
				String isDelete = Util.parseJson(object, "isDelete");
				String operResult = Util.parseJson(object, "operResult");
				if("1".equals(isDelete)){
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//查询标签对应的歌曲
	public static boolean getSongListByTag(Context context,String tagId,String page){
		// Lists the songs for one tag page. It reuses searchSong2, so the results overwrite
		// SearchSongS just as a keyword search does.
		String strUrl = URL + SONG_LISTBYTAG;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("tagId",tagId));
		paramList.add(new BasicNameValuePair("page",page));
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?searchSong2(json):false;
	}
	
	//查询音调对应的标签
	public static boolean getSongListByWave(Context context,String time){
		// Posts a "time" value to "song/gettag?" and receives tags, not songs. The parsed tags end
		// up in TopicListS.
		String strUrl = URL + SONG_GETTAG;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("time",time));
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?getSongListByWave2(json):false;
	}
	
	/**
	 * Each element of "tagList" becomes a TopicList of id, name and icon. The whole list replaces
	 * what TopicListS held before.
	 */
	public static boolean getSongListByWave2(String json){
		try {
			JSONObject object = new JSONObject(json);
			String c = Util.parseJson(object, "c");
			if("0".equals(c)){
				JSONArray array = object.getJSONArray("tagList");
				ArrayList<TopicList> list = new ArrayList<TopicList>();
				for(int i=0;i<array.length();i++){
					String id = Util.parseJson(array.getJSONObject(i), "id");
					String name = Util.parseJson(array.getJSONObject(i), "name");
					String icon = Util.parseJson(array.getJSONObject(i), "icon");
					TopicList pn = new TopicList(id, name, icon);
					list.add(pn);
				}
				TopicListS.setList(list);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//检查升级
	public static boolean checkUpdate(Context context){
		// Sends only the common pairs. When it succeeds, it refreshes just the three update fields
		// on Init and leaves the other fields from init untouched.
		String strUrl = URL + CHECK_UPDATE;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?checkUpdate2(json):false;
	}
	
	public static boolean checkUpdate2(String json){
		try {
			JSONObject object = new JSONObject(json);
			String c = Util.parseJson(object, "c");
			if("0".equals(c)){
				String   needUpdate = Util.parseJson(object, "needUpdate");
				String   serverVer = Util.parseJson(object, "serverVer");
				String   downUrl = Util.parseJson(object, "downUrl");
				Init.setNeedUpdate(needUpdate);
				Init.setServerVer(serverVer);
				Init.setDownUrl(downUrl);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//发表建议
	public static boolean sendSuggest(Context context,String content){
		// Sends feedback with an empty title; only the content varies. Success means the reply's
		// "c" equals "0".
		String strUrl = URL + SUGGEST;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("title",""));
		paramList.add(new BasicNameValuePair("content",content));
		String json = Util.getJson(httpPost,paramList);
		if(!"".equals(json)){
			try {
				JSONObject object = new JSONObject(json);
				String c = Util.parseJson(object, "c");
				if("0".equals(c)){
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	//赠送喜欢
	public static boolean userLike(Context context,String songId){
		// Records a like for songId. It returns true only for a reply whose "c" is "0"; an empty
		// reply or a parse error gives false.
		String strUrl = URL + USER_LIKE;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("songId",songId));
		String json = Util.getJson(httpPost,paramList);
		if(!"".equals(json)){
			try {
				JSONObject object = new JSONObject(json);
				String c = Util.parseJson(object, "c");
				if("0".equals(c)){
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	//分页获取歌曲列表
	public static boolean getSongRecommendByPage(Context context,String page){
		// Fetches one page of recommended songs. The result lands in RecommentSongListS through
		// the parser below.
		String strUrl = URL + SONG_RECOMMEND;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("page",page));
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?getSongRecommendByPage2(json):false;
	}
	
	/**
	 * Writes the same holder that init2 fills from "recommentSongList". Each page therefore
	 * replaces the list from init, or from the previous page, instead of appending to it.
	 */
	public static boolean getSongRecommendByPage2(String json){
		try {
			JSONObject object = new JSONObject(json);
			String c = Util.parseJson(object, "c");
			if("0".equals(c)){
				JSONArray topSongArray = object.getJSONArray("songList");
				ArrayList<RecommentSongList> songList = new ArrayList<RecommentSongList>();
				for(int i=0;i<topSongArray.length();i++){
					String id =Util.parseJson(topSongArray.getJSONObject(i), "id");
					String name =Util.parseJson(topSongArray.getJSONObject(i), "name");
					String singerId =Util.parseJson(topSongArray.getJSONObject(i), "singerId");
					String singerName =Util.parseJson(topSongArray.getJSONObject(i), "singerName");
					String icon =Util.parseJson(topSongArray.getJSONObject(i), "icon");
					RecommentSongList rsList = new RecommentSongList(id, name, singerId, singerName, icon);
					songList.add(rsList);
				}
				RecommentSongListS.setSongList(songList);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//获取推送数据信息
	public static String getPush(Context context){
		// Returns the push reply as raw JSON text, unparsed; the caller interprets it. The
		// conditional maps "" to "" and returns every other reply unchanged.
		String strUrl = URL + PUSH;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		String json = Util.getJson(httpPost,paramList);
		return "".equals(json)?"":json;
	}
	
	//获取专辑内的单曲列表
	public static boolean getSongListByTopic(Context context,String topicId,String page){
		// Lists the songs in a topic page. It reuses searchSong2, so the results replace those in
		// SearchSongS and set its update flag.
		String strUrl = URL + SONG_LISTBYTOPIC;
		HttpPost httpPost = new HttpPost(strUrl);
		List<NameValuePair> paramList = getPairs(context);
		paramList.add(new BasicNameValuePair("topicId",topicId));
		paramList.add(new BasicNameValuePair("page",page));
		String json = Util.getJson(httpPost,paramList);
		return !"".equals(json)?searchSong2(json):false;
	}
}
