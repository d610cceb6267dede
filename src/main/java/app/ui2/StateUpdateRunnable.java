package app.ui2;

/**
 * Applies an entry cost and a free-entry flag to ArenaSetupFragment, enables the practice checkbox
 * and asks the fragment to redraw with refreshOnUiThread(1). It does nothing once the fragment has
 * no activity.
 */
public final class StateUpdateRunnable implements Runnable {
    public final ArenaSetupFragment owner;
    public final int count;
    public final boolean visible;

    public StateUpdateRunnable(ArenaSetupFragment owner, int count, boolean visible) {
        this.owner = owner;
        this.count = count;
        this.visible = visible;
    }

    @Override
    public void run() {
        ArenaSetupFragment frag = this.owner;
        if (frag.mainActivity == null)
            return;

        frag.entryCost = this.count;
        frag.useFreeEntry = this.visible;
        frag.practiceCheckBox.setEnabled(true);
        frag.refreshOnUiThread(1);
    }
}
