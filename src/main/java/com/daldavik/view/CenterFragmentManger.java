package com.daldavik.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.daldavik.R;
import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.anim.Rotate3dAnimation;

/**
 * Fragment管理类.
 */
public class CenterFragmentManger {

    /**
     * One instance at a time: a fragment with another container, such as a recreated activity's,
     * or one that has a container where the instance has none yet, gets a new instance; a null
     * argument keeps the current one.
     */
    private static CenterFragmentManger manger;
    
    private DaldaVikActivity ymactivity;
    
    private ChartLayout chartLayout;
    
    private MusicListLayout musicListLayout;
    
    private ViewGroup container;
    
    // 正向的视图
    private View forwardView;
    
    private View currentView;
    
    /**
     * True after the music list was requested, false after the chart; static, so it is shared by
     * all callers.
     */
    public static boolean flag;
    
    public static synchronized CenterFragmentManger getInstance(CenterFragment activity) {
        if (manger == null || (activity != null && manger.container != activity.getContainer())) {
            manger = new CenterFragmentManger(activity);
        }
        return manger;
    }
    
    /**
     * 构造函数
     */
    private CenterFragmentManger(CenterFragment activity) {
        // The hosting activity must be a DaldaVikActivity or this cast throws.
        ymactivity = (DaldaVikActivity) activity.getActivity();
        if (ymactivity == null) {
            manger = null;
        } else {
            container = activity.getContainer();
        }
    }
    
    public ChartLayout forwardChart() {
        if (chartLayout == null) {
            // Inflated without a parent, so the root's XML layout params are not applied; the root
            // must be a ChartLayout.
            chartLayout = (ChartLayout) LayoutInflater.from(ymactivity).inflate(R.layout.chart, null);
        }
        // Dropping the list makes the next forwardMusicList() inflate a fresh one, while the chart
        // is kept and reused.
        musicListLayout = null;
        forward(chartLayout);
        flag = false;
        return chartLayout;
    }
    
    public void forwardPlayer() {

    }
    
    public void forwardMusicList() {
        if (musicListLayout == null) {
            musicListLayout = (MusicListLayout) LayoutInflater.from(ymactivity).inflate(R.layout.music_list, null);
        }
        ymactivity.showCenter();
        flag = true;
        // currentView changes only when the flip's second half ends, so during a flip this check
        // still sees the old view.
        if (!(currentView instanceof MusicListLayout)) {
            forward(musicListLayout);
        }
    }
    
    public void forwardSearchResult() {

    }
    
    /**
     * The first view is added with no animation; later ones flip, with the swap at the edge-on
     * point.
     */
    private void forward(View forwardView) {
        if (currentView == null) {
            currentView = forwardView;
            container.addView(forwardView);
        } else {
            this.forwardView = null;
            this.forwardView = forwardView;
            if (forwardView instanceof ChartLayout) {
                // The chart turns 360→270, then 90→0; other views turn 0→90, then 270→360, so the
                // swap lands where the container is edge-on.
                applyRotation(-1, 360, 270);
            } else {
                applyRotation(1, 0, 90);
            }
        }
    }
    
    /**
     * 设置3D转场效果.
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(
                start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        // Holds the container at the edge-on angle until SwapViews starts the second half, so the
        // old view does not flash back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));
        container.startAnimation(rotation);
    }
    
    // This class listens for the end of the first half of the animation.
    // It then posts a new action that effectively swaps the views when the container
    // is rotated 90 degrees and thus invisible.
    final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;
        
        public DisplayNextView(int position) {
            mPosition = position;
        }
        
        @Override
        public void onAnimationStart(Animation animation) {
            Log.d("", "onAnimationStart--------------->");
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted rather than run here, so the swap happens after this callback returns, on the
            // UI thread.
            container.post(new SwapViews(mPosition));
            Log.d("", "onAnimationEnd--------------->");
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
            Log.d("", "onAnimationRepeat--------------->");
        }
    }
    
    // This class is responsible for swapping the views and start the second
    // half of the animation. It empties the container, because a flip started while another was
    // in its second half replaces that half before it sets currentView, and only one view may show.
    final class SwapViews implements Runnable {
        private final int mPosition;
        
        public SwapViews(int position) {
            mPosition = position;
        }
        
        public void run() {
            final float centerX = container.getWidth() / 2.0f;
            final float centerY = container.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            
            if (mPosition > -1) {
                currentView.setVisibility(View.GONE);
                container.removeAllViews();
                
                container.addView(forwardView);
                forwardView.setVisibility(View.VISIBLE);
                forwardView.requestFocus();
                
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
            } else {
                currentView.setVisibility(View.GONE);
                container.removeAllViews();
                container.addView(forwardView);
                
                forwardView.setVisibility(View.VISIBLE);
                forwardView.requestFocus();
                
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }
            
            rotation.setDuration(300);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            
            rotation.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d("", "Back onAnimationEnd--------------->");
                    // Only now does currentView become the new view, and forwardView is cleared
                    // for the next flip.
                    currentView = null;
                    currentView = forwardView;
                    
                    forwardView = null;
                    
                }
            });
            container.startAnimation(rotation);
        }
    }
}
