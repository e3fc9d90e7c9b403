/*
 * Turns SerMusicEntity items into song rows with name, author and a 60 dp cover, reusing recycled
 * rows through the SerMusicCache holder kept in each row's tag. The cover is requested from
 * AsyncImageLoader with its URL as the ImageView's tag. A bitmap returned at once is shown,
 * otherwise the song_list drawable is. The callback sets the bitmap only on a view in the list
 * still tagged with that URL.
 */
package com.daldavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavik.R;
import com.daldavik.cache.SerMusicCache;
import com.daldavik.entity.SerMusicEntity;
import com.daldavik.util.AsyncImageLoader;

import java.util.List;

public class SerMusicListAdapter extends ArrayAdapter<SerMusicEntity> {

	private ListView listView;

	private AsyncImageLoader asyncImageLoader;

	public SerMusicListAdapter(Context context, List<SerMusicEntity> iList,
			ListView listView) {
		super(context, 0, iList);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		View rowView;
		try {
			// getContext() must be an Activity. Any exception is passed on with its cause.
			Activity activity = (Activity) getContext();
			rowView = row;
			SerMusicCache holder = null;

			// Only a fresh row is inflated and given a new holder; a recycled row must carry the
			// holder set here, or the cast in the else branch fails and is rethrown.
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();

				rowView = inflater.inflate(R.layout.ser_music_list_item, null);

				holder = new SerMusicCache(rowView);
				rowView.setTag(holder);
			} else {
				holder = (SerMusicCache) rowView.getTag();
			}

			SerMusicEntity serMusEntity = getItem(position);
			/**
			 * 设置 ImageView 的布局参数 ， 以及当前的图片都是根据position的不同去load图片的
			 */
			/**
			 * 设置歌曲名字
			 */
			final TextView name = holder.getSerName();
			name.setText(serMusEntity.getSerName());

			/**
			 * 设置歌手名字
			 */

			final TextView author = holder.getSerAuthor();
			author.setText(serMusEntity.getSerAuthor());

			/**
			 * 设置播放歌曲的封面
			 */
			final String url = serMusEntity.getSerIcon();
			final ImageView iv = holder.getSerImageView();

			// Set tag to ImageView
			iv.setTag(url);
			// Clears a recycled row's earlier cover before the new one is requested.
			iv.setImageBitmap(null);

			Bitmap cachedImage = asyncImageLoader.loadBitmap(iv, url,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoad(ImageView iamgeView, Bitmap bitmap) {

							// Finds an ImageView based on its tag
							ImageView iv = (ImageView) listView
									.findViewWithTag(url);
							if (iv != null) {
								iv.setImageBitmap(bitmap);
							}
						}

					});

			if (cachedImage == null) {
				iv.setImageResource(R.drawable.song_list);
			} else {
				iv.setImageBitmap(cachedImage);
			}

			/**
			 * 将具体的数字转换成相对像素
			 */
			int wd = (int) (60 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f);

			// Density 1.5 gives 60 * 1.5 + 0.5 = 90.5, cut to 90 px; adding 0.5 makes the cast
			// round to nearest.
			int hd = (int) (60 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					wd, hd);
			iv.setLayoutParams(params);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return rowView;
	}

}
