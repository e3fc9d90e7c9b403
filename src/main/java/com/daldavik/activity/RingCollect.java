/*
 * Lists the songs saved as favourites in the local database and opens the player on a tapped
 * entry. onCreate reads every collected song through Dao and copies each field into its own
 * parallel list. listAdapter rebuilds entity objects from those lists, and the resulting
 * CollectMusAdapter is set on the list view. A tap passes the whole song-id list plus the tapped
 * position to PlayMusicActivity. Closing plays a slide-out animation through the overridden
 * finish.
 */
package com.daldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.daldavik.R;
import com.daldavik.adapter.CollectMusAdapter;
import com.daldavik.db.Dao;
import com.daldavik.entity.CollectMusEntity;
import com.daldavik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的列表展示
 * 
 * @Package Name : com.daldavik.activity
 * @Description : 收藏的列表展示
 */
public class RingCollect extends Activity
{
	Button btnClose;
	Context context;
	ListView listView;
	CollectMusAdapter adapter;
	
	/**
	 * These are parallel lists: index i of each describes the same song, in the order Dao returned
	 * them. listAdapter and the click handler rely on this alignment.
	 */
	ArrayList<String> songId;
	ArrayList<String> songName;
	ArrayList<String> singerName;
	ArrayList<String> playUrl;
	ArrayList<String> singerPic;
	ArrayList<String> price;
	ArrayList<String> likeNum;
	ArrayList<String> shareWord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_collect);
		context = RingCollect.this;
		
		listView = (ListView)findViewById(R.id.ring_collect);
		
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		songId = new ArrayList<String>();
		songName = new ArrayList<String>();
		singerName = new ArrayList<String>();
		playUrl = new ArrayList<String>();
		singerPic = new ArrayList<String>();
		price = new ArrayList<String>();
		likeNum = new ArrayList<String>();
		shareWord = new ArrayList<String>();
		
		Dao dao = new Dao(context);
		List<CollectMusEntity> coll = dao.getCollectMusics();
		
		// With no favourites a toast is shown and no adapter is set, so the list stays empty. The
		// click listener below is still attached but has no rows to fire on.
		if (coll == null || coll.size() == 0) {
			Util.showToast(context, "当前没有任何收藏");
		} else {
			for (int i = 0; i < coll.size(); i++) {
				songId.add(coll.get(i).getSongId());
				songName.add(coll.get(i).getSongName());
				singerName.add(coll.get(i).getSingerName());
				playUrl.add(coll.get(i).getPlayUrl());
				singerPic.add(coll.get(i).getSingerPic());
				price.add(coll.get(i).getPrice());
				likeNum.add(coll.get(i).getLikeNum());
				shareWord.add(coll.get(i).getShareWord());
			}
			
            adapter = listAdapter(context, listView, songId, songName, singerName, playUrl, singerPic, price, likeNum, shareWord);
			listView.setAdapter(adapter);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, PlayMusicActivity.class);
				Bundle bundle = new Bundle();
				// The field list itself is passed, so the player receives every favourite's id.
				// For example, tapping position 2 of three favourites sends index 2 and id
				// songId.get(2).
				bundle.putStringArrayList("songIdList", songId);
				bundle.putInt("index", position);
				bundle.putString("id", songId.get(position));
				bundle.putString("list", "list");
				intent.putExtras(bundle);
				startActivity(intent);
				// The transition override follows startActivity directly, which is where Android
				// applies it to the activity switch just started.
				Util.overridePendingTransition(RingCollect.this,
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics agent records this page's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Placed right after super.finish() so the exit animation applies to this page closing.
		Util.overridePendingTransition(this, R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Loops over songId's length and reads the same index from every other list. Each list must
	 * therefore be at least as long as songId, or get throws IndexOutOfBoundsException. lv is only
	 * passed through to the adapter.
	 */
	public static CollectMusAdapter listAdapter(Context context,ListView lv, List<String> songId, List<String> songName, List<String> singerName,List<String> playUrl,List<String> singerPic,List<String> price,List<String> likeNum, List<String> shareWord) {  
        // 适配器  
        List< CollectMusEntity  > infoArray = new ArrayList< CollectMusEntity  >();  
          
        for(int i=0;i<songId.size();i++){  
             CollectMusEntity  test = new  CollectMusEntity ( songId.get(i), songName.get(i), singerName.get(i), playUrl.get(i), singerPic.get(i), price.get(i), likeNum.get(i), shareWord.get(i) );  
            infoArray.add(test);  
        }  
          
        CollectMusAdapter adapter = new  CollectMusAdapter (context, infoArray,lv);  
          
        return adapter;  
  
    } 
}
