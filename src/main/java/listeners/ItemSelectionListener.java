/*
 * Routes one spinner's selection to the screen that owns it, so each spinner gets its own instance
 * built with the owning fragment and a kind. onItemSelected casts owner to the fragment type that
 * the kind implies, writes the new choice into that fragment, then asks it to reload. Kinds other
 * than 1, 2 and 3 all fall to the default branch.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import app.network2.TimeState;
import app.ui2.ClanWarHistoryFragment;
import app.ui2.HomeFragment;
import app.ui2.LobbyBrowserFragment;
import app.ui2.PlayerListFragment;

/**
 * Spinner selection by kind: 1 the clan war history season, 2 the home screen's server region,
 * 3 the lobby browser's clan section, 5 the player list's clan section.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Must be the fragment type that matches kind, or the cast in onItemSelected throws
     * ClassCastException.
     */
    public final Object owner;
    public final int kind;

    public ItemSelectionListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 1: {
                ClanWarHistoryFragment fragment = (ClanWarHistoryFragment) owner;
                fragment.season = position;
                // Resetting page makes the reloaded history start on the first page of the newly
                // chosen season.
                fragment.page = 0;
                fragment.reloadHistory();
                break;
            }
            case 2: {
                HomeFragment fragment = (HomeFragment) owner;
                // The spinner's items are TimeState objects, and the chosen one's owner value
                // becomes the player's region; nothing is stored while the fragment is detached.
                TimeState server = (TimeState) parent.getItemAtPosition(position);
                if (fragment.mainActivity != null && server != null)
                    fragment.mainActivity.playerSettings.region = server.owner;
                break;
            }
            case 3: {
                LobbyBrowserFragment fragment = (LobbyBrowserFragment) owner;
                if (fragment.mainActivity == null)
                    return;
                // pageIndex is static, so it is shared by every LobbyBrowserFragment; it is reset
                // before the mode changes so that refreshList starts from the first page.
                LobbyBrowserFragment.pageIndex = 0;
                fragment.selectClanMode(position);
                fragment.updateMenuButtons();
                fragment.refreshList();
                break;
            }
            default: {
                PlayerListFragment fragment = (PlayerListFragment) owner;
                if (fragment.mainActivity != null)
                    fragment.updateClanMenu(position);
                break;
            }
        }
    }

    /**
     * Nothing changes here, so the fragment keeps whatever the last selection set.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
