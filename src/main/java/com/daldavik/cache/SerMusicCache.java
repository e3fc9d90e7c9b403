/*
 * Wraps a music row whose views use the ser_ ids and finds its image, name and author views on
 * first request, keeping each afterwards.
 */
package com.daldavik.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavik.R;

/**
 * @Description: 滚动list数据缓存
 */
public class SerMusicCache {
	private View view;	//item的view布局
	private ImageView image;	//图片
	private TextView name;	//名字
	private TextView author;
	
	/*构造函数*/
	public SerMusicCache(View baseView) {
		this.view = baseView;
	}
	
	public ImageView getSerImageView()
	{
		if (image == null) {
			// Each getter searches the row only while its field is null.
			image = (ImageView) view.findViewById(R.id.ser_music_img);
		}
		return image;
	}
	
	public TextView getSerName() {
		if(name == null){
			name = (TextView)view.findViewById(R.id.ser_music_name);
		}
		return name;
	}
	
	public TextView getSerAuthor() {
		if(author == null){
			author = (TextView)view.findViewById(R.id.ser_music_author);
		}
		return author;
	}
}
