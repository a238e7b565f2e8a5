/* Stand-in for the device's audio visualizer: the capture sizes and the capture rate that the audio
 * hardware reports, which Robolectric's ShadowVisualizer lacks; the captured data stays ShadowVisualizer's. */
package com.ch.musiccolor.stubs;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	// in milliHertz
	@Implementation
	protected static int getMaxCaptureRate() {
		// Fixed at 20 Hz here; a device reports its own.
		return 20000;
	}
}
