/*
 * Wraps one row of the tone list and lazily finds its image, tone name, singer name, delete button
 * and progress bar, keeping each after its first lookup. ToneInfoAdapter stores one of these as
 * each row's tag and reads the names, button and progress bar from it on every bind.
 */
package com.daldavik.cache;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldavik.R;

/**
 * @Description: 我的铃声list中item视图的数据缓存
 */
public class ToneInfoCache {
	private View view;	//item的view布局
	private ImageView image;	//图片
	private TextView toneName;
	private TextView singerName;
	private Button btnDelete;
	private ProgressBar pb;
	
	public ToneInfoCache(View baseView){
		this.view = baseView;
	}
	public ImageView getImageView(){
		if(image == null){
			image = (ImageView)view.findViewById(R.id.tone_item_img);
		}
		return image;
	}
	
	public TextView getToneName(){
		if(toneName == null){
			toneName = (TextView)view.findViewById(R.id.tone_name);
		}
		return toneName;
	}
	
	public TextView getSingerName(){
		if(singerName == null){
			singerName = (TextView)view.findViewById(R.id.singer_name);
		}
		return singerName;
	}
	
	public Button getBtnDelete(){
		if(btnDelete == null){
			// ToneInfoAdapter attaches a new click listener to this button each time the row is
			// bound.
			btnDelete = (Button)view.findViewById(R.id.btn_delete);
		}
		return btnDelete;
	}
	
	public ProgressBar getProgressBar(){
		if(pb == null){
			// The adapter reads this view into its own field on each bind.
			pb = (ProgressBar)view.findViewById(R.id.del_pb);
		}
		return pb;
	}
}
