/*
 * Turns MusicEntity items into song rows, reusing recycled rows through the MusicCache holder kept
 * in each row's tag. Each row shows name, author and a 60 dp cover from AsyncImageLoader. The
 * loader's callback finds the row again by its URL tag, so a row recycled for another song in the
 * meantime does not get the earlier cover.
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
import com.daldavik.cache.MusicCache;
import com.daldavik.entity.MusicEntity;
import com.daldavik.util.AsyncImageLoader;

import java.util.List;

public class MusicListAdapter extends ArrayAdapter<MusicEntity> {

	private ListView listView;

	private AsyncImageLoader asyncImageLoader;

	/**
	 * The resource id 0 is never used, since getView inflates music_list_item itself.
	 */
	public MusicListAdapter(Context context, List<MusicEntity> iList,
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
			// Using holder pattern
			MusicCache holder = null;

			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();

				rowView = inflater.inflate(R.layout.music_list_item, null);

				holder = new MusicCache(rowView);
				rowView.setTag(holder);
			} else {
				holder = (MusicCache) rowView.getTag();
			}

			final MusicEntity mmEntity = getItem(position);
			/**
			 * 设置 ImageView 的布局参数 ， 以及当前的图片都是根据position的不同去load图片的
			 */
			/**
			 * 设置歌曲名字
			 */
			TextView name = holder.getName();
			name.setText(mmEntity.getName());

			/**
			 * 设置歌手名字
			 */
			TextView author = holder.getAuthor();
			author.setText(mmEntity.getAuthor());

			/**
			 * 设置播放歌曲的封面
			 */
			final String url = mmEntity.getIcon();
			final ImageView iv = holder.getImageView();

			// Set tag to ImageView
			iv.setTag(url);
			// Clears the cover a recycled row still shows from its earlier song.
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

			// 60 dp rounded to pixels: density 1.5 gives 60 * 1.5 + 0.5 = 90.5, cut to 90; density
			// 2 gives 120.
			int hd = (int) (60 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					wd, hd);
			iv.setLayoutParams(params);

		} catch (Exception e) {
			// Passed on with its cause: a row that cannot be filled is no row to show.
			throw new RuntimeException(e);
		}
		return rowView;
	}

}
