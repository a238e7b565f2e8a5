/*
 * Covers lyric loading through IndexActivity and SearchLRC, and the song info page. Lyric files
 * are written into a temporary folder, which a LyricServer stub is given along with the app's
 * lyric server address. afterSearch waits for the background search to answer, and lrcView,
 * lrcText and isNow read what LrcHtmlView shows. Tests that never call serve have no server at
 * that address.
 */
package com.ch.musiccolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ch.musiccolor.service.SearchLRC;
import com.ch.musiccolor.service.Utils;
import com.ch.musiccolor.stubs.LyricServer;
import com.ch.musiccolor.view.LrcContent;
import com.ch.musiccolor.view.LrcHtmlView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;

/** Lyrics from the lyric server or the cached file, and the song info page. */
public class LyricsAndInfoTest extends AppTestBase {
	@Rule
	public TemporaryFolder lyrics = new TemporaryFolder();
	private LyricServer server;

	@Before
	public void sdCard() {
		// SearchLRC saves under external storage, so the card is reported as mounted before each
		// test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		// Some tests stop the server themselves and clear the field, so it is not stopped twice.
		if (server != null) {
			server.stop();
		}
	}

	private void serve() throws IOException {
		server = new LyricServer(lyrics.getRoot(), app.getString(R.string.lrc_server));
	}

	private void lyric(String name, String lrc) throws IOException {
		Files.write(new File(lyrics.getRoot(), name).toPath(), lrc.getBytes("utf-8"));
	}

	private String lrcText() {
		return lrcView(activity.findViewById(R.id.showPages)).getText().toString();
	}

	/** Whether LrcHtmlView shows this line as the current one (the white one). */
	private boolean isNow(String line) {
		// The current line is found by its markup in getNow: the line's text comes right after
		// "white'>" and before the next tag.
		return lrcView(activity.findViewById(R.id.showPages)).getNow().contains("white'>" + line + "<");
	}

	private static LrcHtmlView lrcView(View view) {
		// Children are searched before the view itself, and the first match wins.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				LrcHtmlView found = lrcView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return view instanceof LrcHtmlView ? (LrcHtmlView) view : null;
	}

	/** The lyric page's text once LrcFragment's search thread has answered; it shows asking till then. */
	private String afterSearch(String asking) throws InterruptedException {
		// Polls at most 250 times at 20 ms each, about 5 s. Each idle lets the search thread's
		// answer, posted to the main looper, reach the view. It returns whatever text is shown at
		// the end, even if that is still the asking text.
		for (int i = 0; i < 250 && lrcText().contains(asking); i++) {
			Thread.sleep(20);
			idle();
		}
		return lrcText();
	}

	@Test
	public void lyricFromServerFollowsPlaybackThenComesFromCachedFile() throws Exception {
		StringBuilder lrc = new StringBuilder("[ti:Song]\n[ar:Cid]\n");
		for (int i = 1; i <= 8; i++) {// line 2 comes back at 7 s, in place of a line 7
			if (i != 7) {
				lrc.append(i == 2 ? "[00:02.00][00:07.00]" : "[00:0" + i + ".00]").append("line ").append(i).append("\n");
			}
		}
		lyric("Cid-Song.lrc", lrc.toString());
		serve();
		song("Song", "Cid", "Y", 61000);
		start();
		ListView list = playFromList(0);
		afterSearch("正在搜索歌词");

		idleFor(1500);
		assertTrue(lrcText().contains("line 1"));
		assertFalse(lrcText().contains("line 6"));
		idleFor(6000);
		assertTrue(isNow("line 2"));
		assertFalse(lrcText().contains("line 1"));

		// SearchLRC stores the saved file's path under the key "singer-title".
		String cached = app.getSharedPreferences("MusicColor", Context.MODE_PRIVATE).getString("Cid-Song", null);
		assertTrue(new File(cached).isFile());
		server.stop();
		server = null;
		tap(list, 0);// plays again, from the cached file
		idleFor(2500);
		assertTrue(lrcText().contains("line 2"));
		idleFor(5000);
		assertTrue(isNow("line 2"));
	}

	@Test
	public void cachedFileReadsTimesWithoutHundredthsAndAnUnreadableOneComesFromServer() throws Exception {
		File cached = lyrics.newFile("cached.lrc");
		// Tags without hundredths; at 3.5 s the 3 s line is current.
		Files.write(cached.toPath(), "[00:01]line 1\n[00:03]line 2\n[00:05]line 3\n[00:07]line 4\n".getBytes("utf-8"));
		app.getSharedPreferences("MusicColor", Context.MODE_PRIVATE).edit().putString("Cid-Song", cached.getPath()).commit();
		song("Song", "Cid", "Y", 61000);
		start();
		ListView list = playFromList(0);
		idleFor(3500);
		assertTrue(isNow("line 2"));

		// Rewriting the cached file with a tag that is not a time tag leaves it with no readable
		// lyric, so the next play asks the server.
		Files.write(cached.toPath(), "[la:x]line 1\n".getBytes("utf-8"));
		lyric("Cid-Song.lrc", "[00:01.00]served 1\n[00:02.00]served 2\n[00:03.00]served 3\n");
		serve();
		tap(list, 0);// the file can't be read: it says so and asks the server
		afterSearch("没有搜索到歌词!");
		idleFor(1500);
		assertTrue(isNow("served 1"));
	}

	@Test
	public void lyricOfASingerWithASlashIsShownAndKept() throws Exception {
		// The subfolder lets the server's file name keep the slash in the singer "AC/DC".
		new File(lyrics.getRoot(), "AC").mkdir();
		lyric("AC/DC-Song.lrc", "[00:01.00]line 1\n[00:02.00]line 2\n[00:03.00]line 3\n");
		serve();
		song("Song", "AC/DC", "Y", 61000);
		start();
		playFromList(0);
		assertTrue(afterSearch("正在搜索歌词").contains("line 1"));
		// The preference key keeps the slash; only the saved file name has it replaced.
		String kept = app.getSharedPreferences("MusicColor", Context.MODE_PRIVATE).getString("AC/DC-Song", null);
		assertTrue(new File(kept).isFile());
	}

	@Test
	public void lyricNotOnServerSaysNotFound() throws Exception {
		serve();
		song("Unknown", "Nobody", "Z", 61000);
		start();
		playFromList(0);
		// The served folder has no file for this song.
		assertEquals("没有搜索到歌词!", afterSearch("正在搜索歌词").trim());
	}

	@Test
	public void lyricServerDownSaysSo() throws Exception {
		song("Song", "Cid", "Y", 61000);
		start();
		playFromList(0);
		assertEquals("连接不到服务器!", afterSearch("正在搜索歌词").trim());
	}

	@Test
	public void searchOrdersLinesByTimeAcrossRepeatedTimeTags() throws Exception {
		// "[00:03.00][00:01.00]twice" yields two entries and "[00:02]between" yields one, so after
		// sorting the times are 1000, 2000 and 3000 with "between" in the middle. The ti and
		// offset lines add no entries.
		lyric("Cid-Song.lrc", "[ti:Song]\n[offset:0]\n[00:03.00][00:01.00]twice\n[00:02]between\n");
		serve();
		LrcContent content = new SearchLRC("Song", "Cid", app).fetchLyric();
		assertEquals("Song", content.getTi());
		assertEquals(3, content.getLrc().size());
		assertEquals(1000, content.getLrc().get(0)[0]);
		assertEquals("between", content.getLrc().get(1)[1]);
		assertEquals(3000, content.getLrc().get(2)[0]);
	}

	@Test
	public void infoPageShowsArtAndTextAndItsLikeBoxEditsFavourites() throws Exception {
		song("Plain", "Ann", "NoArt", 61000);
		song("Song", "Cid", "Y", 61000);
		start();
		// Before anything plays, the like box can't be ticked.
		activity.findViewById(R.id.setSongLike).performClick();// no song on the page yet: nothing to like
		assertFalse(((CheckBox) activity.findViewById(R.id.setSongLike)).isChecked());
		File png = lyrics.newFile("art.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
		ContentValues art = new ContentValues();
		// The art is tied to the album of the first listed song, Song, which is the newest.
		art.put("album_id", Utils.allSongs.get(0).getAlbum_id());
		art.put("_data", png.getPath());
		app.getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), art);

		ListView list = playFromList(0);
		View img = activity.findViewById(R.id.songImg);
		// The 4 × 4 PNG becomes the page background; the NoArt song at row 1 then gets a
		// background with no bitmap.
		assertEquals(4, ((BitmapDrawable) img.getBackground()).getBitmap().getWidth());
		assertEquals("演唱者:Cid", text(R.id.songImg_singer));
		assertEquals("专辑:Y", text(R.id.songImg_song));
		tap(list, 1);
		assertNull(((BitmapDrawable) img.getBackground()).getBitmap());

		popup().getContentView().findViewById(R.id.back_allsongs).performClick();
		// Ticking the box on the info page likes the song now playing, Plain; the second tick
		// below removes it again.
		activity.findViewById(R.id.setSongLike).performClick();
		click(R.id.bt_favorite);
		ListView likes = popupList(R.id.songslist);
		assertEquals(1, likes.getCount());
		assertEquals("1.Plain", text(row(likes, 0), R.id.lv_songname));
		popup().getContentView().findViewById(R.id.back_allsongs).performClick();
		activity.findViewById(R.id.setSongLike).performClick();
		click(R.id.bt_favorite);
		assertEquals(0, popupList(R.id.songslist).getCount());
	}
}
