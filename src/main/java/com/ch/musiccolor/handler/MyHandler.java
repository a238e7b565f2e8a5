/*
 * Loads the results of background MediaStore audio queries into the shared lists in Utils. A
 * caller starts a query through the inherited AsyncQueryHandler methods, passing one of the Utils
 * FIND_ tokens. onQueryComplete switches on that token, turns each cursor row into a Music or
 * ArtistAndAlbum object, closes the cursor and replaces the matching static list. For the
 * all-songs query the cookie must be a SongsAdapter, and it is told to show either the liked songs
 * or every song. That call comes only after the new list is in place.
 */
package com.ch.musiccolor.handler;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;

import com.ch.musiccolor.adapter.SongsAdapter;
import com.ch.musiccolor.service.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyHandler extends AsyncQueryHandler {
	private Context context;
	/**
	 * Main preferences, read on each all-songs result to learn which list the user last chose.
	 */
	private SharedPreferences sp;

	public MyHandler(ContentResolver cr,Context context) { 
		super(cr);
		this.context = context;
		sp = context.getSharedPreferences(Utils.SP_MAIN, Context.MODE_PRIVATE);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		super.onQueryComplete(token, cookie, cursor);
		switch (token) {
		case Utils.FIND_ALLSONGS:
			System.out.println("MyHandler.onQueryComplete()--FIND_ALLSONGS");
			getAllSongs(cursor);
			SongsAdapter adapter = (SongsAdapter) cookie;
			// An unset choice reads as the empty string and falls through to showAllSong.
			if(sp.getString(Utils.NOWSONGSLIST, "").equals(Utils.NOWLIST_LIKES))
				adapter.showLikes();
			else
				adapter.showAllSong();
			break;
		case Utils.FIND_SINGER:
			System.out.println("MyHandler.onQueryComplete()--FIND_SINGER");
			getSingers(cursor);
			break;
			
		case Utils.FIND_ALBUM:
			System.out.println("MyHandler.onQueryComplete()--FIND_ALBUM");
			getAlbums(cursor);
			break;
		}
	}
	
	private void getAlbums(Cursor c){
		List<ArtistAndAlbum> albums = new ArrayList<ArtistAndAlbum>();
		// Each row becomes one entry holding the row id and album name, and the finished list
		// replaces Utils.albums as a whole after the cursor is closed.
		while (c.moveToNext()) {
			ArtistAndAlbum aaa = new ArtistAndAlbum();
			aaa.setId(c.getInt(c.getColumnIndex(Media._ID)));
			aaa.setName(c.getString(c.getColumnIndex(Media.ALBUM)));
			albums.add(aaa);
		}
		c.close();
		Utils.albums = albums;
	}
	private void getSingers(Cursor c){
		List<ArtistAndAlbum> singers = new ArrayList<ArtistAndAlbum>();
		while (c.moveToNext()) {
			ArtistAndAlbum aaa = new ArtistAndAlbum();
			aaa.setId(c.getInt(c.getColumnIndex(Media._ID)));
			aaa.setName(c.getString(c.getColumnIndex(Media.ARTIST)));
			singers.add(aaa);
		}
		c.close();
		Utils.singers = singers;

	}
	private void getAllSongs(Cursor c){
		List<Music> musics = new ArrayList<Music>();
		while (c.moveToNext()) {
			Music music = new Music();
			music.set_id(c.getInt(c.getColumnIndex(Media._ID)));
			music.setSinger(c.getString(c.getColumnIndex(Media.ARTIST)));
			music.setSongName(c.getString(c.getColumnIndex(Media.TITLE)));
			music.setSongUrl(c.getString(c.getColumnIndex(Media.DATA)));
			music.setSongTime(c.getInt(c.getColumnIndex(Media.DURATION)));
			music.setAlbum_id(c.getInt(c.getColumnIndex(Media.ALBUM_ID)));
			music.setAlbum(c.getString(c.getColumnIndex(Media.ALBUM)));
			music.setSinger_id(c.getInt(c.getColumnIndex(Media.ARTIST_ID)));
			// Like state is not a MediaStore column; it comes from the id list that Utils.setLikes
			// keeps in preferences.
			music.setLike(checkLike(c.getInt(c.getColumnIndex(Media._ID))));
			musics.add(music);
		}
		c.close();
		Utils.allSongs = musics;
	}
	/**
	 * Returns true when the id appears anywhere in the stored likes, reading that list from
	 * preferences again on each call.
	 */
	private boolean checkLike(int id){
		boolean result = false;
		List<Integer> list = Utils.getLikes(context);
		for (Integer i : list) {
			// The Integer is unboxed here, so ids are compared by value, not by reference.
			if(i == id)
				result = true;
		}
		return result;
	}
}
