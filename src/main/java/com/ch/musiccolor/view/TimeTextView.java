/*
 * Text view that counts down a bound MediaPlayer's remaining time, refreshing once a second while
 * running and formatting through Utils.getTime.
 */
package com.ch.musiccolor.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ch.musiccolor.service.Utils;

public class TimeTextView extends TextView implements Runnable {

	private boolean isRun;
	private MediaPlayer mp;
	private int nowTime;

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context) {
		super(context);
	}

	/**
	 * Only the first player bound is kept; later calls are ignored.
	 */
	public void bindMediaPlayer(MediaPlayer mp) {
		if (this.mp == null)
			this.mp = mp;
	}

	public boolean isRun() {
		return isRun;
	}

	/**
	 * Setting true refreshes immediately and starts the loop; false stops it at the next posted
	 * tick.
	 */
	public void setRun(boolean isRun) {
		this.isRun = isRun;
		this.run();
	}

	@Override
	public void run() {
		if (isRun && mp != null) {
			// Remaining milliseconds, e.g. duration 200000 minus position 50000 gives 150000.
			nowTime = mp.getDuration() - mp.getCurrentPosition();
			this.setText(Utils.getTime(nowTime));
			postDelayed(this, 1000);
		}
	}
}
