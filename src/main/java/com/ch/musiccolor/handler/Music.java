/*
 * Mutable bean for one song. Each field is set on its own through a setter and holds its Java
 * default (0, null or false) until then.
 */
package com.ch.musiccolor.handler;

/**
 * 一首歌曲，MyHandler 从 MediaStore 读出
 */
public class Music {
	/**
	 * The ids are ints here, while MusicImgUtil.getArtwork takes longs, so they pass there by
	 * widening.
	 */
	private int _id;
	private String singer;
	private String songName;
	private String songUrl;
	private int songTime;
	private int album_id;
	private String album;
	private int singer_id;
	/**
	 * A plain flag with no link to the other fields; nothing in this class stores it anywhere.
	 */
	private boolean like;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}

	public int getSongTime() {
		return songTime;
	}

	public void setSongTime(int songTime) {
		this.songTime = songTime;
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getSinger_id() {
		return singer_id;
	}

	public void setSinger_id(int singer_id) {
		this.singer_id = singer_id;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}
}
