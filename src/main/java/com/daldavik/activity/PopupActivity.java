/*
 * Shows a pushed image as a popup with a close button and a tappable image. onCreate reads the
 * push entity, and onResume loads the image from the local file path the entity carries. A tap on
 * the image hands the same entity to ForwardActivity, which does the routing, and onDestroy
 * recycles the bitmap.
 */
package com.daldavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daldavik.R;
import com.daldavik.entity.PushEntity;
import com.daldavik.util.BitmapUtil;
import com.daldavik.util.Log;

import java.io.File;

public class PopupActivity extends Activity implements View.OnClickListener {

	private ImageView mivClose;
	private ImageView mivAd;
	private PushEntity mPushEntity;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);
		mivClose = (ImageView) findViewById(R.id.ivClose);
		mivClose.setOnClickListener(this);
		mivAd = (ImageView) findViewById(R.id.ivAd);
		mivAd.setOnClickListener(this);
		mPushEntity = (PushEntity) getIntent().getParcelableExtra("entity");
		if (null == mPushEntity) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the image is read from disk again each time the page returns to
		// the front.
		setBitmap();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 页面销毁时回调
	@Override
	public void onDestroy() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ivClose:
			// 结束自己
			finish();
			break;
		case R.id.ivAd:
			//转向
			forwardTarget();
			break;
		default:
			break;
		}
	}

	// 设置图片
	private void setBitmap() {
		// The value is opened with new File, so it is used as a local file path. An empty or null
		// value closes the popup.
		String path = mPushEntity.getPicUrl();
		Log.d("setBitmap------------->" + path);
		if (TextUtils.isEmpty(path)) {
			finish();
			return;
		}
		mBitmap = BitmapUtil.getBitmapFromFile(this, new File(path));
		if (null == mBitmap) {
			Log.d("setBitmap------------->mBitmap is null");
			finish();
		}
		mivAd.setImageBitmap(mBitmap);
	}
	
	// 转向
	private void forwardTarget() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, ForwardActivity.class);
			intent.putExtra("entity", mPushEntity);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// The popup closes only once the forward has started. If starting throws, the error is
			// logged and the popup stays open.
			finish();
		} catch (Exception e) {
			Log.e(getClass(), e);
		}
	}
}
