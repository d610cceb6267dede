package app.sound;

import app.game.LifecycleListener;

//Listener that ignores all lifecycle and volume events
public final class SilentSoundListener implements LifecycleListener {

	@Override
	public final void onPause() {
	}

	@Override
	public final void onResume() {
	}

	/**
	 * No volume is kept, so a following onResume has nothing to restore.
	 */
	@Override
	public final void onVolumeChange(final float volume) {
	}

}
