package app.game;

/**
 * Callbacks for volume changes and pause and resume.
 */
public interface LifecycleListener {
    void onVolumeChange(float volume);

    void onPause();

    void onResume();
}
