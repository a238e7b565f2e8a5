/* Stand-in for the device's equalizer effect: the band level range, the bands' centre frequencies and
 * their starting levels that the audio hardware reports, which Robolectric's ShadowEqualizer lacks.
 * Levels that the app sets are kept by ShadowAudioEffect as on a device. */
package com.ch.musiccolor.stubs;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
	static final short MIN_LEVEL = -1500;
	static final short MAX_LEVEL = 1500;

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		Optional<ByteBuffer> known = super.getDefaultParameter(parameter);
		if (known.isPresent()) {
			return known;
		}
		int param = AudioEffect.byteArrayToInt(parameter.array(), 0);
		switch (param) {
		case Equalizer.PARAM_LEVEL_RANGE:
			return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(AudioEffect.shortToByteArray(MIN_LEVEL),
					AudioEffect.shortToByteArray(MAX_LEVEL))));
		case Equalizer.PARAM_BAND_LEVEL:
			return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
		case Equalizer.PARAM_CENTER_FREQ:
			// 60 Hz, 230 Hz, 910 Hz, 3.6 kHz, 14 kHz, in milliHertz
			int band = AudioEffect.byteArrayToInt(parameter.array(), 4);
			// Each band here is four times the last: 60, 240, 960, 3840, 15360 Hz.
			return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(60000 << (2 * band))));
		default:
			return Optional.empty();
		}
	}
}
