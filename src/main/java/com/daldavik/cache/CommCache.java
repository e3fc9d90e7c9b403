/*
 * Wraps one comment row and finds its image, name, time and content views only when first asked
 * for, then returns the stored view on each later call.
 */
package com.daldavik.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavik.R;

/**
 * @Description: 我要评论的数据缓存
 */
public class CommCache {
	private View view;	//item的view布局
	private ImageView image;	//图片
	private TextView name;	//名字
	private TextView time;	//时间
	private TextView content;		//评论内容
	
	public CommCache (View baseView) {
		// Only the row is kept here; no child lookup happens until a getter runs.
		this.view = baseView;
	}
	
	public ImageView getImageView() {
		if(image == null) {
			image = (ImageView)view.findViewById(R.id.comm_item_img);
		}
		return image;
	}
	public TextView getName() {
		if(name == null) {
			name = (TextView)view.findViewById(R.id.comm_item_name);
		}
		return name;
	}
	public TextView getTime() {
		if(time == null) {
			time = (TextView)view.findViewById(R.id.comm_item_time);
		}
		return time;
	}
	public TextView getContent() {
		if(content == null) {
			content = (TextView)view.findViewById(R.id.comm_item_content);
		}
		return content;
	}
}
