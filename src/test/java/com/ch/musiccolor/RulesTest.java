/*
 * Robolectric tests checking how Utils formats play times, parses lyric timestamps into
 * milliseconds, and stores liked song ids in shared preferences.
 */
package com.ch.musiccolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.ch.musiccolor.handler.Music;
import com.ch.musiccolor.service.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the lists, the time display and the lyrics rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void timeIsShownAsTwoDigitMinutesAndSeconds() {
		// 5999 ms shows as 5 seconds, so leftover milliseconds are dropped rather than rounded.
		assertEquals("00:05", Utils.getTime(5999));
		assertEquals("01:10", Utils.getTime(70000));
		assertEquals("12:05", Utils.getTime(725000));
		// 1530000 ms is 25 minutes 30 seconds, so minutes are not folded into hours.
		assertEquals("25:30", Utils.getTime(1530000));
	}

	@Test
	public void lrcTimeIsMinutesSecondsAndHundredths() {
		assertEquals(83450, Utils.getLrcTime("01:23.45"));
		// Both fraction forms give 83 s plus 450 ms.
		assertEquals(83450, Utils.getLrcTime("01:23.450"));
		assertEquals(83000, Utils.getLrcTime("01:23"));
	}

	@Test
	public void likesAreKeptAsIdsAndForgottenWhenNoneIsLiked() {
		Application app = RuntimeEnvironment.getApplication();
		Music a = music(3, true);
		Music b = music(11, true);
		// Only the liked songs, 3 and 11, are written, joined by "@" in list order; song 7 is
		// skipped.
		Utils.setLikes(app, Arrays.asList(a, music(7, false), b));
		assertEquals("3@11", app.getSharedPreferences("LikesMusic", Context.MODE_PRIVATE).getString("LikeSongs", ""));
		assertEquals(Arrays.asList(3, 11), Utils.getLikes(app));

		a.setLike(false);
		b.setLike(false);
		Utils.setLikes(app, Arrays.asList(a, b));
		// With no liked song, the key is removed rather than stored empty.
		assertFalse(app.getSharedPreferences("LikesMusic", Context.MODE_PRIVATE).contains("LikeSongs"));
		assertEquals(0, Utils.getLikes(app).size());
	}

	private static Music music(int id, boolean like) {
		Music m = new Music();
		m.set_id(id);
		m.setLike(like);
		return m;
	}
}
