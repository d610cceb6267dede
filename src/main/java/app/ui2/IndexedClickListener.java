/*
 * Click handler for a LeaderboardsFragment row, going through the activity's launcherCallback.
 * Variant 0 opens the clan screen for the entry's id and playerName. Any other variant shows
 * player details for the entry's id.
 */
package app.ui2;

import android.view.View;

import app.leaderboard.RankEntry;

public final class IndexedClickListener
        implements View.OnClickListener {
    public final int kind;
    public final LeaderboardsFragment owner;
    public final RankEntry item;

    public IndexedClickListener(LeaderboardsFragment fragment, RankEntry entry, int variant) {
        kind = variant;
        owner = fragment;
        item = entry;
    }

    @Override
    public final void onClick(View view) {
        LeaderboardsFragment fragment = owner;
        RankEntry entry = item;
        switch (kind) {
            default:
                fragment.mainActivity.launcherCallback.showPlayerDetails(entry.id);
                break;
            case 0:
                fragment.mainActivity.launcherCallback.openClanScreen(entry.id, entry.playerName);
                break;
        }
    }
}
