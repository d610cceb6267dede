/*
 * Runs one of the home fragment's deferred actions, chosen by an integer code, and does nothing
 * when the fragment has no main activity. Code 0 sends command 12 with argument 4. Any other code
 * either switches the stored region, while the intro is showing, or refreshes the server list
 * adapter.
 */
package app.ui2;

import java.util.Iterator;
import java.util.logging.Level;

import app.game.Region;
import app.network2.TimeState;

// Runs one of the home fragment's deferred actions, selected by action.
public final class PendingUpdateRunnable implements Runnable {
    public final int action;
    public final HomeFragment fragment;

    public PendingUpdateRunnable(HomeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int act = this.action;
        HomeFragment fragment = this.fragment;

        if (act == 0) {
            if (fragment.mainActivity == null) {
                return;
            }
            fragment.mainActivity.sendCommand((byte) 12, (byte) 4);
            return;
        }

        // With the intro shown, switch to the region with the lowest value; otherwise refresh the server list.
        if (fragment.mainActivity == null) {
            return;
        }
        if (fragment.showIntro) {
            Region region = fragment.mainActivity.playerSettings.region;
            TimeState timeState = null;
            Iterator<TimeState> it = HomeFragment.timeStates.values().iterator();
            // Finds the TimeState with the smallest getMinValue. On ties the earlier entry is
            // kept, and an empty map leaves timeState null. For example, values 80, 45 and 60
            // select the state with 45.
            while (it.hasNext()) {
                TimeState timeState2 = it.next();
                if (timeState == null || timeState2.getMinValue() < timeState.getMinValue()) {
                    timeState = timeState2;
                }
            }
            // The region is replaced only when a state was found and its owner differs from the
            // current region.
            if (timeState != null && timeState.owner != region) {
                fragment.mainActivity.playerSettings.region = timeState.owner;
                Level level = Level.INFO;
                return;
            }
            return;
        }
        // Without the intro, only the server list view is told to redraw.
        fragment.serverAdapter.notifyDataSetChanged();
    }
}
