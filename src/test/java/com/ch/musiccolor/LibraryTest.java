/*
 * Exercises IndexActivity's start-up state, song list popups, the drag-open left menu, the
 * equalizer sliders and the sliding drawer. Each test adds songs or preferences before calling
 * start, since the activity reads them while starting. The drag helper builds touch gestures, and
 * collect gathers every SeekBar in a view tree.
 */
package com.ch.musiccolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;

import com.ch.musiccolor.fragment.FmFragment;
import com.ch.musiccolor.handler.Music;
import com.ch.musiccolor.service.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Start, song lists, left menu, equalizer and drawer. */
public class LibraryTest extends AppTestBase {

	@Test
	public void startLoadsLibraryNewestFirstAndShowsSavedState() {
		song("Old", "A", "X", 61000);
		song("New", "B", "X", 125000);
		// Saved state as the activity reads it at start: the song name, mode 4, and a position of
		// 42 s into a 61 s song, with playSP marking that the state is present.
		app.getSharedPreferences("MusicColor", Context.MODE_PRIVATE).edit().putBoolean("playSP", true)
				.putString("songName", "Old").putInt("playMode", 4).putInt("songProcess", 42000)
				.putInt("songTime", 61000).putInt("songIndex", 1).commit();
		start();

		List<String> titles = new ArrayList<String>();
		for (Music m : Utils.allSongs) {
			titles.add(m.getSongName());
		}
		// "New" was added after "Old", so it has the higher DATE_ADDED and is listed first.
		assertEquals("[New, Old]", titles.toString());
		// There are two singers, A and B, but both songs share album X.
		assertEquals(2, Utils.singers.size());
		assertEquals(1, Utils.albums.size());
		assertEquals("Old", text(R.id.nowsong_txt));
		assertEquals("随机播放", button(R.id.bt_palymode).getText().toString());
		// 42000 ms shows as "00:42"; the bar takes the saved length as its max and the saved
		// position as its progress.
		assertEquals("00:42", text(R.id.song_time));
		SeekBar bar = (SeekBar) activity.findViewById(R.id.song_loding);
		assertEquals(61000, bar.getMax());
		assertEquals(42000, bar.getProgress());
	}

	@Test
	public void allSongsListsEverySongAndBackCloses() {
		song("First", "Ann", "X", 61000);
		int liked = song("Second", "Bob", "Y", 9000);
		// LikeSongs holds song ids as text: one id here, and several joined by "@" in
		// favouritesListsOnlyLikedSongs.
		app.getSharedPreferences("LikesMusic", Context.MODE_PRIVATE).edit().putString("LikeSongs", "" + liked).commit();
		start();
		click(R.id.bt_allsongs);

		assertTrue(popup().isShowing());
		assertEquals("所有歌曲", text(popup().getContentView(), R.id.songList_name));
		ListView list = popupList(R.id.songslist);
		assertEquals(2, list.getCount());
		View row = row(list, 1);
		// Row 1 is the older song, rows are numbered from 1, and its 61000 ms length shows as
		// "01:01".
		assertEquals("2.First", text(row, R.id.lv_songname));
		assertEquals("Ann", text(row, R.id.lv_songuser));
		assertEquals("01:01", text(row, R.id.lv_songtime));
		// Only the liked song, Second, at row 0 has its like box ticked.
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.isLikeSong)).isChecked());
		assertFalse(((CheckBox) row.findViewById(R.id.isLikeSong)).isChecked());

		popup().getContentView().findViewById(R.id.back_allsongs).performClick();
		assertFalse(popup().isShowing());
	}

	@Test
	public void favouritesListsOnlyLikedSongs() {
		int liked = song("Loved", "Ann", "X", 1000);
		song("Plain", "Ann", "X", 1000);
		int alsoLiked = song("Adored", "Bob", "Y", 1000);
		app.getSharedPreferences("LikesMusic", Context.MODE_PRIVATE).edit()
				.putString("LikeSongs", liked + "@" + alsoLiked).commit();
		start();
		click(R.id.bt_favorite);

		assertEquals("我的最爱", text(popup().getContentView(), R.id.songList_name));
		ListView list = popupList(R.id.songslist);
		assertEquals(2, list.getCount());
		// Plain is left out, and the two liked songs come newest first.
		assertEquals("1.Adored", text(row(list, 0), R.id.lv_songname));
		assertEquals("2.Loved", text(row(list, 1), R.id.lv_songname));
	}

	@Test
	public void playlistGoesFromAlbumsAndSingersDownToSongsAndBack() {
		song("One", "Ann", "Blue", 1000);
		song("Two", "Bob", "Red", 1000);
		song("Three", "Ann", "Red", 1000);
		start();
		click(R.id.bt_playlist);

		View types = popup().getContentView();
		ListView list = popupList(R.id.songsTypeList);
		assertEquals("我的歌单", text(types, R.id.songTypeList_name));
		assertEquals("专辑", text(row(list, 0), R.id.songTypeTitle));
		// The two albums, Blue and Red, give the album row a count of 2.
		assertEquals("数量:2", text(row(list, 0), R.id.songTypeCount));
		assertEquals("歌手", text(row(list, 1), R.id.songTypeTitle));

		tap(list, 1);// 歌手
		assertEquals("歌手", text(types, R.id.songTypeList_name));
		assertEquals("Ann", text(row(list, 0), R.id.songTypeItem));
		tap(list, 0);// Ann
		View songs = popup().getContentView();
		assertEquals("Ann", text(songs, R.id.songList_name));
		ListView songList = (ListView) songs.findViewById(R.id.songslist);
		assertEquals(2, songList.getCount());
		// Ann sang One and Three; Three is newer, so it is numbered 1.
		assertEquals("1.Three", text(row(songList, 0), R.id.lv_songname));
		songs.findViewById(R.id.back_allsongs).performClick();
		assertFalse(popup().isShowing());

		// Back from the singer list returns to the two type rows in the same popup view.
		types.findViewById(R.id.back_songTypes).performClick();
		assertEquals("我的歌单", text(types, R.id.songTypeList_name));
		assertEquals(2, list.getCount());
		tap(list, 0);// 专辑
		// Row 1 of the album list is Red, which holds Two and Three.
		tap(list, 1);// Red
		assertEquals("Red", text(popup().getContentView(), R.id.songList_name));
		assertEquals(2, ((ListView) popup().getContentView().findViewById(R.id.songslist)).getCount());
		popup().getContentView().findViewById(R.id.back_allsongs).performClick();
		// The first back leaves the album list and the second closes the types popup.
		types.findViewById(R.id.back_songTypes).performClick();
		types.findViewById(R.id.back_songTypes).performClick();
		assertFalse(types.isShown());
	}

	@Test
	public void leftMenuOpensOnDragAndExitSavesState() {
		song("Only", "Ann", "X", 1000);
		start();
		View exit = activity.findViewById(R.id.exit);
		View panel = activity.findViewById(R.id.control_panel);

		// Moving from x 20 to 90 is less than half the menu, so the exit view gets no animation;
		// dragging to 260 opens the menu and dragging back to 10 closes it.
		drag(panel, 20, 60, 90);// less than half the menu: stays closed
		assertNull(exit.getAnimation());
		drag(panel, 20, 60, 260);
		assertNotNull(exit.getAnimation());
		drag(panel, 260, 60, 10);
		assertNull(exit.getAnimation());

		// A song is played first so that exit has a song, a position and lyric progress to save.
		playFromList(0);
		drag(panel, 20, 60, 260);
		exit.performClick();
		assertTrue(activity.isFinishing());
		SharedPreferences sp = app.getSharedPreferences("MusicColor", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("playSP", false));
		assertEquals("Only", sp.getString("songName", ""));
		assertTrue(sp.getString("LrcProcess", "").length() > 0);

		// Back leaves through the home screen: the next started activity carries CATEGORY_HOME.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void dragOverLyricPagesIsLeftToThePager() {
		start();
		View panel = activity.findViewById(R.id.control_panel);
		View pages = activity.findViewById(R.id.showPages);
		int[] at = new int[2];
		pages.getLocationOnScreen(at);
		// The drag runs across the vertical middle of the lyric pages, in screen coordinates, and
		// must leave the menu shut.
		drag(panel, 20, at[1] + pages.getHeight() / 2, 260);
		assertNull(activity.findViewById(R.id.exit).getAnimation());
	}

	@Test
	public void equalizerSlidersSetBandLevels() {
		start();
		FmFragment fm = (FmFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fm_fragment);
		// mEqualizer is a private field of FmFragment, so it is read by reflection.
		Equalizer equalizer = ReflectionHelpers.getField(fm, "mEqualizer");
		List<SeekBar> sliders = new ArrayList<SeekBar>();
		collect(fm.getView(), sliders);
		assertEquals(equalizer.getNumberOfBands(), sliders.size());

		short min = equalizer.getBandLevelRange()[0];
		sliders.get(1).setProgress(300);
		// Slider progress is an offset from the lowest band level, so progress 300 sets band 1 to
		// min + 300.
		assertEquals(min + 300, equalizer.getBandLevel((short) 1));
	}

	@Test
	public void drawerOpensAndClosesWithTitleBackground() {
		start();
		SlidingDrawer sd = (SlidingDrawer) activity.findViewById(R.id.sd);
		View title = activity.findViewById(R.id.nowsong_txt);

		title.performClick();
		// Idling a full second lets the drawer animation finish before isOpened is checked.
		idleFor(1000);
		assertTrue(sd.isOpened());
		assertEquals(app.getResources().getColor(R.color.bgcolors), ((ColorDrawable) title.getBackground()).getColor());
		title.performClick();
		idleFor(1000);
		assertFalse(sd.isOpened());
		assertEquals(app.getResources().getColor(R.color.T_white_bg), ((ColorDrawable) title.getBackground()).getColor());
	}

	/**
	 * Sends DOWN at fromX, then five MOVE events 10 ms apart, each a fifth of the way, then UP at
	 * toX 60 ms after DOWN, all at the same y. A drag from 20 to 260 passes x 68, 116, 164, 212
	 * and 260.
	 */
	private void drag(View view, float fromX, float y, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	/**
	 * Walks the tree depth-first, so sliders are collected in layout order.
	 */
	private static void collect(View view, List<SeekBar> out) {
		if (view instanceof SeekBar) {
			out.add((SeekBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
