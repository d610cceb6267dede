/*
 * Builds a SoundPool for game sound effects, limited to the caller's number of simultaneous
 * streams.
 */
package app.net.dispatch;

import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Small factories the game's helpers share.
 */
public final class ThreadHelper {
	public static SoundPool createSoundPool(int maxStreams) {
		// Tags the pool's audio as game sonification, so the system treats it as short game sound
		// effects.
		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		return new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build();
	}
}
