/*
 * Loads an album's cover as a Bitmap from the media provider's album-art URI, and falls back to a
 * bundled drawable or to null when no cover can be read.
 */
package com.ch.musiccolor.service;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ch.musiccolor.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 歌曲 专辑图片
 */
public class MusicImgUtil {

	private static final Uri ALBUM_ART = Uri
			.parse("content://media/external/audio/albumart");

	// 从 MediaStore 读 专辑图片；没有时 allowDefault 给 默认图片，否则 null
	public static Bitmap getArtwork(Context context, long songId,
			long albumId, boolean allowDefault, boolean small) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, so a 400x400 cover
		// comes out 100x100. The same options also shrink the fallback drawable.
		opts.inSampleSize = small ? 4 : 1;
		try {
			// Only albumId picks the cover. A missing cover throws FileNotFoundException, which is
			// an IOException and lands in the catch below.
			InputStream in = context.getContentResolver().openInputStream(
					ContentUris.withAppendedId(ALBUM_ART, albumId));
			Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			if (bm != null) {
				return bm;
			}
		} catch (IOException e) {
			// 没有 专辑图片
		}
		return allowDefault ? BitmapFactory.decodeResource(
				context.getResources(), R.drawable.songimg, opts) : null;
	}
}
