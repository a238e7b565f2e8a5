/*
 * Holds the song list for a list view and switches it between all songs, one singer's or one
 * album's songs, and liked songs, each drawn from the shared Utils.allSongs. Each show method
 * replaces the backing list and calls notifyDataSetChanged so the view redraws. showAllSong and
 * showLikes also commit which list is current to the SP_MAIN preferences under NOWSONGSLIST, while
 * the singer and album views leave that key unchanged. getView builds each row from the current
 * list and marks the row whose song is Utils.nowPlayMusic.
 */
package com.ch.musiccolor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ch.musiccolor.R;
import com.ch.musiccolor.handler.ArtistAndAlbum;
import com.ch.musiccolor.handler.Music;
import com.ch.musiccolor.service.Utils;

import java.util.ArrayList;
import java.util.List;

public class SongsAdapter extends BaseAdapter {
	private Context context;
	private List<Music> musics = new ArrayList<Music>();
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;

	public SongsAdapter(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(Utils.SP_MAIN, Context.MODE_PRIVATE);
	}

	public void showSinger(ArtistAndAlbum artistAndAlbum) {
		List<Music> oks = new ArrayList<Music>();
		for (Music music : Utils.allSongs) {
			// Matching is by numeric id: a song is kept when its singer id equals the given
			// entry's id.
			if (artistAndAlbum.getId() == music.getSinger_id()) {
				oks.add(music);
			}
		}
		musics = oks;
		notifyDataSetChanged();
	}

	/**
	 * 显示某个专辑
	 */
	public void showAlbum(ArtistAndAlbum artistAndAlbum) {
		List<Music> oks = new ArrayList<Music>();
		for (Music music : Utils.allSongs) {
			if (artistAndAlbum.getId() == music.getAlbum_id()) {
				oks.add(music);
			}
		}
		musics = oks;
		notifyDataSetChanged();
	}

	/**
	 * 显示所有歌曲
	 */
	public void showAllSong() {
		// The adapter now holds the same list object as Utils.allSongs, not a copy, so changes to
		// that list appear here after the next notifyDataSetChanged.
		musics = Utils.allSongs;
		notifyDataSetChanged();
		editor = sp.edit();
		editor.putString(Utils.NOWSONGSLIST, Utils.NOWLIST_ALLSONGS);
		editor.commit();
	}

	/**
	 * 显示喜欢
	 */
	public void showLikes() {
		List<Music> oks = new ArrayList<Music>();
		for (Music music : Utils.allSongs) {
			if (music.isLike())
				oks.add(music);
		}
		musics = oks;
		notifyDataSetChanged();
		editor = sp.edit();
		editor.putString(Utils.NOWSONGSLIST, Utils.NOWLIST_LIKES);
		editor.commit();

	}

	/**
	 * 获取数据
	 */
	public List<Music> getData() {
		return musics;
	}

	/**
	 * 获取位置
	 */
	public int getPosition(Music music) {
		// indexOf compares with equals and returns -1 when the song is not in the current list.
		return musics.indexOf(music);
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions fall back to the first song; on an empty list the get(0) call
		// throws.
		if (position >= 0 && position < musics.size())
			return musics.get(position);
		return musics.get(0);
	}

	@Override
	public long getItemId(int position) {
		return musics.get(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Music music = musics.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.song, null);
		}
		CheckBox isLikeSong = (CheckBox) convertView
				.findViewById(R.id.isLikeSong);
		TextView lv_name = (TextView) convertView.findViewById(R.id.lv_songname);
		TextView lv_user = (TextView) convertView.findViewById(R.id.lv_songuser);
		TextView lv_time = (TextView) convertView.findViewById(R.id.lv_songtime);
		CheckBox isPlayingSong = (CheckBox) convertView
				.findViewById(R.id.isPlayingSong);
		// Identity comparison: only the exact Music instance held in nowPlayMusic is marked. Both
		// checkboxes are set on every call because a recycled row keeps its previous checked
		// state.
		if (Utils.nowPlayMusic != null && music == Utils.nowPlayMusic) {
			isPlayingSong.setChecked(true);
		} else {
			isPlayingSong.setChecked(false);
		}
		isLikeSong.setChecked(music.isLike());
		// Numbering starts at 1, so position 0 shows "1." before the song name.
		lv_name.setText(position + 1 + "." + music.getSongName());
		lv_user.setText(music.getSinger());
		String time = Utils.getTime(music.getSongTime());
		lv_time.setText(time);
		return convertView;
	}

}
