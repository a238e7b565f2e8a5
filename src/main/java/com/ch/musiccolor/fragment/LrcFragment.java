/*
 * Shows lyrics for the playing song in an LrcHtmlView bound to the activity's media player. setLrc
 * first looks in shared preferences for an entry keyed by singer and song name, and loads it when
 * external storage is mounted. Otherwise netLrc fetches the lyrics on a background thread and
 * reports the outcome through the handler, which updates the view. The worker and the handler
 * share the content field. setSP and onCreateView save and restore the lyric text that was last on
 * screen.
 */
package com.ch.musiccolor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ch.musiccolor.IndexActivity;
import com.ch.musiccolor.R;
import com.ch.musiccolor.service.SearchLRC;
import com.ch.musiccolor.service.Utils;
import com.ch.musiccolor.view.LrcContent;
import com.ch.musiccolor.view.LrcHtmlView;

public class LrcFragment extends Fragment {
	private LrcHtmlView lrcHtmlView;
	private MediaPlayer player;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private SearchLRC searchLRC;
	private LrcContent content;
	/**
	 * Created together with the fragment, so it handles messages on the thread that constructed
	 * it; the netLrc worker posts LRC_ERROR, LRC_NO or LRC_OK here, keeping all view updates off
	 * the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Utils.LRC_ERROR:// 无网络或连接不到服务器
				lrcHtmlView
						.setText(Html
								.fromHtml("<h1><font color='white'>连接不到服务器!</font></h1>"));
				break;
			case Utils.LRC_NO:
				lrcHtmlView
						.setText(Html
								.fromHtml("<h1><font color='white'>没有搜索到歌词!</font></h1>"));
				break;
			case Utils.LRC_OK:
				// content was assigned by the worker thread before it sent this message.
				lrcHtmlView.setLrc(content);
				lrcHtmlView.setRun(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		IndexActivity activity = (IndexActivity) getActivity();
		player = activity.getMediaPlayer();

		sp = getActivity().getSharedPreferences(Utils.SP_MAIN,
				Context.MODE_PRIVATE);
		lrcHtmlView = new LrcHtmlView(getActivity());
		lrcHtmlView.setBackgroundResource(R.color.T_FG_black_bg);
		lrcHtmlView.setGravity(Gravity.CENTER);
		lrcHtmlView.bindMP(player);
		// The saved text is restored only when the playSP flag is set; otherwise the view keeps
		// its default content.
		if (sp.getBoolean("playSP", false)) {
			lrcHtmlView
					.setText(Html.fromHtml(sp.getString("LrcProcess",
							"<h1>播放后自动匹配歌词</h1>")));
		}
		return lrcHtmlView;
	}

	/**
	 * Stores the lyric text currently on screen under LrcProcess, for onCreateView to show next
	 * time.
	 */
	public void setSP() {
		editor = sp.edit();
		editor.putString("LrcProcess", lrcHtmlView.getNow());
		editor.commit();
	}

	public void setRun(boolean run) {
		lrcHtmlView.setRun(run);
	}

	public void setLrc(String songName, String singer) {
		lrcHtmlView.clear();
		lrcHtmlView.setText(Html
				.fromHtml("<h1><font color='white'>正在搜索歌词...</font></h1>"));
		// The key is the singer, a dash, then the song name, e.g. singer A and song B give A-B.
		// The default string doubles as a not-cached marker, so both a missing key and a key set
		// to that marker by put lead to a network search.
		String isHave = sp.getString(singer + "-" + songName, "fuck");
		if ("fuck".equals(isHave)) {
			netLrc(songName, singer);
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The stored value is handed to LrcHtmlView, whose boolean result tells whether
				// loading worked. On failure, or when storage is not mounted, the entry is reset
				// to the marker before searching online.
				if (lrcHtmlView.setLrc(isHave)) {
					lrcHtmlView.setRun(true);
				} else {
					put(singer, songName, "fuck");
					netLrc(songName, singer);
				}
			} else {
				put(singer, songName, "fuck");
				netLrc(songName, singer);
			}
		}

	}

	private void put(String singer, String songName, String vlue) {
		editor = sp.edit();
		editor.putString(singer + "-" + songName, vlue);
		editor.commit();
	}

	private void netLrc(String songName, String singer) {
		final String musicName = songName;
		final String singerName = singer;
		new Thread(new Runnable() {

			@Override
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// With no active or available network, no search is attempted and the handler gets
				// LRC_ERROR.
				if (info != null && info.isAvailable()) {
					try {
						searchLRC = new SearchLRC(musicName, singerName,
								getActivity());
						content = searchLRC.fetchLyric();

						// A result counts only if it holds at least one lyric line. A null or
						// empty result becomes LRC_NO, and any exception during the search becomes
						// LRC_ERROR.
						if (content != null && content.getLrc().size() > 0) {
							handler.sendEmptyMessage(Utils.LRC_OK);
						} else {
							handler.sendEmptyMessage(Utils.LRC_NO);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Utils.LRC_ERROR);
					}
				} else {
					handler.sendEmptyMessage(Utils.LRC_ERROR);
				}
			}
		}).start();
	}
}
