/*
 * Shared Robolectric setup for the app tests. Before each test it installs the MediaStoreProvider
 * stub and registers the real MusicService's binder, so IndexActivity's bind request reaches that
 * binder. Tests add songs with song, then call start to launch IndexActivity. They drive it
 * through helpers that click, tap list rows and read text, each helper idling the main looper so
 * posted work runs before assertions.
 */
package com.ch.musiccolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ch.musiccolor.service.MusicService;
import com.ch.musiccolor.stubs.DeviceEqualizer;
import com.ch.musiccolor.stubs.DeviceVisualizer;
import com.ch.musiccolor.stubs.MediaStoreProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as the host does, over songs put in the MediaStore stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceEqualizer.class, DeviceVisualizer.class })
public abstract class AppTestBase {
	protected Application app;
	protected IndexActivity activity;
	// DATE_ADDED value for the next song; it starts at 1000 and rises by one each time, so every
	// song is newer than the ones added before it.
	private int added = 1000;
	private MediaStoreProvider library;

	@Before
	public void setUpHost() {
		app = RuntimeEnvironment.getApplication();
		library = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// the host's part: the real MusicService answers IndexActivity's bind
		Intent intent = new Intent("com.ch.musiccolor.service.MusicService").setPackage(app.getPackageName());
		// The service is created for real and its onBind result is kept, so IndexActivity gets the
		// MyBinder the service itself returns.
		IBinder binder = Robolectric.buildService(MusicService.class, intent).create().get().onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, MusicService.class), binder);
	}

	@After
	public void closeLibrary() {
		library.shutdown();
	}

	/** A song of the library, newer than the ones before, that MediaPlayer can play; returns its id. */
	protected int song(String title, String singer, String album, int duration) {
		String path = "/sdcard/Music/" + title + ".mp3";
		// Registering media info lets ShadowMediaPlayer accept this path in setDataSource and
		// report duration as the song's length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
		ContentValues v = new ContentValues();
		v.put(Media.TITLE, title);
		v.put(Media.ARTIST, singer);
		v.put(Media.ALBUM, album);
		v.put(Media.DATA, path);
		v.put(Media.DURATION, duration);
		v.put(Media.DATE_ADDED, added++);
		// Returns the id of the inserted row, which is the form the LikeSongs preference uses.
		return (int) ContentUris.parseId(app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v));
	}

	protected IndexActivity start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs the activity through create, start and resume; idle then handles anything
		// those steps posted.
		activity = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The Button a user touches: a plain one, or the inner one of ButtonLeftView/ButtonRightView. */
	protected Button button(int id) {
		View v = activity.findViewById(id);
		// Custom button views wrap their Button, so the first Button child is returned to be
		// clicked.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (((ViewGroup) v).getChildAt(i) instanceof Button) {
					return (Button) ((ViewGroup) v).getChildAt(i);
				}
			}
		}
		return (Button) v;
	}

	protected void click(int id) {
		button(id).performClick();
		idle();
	}

	protected PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	protected ListView popupList(int id) {
		return (ListView) popup().getContentView().findViewById(id);
	}

	/** Taps the row at position of a list in a popup. */
	protected void tap(ListView list, int position) {
		// The row view is built fresh from the adapter and passed as the clicked view; position is
		// also passed as the row id.
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	/** Opens all songs and taps the song at position. */
	protected ListView playFromList(int position) {
		click(R.id.bt_allsongs);
		ListView list = popupList(R.id.songslist);
		tap(list, position);
		return list;
	}

	protected View row(ListView list, int position) {
		// Builds the row without a recycled view, so it reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	protected String text(int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
