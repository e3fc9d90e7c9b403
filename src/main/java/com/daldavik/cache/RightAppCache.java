/*
 * Wraps a list row and lazily finds its image and app-name views, storing each after the first
 * lookup.
 */
package com.daldavik.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavik.R;

/**
 * 滚动list中图片和app名称的数据缓存
 */
public class RightAppCache {
	private View view; // item的view布局
	private ImageView image; // 图片
	private TextView txtAppName; // app名称

	public RightAppCache(View baseView) {
		this.view = baseView;
	}

	public ImageView getImageView() {
		if (image == null) {
			image = (ImageView) view.findViewById(R.id.imageView_ItemImage);
		}
		return image;
	}

	public TextView getTextView() {
		if (txtAppName == null) {
			// Unlike the image id, this id is specific to the app-name text view.
			txtAppName = (TextView) view.findViewById(R.id.txt_app_name);
		}
		return txtAppName;
	}
}
