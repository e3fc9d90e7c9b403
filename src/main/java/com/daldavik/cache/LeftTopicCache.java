/*
 * Wraps a list row and lazily finds its image and name views, keeping each after the first lookup.
 */
package com.daldavik.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavik.R;

/**
 * 滚动list中图片和名称的数据缓存
 */
public class LeftTopicCache {
	private View view; // item的view布局
	private ImageView image; // 图片
	private TextView txtName; // 名称

	public LeftTopicCache(View baseView) { // 构造函数初始化view
		this.view = baseView;
	}

	public ImageView getImageView() {
		if (image == null) {
			// This id is the same one RightAppCache looks up, so both caches can wrap layouts that
			// share it.
			image = (ImageView) view.findViewById(R.id.imageView_ItemImage);
		}
		return image;
	}
	public TextView getTextView() {
		if (txtName == null) {
			txtName = (TextView) view.findViewById(R.id.text_name);
		}
		return txtName;
	}
}
