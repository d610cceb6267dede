/*
 * Keeps one looping sample playing in its own SoundPool and ties it to lifecycle events. The
 * constructor starts the load, onLoadComplete marks the sample ready and starts playback unless
 * paused, onPause stops the stream, onResume restarts it, and onVolumeChange adjusts the live
 * stream. playingStreamId uses -2 to mean no stream.
 */
package app.sound;

import android.content.Context;
import android.media.SoundPool;

import app.net.dispatch.ThreadHelper;

import app.game.LifecycleListener;

import software.torrozo.nebulous.R;

//Plays a single looping sound from its own SoundPool
public final class LoopingSoundPlayer implements SoundPool.OnLoadCompleteListener, LifecycleListener {

    public final SoundPool soundPool;
    public int playingStreamId, pendingSoundId = 0, readySoundId = 0;
    public float volume = 0.0f;
    private boolean paused = false;

    public LoopingSoundPlayer(final Context cx) {
        this.playingStreamId = -2;
        this.soundPool = ThreadHelper.createSoundPool(1);
        this.soundPool.setOnLoadCompleteListener(this);
        this.pendingSoundId = this.soundPool.load(cx, R.raw.nyan_loop_16, 1);
        // Set one below the pending id so the two differ until onLoadComplete reports the matching
        // sample; while it holds 0, onResume plays nothing.
        this.readySoundId = this.pendingSoundId - 1;
    }

    @Override
    public final void onPause() {
        this.paused = true;
        if (this.playingStreamId >= 0) {
            this.soundPool.stop(this.playingStreamId);
            this.playingStreamId = -2;
        }
    }

    @Override
    public final void onResume() {
        this.paused = false;
        // Loop count -1 repeats until stopped; the returned stream id is what onPause stops and
        // onVolumeChange adjusts.
        if (this.readySoundId != 0)
            this.playingStreamId = this.soundPool.play(this.readySoundId, this.volume, this.volume, 1, -1, 1.0f);
    }

    @Override
    public final void onVolumeChange(final float volume) {
        // A new volume is stored even with no stream playing, so the next onResume starts at it.
        if (this.volume != volume) {
            this.volume = volume;
            if (this.playingStreamId >= 0)
                this.soundPool.setVolume(this.playingStreamId, volume, volume);
        }
    }

    @Override
    public final void onLoadComplete(final SoundPool pool, final int sampleId, final int status) {
        if (sampleId == this.pendingSoundId)
            this.readySoundId = sampleId;
        // While not paused, this runs on every completion, whether the id matched or not.
        if (!this.paused)
            onResume();
    }

}
