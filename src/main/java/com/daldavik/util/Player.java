/*
 * Streams audio from one URL through a MediaPlayer and mirrors playback on a SeekBar and two
 * TextViews. A Timer task ticks once a second on its own thread and, while audio plays and the bar
 * is not held, sends an empty message to a Handler that updates the elapsed-time text and bar
 * position. Buffering callbacks set the bar's secondary progress, and a completed seek redraws the
 * bar and resumes playback. callIsComing and callIsDown save and restore the position around an
 * interruption. stop() and the timer task share the Player lock, so a tick never reads the player
 * while it is being released.
 */
package com.daldavik.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐播放控件.
 */
public class Player implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener, OnSeekCompleteListener {

    /**
     * Becomes null once stop() releases it; the timer task and the handler check for that, the
     * task under the same lock as stop().
     */
    public MediaPlayer mediaPlayer; 
    private SeekBar skbProgress;
    
    /** 视频网址 */
    private String videoUrl;
    
    /** 开始播放时间 */
    TextView startTxt;
    
    /** 停止播放时间 */
    TextView endTxt;
    
    /** 计时器, cancelled by stop() */
    private Timer mTimer = new Timer();
    
    /**
     * Milliseconds saved by callIsComing; 0 means there is nothing to resume, and callIsDown
     * resets it to 0 after using it.
     */
    private int playPosition;
    
    /**
     * True only after pause() paused a playing player, so the next pause() call knows to resume.
     */
    boolean pause;
    
    /**
     * 构造函数
     */
    public Player(SeekBar skbProgress, String videoUrl, TextView tv1, TextView tv2) {
        
        this.skbProgress = skbProgress;
        this.videoUrl = videoUrl;
        this.startTxt = tv1;
        this.endTxt = tv2;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this); 
            mediaPlayer.setOnCompletionListener(this);
        }catch (Exception e){
            Log.e("mediaPlayer", "error", e);      
        } 
        // The first tick runs at once and the rest every 1000 ms until stop() cancels the timer;
        // it is scheduled even if the setup above threw.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void callIsComing() {
        if (mediaPlayer.isPlaying()) {
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }
    
    public void callIsDown() {
        if (playPosition > 0) {
            // A stopped MediaPlayer must be prepared again before it can start, so playback goes
            // through playUrl, which reloads the URL and seeks to the saved offset.
            playUrl(playPosition);
            playPosition = 0;
        }
    }
    
    /**
     * 播放
     */
    public void play(){
        mediaPlayer.start();
    }
    
    /** 
     * @param pmSeconds 时间
     */
    public void playUrl(int pmSeconds) {
        try {
            // reset() returns the player to its idle state, which setDataSource requires whatever
            // state it was in before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();//缓存  
            // Installed after prepare() returns, this listener replaces the Player itself as the
            // prepared listener and carries the start offset.
            mediaPlayer.setOnPreparedListener(new MyPreparedListener(pmSeconds));
            
            int time = mediaPlayer.getDuration();
            endTxt.setText(getFormatTime(time));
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
    
    /** 流媒体准备就绪 */
    private final class MyPreparedListener implements OnPreparedListener {
        private int playPosition;

        public MyPreparedListener(int playPosition) {
            this.playPosition = playPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();  //准备好了，开始播放  
            // Only a positive offset seeks, and the seek's completion reaches onSeekComplete; 0
            // plays from the beginning.
            if(playPosition > 0){  //如果大于0，就跳转到该位置  
                mediaPlayer.seekTo(playPosition);  
            } 
        }
    }
  
    /**
     * 暂停  
     */
    public boolean pause() {
        // Playing means pause and set the flag; paused by this method means start and clear it;
        // any other state changes nothing and returns false.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();  
            pause = true;
        } else if (pause) {
            mediaPlayer.start();  
            pause = false;
        }  
        return pause;
    }  
  
    /**
     * 停止: releases the player whether it is playing, paused or not started yet.
     */
    public synchronized void stop(){  
        // Runs under the same lock as the timer task, so a tick in progress finishes before
        // release and later ticks find mediaPlayer null.
        mTimer.cancel();
        if (mediaPlayer != null) {  
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();  
            }
            mediaPlayer.release();  
            mediaPlayer = null;  
        }  
    }  
  
    @Override
    public void onPrepared(MediaPlayer mp) {       
        mp.start();
        Log.e("mediaPlayer", "onPrepared");   
    }  
  
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion player over");       
    }  
  
    @Override
    public void onBufferingUpdate(MediaPlayer mpArgs0, int bufferingProgress) {
        skbProgress.setSecondaryProgress(bufferingProgress);
        // The value computed here is only logged; the bar position itself is set by the handler.
        if (mediaPlayer.getDuration() != 0) {
            int currentProgress = skbProgress.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration(); 
            Log.e(currentProgress + "% play", bufferingProgress + "% buffer");  
        }
    }
    /** 
     * 在进度显示的同时，显示开始播放到结束的时间。
     */
    TimerTask mTimerTask = new TimerTask() {
        public void run() {
            synchronized (Player.this) {
                if (mediaPlayer == null)
                    return;

                // Updates are skipped while the user presses the bar, so a drag in progress is not
                // overwritten.
                if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                    // The view update is handed to the handler so it runs on the handler's thread,
                    // not the timer thread.
                    handleProgress.sendEmptyMessage(0); // 发送消息  
                }
            }
        }
    };
  
    Handler handleProgress = new Handler() {
        public void handleMessage(Message msg) {
            // A message sent before stop() can arrive after it.
            if (mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            startTxt.setText(getFormatTime(position));
            if (duration > 0) {
                // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）   
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
            }
        };
    };
    
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        System.out.println("mp 定位完成 ---------- " + mp.getCurrentPosition());
        // 在定位完成后调用    
        // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）   
        int currentProgress = skbProgress.getMax() * mp.getCurrentPosition() / mp.getDuration();
        skbProgress.setProgress(currentProgress);
        // Playback resumes here, so a seek from MyPreparedListener or any other seek ends in a
        // playing state.
        mp.start();
    }
    
    private static String getFormatTime(int time) {
        return Util.getFormatTime(time);
    }
}
