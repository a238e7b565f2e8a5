/*
 * Seek bar that polls a bound MediaPlayer every second, copying its duration into max and its
 * position into progress while running.
 */
package com.ch.musiccolor.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ProcessBar extends SeekBar implements Runnable {

	private MediaPlayer mp;
	private boolean isRun;

	public ProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProcessBar(Context context) {
		super(context);
	}

	public boolean isRun() {
		return isRun;
	}

	/**
	 * Setting true does one update now and starts the one-second loop; setting false makes the
	 * next posted tick return without reposting.
	 */
	public void setRun(boolean isRun) {
		this.isRun = isRun;
		this.run();
	}

	public void bindMediaPlayer(MediaPlayer mp) {
		if (this.mp == null)
			this.mp = mp;
	}

	@Override
	public void run() {
		if (isRun && mp != null) {
			setMax(mp.getDuration());
			setProgress(mp.getCurrentPosition());
			// Reaching the end clears the flag, so the tick posted just below stops the loop.
			if (getMax() == mp.getCurrentPosition())
				isRun = false;
			postDelayed(this, 1000);
		}
	}
}
