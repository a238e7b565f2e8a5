/* Stand-in for the device's MediaStore audio provider (authority "media"): the songs a run inserts,
 * the artists and albums derived from them, and album art that a run gives a picture. */
package com.ch.musiccolor.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database lives in memory, so each run starts empty, unlike the device's persistent
		// media store.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
				+ " artist_id INTEGER, album TEXT, album_id INTEGER, _data TEXT, duration INTEGER, date_added INTEGER)");
		db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(*) AS number_of_tracks"
				+ " FROM media GROUP BY artist_id");
		db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist FROM media GROUP BY album_id");
		db.execSQL("CREATE TABLE albumart (_id INTEGER PRIMARY KEY, album_id INTEGER UNIQUE, _data TEXT)");
		return true;
	}

	// content://media/external/audio/{media|artists|albums|albumart}[/id]
	private static String table(Uri uri) {
		return uri.getPathSegments().get(2);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		if (table(uri).equals("media")) {
			values.put("artist_id", idOf("artist", values.getAsString("artist")));
			values.put("album_id", idOf("album", values.getAsString("album")));
		}
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
	}

	// the id of an artist or album: the one its name already has, else the next free one
	private long idOf(String column, String name) {
		return DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + column + "_id FROM media WHERE " + column
				+ " = ?), (SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM media))", new String[] { name });
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = db.query("albumart", new String[] { "_data" }, "album_id = ?",
				new String[] { uri.getLastPathSegment() }, null, null, null);
		try {
			if (!table(uri).equals("albumart") || !c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			c.close();
		}
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and returns 0, whereas the real media provider updates the matching
		// rows.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, unlike the real provider.
		return 0;
	}
}
