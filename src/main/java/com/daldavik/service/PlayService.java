package com.daldavik.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.daldavik.R;
import com.daldavik.activity.PlayMusicActivity;
import com.daldavik.util.Util;
import com.daldavik.view.CenterFragment;
import com.daldavik.view.MusicListLayout;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Public and static so the receiver and the activities reach the player directly. onDestroy
	 * sets it to null, so every outside use must check for null.
	 */
	public static MediaPlayer mediaPlayer;// 媒体播放器对象
	String url;

	// 计时器 设置进度条
	private Timer mTimer = new Timer();
	/**
	 * Set only after pauseMusic really paused a playing player. State 1 in onStartCommand uses it
	 * to resume at the same position rather than restarting from zero.
	 */
	public static boolean pause = false;

	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initPlayer();
		// 每秒钟刷新一次UI
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * Always ends with an idle player whose three listeners point at this service: the one already
	 * there, reset, or a new one when there is none. No player is dropped unreleased.
	 */
	private void initPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
		}
	}

	/**
	 * 计时器 每隔一秒查询是否正在播放
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer thread. It only posts message 0 (playing) or 1 (not playing), so
			// the Handler updates the views on the main thread. It reads the field once, as
			// onDestroy may set it to null meanwhile.
			MediaPlayer player = mediaPlayer;
			if (player == null)
				return;
			if (player.isPlaying()) {
				handleProgress.sendEmptyMessage(0);
			} else {
				handleProgress.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Created while the service is being constructed, so its messages run on the main thread and
	 * may touch views.
	 */
	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 正在播放
				if (mediaPlayer == null || PlayMusicActivity.txtTime == null)
					return;
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				// Duration is not positive before preparation ends, so the label is left unchanged
				// rather than showing a wrong total.
				if (duration > 0) {
					PlayMusicActivity.txtTime.setText(Util
							.getFormatTime(position)
							+ " | "
							+ Util.getFormatTime(duration));
				}
				break;
			case 1:// 未在播放
				// State 1 means playback was requested, so a player that is not playing is still
				// buffering. Other states keep whatever text is shown, such as the completion
				// message.
				if (PlayMusicActivity.state == 1) {
					PlayMusicActivity.txtTime.setText("正在缓冲");
				}
				break;
			}
		};
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// The activity sets state before starting the service; the intent itself carries
				// only the url. Codes: 1 play, 2 pause, 3 resume, 10 previous, 20 next.
				int temp = PlayMusicActivity.state;
				// Overwritten by every command that has extras, even a pause. playUrl reads this
				// field when its thread runs, not when it is called.
				url = extras.getString("url");
				switch (temp) {
				case 1:// 播放
						// 如果有切歌则直接播放  传进来的点播歌曲url
					if (PlayMusicActivity.isPreOrNext) {
						playUrl(0);
					} else {
						// 如果暂停过 就继续
						if (pause) {
							mediaPlayer.start();
							pause = false;
						} else {
							// 没有暂停过 则从0开始播放
							playUrl(0);
						}
					}
					break;
				case 2:// 暂停
					pauseMusic();
					break;
				case 3:// 继续
					if (mediaPlayer != null) {
						mediaPlayer.start();// 开始播放
					}
					break;
				case 10:// 上一首
					playUrl(0);
					break;
				case 20:// 下一首
					playUrl(0);
					break;
				default:
					break;
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 播放音乐
	 */
	public void playUrl(final int pos) {
		// prepare() blocks on network I/O, so it runs on its own thread; onPrepared then starts
		// playback. Errors are only logged, and the player stays unstarted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null or empty url does nothing and leaves the current player as it is.
					if (!TextUtils.isEmpty(url)) {
						// 每次播放前重新初始化播放器
						if (mediaPlayer != null) {
							initPlayer();
							mediaPlayer.setDataSource(url);
							mediaPlayer.prepare();// 进行缓冲
							mediaPlayer.getDuration();
						}
					}
				} catch (IllegalArgumentException e) {
					System.out.println("e1 : " + e.getMessage());
					e.printStackTrace();
				} catch (IllegalStateException e) {
					System.out.println("e2 : " + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("e3 : " + e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	};

	/**
	 * 是否正在播放
	 */
	public static boolean isPalying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * 暂停播放
	 */
	public static void pauseMusic() {
		// When nothing was playing, pause stays false, so the next play command restarts instead
		// of resuming.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {// 防止重复暂停
			mediaPlayer.pause();// 暂停
			pause = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		// A new service starts with nothing paused, as its player is new.
		pause = false;
		// Set to null afterwards so static callers can tell the service has ended.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start(); // 播放
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets the flags so the next play command starts fresh: pause false, state 0,
		// isRestartPlay true. Views are touched only when they are not null.
		Log.e("mediaPlayer", "onCompletion player over");
		if (mp != null) {
			pause = false;
			if(PlayMusicActivity.txtTime != null){
				PlayMusicActivity.txtTime.setText("播放完毕"); // 跟正在缓冲同一个地方显示
			}
			// 背景变 暂停
			if (PlayMusicActivity.play_music_play != null) {
				PlayMusicActivity.play_music_play
						.setImageResource(R.drawable.play);
			}
			// player播放停止
			PlayMusicActivity.isPlay = false;
			PlayMusicActivity.isRestartPlay = true;
			PlayMusicActivity.state = 0;
			if(CenterFragment.txtMusicInfo!=null){
				CenterFragment.txtMusicInfo.setVisibility(View.GONE);
			}
			if(CenterFragment.yoyoImg!=null){
				CenterFragment.yoyoImg.setVisibility(View.VISIBLE);
			}
			if(MusicListLayout.play_music_info!=null){
				MusicListLayout.play_music_info.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
	}
}
