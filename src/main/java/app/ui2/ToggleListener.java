/*
 * Reacts to the lobby browser's filter switches. Mode 0 sets showAllClanWars in playerSettings,
 * mode 1 the activity's secondary list filter and any other mode its tertiary one, and each change
 * is followed by refreshList.
 */
package app.ui2;

import android.widget.CompoundButton;

public final class ToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final LobbyBrowserFragment fragment;

    public ToggleListener(LobbyBrowserFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int mode = this.mode;
        LobbyBrowserFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                // SettingsToggleListener's mode 0 writes this same setting, so the player list and
                // lobby browser switches share one value.
                fragment.mainActivity.playerSettings.showAllClanWars = z;
                fragment.refreshList();
                return;
            case 1:
                fragment.mainActivity.secondaryListFilter = z;
                fragment.refreshList();
                return;
            default:
                fragment.mainActivity.tertiaryListFilter = z;
                fragment.refreshList();
        }
    }
}
