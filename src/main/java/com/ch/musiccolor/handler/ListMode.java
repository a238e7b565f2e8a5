/*
 * Pairs a column name with its artist or album entries.
 */
package com.ch.musiccolor.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单的一栏（专辑|歌手）和它的条目
 */
public class ListMode {
	private String name;
	/**
	 * Starts empty so the no-argument constructor never yields a null list, while its name stays
	 * null; the two-argument constructor replaces the list with the caller's own.
	 */
	private List<ArtistAndAlbum> objects = new ArrayList<ArtistAndAlbum>();

	public ListMode() {
	}

	public ListMode(String name, List<ArtistAndAlbum> objects) {
		this.name = name;
		this.objects = objects;
	}

	public String getName() {
		return name;
	}

	public List<ArtistAndAlbum> getObjects() {
		return objects;
	}
}
