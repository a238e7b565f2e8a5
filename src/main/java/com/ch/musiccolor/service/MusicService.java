/*
 * Holds a MediaPlayer handed over through initData and lets a bound client drive it through the
 * MyBinder that onBind returns. initData must run before any play or pause call, because all of
 * them act on that one shared player.
 */
package com.ch.musiccolor.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.ch.musiccolor.inner.MC_Binder;

import java.io.IOException;

/**
 * 播放 服务：通过 MC_Binder 操作 IndexActivity 给的 MediaPlayer
 */
public class MusicService extends Service {

	private MediaPlayer mp;

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	class MyBinder extends Binder implements MC_Binder {

		// 初始化 播放器
		@Override
		public void initData(MediaPlayer mediaPlayer) {
			mp = mediaPlayer;
		}

		// 从头 播放 该路径的 歌曲，播放 不了 时 抛出 异常
		@Override
		public void playMusic(String url) {
			try {
				// reset puts the player back in the idle state, which is the only state where
				// setDataSource is accepted, so a new song can replace one that is already
				// playing.
				mp.reset();
				mp.setDataSource(url);
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				// The IOException is rewrapped as an unchecked exception, so a song that can't be
				// opened reaches the caller as an IllegalStateException.
				throw new IllegalStateException(e);
			}
		}

		// 播放|暂停 切换
		@Override
		public void resumeOrPauseMusic() {
			if (mp != null) {
				resumeOrPauseMusic(mp.isPlaying() ? Utils.PLAY_PAUSE
						: Utils.PLAY_RESUME);
			}
		}

		// Utils.PLAY_PAUSE 暂停，Utils.PLAY_RESUME 继续
		@Override
		public void resumeOrPauseMusic(int i) {
			if (mp == null) {
				return;
			}
			// A request that already matches the player's state does nothing, and so does any
			// other value of i.
			if (i == Utils.PLAY_PAUSE && mp.isPlaying()) {
				mp.pause();
			} else if (i == Utils.PLAY_RESUME && !mp.isPlaying()) {
				mp.start();
			}
		}
	}
}
