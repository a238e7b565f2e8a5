/*
 * Declares the playback operations a binder offers: setup with a MediaPlayer, playing a URL, and
 * toggling pause or resume.
 */
package com.ch.musiccolor.inner;

import android.media.MediaPlayer;

public interface MC_Binder {
		public void initData(MediaPlayer mp);
		public void playMusic(String url);
		public void resumeOrPauseMusic();
		public void resumeOrPauseMusic(int i);
}
