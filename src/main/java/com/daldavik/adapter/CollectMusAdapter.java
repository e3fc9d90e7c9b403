package com.daldavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavik.R;
import com.daldavik.cache.CollMusicCache;
import com.daldavik.entity.CollectMusEntity;
import com.daldavik.util.AsyncImageLoader;

import java.util.List;

/**
 * Shows the song name and singer name for each collected song.
 */
public class CollectMusAdapter extends ArrayAdapter<CollectMusEntity> {
	Context context;

	private ListView listView;

	private AsyncImageLoader asyncImageLoader;

	public CollectMusAdapter(Context context, List<CollectMusEntity> iList,
			ListView listView) {
		super(context, 0, iList);
		this.context = context;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		View rowView;
		try {
			// getContext() must be an Activity. Any exception, including a failed cast, is passed
			// on with its cause.
			Activity activity = (Activity) getContext();
			rowView = row;
			// Using holder pattern
			CollMusicCache holder = null;

			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();

				rowView = inflater.inflate(R.layout.coll_music_list, null);

				holder = new CollMusicCache(rowView);
				rowView.setTag(holder);
			} else {
				// A recycled row carries the CollMusicCache that was stored in its tag when it was
				// inflated.
				holder = (CollMusicCache) rowView.getTag();
			}

			final CollectMusEntity mmEntity = getItem(position);
			/**
			 * 设置歌曲名字
			 */
			TextView name = holder.getSongName();
			name.setText(mmEntity.getSongName());

			/**
			 * 设置歌手名字
			 */
			TextView author = holder.getSingerName();
			author.setText(mmEntity.getSingerName());

		} catch (Exception e) {
			// Passed on with its cause: a row that cannot be filled is no row to show.
			throw new RuntimeException(e);
		}
		return rowView;
	}

}
