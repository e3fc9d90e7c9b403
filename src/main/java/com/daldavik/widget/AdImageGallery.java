package com.daldavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.daldavik.view.CenterFragment;

/**
 * The banner gallery of the chart. Its positions run past the number of banners, so the
 * selected position is taken modulo that number to mark the current dot.
 */
public class AdImageGallery extends Gallery implements AdapterView.OnItemSelectedListener {

	private CenterFragment centerFragment;

	public AdImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
	}

	public void setCenterFragment(CenterFragment centerFragment) {
		this.centerFragment = centerFragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (centerFragment != null && !centerFragment.picUrlActList.isEmpty()) {
			CenterFragment.changePointView(position % centerFragment.picUrlActList.size());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
