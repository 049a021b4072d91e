/*
 * A SeekBar that can be inflated from layout XML. Its updateProgress forwards to setProgress,
 * moving the thumb with or without animation.
 */
package com.cyvevex.wheresmyplaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DBSeekBarView extends SeekBar {

	public DBSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateProgress(int progress, boolean animate) {
		setProgress(progress, animate);
	}
}
