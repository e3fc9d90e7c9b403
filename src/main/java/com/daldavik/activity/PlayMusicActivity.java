/*
 * Shows one song's title, singer, like count, singer image and comment list, and drives playback
 * by starting PlayService with the song's play URL. Song details, comments and other requests run
 * on background threads through JsonManager, which fills static holders such as MusicInfo and
 * MusicCommentS. Each thread reports back by sending a numbered message to the handler, which
 * updates the views on the main thread; message 1 also starts playback. The static fields state,
 * isPlay, isRestartPlay and isPreOrNext, and the static views, are public and outlive the
 * activity, so a later instance or other classes see their last values. Previous and next move
 * index through the songIdList taken from the intent extras.
 */
package com.daldavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldavik.R;
import com.daldavik.adapter.CommListAdapter;
import com.daldavik.db.Dao;
import com.daldavik.entity.CustomRingEntity;
import com.daldavik.entity.MusicComment;
import com.daldavik.entity.MusicCommentS;
import com.daldavik.entity.MusicInfo;
import com.daldavik.service.PlayService;
import com.daldavik.util.AsyncImageLoader;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Log;
import com.daldavik.util.Util;
import com.daldavik.util.Util_SP;
import com.daldavik.view.CenterFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 播放音乐
 * 
 */

public class PlayMusicActivity extends Activity implements View.OnClickListener {
	TextView songName, songAuthor, likeNum, txtShare, txtCollect;
	EditText commData;
	Button btnBack, btnSend, btnCustom;
	ImageView imageUser, imageSinger;
	ListView lvMusicComm;
	CommListAdapter commAdapter;
	/**
	 * Parallel lists with one entry per comment at the same index; messages 1 and 3 rebuild them,
	 * and updateList appends to them.
	 */
	List<String> name, icon, content, time;
	Intent intent;
	String url;
	Context context;
	/**
	 * Assigned in init, so these static fields point at the views of the most recently created
	 * instance.
	 */
	public static ImageButton play_music_play, play_music_pre, play_music_next;
	public static TextView txtTime;
	AsyncImageLoader asyncImageLoader;
	public static boolean isPlay = false;//判断歌曲是停止播放还是播放暂停,暂停:false,播放:true
	public static boolean isRestartPlay = false;//重新播放为true,继续播放就为false
	/**
	 * 播放状态：0 未在播放，1 播放，2 暂停，3 重新播放
	 */
	public static int state = 0;

	/**
	 * Holds the singer image that loadBitmap returned at once, if any; backPlay recycles it.
	 */
	Bitmap bitmap;
	Animation ani1;
	/**
	 * True only when head_img.jpg could be read; sendComment passes it to JsonManager.postComment.
	 */
	boolean isHeadImg = false;
	ProgressBar play_comm_pb, pb_custom;
	
	/**
	 * Set true before a previous or next fetch, and false on a play or pause click.
	 */
	public static boolean isPreOrNext = false;
	
	int index;// 音乐在音乐列表中的位置
	String singerPic;
	ArrayList<String> songIdList;
	
	AudioManager am;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up every view with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_music);
        init();
    }

	//转换时间值
    private String conversionTime(String end){
    	// The current time is formatted as yyyy-MM-dd HH:mm:ss so Util.calcSeconds can compare it
    	// with the comment time end; Util.diffTime then builds the text shown from those seconds.
    	String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())); 
    	int caclTime = Util.calcSeconds(start, end);
    	String t = Util.diffTime(caclTime, end);
		return t;
    }
    
	// 初始化各控件
	private void init() {
		context = this;
		asyncImageLoader = new AsyncImageLoader(context);

		txtTime = ((TextView) findViewById(R.id.play_music_txt_time));
		play_music_play = ((ImageButton) findViewById(R.id.play_music_play));
		play_music_pre = ((ImageButton) findViewById(R.id.play_music_pre));
		play_music_next = ((ImageButton) findViewById(R.id.play_music_next));
		play_music_play.setOnClickListener(this);
		play_music_play.setImageResource(R.drawable.stop);
		play_music_pre.setOnClickListener(this);
		play_music_next.setOnClickListener(this);

		// 返回
		btnBack = (Button) findViewById(R.id.btn_left);
		btnBack.setOnClickListener(this);
		btnCustom = (Button) findViewById(R.id.btn_custom); // 订制彩铃
		btnCustom.setOnClickListener(this);
		// 分享
		txtShare = (TextView) findViewById(R.id.play_music_txt_share);
		txtShare.setOnClickListener(this);
		// 收藏
		txtCollect = (TextView) findViewById(R.id.play_music_txt_like);
		txtCollect.setOnClickListener(this);

		play_comm_pb = (ProgressBar) findViewById(R.id.play_comm_pb);
		pb_custom = (ProgressBar) findViewById(R.id.pb_custom);
		
		// Reads the stored like for whatever song MusicInfo holds now, which can still be the
		// previous song until message 1 or 3 redraws.
		String userLike = Util_SP.getLikeNum(context, MusicInfo.getSongId());
		if (!userLike.equals("")) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.play_collect_on);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			txtCollect.setCompoundDrawables(drawable, null, null, null);
		}

		btnSend = (Button) findViewById(R.id.play_comm_post); // 发表评论
		btnSend.setOnClickListener(this);
		commData = (EditText) findViewById(R.id.play_comm_send_text);
		imageUser = (ImageView) findViewById(R.id.play_comm_user_pic);
		// A readable head_img.jpg replaces the default user picture and marks the comment as
		// having a head image.
		Bitmap head = Util.getBitmapFromFile(context, "head_img.jpg");
		if (head != null) {
			imageUser.setImageBitmap(head);
			isHeadImg = true;
		} else {
			isHeadImg = false;
		}

		songName = (TextView) findViewById(R.id.song_name); // 歌名
		songAuthor = (TextView) findViewById(R.id.song_author); // 歌手
		likeNum = (TextView) findViewById(R.id.play_music_like_num); // 点赞数量

		lvMusicComm = (ListView) findViewById(R.id.music_comm);
		imageSinger = (ImageView) findViewById(R.id.play_singer_image); // 歌手图片

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, songIdList stays null and index stays 0.
			songIdList = bundle.getStringArrayList("songIdList");
			index = bundle.getInt("index");
		}

		// state is static, so it outlives this activity. At 0 nothing is playing and the song is
		// always fetched by id, when the intent names one. At 1 the same id only redraws (message
		// 3) without restarting playback, and any other id is fetched and played.
		if(state == 0 && bundle != null){
			// Network work runs off the main thread; the outcome comes back as message 1 on
			// success or 2 on failure.
			final String id = bundle.getString("id");
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (JsonManager.getMusicInfo(context, id)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		} else if(state == 1){
			// When state is 2 or 3, or state is 0 without extras, neither branch runs, so nothing
			// is fetched or redrawn.
			if(bundle == null){
				handler.sendEmptyMessage(3);
			} else{
				String tmpId = bundle.getString("id");
				// A bundle without an id does nothing at state 1.
				if(tmpId != null){
					String currSongId = MusicInfo.getSongId();
					if(currSongId != null && currSongId.equals(tmpId)){
						handler.sendEmptyMessage(3);
					} else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (JsonManager.getMusicInfo(context, bundle.getString("id"))) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						}).start();
					}
				
				}
			}
		}
	}
	
    /**
     * Created with the activity on the main thread, so handleMessage runs there. Codes: 1 new song
     * loaded, 3 redraw current song, 2 load failed, 5 and 6 comment result, 10 to 12 ring check,
     * 13 and 14 ring order, 15 and 16 collect result.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 3:
				//获取评论列表
				name = new ArrayList<String>();
				icon = new ArrayList<String>();
				content = new ArrayList<String>();
				time = new ArrayList<String>();
				
				ani1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gridview_anim);
				
				lvMusicComm.setEmptyView(findViewById(R.id.list_empty));
				List<MusicComment> cList = MusicCommentS.getList();
				// A null comment list leaves the lists empty and the list_empty view is shown.
				if(cList != null){
					for(int i =0; i<cList.size(); i++){
						name.add(cList.get(i).getNickname());
						icon.add(cList.get(i).getIcon());
						content.add(cList.get(i).getContent());
						time.add(conversionTime(cList.get(i).getTime()));
					}
				}
				//获取歌名、作者、赞数，封面
				songName.setText(MusicInfo.getSongName());
				songAuthor.setText(MusicInfo.getSingerName());
				likeNum.setText(MusicInfo.getLikeNum());
				play_music_play.setImageResource(R.drawable.stop);
				songName.startAnimation(ani1);
				songAuthor.startAnimation(ani1);
				likeNum.startAnimation(ani1);
				
				singerPic = MusicInfo.getSingerPic();
				if(!"".equals(singerPic)){
					// The tag lets the image callback confirm the view still shows this URL before
					// drawing.
					imageSinger.setTag(singerPic);
					loadImageSinger(singerPic);
				} else {
					imageSinger.setImageResource(R.drawable.disk);
				}
				
				//获取收藏状态
				String userLike = Util_SP.getLikeNum(context,MusicInfo.getSongId());
				// Both icons are set, because the view may still show the previous song's collect
				// state.
				if(!"".equals(userLike)){
					Drawable drawable = getResources().getDrawable(R.drawable.play_collect_on);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txtCollect.setCompoundDrawables(drawable, null, null, null);
				} else{
					Drawable drawable = getResources().getDrawable(R.drawable.play_collect);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txtCollect.setCompoundDrawables(drawable, null, null, null);
				}
				//初始化评论
				commAdapter = Util.listAdapter(context,lvMusicComm, name, icon, content, time);
				lvMusicComm.setAdapter(commAdapter);
				Util.setListViewHeightBasedOnChildren(lvMusicComm);
				
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.gridview_anim);
				LayoutAnimationController lac = new LayoutAnimationController(animation);
				// Order 0 animates children in list order, and each starts 0.1 of the animation's
				// duration after the one before.
				lac.setOrder(0);
				lac.setDelay(0.1f);
				lvMusicComm.setLayoutAnimation(lac);
				
			    // Only message 1 sets state 1 and starts the service; message 3 keeps playback as
			    // it is and restores the saved elapsed time text.
			    if (msg.what == 1) {
			    	Log.d("PlayMusicActivity----------------->"+ MusicInfo.getSongName());
					MobclickAgent.onEvent(PlayMusicActivity.this, "PALY", MusicInfo.getSongName());
					//播放音乐
					url = MusicInfo.getPlayUrl();
					state = 1;
					isPlay = true;
					playMusic();
			    } else if(MusicInfo.getCurrentTime() != null)
			    	txtTime.setText(MusicInfo.getCurrentTime());
				
			    // Re-enables the buttons that a previous or next click disabled; message 2 does
			    // the same.
			    play_music_pre.setEnabled(true);
				play_music_next.setEnabled(true);
				
				break;
			case 2:
				Util.showToast(context, "加载失败");
				play_music_pre.setEnabled(true);
				play_music_next.setEnabled(true);
				break;
			case 5:
				Util.showToast(context, "评论成功");
				play_comm_pb.setVisibility(View.GONE);
				btnSend.setVisibility(View.VISIBLE);
				updateList();
				break;
			case 6:
				play_comm_pb.setVisibility(View.GONE);
				btnSend.setVisibility(View.VISIBLE);
				Util.showToast(context, "评论失败");
				break;
			case 10:
				showCustomRing("心爱的彩铃需要您" + MusicInfo.getPrice() + "元的费用");
				break;
			case 11:
				showCustomRing("是否开通彩铃服务并订制彩铃（" + MusicInfo.getPrice() + "元/首）");
				break;
			case 12:
				Util.showToast(context, "当前网络错误");
				break;
			case 13:
				Util.showToast(context, "订制彩铃成功");
				pb_custom.setVisibility(View.GONE);
				btnCustom.setVisibility(View.VISIBLE);
				break;
			case 14:
				Util.showToast(context, CustomRingEntity.getOperResult());
				pb_custom.setVisibility(View.GONE);
				btnCustom.setVisibility(View.VISIBLE);
				break;
			case 15:
				// Example: a like count of "12" with a successful insert shows "13"; MusicInfo's
				// own count is not changed, so a later redraw shows the stored value again.
				txtCollect.setEnabled(true);
				Dao dao = new Dao(context);
				long result = dao.insert();
				if (result > 0) {
					if (MusicInfo.getLikeNum() != null) {
						int num = Integer.parseInt(MusicInfo.getLikeNum());
						likeNum.setText(num + 1 + "");
					}
					Util_SP.setLikeNum(context, MusicInfo.getSongId());
					Util.showToast(context, "喜欢的歌曲已同步的收藏夹");
					Drawable drawable = getResources().getDrawable(R.drawable.play_collect_on);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txtCollect.setCompoundDrawables(drawable, null, null, null);
				}
				break;
			case 16:
				txtCollect.setEnabled(true);
				Util.showToast(context, "同步歌曲失败");
				break;
			}
		}
	};
	
	// 动态加载图片
	protected void loadImageSinger(String imageUrl) {
		// loadBitmap may return a bitmap at once; otherwise the disk placeholder is shown and the
		// callback draws the image later.
		bitmap = asyncImageLoader.loadBitmap(imageSinger, imageUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						// findViewWithTag matches imageSinger itself only while its tag is still
						// imageUrl, so an image that arrives after a song change is not drawn.
						ImageView imageViewByTag = (ImageView) imageSinger
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							Bitmap bt = Util.getCircleBitmap(bitmap);
							imageViewByTag.setImageBitmap(bt);
							imageViewByTag.setAnimation(ani1);
						}
					}
				});
		if (bitmap == null) {
			imageSinger.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.disk));
		} else {
			Bitmap bt = Util.getCircleBitmap(bitmap);
			imageSinger.setImageBitmap(bt);
			imageSinger.setAnimation(ani1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == play_music_play) {
			// Resuming uses state 3 when isRestartPlay is set and 1 otherwise; pausing saves the
			// shown elapsed time into MusicInfo for a later redraw.
			if (!isPlay) {
				play_music_play.setImageResource(R.drawable.stop);
				isPlay = true;
				if (isRestartPlay) {
					state = 3;
				} else {
					state = 1;
				}
			} else {
				play_music_play.setImageResource(R.drawable.play);
				MusicInfo.setCurrentTime(txtTime.getText().toString());
				state = 2;
				isPlay = false;
			}
			isPreOrNext = false;
			// The intent carries only url, so state is set before playMusic starts the service.
			playMusic();
		} else if (v == play_music_pre) {
			// Clicks that Util.isFastDoubleClick reports as too quick are ignored.
			if(!Util.isFastDoubleClick()){
				// Example: at index 0 this shows the first-song toast and index stays 0.
				if(index - 1 >= 0){
					index = index -1;
					final String id = songIdList.get(index);
					// Index is moved and saved before the id is checked, so an empty id still
					// moves the position without fetching.
					Util.savePlayInfo(songIdList, index, id);
					//获取歌曲详细信息
					if(!"".equals(id)){
						isPreOrNext = true;
						// Both buttons stay disabled until message 1 or 2 arrives, which stops
						// overlapping fetches.
						play_music_pre.setEnabled(false);
						play_music_next.setEnabled(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (JsonManager.getMusicInfo(context, id)) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						}).start();
					} else
						Util.showToast(context, "已是第一首");
				} else {
					Util.showToast(context, "已是第一首");
				}
			}
		}  else if (v == play_music_next) {
			if(!Util.isFastDoubleClick()){
				// Example: with three ids and index 2, this shows the last-song toast and index
				// stays 2.
				if(index + 1 < songIdList.size()){
					index = index +1;
					final String id = songIdList.get(index);
					Util.savePlayInfo(songIdList, index, id);
					
					//获取歌曲详细信息
					if(!"".equals(id)){
						isPreOrNext = true;
						play_music_next.setEnabled(false);
						play_music_pre.setEnabled(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (JsonManager.getMusicInfo(context, id)) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						}).start();
					} else
						Util.showToast(context, "已是最后一首");
				} else
					Util.showToast(context, "已是最后一首");
			}
		} else if(v == btnBack){
			backPlay();
		} else if(v == txtShare){
			String content = MusicInfo.getShareWord() + " " + MusicInfo.getSharePic();
			Util.showShare(context, content);
			MobclickAgent.onEvent(this, "SHARE1");
		} else if(v == txtCollect){
			collectMusic(MusicInfo.getSongId());
			MobclickAgent.onEvent(this, "FAVOURITE", MusicInfo.getSongName());
		}else if(v == btnCustom){
			isCustomRing(context);
			MobclickAgent.onEvent(this, "BUYBUTTON", MusicInfo.getSongName());
		} else if(v == btnSend){
			sendComment(context);
			MobclickAgent.onEvent(context, "COMMENT", MusicInfo.getSongName());
		}
	}
	
	//是否开通彩铃
	private void showCustomRing(String text){
		// Only the positive button goes on to order the ring through customRing.
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage(text)
		.setPositiveButton("订制", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				customRing(context);
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling, so backPlay is the only exit path for
		// this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPlay();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//返回键操作
	private void backPlay(){
		// While playing (state 1) the state is kept, so playback goes on and a later open with the
		// same id only redraws; any other state resets to 0 so the next open fetches the song
		// again.
		if(state != 1){
			state = 0;
			PlayService.pause = false;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// Hands the current list position to CenterFragment.id.
		CenterFragment.id = index;
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// When DaldaVikActivity.getInstance() returns null, WelcomeActivity is started in a new
		// task after this activity closes.
		if (DaldaVikActivity.getInstance() == null) {
			Intent intent = new Intent();
			intent.setClass(this, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		Util.overridePendingTransition(this, R.anim.left_in, R.anim.right_out);
	}
	
	private void playMusic() {// 播放音乐
		// Every call sends a new start request to PlayService carrying the current url.
		intent = new Intent(context, PlayService.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startService(intent);
	};
	
	private void isCustomRing(final Context context){
		final String imsi = Util.getImsi(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Result 1 leads to message 10, 0 to 11 and 2 to 12; any other result sends
				// nothing and the user sees no reply.
				int isResult = JsonManager.isCustomRing(context, imsi);
				if (1 == isResult) {
					handler.sendEmptyMessage(10);
				} else if (isResult == 0) {
					handler.sendEmptyMessage(11);
				} else if (2 == isResult) {
					handler.sendEmptyMessage(12);
				}
			}
		}).start();
	}
	
	// 订制彩铃
	private void customRing(final Context context) {
		final String imsi = Util.getImsi(context); // 获取手机的imsi
		final String songId = MusicInfo.getSongId(); // 获取音乐id
		// The progress bar replaces the button until message 13 or 14 restores it.
		pb_custom.setVisibility(View.VISIBLE);
		btnCustom.setVisibility(View.GONE);
		new Thread(new Runnable() { // 订制彩铃
					@Override
					public void run() {
						if (JsonManager.customRing(context, songId, imsi, "2")) {
							handler.sendEmptyMessage(13);
							MobclickAgent.onEvent(context, "BOUGHT", MusicInfo.getSongName());
						} else {
							handler.sendEmptyMessage(14);
						}
					}
				}).start();
	}
	
	// 发表评论
	private void sendComment(final Context context) {
		// Trimmed text; an empty result shows a prompt and sends no request.
		final String data = commData.getText().toString().trim(); // 评论内容
		String name;
		// An empty stored name posts the comment as "匿名".
		if("".equals(Util_SP.getName(context).toString()))
			name = "匿名";
		else
			name = Util_SP.getName(context).toString(); // 评论人姓名
		
		if(!"".equals(data)){
			play_comm_pb.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.INVISIBLE);
			final String s = name;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (JsonManager.postComment(context, s // 发表评论
							, MusicInfo.getSongId(), data, isHeadImg,
							R.drawable.head))
						handler.sendEmptyMessage(5);
					else
						handler.sendEmptyMessage(6);
				}

			}).start();
		} else {
			Util.showToast(context, "说点什么吗?");
			play_comm_pb.setVisibility(View.INVISIBLE);
			btnSend.setVisibility(View.VISIBLE);
		}
		
	}
	
	//更新评论列表
	private void updateList(){
		// Needs messages 1 or 3 to have run first, since it appends to lists they create.
		String userName = Util_SP.getName(context);
		if("".equals(userName))
			name.add("匿名");
		else
			name.add(Util_SP.getName(context));
		
		icon.add("icon");
		// Reads the input field again, so text edited while the request ran is what the list
		// shows.
		content.add(commData.getText().toString().trim());
		// The new comment gets a placeholder icon and the text "刚刚" instead of a converted time.
		time.add("刚刚");
		commAdapter = Util.listAdapter(context,lvMusicComm, name, icon, content, time);
		commAdapter.notifyDataSetChanged();
		lvMusicComm.setAdapter(commAdapter);
		lvMusicComm.setSelection(1);
		Util.setListViewHeightBasedOnChildren(lvMusicComm);
		commData.setText("");
	}
	
	// 收藏音乐
	private void collectMusic(final String songId) {
		String userLike = Util_SP.getLikeNum(context, MusicInfo.getSongId());
		// Only songs with no stored like are sent; the button is disabled until message 15 or 16
		// so repeated taps send no duplicate request.
		if ("".equals(userLike)) {
			txtCollect.setEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (JsonManager.userLike(context, songId))
						handler.sendEmptyMessage(15);
					else
						handler.sendEmptyMessage(16);
				}
			}).start();
		} else {
			Util.showToast(context, "该歌曲已同步的收藏夹");
		}
	}

}
