package com.daldavik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavik.R;
import com.daldavik.cache.LeftTopicCache;
import com.daldavik.entity.LeftTopicEntity;
import com.daldavik.util.AsyncImageLoader;
import com.daldavik.util.Util;

import java.util.List;

/**
 * Topic grid for the left pane. totalW and totalH are space already taken, and they are subtracted
 * when each image is sized.
 */
public class LeftGridViewAdapter extends ArrayAdapter<LeftTopicEntity> {
	Context context;
	LayoutInflater inflater;
	List<Integer> topic;
	int totalW, totalH;
	AsyncImageLoader asyncImageLoader;
	GridView gridView;

	public LeftGridViewAdapter(Context context, List<LeftTopicEntity> info,
			GridView gridView, int w, int h, List<Integer> topic) {
		super(context, 0, info);
		this.context = context;
		this.gridView = gridView;
		this.totalW = w;
		this.totalH = h;
		this.topic = topic;
		inflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		try {
			View rowView = row;
			// Using holder pattern
			LeftTopicCache holder = null;
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.left_gridview_item, null);
				holder = new LeftTopicCache(rowView);
				rowView.setTag(holder);
			} else {
				holder = (LeftTopicCache) rowView.getTag();
			}

			final LeftTopicEntity tEntity = getItem(position);
			/**
			 * 设置 ImageView 的布局参数 ， 以及当前的图片都是根据position的不同去load图片的
			 */
			TextView name = holder.getTextView();
			name.setText(tEntity.getName());

			/**
			 * 设置专题图片
			 */
			final String iamgeUrl = tEntity.getIcon();
			final ImageView iamgeView = holder.getImageView();

			// When the icon is empty, the drawable at the same position in topic becomes the
			// background. topic then needs an entry for every such position.
			if (!"".equals(iamgeUrl)) {
				// Set tag to ImageView
				iamgeView.setTag(iamgeUrl);
				iamgeView.setImageBitmap(null);

				Bitmap cachedImage = asyncImageLoader.loadBitmap(iamgeView,
						iamgeUrl, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoad(ImageView iamgeView,
									Bitmap bitmap) {
								// Finds an ImageView based on its tag
								ImageView iv = (ImageView) gridView
										.findViewWithTag(iamgeUrl);
								if (iv != null) {
									iv.setImageBitmap(bitmap);
								}
							}
						});
				if (cachedImage == null) {
					iamgeView.setImageResource(R.drawable.topics);
				} else {
					iamgeView.setImageBitmap(cachedImage);
				}
			} else {
				// A recycled cell lets go of another topic's picture and of the tag its download
				// looks for.
				iamgeView.setTag(null);
				iamgeView.setImageBitmap(null);
				final int s = topic.get(position);
				iamgeView.setBackgroundResource(s);
			}

			// The available width is five sixths of the screen minus totalW, and half of it is the
			// minimum item width. rightMar holds the screen height.
			int leftMar = Util.getScreenWidth(context) * 5 / 6 - totalW;
			int rightMar = Util.getScreenHieght(context);
			int width = leftMar / 2;
			// 剩余高度分成四份
			int hieght = (rightMar - totalH - 20) / 4;
			// 按 190 x 135 的比例设置当前item的尺寸，宽度至少为 width
			if (hieght * 190 / 135 > width) {
				int wd = hieght * 190 / 135;
				int hd = hieght;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						wd, hd);
				iamgeView.setLayoutParams(params);
			} else {
				int wd = width;
				int hd = hieght;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						wd, hd);
				iamgeView.setLayoutParams(params);
			}
			row = rowView;
		} catch (Exception e) {
			// Passed on with its cause: a cell that cannot be filled is no cell to show.
			throw new RuntimeException(e);
		}
		// row was replaced by the filled view.
		return row;
	}
}
