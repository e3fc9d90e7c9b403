/*
 * Drives the left-hand panel: a search box, a grid of eight built-in topics, and an accelerometer
 * shake that replaces the topics with a fetched list. Search clicks and grid taps write their
 * choice into the static PassParas, switch the center panel to its music list, broadcast the
 * request and log an analytics event. Background threads for tag and shake loading report back
 * through the shared handler, which updates the views on the thread that created the fragment. The
 * shake listener is attached only after a broadcast with state "1" sets isRegister, and onResume
 * re-attaches it while that flag holds.
 */
package com.daldavik.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldavik.R;
import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.adapter.LeftGridViewAdapter;
import com.daldavik.entity.LeftTopicEntity;
import com.daldavik.entity.PassParas;
import com.daldavik.entity.TopicList;
import com.daldavik.entity.TopicListS;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Log;
import com.daldavik.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch coordinates recorded by the grid's touch listener are read by its item-click listener to
 * tell a tap from a sideways swipe.
 */
public class LeftFragment extends Fragment implements SensorEventListener {
	private static final int ITEM = 8;
	private View view;
	private Context context;
	private EditText edit;
	private ProgressBar pb;
	ImageView image;
	private TextView wave_text, load_text;
	private Button btnMusicList;
	/**
	 * The four topic lists are parallel: index i in each describes the same grid cell, so they
	 * must keep equal length and order.
	 */
	private List<Integer> topic;
	private List<String> topicUrl;
	private List<String> topicName;
	private List<String> topicTag;
	private LeftGridViewAdapter adapter;
	String text;
	private GridView gridView;
	String tagId;
	/**
	 * Set on ACTION_DOWN and ACTION_UP; the click handler compares only the X values.
	 */
	private float mDownX;
	private float mDownY;
	private float mUpX;
	private float mUpY;
	private CenterFragment center;
	private SensorManager sensorManager;
	/**
	 * Set and cleared by MyReceiver and cleared in onDestroy; onResume re-registers the
	 * accelerometer only while it is true.
	 */
	boolean isRegister;
	/**
	 * Blocks a new shake request until the handler's case 5 or 6 sets it back to true, so only one
	 * shake load runs at a time.
	 */
	boolean isWave = true;
	int totalW, totalH;
	/**
	 * Static, so the last measured status bar height is shared by every instance.
	 */
	static int statusBarHeight = 0;
	RelativeLayout layout01, layout02;
	LinearLayout layout2, layout3;
	/**
	 * Incremented on each accepted shake and sent as the request parameter, so every shake asks
	 * for a different result set.
	 */
	private int waveCount;
	MyReceiver myReceiver;
	ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.left, null);
		init();
		return view;
	}

	/**
	 * Dismisses and clears the dialog, so a second call with no dialog open does nothing.
	 */
	private void managerPd(){
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}
	private void init() {
		context = getActivity();
		edit = (EditText) view.findViewById(R.id.edit_left);
		pb = (ProgressBar) view.findViewById(R.id.load_pb);
		image = (ImageView) view.findViewById(R.id.wave);
		wave_text = (TextView) view.findViewById(R.id.wave_text);
		load_text = (TextView) view.findViewById(R.id.load_text);
		btnMusicList = (Button) view.findViewById(R.id.search);
		gridView = (GridView) view.findViewById(R.id.left_gridview);
		layout01 = (RelativeLayout) view.findViewById(R.id.layout01);
		layout02 = (RelativeLayout) view.findViewById(R.id.layout02);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		layout3 = (LinearLayout) view.findViewById(R.id.layout3);
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		btnMusicList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text = edit.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces also gets the warning
				// toast and starts no search.
				if ("".equals(text)) {
					Util.showToast(context, "请输入想要搜索的歌曲名称");
				} else {
					InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					input.hideSoftInputFromWindow(btnMusicList.getWindowToken(), 0);
								// The search text is kept in the text field before the box is
								// cleared, so the broadcast and the analytics event still carry
								// it.
								CenterFragmentManger.getInstance(center)
										.forwardMusicList();
								PassParas.setLogo("search");
								PassParas.setSearchName(text);
								edit.setText("");

								 Intent intent = new Intent();
								 intent.setAction("com.yoyo.music.search");
								 intent.putExtra("music_list", "1");
								 intent.putExtra("text", text);
								 context.sendBroadcast(intent);
								 
								 MobclickAgent.onEvent(context, "SEARCH", text);

								((DaldaVikActivity) getActivity()).cacheBuffer();
				}
			}
		});
		initList();
		getWidthAndHeight();
		adapter = appAdapter(gridView, topicUrl, topicName, totalW, totalH, topic);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.d("gridView_onItemClick--------------->" + arg2);
				// A click that moves at most 10 px sideways selects the topic; a swipe further to the left shows the center page
				if (Math.abs(mDownX - mUpX) <= 10) {
					tagId = topicTag.get(arg2);
					PassParas.setTagId(tagId);
					PassParas.setLogo("logo");
					CenterFragmentManger.getInstance(center).forwardMusicList();

					 Intent intent = new Intent();
					 intent.setAction("com.yoyo.music.search");
					 intent.putExtra("music_list", "2");
					 intent.putExtra("tagId", tagId);
					 context.sendBroadcast(intent);
					 
					 MobclickAgent.onEvent(context, "TAG", tagId);

					((DaldaVikActivity) getActivity()).cacheBuffer();
				} else {
					float distanceX = mDownX - mUpX;
					Log.d("onTouch------->" + distanceX);
					// Only a leftward move, such as down at 200 and up at 150 (distance 50), shows
					// the center panel; a rightward move gives a negative distance and does
					// nothing.
					if (distanceX > 10) {
						((DaldaVikActivity) context).showCenter();
					}
				}
			}
		});
		// Returning false lets the grid go on handling the gesture, so item clicks still fire
		// after the coordinates are stored.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					mDownY = event.getY();
					Log.d(mDownX + "<-----ACTION_DOWN------->" + mDownY);
					break;
				case MotionEvent.ACTION_UP:
					mUpX = event.getX();
					mUpY = event.getY();
					Log.d(mUpX + "<-----ACTION_UP------->" + mUpY);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Starts the tag lookup on a new thread and then opens a cancelable dialog. The handler's case
	 * 3 or 4 closes the dialog through managerPd. When called on the handler's thread, that
	 * message cannot be handled before this method returns, so pd is set by then.
	 */
	public void getSongListByTag(String tagId) {
		if (this.tagId == null || !this.tagId.equals(tagId)) {
			this.tagId = tagId;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (JsonManager.getSongListByTag(context, tagId, "1")) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
		pd = ProgressDialog.show(context, "提示","请稍等");
		pd.setCancelable(true);
		pd.show();
	}


	/**
	 * Builds one entity per URL, pairing it with the name at the same index, so topicName must be
	 * at least as long as topicUrl. The drawable list and the measured sizes go to the adapter
	 * unchanged.
	 */
	private LeftGridViewAdapter appAdapter(GridView gv, List<String> topicUrl,
			List<String> topicName, int w, int h, List<Integer> topic) {
		List<LeftTopicEntity> infoArray = new ArrayList<LeftTopicEntity>();
		for (int i = 0; i < topicUrl.size(); i++) {
			LeftTopicEntity topicEntity = new LeftTopicEntity(topicUrl.get(i),
					topicName.get(i));
			infoArray.add(topicEntity);
		}
		LeftGridViewAdapter adapter = new LeftGridViewAdapter(context,
				infoArray, gv, w, h, topic);
		return adapter;
	}

	private void getWidthAndHeight() {
		// Status bar height is read through the internal dimen resource via reflection
		try {
			dimenClass = Class.forName("com.android.internal.R$dimen");
			dimenObject = dimenClass.newInstance();
			statusBarHeightField = dimenClass.getField("status_bar_height");
			status_bar_height_id = Integer.parseInt(statusBarHeightField.get(
					dimenObject).toString());
			status_bar_height = getResources().getDimensionPixelSize(
					status_bar_height_id);
			statusBarHeight = status_bar_height;
		} catch (Exception e1) {
			statusBarHeight = 0;
		}
		// Each cast assumes the view's parent is a LinearLayout; another parent type would throw
		// ClassCastException here.
		LinearLayout.LayoutParams lp01 = (LinearLayout.LayoutParams) layout01
				.getLayoutParams();
		int layoutH01 = lp01.height + lp01.topMargin + lp01.bottomMargin;
		LinearLayout.LayoutParams lp02 = (LinearLayout.LayoutParams) layout02
				.getLayoutParams();
		int layoutH02 = lp02.height + lp02.topMargin + lp02.bottomMargin;
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) layout2
				.getLayoutParams();
		int layoutH2 = lp2.height + lp2.topMargin + lp2.bottomMargin;
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) layout3
				.getLayoutParams();
		// Only layout3's margins are counted, not its height.
		int layoutH3 = lp3.topMargin + lp3.bottomMargin;
		// Example: status bar 48, layout01 96, layout02 80, layout2 60 (all margins zero) and
		// layout3 margins 10 and 10 give totalH = 48 + 96 + 80 + 60 + 20 = 304.
		totalH = statusBarHeight + layoutH01 + layoutH02 + layoutH2 + layoutH3;
		totalW = lp3.leftMargin + lp3.rightMargin;
	}

	/**
	 * Fills the default eight topics, each a drawable, a tag id, a URL and a display name.
	 * onItemClick reads topicTag by grid position, so the order here decides which tag each cell
	 * sends.
	 */
	private void initList() {
		topic = new ArrayList<Integer>();
		topicTag = new ArrayList<String>();
		topicUrl = new ArrayList<String>();
		topicName = new ArrayList<String>();
		topic.add(R.drawable.pic_01);
		topic.add(R.drawable.pic_02);
		topic.add(R.drawable.pic_03);
		topic.add(R.drawable.pic_04);
		topic.add(R.drawable.pic_05);
		topic.add(R.drawable.pic_06);
		topic.add(R.drawable.pic_07);
		topic.add(R.drawable.pic_08);
		topicTag.add("1000001758");
		topicTag.add("1000001698");
		topicTag.add("1000001833");
		topicTag.add("1000001770");
		topicTag.add("1000001777");
		topicTag.add("1000001763");
		topicTag.add("1000001810");
		topicTag.add("1000001715");
		topicUrl.add("");
		topicUrl.add("");
		topicUrl.add("");
		topicUrl.add("");
		topicUrl.add("");
		topicUrl.add("");
		topicUrl.add("");
		topicUrl.add("");
		topicName.add("原创歌曲");
		topicName.add("爱情");
		topicName.add("港台");
		topicName.add("中国大陆");
		topicName.add("欧美");
		topicName.add("粤语");
		topicName.add("网络歌曲");
		topicName.add("台湾金曲奖");
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
	public void onResume(){
		super.onResume();
		// The accelerometer is re-attached only if a broadcast has switched shaking on, since
		// onPause always detaches it.
		if (sensorManager != null && isRegister) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		// A new receiver is created on each resume and removed in onPause, so it only listens
		// while the fragment is in the foreground.
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("com.yoyo.music");
		context.registerReceiver(myReceiver, filter);
	}
	@Override
	public void onPause(){
		super.onPause();
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
		
		context.unregisterReceiver(myReceiver);
	}
	@Override
	public void onStop(){
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
		super.onStop();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clearing the flag stops a later onResume on this instance from re-attaching the
		// accelerometer.
		isRegister = false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * Used only by getWidthAndHeight's reflection lookup.
	 */
	Class<?> dimenClass = null;
	Object dimenObject = null;
	Field statusBarHeightField = null;
	int status_bar_height_id = 0;
	int status_bar_height = 0;
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the fragment. The worker threads post result codes 3 to 6 to it, and cases 1 to 6
	 * each finish an action started elsewhere.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					PassParas.setLogo("search");
					PassParas.setSearchName(text);
					edit.setText("");
					CenterFragmentManger.getInstance(center).forwardMusicList();
					managerPd();
					break;
				case 2:
					Util.showToast(context, "查询歌曲失败");
					managerPd();
					break;
				case 3:
					PassParas.setTagId(tagId);
					PassParas.setLogo("logo");
					CenterFragmentManger.getInstance(center).forwardMusicList();
					managerPd();
					break;
				case 4:
					Util.showToast(context, "获取专题歌曲失败");
					managerPd();
					break;
				case 5:
					// Fresh lists replace the old ones, so the item-click listener reads tags from
					// the new topics. Each drawable entry is set to 0, so that cell's image comes
					// from the fetched icon URL.
					topic = new ArrayList<Integer>();
					topicTag = new ArrayList<String>();
					topicUrl = new ArrayList<String>();
					topicName = new ArrayList<String>();
					List<TopicList> topicList = TopicListS.getList();
					for (int i = 0; i < topicList.size(); i++) {
						topic.add(0);
						topicTag.add(topicList.get(i).getId());
						topicUrl.add(topicList.get(i).getIcon());
						topicName.add(topicList.get(i).getName());
						
					}
					// A new adapter is built and set, and the layout animation then runs over the
					// new cells with a 0.1 delay between them.
					adapter = appAdapter(gridView, topicUrl, topicName, totalW, totalH, topic);
					adapter.notifyDataSetChanged();
					gridView.setAdapter(adapter);
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.gridview_anim);
					LayoutAnimationController lac = new LayoutAnimationController(animation);
					lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
					lac.setDelay(0.1f);
					gridView.setLayoutAnimation(lac);
					image.setVisibility(View.VISIBLE);
					wave_text.setVisibility(View.VISIBLE);
					pb.setVisibility(View.GONE);
					load_text.setVisibility(View.GONE);
					gridView.setEnabled(true);
					isWave = true;
					break;
				// When the fetch fails, the old topics stay and the loading indicators are hidden
				// again, so the user can shake once more.
				case 6:
					image.setVisibility(View.VISIBLE);
					wave_text.setVisibility(View.VISIBLE);
					pb.setVisibility(View.GONE);
					load_text.setVisibility(View.GONE);
					gridView.setEnabled(true);
					isWave = true;
					break;
			}
		}
	};

	public void setCenterFragment(CenterFragment center) {
		this.center = center;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A strong acceleration on any axis counts as a shake and loads new topics
			if (((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14) && isWave)
					&& !Util.isFastDoubleClick()) {
				// Before the thread starts, the flag is cleared and the grid disabled, so taps and
				// further shakes are ignored until the handler restores them.
				isWave = false;
				waveCount++;
				image.setVisibility(View.GONE);
				wave_text.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				load_text.setVisibility(View.VISIBLE);
				gridView.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {

						if (JsonManager.getSongListByWave(context,String.valueOf(waveCount))) {
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(6);
						}
					}
				}).start();
				MobclickAgent.onEvent(context, "SHAKE");

				((DaldaVikActivity) getActivity()).cacheBuffer();
			}
		}
	}

	/**
	 * Receives broadcasts with the action "com.yoyo.music". A "state" extra of "1" switches shake
	 * detection on and "2" switches it off; any other value is ignored.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra("state");
			if ("1".equals(state)) {
				if (sensorManager != null) {
					isRegister = true;
					sensorManager.registerListener(LeftFragment.this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
				}
			} else if ("2".equals(state)) {
				if (sensorManager != null) {
					isRegister = false;
					sensorManager.unregisterListener(LeftFragment.this);
				}
			}
		}
	}
}
