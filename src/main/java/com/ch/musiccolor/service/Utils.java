/*
 * Holds the state and constants shared by the query handler, playback code and views. This covers
 * the static song, singer and album lists and the current track, the preference file and key
 * names, and the int codes used as query tokens, play commands, lyric states and list kinds. It
 * also saves liked song ids as one delimited preference string. It converts millisecond durations
 * to display text and LRC timestamps to milliseconds.
 */
package com.ch.musiccolor.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ch.musiccolor.handler.ArtistAndAlbum;
import com.ch.musiccolor.handler.Music;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	/**
	 * Replaced as a whole by MyHandler when the matching query finishes, and null until then.
	 */
	public static List<Music> allSongs;
	public static List<ArtistAndAlbum> singers;
	public static List<ArtistAndAlbum> albums;
	public static Music nowPlayMusic;

	public static final String SP_MAIN = "MusicColor";
	public static final String SP_LIST = "MusicList";
	public static final String SP_LIKES = "LikesMusic";

	public static final String NOWSONGSLIST = "NOWSONGSLIST";
	public static final String NOWLIST_ALLSONGS = "ALLSONGS";
	public static final String NOWLIST_LIKES = "LIKES";

	/**
	 * Query tokens echoed back to MyHandler.onQueryComplete; all int codes in this class, 0 to 14,
	 * are distinct.
	 */
	public static final int FIND_ALLSONGS = 10;
	public static final int FIND_SINGER = 11;
	public static final int FIND_ALBUM = 12;

	public static final int PLAY_PAUSE = 0;
	public static final int PLAY_RESUME = 1;
	public static final int PLAY_MODE_ONE = 2;
	public static final int PLAY_MODE_LOOP = 3;
	public static final int PLAY_MODE_RANDOM = 4;

	public static final int LRC_OK = 5;
	public static final int LRC_NO = 6;
	public static final int LRC_ERROR = 7;

	public static final int LIST_ALLSONGS = 8;
	public static final int LIST_LIKES = 9;
	public static final int LIST_SINGER = 13;
	public static final int LIST_ALBUM = 14;

	/**
	 * Parses the ids written by setLikes, so "12@7" gives [12, 7]; when the key is absent the
	 * sentinel default comes back and the list stays empty.
	 */
	public static List<Integer> getLikes(Context context){
		List<Integer> list = new ArrayList<Integer>();
		String str = context.getSharedPreferences(SP_LIKES, Context.MODE_PRIVATE).getString("LikeSongs", "fuck");
		if(!"fuck".equals(str)){
			String[] songs = str.split("@");
			for (int i = 0; i < songs.length; i++) {
				list.add(Integer.parseInt(songs[i]));
			}
			return list;
		}
		return list;
	}
	/**
	 * Joins the ids of liked songs in the given list with "@", so ids 12 and 7 give "12@7@",
	 * trimmed to "12@7". With none liked the key is removed, and getLikes then returns an empty
	 * list. Ids of songs not in the passed list are dropped, and commit writes before returning.
	 */
	public static void setLikes(Context context,List<Music> list){
		StringBuffer sb = new StringBuffer();
		SharedPreferences sp = context.getSharedPreferences(SP_LIKES, Context.MODE_PRIVATE);
		for (Music m : list) {
			if(m.isLike())
				sb.append(m.get_id()+"@");
		}
		SharedPreferences.Editor editor = sp.edit();
		if (sb.length() > 0) {
			String value = sb.substring(0, sb.length() - 1);
			editor.putString("LikeSongs", value);
		} else
			editor.remove("LikeSongs");
		editor.commit();
	}
	
	/**
	 * Formats milliseconds as zero-padded mm:ss. For example, 125000 is 125 seconds, which is 2
	 * minutes and 5 seconds, giving "02:05". Minutes wrap at 60, so hours are dropped.
	 */
	public static String getTime(long data){
		long l = data/1000;
		int s = (int) (l % 60);
		int m = (int) (l / 60 % 60);
		String time;
		if (m < 10 && s >= 10)
			time = "0" + m + ":" + s;
		else if (s < 10 && m < 10)
			time = "0" + m + ":" + "0" + s;
		else if(s < 10 && m >= 10)
			time = m + ":" + "0" + s;
		else
			time = m + ":" + s; 
		return time;
	}
	
	/**
	 * Converts an LRC timestamp such as "01:02.5" to milliseconds. Both separators become "@",
	 * giving 1, 2 and "5". The fraction is padded to "500", so (60 + 2) * 1000 + 500 = 62500, and
	 * without a fraction the milliseconds are 0.
	 */
	public static int getLrcTime(String timeStr) {
		String[] timeData = timeStr.replace(":", ".").replace(".", "@")
				.split("@");

		int minute = Integer.parseInt(timeData[0]);
		int second = Integer.parseInt(timeData[1]);
		// 秒 的 小数 可有 0 到 3 位
		int millisecond = timeData.length > 2 ? Integer
				.parseInt((timeData[2] + "00").substring(0, 3)) : 0;

		int currentTime = (minute * 60 + second) * 1000 + millisecond;
		return currentTime;
	}

}
