/*
 * Sets up a three-pane sliding menu sized to the screen and fills its left, right and center
 * frames with fragments. Other code can open music lists in the center pane by tag or by chart.
 * Both routes set PassParas values, switch the center pane through CenterFragmentManger, then
 * broadcast the request with a list type and an id. A launch intent's tagId or chartId extra is
 * acted on in onResume and then removed, and the back key steps back through the panes before
 * offering to exit.
 */
package com.daldavik.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.daldavik.R;
import com.daldavik.entity.PassParas;
import com.daldavik.entity.PushEntity;
import com.daldavik.util.Log;
import com.daldavik.util.Util_SP;
import com.daldavik.view.CenterFragment;
import com.daldavik.view.CenterFragmentManger;
import com.daldavik.view.LeftFragment;
import com.daldavik.view.RightFragment;
import com.daldavik.view.SlidingMenu;
import com.daldavik.view.SlidingView;

/**
 * Host activity for the sliding left, center and right panes. Each onCreate stores itself in a
 * static field that getInstance() returns, and its onDestroy clears it.
 */
public class DaldaVikActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;
	private LeftFragment leftFragment;
	private RightFragment rightFragment;
	private CenterFragment centerFragment;
	private PushEntity mPushEntity;

	private static DaldaVikActivity mDaldaVikActivity;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 错误日志上报
		MobclickAgent.onError(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// The side panes get five sixths of the width, divided before multiplying: 1080 px gives
		// 1080 / 6 * 5 = 900, and 1000 px gives 166 * 5 = 830 rather than 833.
		mSlidingMenu.setAlignScreenWidth(dm.widthPixels, dm.widthPixels / 6 * 5);
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(
				R.layout.left_frame, null));
		mSlidingMenu.setRightView(getLayoutInflater().inflate(
				R.layout.right_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.center_frame, null));

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		leftFragment = new LeftFragment();
		t.replace(R.id.left_frame, leftFragment);
		rightFragment = new RightFragment();
		t.replace(R.id.right_frame, rightFragment);
		centerFragment = new CenterFragment();
		t.replace(R.id.center_frame, centerFragment);
		t.commit();
		// commit() is carried out later, so the center fragment is handed over as an object before
		// either fragment is attached.
		leftFragment.setCenterFragment(centerFragment);
		// getInstance() returns null until an onCreate reaches this line, and afterwards it
		// returns the most recently created activity until that one is destroyed.
		mDaldaVikActivity = this;

	}

	public static DaldaVikActivity getInstance() {
		return mDaldaVikActivity;
	}

	public LeftFragment getLeftFragment() {
		return leftFragment;
	}

	/**
	 * Stores the tag and the logo value in PassParas, switches the center pane, then broadcasts
	 * list type "2" with the tag id.
	 */
	public void search(String tagId) {
		PassParas.setTagId(tagId);
		PassParas.setLogo("logo");
		CenterFragmentManger.getInstance(centerFragment).forwardMusicList();
		Intent intent = new Intent();
		intent.setAction("com.yoyo.music.search");
		intent.putExtra("music_list", "2");
		intent.putExtra("tagId", tagId);
		sendBroadcast(intent);
	}

	/**
	 * PassParas' tag id is left as it was, so a later reader still sees the tag from the last
	 * search.
	 */
	public void forwardChart(String chartId) {
		PassParas.setLogo("topic");
		CenterFragmentManger.getInstance(centerFragment).forwardMusicList();
		Intent intent = new Intent();
		intent.setAction("com.yoyo.music.search");
		intent.putExtra("music_list", "3");
		intent.putExtra("topicId", chartId);
		sendBroadcast(intent);
	}

	// Tracking Methods
	public void onEvent() {
		MobclickAgent.onEvent(this, "PICTURE", "SAA");
	}

	public void showLeft() {
		mSlidingMenu.showLeftView();
	}

	public void showRight() {
		mSlidingMenu.showRightView();
	}

	public void showCenter() {
		mSlidingMenu.showCenterView();
	}

	/**
	 * These three setters pass the listeners straight to the sliding menu, so they only work after
	 * onCreate has found it.
	 */
	public void setOnScrollOpenListener(
			SlidingView.OnScrollOpenListener onScrollEndListener) {
		mSlidingMenu.setOnScrollOpenListener(onScrollEndListener);
	}

	public void setOnScrollCloseListener(
			SlidingView.OnScrollCloseListener mOnScrollCloseListener) {
		mSlidingMenu.setOnScrollCloseListener(mOnScrollCloseListener);
	}

	public void setOnCloseClickListener(
			SlidingView.OnCloseClickListener mOnCloseClickListener) {
		mSlidingMenu.setOnCloseClickListener(mOnCloseClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("------DaldaVikActivity_onKeyDown------");
		// Back first closes an open side pane. On the center pane it returns to the chart when
		// CenterFragmentManger.flag is set. Otherwise it shows the exit dialog and takes the key,
		// so the dialog's choice decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mSlidingMenu.isCenter())// 判断左侧或者右侧是否打开，关闭
			{
				showCenter();
				return true;
			} else {// 判断是否在播放界面
				if (CenterFragmentManger.flag) {
					CenterFragmentManger.getInstance(null).forwardChart();
					return true;
				} else {
					showExitDialog(this);
					return true;
				}

			}
		}

		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Confirm stores an empty sid through Util_SP and then ends the whole process with
	 * System.exit(1), so finish and onDestroy are not run; cancel only dismisses the dialog.
	 */
	private void showExitDialog(Context context) {
		new AlertDialog.Builder(context).setMessage("是否退出?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						Util_SP.setSid(context, "");
						System.exit(1);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						paramDialogInterface.dismiss();
					}
				}).create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("DaldaVikActivity----------->onResume");
		MobclickAgent.onResume(this);
		// Each extra is removed before it is acted on, so a later onResume with the same intent
		// does not repeat it. With both extras, this resume runs search and the next runs
		// forwardChart, since chartId is still in the intent.
		String tagId = getIntent().getStringExtra("tagId");
		if (tagId != null) {
			getIntent().removeExtra("tagId");
			search(tagId);
		} else {
			tagId = getIntent().getStringExtra("chartId");
			if (tagId != null) {
				getIntent().removeExtra("chartId");
				forwardChart(tagId);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("DaldaVikActivity----------->onPause");
		MobclickAgent.onPause(this);

	}

	@Override
	public void onDestroy() {
		Log.d("DaldaVikActivity----------->onDestroy");
		super.onDestroy();
		// Clears the static only if it still points here, so destroying an older activity after a
		// newer one was created leaves getInstance() on the newer.
		if (mDaldaVikActivity == this) {
			mDaldaVikActivity = null;
		}
	}

	/**
	 * Sends MobclickAgent a pause directly followed by a resume for this activity.
	 */
	public void cacheBuffer() {
		Log.d("DaldaVikActivity----------->cacheBuffer");
		MobclickAgent.onPause(this);
		MobclickAgent.onResume(this);
	}

}
