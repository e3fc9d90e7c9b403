/*
 * Lays out three panes: the centre pane sits in a SlidingView added during construction, and each
 * side pane is inserted at index 0 so it is drawn beneath it. setAlignScreenWidth must run before
 * setLeftView and setRightView, since they size the side panes from offset. Open state lives in
 * the static SlidingView.slidingState, so show, showCenterView and isCenter all read one value
 * shared by every instance.
 */
package com.daldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Three panes: the left and right panes lie under the centre pane, which slides aside to show
 * one of them.
 */
public class SlidingMenu extends RelativeLayout {

	private View leftView;
	private View rightView;
	private SlidingView slidingView;
	/**
	 * Width given to each side pane; it stays 0 until setAlignScreenWidth is called.
	 */
	private int offset;

	public SlidingMenu(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		slidingView = new SlidingView(context);
		addView(slidingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * offset is how far the centre pane slides, and so the width of each side pane.
	 */
	public void setAlignScreenWidth(int screenWidth, int offset) {
		this.offset = offset;
		slidingView.setOffset(offset);
	}

	public void setLeftView(View view) {
		LayoutParams lp = new LayoutParams(offset, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		leftView = view;
		// Index 0 places the pane under the sliding view, so it shows only where the centre has
		// slid off.
		addView(view, 0, lp);
	}

	public void setRightView(View view) {
		LayoutParams lp = new LayoutParams(offset, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		rightView = view;
		addView(view, 0, lp);
	}

	public void setCenterView(View view) {
		slidingView.setCenterView(view);
	}

	public void showLeftView() {
		show(-1);
	}

	public void showRightView() {
		show(1);
	}

	/**
	 * state is -1 for the left pane and 1 for the right. Asking again for the pane already open
	 * closes it, so each show call toggles; otherwise only the requested pane is made visible
	 * before the centre slides.
	 */
	private void show(int state) {
		if (SlidingView.slidingState == state) {
			showCenterView();
			return;
		}
		leftView.setVisibility(state == -1 ? VISIBLE : INVISIBLE);
		rightView.setVisibility(state == 1 ? VISIBLE : INVISIBLE);
		slidingView.open(state);
	}

	public void showCenterView() {
		if (SlidingView.slidingState != 0) {
			slidingView.close();
		}
	}

	public boolean isCenter() {
		return SlidingView.slidingState == 0;
	}

	public void setOnScrollOpenListener(SlidingView.OnScrollOpenListener listener) {
		slidingView.setOnScrollOpenListener(listener);
	}

	public void setOnScrollCloseListener(SlidingView.OnScrollCloseListener listener) {
		slidingView.setOnScrollCloseListener(listener);
	}

	public void setOnCloseClickListener(SlidingView.OnCloseClickListener listener) {
		slidingView.setOnCloseClickListener(listener);
	}
}
