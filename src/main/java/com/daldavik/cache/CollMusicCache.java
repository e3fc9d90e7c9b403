/*
 * Wraps one row of the collection list and finds its image, song-name and singer-name views on
 * first request, keeping each so later calls skip findViewById.
 */
package com.daldavik.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavik.R;

/**
 * @Description: 收藏页面滚动list里显示图片的数据缓存
 */
public class CollMusicCache {
	private View view;	//item的view布局
	private ImageView image;	//图片
	private TextView songName;
	private TextView singerName;
	
	public CollMusicCache(View baseView){
		this.view = baseView;
	}
	public ImageView getImageView(){
		// If the lookup finds nothing, the field stays null and the search is repeated on the next
		// call.
		if(image == null){
			image = (ImageView)view.findViewById(R.id.coll_item_img);
		}
		return image;
	}
	
	public TextView getSongName(){
		if(songName == null){
			songName = (TextView)view.findViewById(R.id.coll_song_name);
		}
		return songName;
	}
	
	public TextView getSingerName(){
		if(singerName == null){
			singerName = (TextView)view.findViewById(R.id.coll_singer_name);
		}
		return singerName;
	}
}
