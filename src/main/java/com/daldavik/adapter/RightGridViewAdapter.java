/*
 * Turns RightAppEntity items into grid cells with an app name and a 60 dp icon, reusing recycled
 * cells through the RightAppCache holder stored as each cell's tag. Icons come from
 * AsyncImageLoader: a bitmap returned at once is shown directly, and otherwise the icon drawable
 * stands in. The callback sets the bitmap on whichever view in the grid still carries the URL as
 * its tag.
 */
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
import com.daldavik.cache.RightAppCache;
import com.daldavik.entity.RightAppEntity;
import com.daldavik.util.AsyncImageLoader;

import java.util.List;

public class RightGridViewAdapter extends ArrayAdapter<RightAppEntity> {
	Context context;
	LayoutInflater inflater;
	int totMargin;
	GridView gridView;
	AsyncImageLoader asyncImageLoader;

	public RightGridViewAdapter(Context context, List<RightAppEntity> info,
			GridView gridView, int margin) {
		super(context, 0, info);
		this.context = context;
		this.totMargin = margin;
		this.gridView = gridView;
		// Inflating through LayoutInflater.from means getView here needs no Activity, unlike the
		// list adapters that cast getContext().
		inflater = LayoutInflater.from(context);
		this.asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		try {
			View rowView = row;
			// Using holder pattern
			RightAppCache holder = null;

			if (rowView == null) {
				rowView = inflater.inflate(R.layout.right_gridview_item, null);

				holder = new RightAppCache(rowView);
				rowView.setTag(holder);
			} else {
				holder = (RightAppCache) rowView.getTag();
			}

			final RightAppEntity appEntity = getItem(position);
			/**
			 * 设置 ImageView 的布局参数 ， 以及当前的图片都是根据position的不同去load图片的
			 */
			TextView name = holder.getTextView();
			name.setText(appEntity.getAppName());

			/**
			 * 设置应用图标
			 */
			final String url = appEntity.getIcon();
			final ImageView iamgeView = holder.getImageView();

			// Set tag to ImageView
			iamgeView.setTag(url);
			// Without this, a recycled cell keeps showing the previous app's icon until the new
			// one is set.
			iamgeView.setImageBitmap(null);

			Bitmap cachedImage = asyncImageLoader.loadBitmap(iamgeView, url,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoad(ImageView iamgeView, Bitmap bitmap) {
							// Finds an ImageView based on its tag
							ImageView iv = (ImageView) gridView
									.findViewWithTag(url);
							if (iv != null) {
								iv.setImageBitmap(bitmap);
							}
						}

					});
			if (cachedImage == null) {
				iamgeView.setImageResource(R.drawable.icon);
			} else {
				iamgeView.setImageBitmap(cachedImage);
			}
			// Same width and height: density 3 gives 60 * 3 + 0.5 = 180.5, cut to 180 px.
			int wd = (int) (60 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f);

			int hd = (int) (60 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					wd, hd);
			iamgeView.setLayoutParams(params);
			// row is rebound so the return below hands back the filled view, including a newly
			// inflated one.
			row = rowView;
		} catch (Exception e) {
			// Passed on with its cause: a cell that cannot be filled is no cell to show.
			throw new RuntimeException(e);
		}
		return row;
	}
}
