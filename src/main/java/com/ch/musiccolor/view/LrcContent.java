/*
 * Holds lyric metadata and lines. Each field is set from outside, and getLrc hands out the live
 * list so that callers fill it directly.
 */
package com.ch.musiccolor.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 一首歌的歌词：标题、歌手、专辑、制作者、偏移，
 * 和按时间排列的歌词行 Object[]{Integer 毫秒, String 歌词}
 */
public class LrcContent {
	private String ti;
	private String ar;
	private String al;
	private String by;
	private int offset;
	/**
	 * Each entry is a two-element Object[], and readers cast element 0 to Integer and element 1 to
	 * String. Nothing here sorts the list.
	 */
	private List<Object[]> lrc = new ArrayList<Object[]>();

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getAr() {
		return ar;
	}

	public void setAr(String ar) {
		this.ar = ar;
	}

	public String getAl() {
		return al;
	}

	public void setAl(String al) {
		this.al = al;
	}

	public String getBy() {
		return by;
	}

	public void setBy(String by) {
		this.by = by;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public List<Object[]> getLrc() {
		return lrc;
	}
}
