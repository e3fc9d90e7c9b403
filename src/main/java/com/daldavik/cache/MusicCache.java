/*
 * Wraps a music row and finds its image, name and author views on first use, keeping each so later
 * calls return the stored view.
 */
package com.daldavik.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavik.R;

/**
 * @Description: 一般情况下的list中显示视图的缓存类
 */
public class MusicCache {
	private View view;	//item的view布局
	private ImageView image;	//图片
	private TextView name;	//名字
	private TextView author;
	
	/*构造函数*/
	public MusicCache(View baseView) {
		this.view = baseView;
	}
	
	public ImageView getImageView()
	{
		if (image == null) {
			// The id lookup runs only while the field is null, so each view is searched for at
			// most once after it is found.
			image = (ImageView) view.findViewById(R.id.music_img);
		}
		return image;
	}
	
	public TextView getName() {
		if(name == null){
			name = (TextView)view.findViewById(R.id.music_name);
		}
		return name;
	}
	
	public TextView getAuthor() {
		if(author == null){
			author = (TextView)view.findViewById(R.id.music_author);
		}
		return author;
	}
}
