/*
 * Feeds a gallery with banner cells, each showing one picture and its caption from two parallel
 * lists. Pictures come from AsyncImageLoader: a cached one is shown at once, otherwise a
 * placeholder shows until the download's callback sets it.
 */
package com.daldavik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavik.R;
import com.daldavik.util.AsyncImageLoader;

import java.util.List;

/**
 * Banner pictures and words for the chart's gallery. Positions run past the number of banners so
 * the gallery can turn round without end; each maps to position % size.
 */
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> picUrls;
	private final List<String> words;
	private final AsyncImageLoader asyncImageLoader;

	public ImageAdapter(Context context, List<String> picUrls, List<String> words) {
		this.context = context;
		this.picUrls = picUrls;
		this.words = words;
		this.asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		// An empty list reports 0, so the gallery asks for no position and the modulo below never
		// divides by zero.
		return picUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position % picUrls.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw position, not the wrapped index, so two cells showing the same banner
		// still get distinct ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
		}
		// With 3 banners, position 7 gives index 1. words must be at least as long as picUrls.
		int index = position % picUrls.size();
		final ImageView image = (ImageView) view.findViewById(R.id.gallery_image);
		((TextView) view.findViewById(R.id.gallery_text)).setText(words.get(index));
		Bitmap bitmap = asyncImageLoader.loadBitmap(image, picUrls.get(index),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap loaded) {
						imageView.setImageBitmap(loaded);
					}
				});
		if (bitmap == null) {
			// A null return means the picture is not cached yet; the placeholder stays until the
			// callback above replaces it.
			image.setImageResource(R.drawable.act_list);
		} else {
			image.setImageBitmap(bitmap);
		}
		return view;
	}
}
