/*
 * Spinner selection handler for LeaderboardsFragment, with the variant choosing the spinner.
 * Variant 0 sets the region. Variant 1 sets the game mode from the fragment's adapter, but only
 * while the fragment has an activity. Any other value sets the season.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.game.Region;
import software.torrozo.nebulous.application.MainActivity;

public final class ItemSelectedListener
        implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final LeaderboardsFragment owner;

    public ItemSelectedListener(LeaderboardsFragment fragment, int variant) {
        kind = variant;
        owner = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int adjusted = kind;
        LeaderboardsFragment fragment = owner;
        switch (adjusted) {
            default:
                // The season is the selected item's id, not its position. The leaderboard reloads
                // with refreshLeaderboard(false) only when the id differs from the current season.
                adjusted = (int) id;
                if (fragment.season != adjusted) {
                    fragment.season = adjusted;
                    fragment.updateDepth = fragment.updateDepth;
                    fragment.refreshLeaderboard(false);
                }
                break;
            case 0:
                // Position 0 is the player's own region, passed with true. Position p maps to
                // Region.VALUES[p - 1] when the byte-cast result lies in 0 to 12; for example,
                // position 3 gives VALUES[2]. Values outside that range fall back to DEBUG_GLOBAL.
                if (position == 0) {
                    fragment.setRegion(fragment.mainActivity.playerSettings.region, true);
                } else {
                    byte math = (byte) (position - 1);
                    fragment.setRegion(0 <= math && 13 > math ? Region.VALUES[math] : Region.DEBUG_GLOBAL, false);
                }
                break;
            case 1:
                MainActivity mainActivity = fragment.mainActivity;
                if (mainActivity != null) {
                    fragment.setGameMode(fragment.gameModeAdapter.getTypedItem(position));
                }
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        int variant = kind;
    }
}
