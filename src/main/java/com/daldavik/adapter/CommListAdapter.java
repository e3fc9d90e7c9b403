package com.daldavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavik.R;
import com.daldavik.cache.CommCache;
import com.daldavik.entity.CommEntity;
import com.daldavik.util.AsyncImageLoader;
import com.daldavik.util.Util;

import java.util.List;

/**
 * Each comment row shows an avatar, user name, time and content.
 */
public class CommListAdapter extends ArrayAdapter<CommEntity> {
	Context context;

	private ListView listView;

	private AsyncImageLoader asyncImageLoader;

	public CommListAdapter(Context context, List<CommEntity> iList,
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
			Activity activity = (Activity) getContext();
			rowView = row;
			// Using holder pattern
			CommCache holder = null;

			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();

				rowView = inflater.inflate(R.layout.comm_list, null);

				holder = new CommCache(rowView);
				rowView.setTag(holder);
			} else {
				holder = (CommCache) rowView.getTag();
			}

			final CommEntity commEntity = getItem(position);
			/**
			 * 设置用户头像
			 */
			final String imageUrl = commEntity.getIcon();
			final ImageView iconImageView = holder.getImageView();

			// An empty icon shows the default head. The value "icon" means the locally saved
			// head_img.jpg, with the default head when it cannot be read. Any other value,
			// including null, is loaded as a URL. A recycled row first lets go of the url tag its
			// earlier download looks for.
			iconImageView.setTag(null);
			if ("".equals(imageUrl)) {
				iconImageView.setImageResource(R.drawable.head);
			} else if ("icon".equals(imageUrl)) {
				Bitmap headImg = Util.getBitmapFromFile(context, "head_img.jpg");
				if (null != headImg) {
					iconImageView.setImageBitmap(headImg);
				} else {
					iconImageView.setImageResource(R.drawable.head);
				}
			} else {
				// Set tag to ImageView
				iconImageView.setTag(imageUrl);
				iconImageView.setImageBitmap(null);

				Bitmap cachedImage = asyncImageLoader.loadBitmap(iconImageView,
						imageUrl, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoad(ImageView iamgeView,
									Bitmap bitmap) {

								// Finds an ImageView based on its tag
								ImageView iv = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (iv != null) {
									iv.setImageBitmap(bitmap);
								}
							}

						});

				// A null result means the image is not cached yet, so the default head shows until
				// the callback sets the bitmap.
				if (cachedImage == null) {
					iconImageView.setImageResource(R.drawable.head);
				} else {
					iconImageView.setImageBitmap(cachedImage);
				}
			}

			/**
			 * 将具体的数字转换成相对像素
			 */
			int wd = (int) (57 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f);

			int hd = (int) (57 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					wd, hd);
			iconImageView.setLayoutParams(params);

			/**
			 * 设置用户名字
			 */
			TextView name = holder.getName();
			name.setText(commEntity.getUsername());

			/**
			 * 设置评论时间
			 */
			TextView time = holder.getTime();
			time.setText(commEntity.getTime());

			/**
			 * 设置评论内容
			 */
			TextView content = holder.getContent();
			content.setText(commEntity.getContent());
		} catch (Exception e) {
			// Passed on with its cause: a row that cannot be filled is no row to show.
			throw new RuntimeException(e);
		}
		return rowView;
	}

}
