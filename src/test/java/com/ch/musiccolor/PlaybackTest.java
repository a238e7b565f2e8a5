/*
 * Drives playback through IndexActivity's buttons, song list, seek bar, phone state and
 * visualizer, with the real MusicService behind them and ShadowMediaPlayer playing the songs.
 * startWithSongs adds three songs of known length and keeps the activity's MediaPlayer. The
 * playing helper checks that player is running and reads the shown title, and idleFor advances the
 * clock so songs progress and complete.
 */
package com.ch.musiccolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ch.musiccolor.service.Utils;
import com.ch.musiccolor.view.VisualizerPillarView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;

/** Playback through the real MusicService, from IndexActivity's controls. */
public class PlaybackTest extends AppTestBase {

	private MediaPlayer mp;

	/** Three songs, listed newest first: C, B, A. */
	private void startWithSongs() {
		// Lengths of 5 s, 6 s and 61 s let the completion tests end A or B within a few idled
		// seconds.
		song("A", "Ann", "X", 5000);
		song("B", "Bob", "X", 6000);
		song("C", "Cid", "Y", 61000);
		start();
		mp = activity.getMediaPlayer();
	}

	private String playing() {
		assertTrue(mp.isPlaying());
		return text(R.id.nowsong_txt);
	}

	@Test
	public void tapInListPlaysSongAndShowsItEverywhere() {
		startWithSongs();
		ListView list = playFromList(0);
		idleFor(2000);

		assertEquals("C", playing());
		assertEquals("暂停", button(R.id.bt_start).getText().toString());
		assertTrue(mp.getCurrentPosition() >= 2000);
		// The time label counts down, showing the length minus the current position.
		assertEquals(Utils.getTime(61000 - mp.getCurrentPosition()), text(R.id.song_time));
		SeekBar bar = (SeekBar) activity.findViewById(R.id.song_loding);
		assertEquals(61000, bar.getMax());
		assertEquals(mp.getCurrentPosition(), bar.getProgress());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(99);
		assertEquals("C-Cid", n.tickerText.toString());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Only the playing row has its playing box ticked.
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.isPlayingSong)).isChecked());
		assertFalse(((CheckBox) row(list, 1).findViewById(R.id.isPlayingSong)).isChecked());
	}

	@Test
	public void startButtonPausesAndResumes() {
		startWithSongs();
		playFromList(1);
		click(R.id.bt_start);
		assertFalse(mp.isPlaying());
		assertEquals("播放", button(R.id.bt_start).getText().toString());
		click(R.id.bt_start);
		assertEquals("B", playing());
	}

	@Test
	public void startButtonAfterRestartPlaysSavedSongFromSavedPosition() {
		app.getSharedPreferences("MusicColor", Context.MODE_PRIVATE).edit().putBoolean("playSP", true)
				.putInt("songIndex", 2).putInt("songProcess", 3000).commit();
		startWithSongs();
		click(R.id.bt_start);
		assertEquals("A", playing());
		assertEquals(3000, mp.getCurrentPosition());
		click(R.id.bt_start);// then it toggles
		assertFalse(mp.isPlaying());
	}

	@Test
	public void listLoopWrapsAtBothEndsAndFollowsCompletion() {
		startWithSongs();
		playFromList(2);
		// From A, the last row, next wraps to C and last wraps back to A.
		click(R.id.bt_next);
		assertEquals("C", playing());
		click(R.id.bt_last);
		assertEquals("A", playing());
		// After 5 s A has ended, and list loop moves on to C.
		idleFor(5000);// A ends
		assertEquals("C", playing());
		click(R.id.bt_next);
		assertEquals("B", playing());
	}

	@Test
	public void singleLoopRepeatsOnCompletionButNextMovesOn() {
		startWithSongs();
		click(R.id.bt_palymode);
		// Two clicks from the starting mode select single loop.
		click(R.id.bt_palymode);
		assertEquals("单曲循环", button(R.id.bt_palymode).getText().toString());
		playFromList(1);
		idleFor(6000);// B ends
		assertEquals("B", playing());
		// On completion the same song restarts near 0 instead of moving on, while next and last
		// still step through the list, from B to A and back.
		assertTrue(mp.getCurrentPosition() < 1000);
		click(R.id.bt_next);
		assertEquals("A", playing());
		click(R.id.bt_last);
		assertEquals("B", playing());
	}

	@Test
	public void randomModePlaysSongsOfTheList() {
		startWithSongs();
		click(R.id.bt_palymode);
		assertEquals("随机播放", button(R.id.bt_palymode).getText().toString());
		playFromList(0);
		Set<String> seen = new HashSet<String>();
		// Thirty alternating next and last clicks in random mode are expected to reach all three
		// songs.
		for (int i = 0; i < 30; i++) {
			click(i % 2 == 0 ? R.id.bt_next : R.id.bt_last);
			seen.add(playing());
		}
		assertEquals(new HashSet<String>(Arrays.asList("A", "B", "C")), seen);
		click(R.id.bt_palymode);
		click(R.id.bt_palymode);
		assertEquals("列表循环", button(R.id.bt_palymode).getText().toString());
	}

	@Test
	public void draggingTheProgressBarPausesSeeksAndResumes() {
		startWithSongs();
		playFromList(0);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.song_loding);
		// The bar's listener is called directly, with the fromUser flag set, as a drag would call
		// it.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();

		drag.onStartTrackingTouch(bar);
		assertFalse(mp.isPlaying());
		assertEquals("播放", button(R.id.bt_start).getText().toString());
		bar.setProgress(20000);
		// The change comes while paused; it must move the player to 20000 ms before tracking stops
		// and play resumes.
		drag.onProgressChanged(bar, 20000, true);
		idle();
		assertEquals(20000, mp.getCurrentPosition());
		drag.onStopTrackingTouch(bar);
		assertEquals("C", playing());
	}

	@Test
	public void phoneCallsPauseAndIdleResumes() {
		startWithSongs();
		playFromList(0);
		org.robolectric.shadows.ShadowTelephonyManager phone = shadowOf(
				(TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// Ringing and off-hook pause playback, and idle resumes it.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(mp.isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals("C", playing());
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(mp.isPlaying());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void visualizerDrawsCapturedDataSwitchesOnTapAndCyclesColourWhilePlaying() {
		startWithSongs();
		VisualizerPillarView vpv = (VisualizerPillarView) activity.findViewById(R.id.vpv);
		ShadowVisualizer visualizer = shadowOf(activity.getVisualizer());
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				for (int i = 0; i < waveform.length; i++) {
					// A rising byte ramp, with i * 8 wrapping past 127, gives the view data that
					// is not flat.
					waveform[i] = (byte) (i * 8);
				}
				return 0;
			}
		});
		assertTrue(colours(vpv).isEmpty());
		visualizer.triggerDataCapture();
		// Before any song plays, the captured data is drawn in white.
		assertTrue(colours(vpv).contains(0xffffffff));

		playFromList(0);
		idleFor(3000);
		Set<Integer> playingColours = colours(vpv);
		assertTrue(playingColours.contains(app.getResources().getColor(R.color.color_1)));
		// After 3 s of playing, the drawing uses colour_1 and no white.
		assertFalse(playingColours.contains(0xffffffff));

		// Each tap flips the view into or out of pillar mode and changes the img_show background.
		vpv.performClick();
		assertTrue(vpv.isPillar());
		assertEquals(app.getResources().getColor(R.drawable.them_bg_12), background());
		vpv.performClick();
		assertFalse(vpv.isPillar());
		assertEquals(app.getResources().getColor(R.drawable.them_bg_8), background());
	}

	@Test
	public void emptyLibraryNextAndPlayDoNothing() {
		start();
		mp = activity.getMediaPlayer();
		// With no songs, both buttons leave the player stopped and the label unchanged.
		click(R.id.bt_next);
		click(R.id.bt_start);
		assertFalse(mp.isPlaying());
		assertEquals("播放", button(R.id.bt_start).getText().toString());
	}

	private int background() {
		return ((ColorDrawable) activity.findViewById(R.id.img_show).getBackground()).getColor();
	}

	/** The opaque colours the view draws. */
	private static Set<Integer> colours(View view) {
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		Set<Integer> colours = new HashSet<Integer>();
		for (int x = 0; x < bm.getWidth(); x++) {
			for (int y = 0; y < bm.getHeight(); y++) {
				// The unsigned shift isolates alpha, so only fully opaque pixels count and the
				// transparent background is left out.
				if (bm.getPixel(x, y) >>> 24 == 0xff) {
					colours.add(bm.getPixel(x, y));
				}
			}
		}
		return colours;
	}
}
