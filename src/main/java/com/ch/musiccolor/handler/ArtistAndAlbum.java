/*
 * Plain holder of an id and a name, used as one entry under a ListMode column; both stay 0 and
 * null until set.
 */
package com.ch.musiccolor.handler;

/**
 * 歌手或专辑：编号和名称
 */
public class ArtistAndAlbum {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
