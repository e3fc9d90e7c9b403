package com.daldavik.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The centre pane. It slides right to uncover the left pane or left to uncover the right one,
 * by the offset SlidingMenu gives it.
 */
public class SlidingView extends FrameLayout {

	/**
	 * -1: left pane open, 0: centre shown, 1: right pane open.
	 */
	public static int slidingState = 0;

	private int offset;
	private OnScrollOpenListener onScrollOpenListener;
	private OnScrollCloseListener onScrollCloseListener;
	private OnCloseClickListener onCloseClickListener;

	public SlidingView(Context context) {
		super(context);
	}

	void setOffset(int offset) {
		this.offset = offset;
	}

	void open(int state) {
		slidingState = state;
		scrollTo(state * offset, 0);
		if (onScrollOpenListener != null) {
			onScrollOpenListener.onScrollOpen(this);
		}
	}

	void close() {
		slidingState = 0;
		scrollTo(0, 0);
		if (onScrollCloseListener != null) {
			onScrollCloseListener.onScrollClose(this);
		}
	}

	/**
	 * While a side pane is open, touches outside the visible strip of the centre go to the pane
	 * below, and a tap on the strip asks to close the pane.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slidingState == 0) {
			return super.dispatchTouchEvent(ev);
		}
		float x = ev.getX() + getScrollX();
		if (x < 0 || x > getWidth()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && onCloseClickListener != null) {
			onCloseClickListener.onCloseClick(this);
		}
		return true;
	}

	void setOnScrollOpenListener(OnScrollOpenListener listener) {
		onScrollOpenListener = listener;
	}

	void setOnScrollCloseListener(OnScrollCloseListener listener) {
		onScrollCloseListener = listener;
	}

	void setOnCloseClickListener(OnCloseClickListener listener) {
		onCloseClickListener = listener;
	}

	void setCenterView(View view) {
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public interface OnScrollOpenListener {
		void onScrollOpen(SlidingView slidingView);
	}

	public interface OnScrollCloseListener {
		void onScrollClose(SlidingView slidingView);
	}

	public interface OnCloseClickListener {
		void onCloseClick(SlidingView slidingView);
	}
}
