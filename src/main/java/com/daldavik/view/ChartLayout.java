package com.daldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the chart page (layout chart); CenterFragment finds its views.
 */
public class ChartLayout extends LinearLayout {

	public ChartLayout(Context context) {
		super(context);
	}

	public ChartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
