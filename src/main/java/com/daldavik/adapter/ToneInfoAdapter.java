/*
 * Binds a list of tone entries to rows that show the tone and singer names with a delete button,
 * keeping each row's child views in a ToneInfoCache stored as the row's tag. Pressing delete opens
 * a confirm dialog. Confirming calls JsonManager.delRing on a new thread, then sends message 1 to
 * the shared Handler on success or 2 on failure. It also posts work to the handler's thread that,
 * on success, removes the entry and refreshes the list, and in either case dismisses the progress
 * dialog held in the field pd.
 */
package com.daldavik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldavik.R;
import com.daldavik.cache.ToneInfoCache;
import com.daldavik.entity.ToneInfoListEntity;
import com.daldavik.util.AsyncImageLoader;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Util;

import java.util.List;

/**
 * 显示我的铃声列表
 */
public class ToneInfoAdapter extends ArrayAdapter<ToneInfoListEntity>{

	private Context context;
	private List<ToneInfoListEntity> infoList;
	Handler handler;
	View rowView;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	
	public ToneInfoAdapter(Context context, Handler handler, List<ToneInfoListEntity> informationList, ListView listView) {
		super(context, 0, informationList);
		this.context = context;
		this.handler = handler;
		this.infoList = informationList;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	ProgressBar pb;
	Button btnDel;
	ProgressDialog pd;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// getContext() is cast to Activity to reach its layout inflater, so the adapter needs
			// an Activity context; any other context throws ClassCastException, which the catch
			// below wraps.
			Activity activity = (Activity) getContext();
			rowView = convertView;
			ToneInfoCache toneCache; //item小缓存
			
			// A fresh row is inflated once and its cache attached as the tag, so a recycled row
			// reuses the views already found instead of searching again.
			if (rowView == null) {
				rowView = activity.getLayoutInflater().inflate(R.layout.tone_info_list, null);
				toneCache = new ToneInfoCache(rowView);
				rowView.setTag(toneCache);
			} else {
				toneCache = (ToneInfoCache) rowView.getTag();
			}
			
			// The entry is final so the click listener captures this row's own item; the listener
			// is replaced on every bind, so a recycled row's button deletes the entry it now
			// shows.
			final ToneInfoListEntity toneEntity = getItem(position);
			
			TextView toneName = toneCache.getToneName();
			toneName.setText(toneEntity.getToneName());
			TextView singerName = toneCache.getSingerName();
			singerName.setText(toneEntity.getSingerName());
			// pb and btnDel are fields overwritten on each call, so they only refer to the views
			// of the row bound last.
			pb = toneCache.getProgressBar();
			btnDel = toneCache.getBtnDelete();
			btnDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDelDialog(toneEntity);
				}
			});
			convertView = rowView;
		} catch (Exception e) {
			// Passed on with its cause: a row that cannot be filled is no row to show.
			throw new RuntimeException(e);
		}
		
		return convertView;
	}
	
	private void showDelDialog(final ToneInfoListEntity tone){
		AlertDialog alertDialog = new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("确定删除该条彩铃吗").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delRing(tone);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			alertDialog.show();
	}
	
	//删除
	private void delRing(final ToneInfoListEntity tone){
		// The IMSI is read on the calling thread before the worker starts, and the worker captures
		// it as a final local.
		final String imsi = Util.getImsi(context);
		new Thread(new Runnable() {
			public void run() {
				// The network call runs off the UI thread; only the posted runnables touch the
				// list and the dialog.
				boolean isSuccess = JsonManager.delRing(context, imsi, tone.getCopyrightId());
				if (isSuccess) {
					handler.sendEmptyMessage(1);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The tone itself is removed, as an earlier deletion may have moved
							// the index its row was bound with.
							infoList.remove(tone);
							notifyDataSetChanged();
							pd.dismiss();	
						}
					});
				} else {
					handler.sendEmptyMessage(2);
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
						}
					});
				}
			}
		}).start();
		pd = ProgressDialog.show(context, "", "请稍后");
		// Being cancelable lets the user dismiss the dialog, but the worker thread keeps running
		// and its result still reaches the handler.
		pd.setCancelable(true);
		pd.show();
	}

}
