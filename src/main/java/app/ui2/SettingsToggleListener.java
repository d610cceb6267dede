/*
 * Reacts to the player list's filter switches. Mode 0 writes the show-all-clan-wars setting, mode
 * 1 the activity's friend request flag and any other mode its friend invite flag, and each change
 * is followed by refreshList.
 */
package app.ui2;

import android.widget.CompoundButton;

public final class SettingsToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final PlayerListFragment fragment;

    public SettingsToggleListener(PlayerListFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int mode = this.mode;
        PlayerListFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                // Mode 0 stores into playerSettings, while the other modes store into fields on
                // the activity.
                fragment.mainActivity.playerSettings.showAllClanWars = z;
                fragment.refreshList();
                return;
            case 1:
                fragment.mainActivity.showFriendRequests = z;
                fragment.refreshList();
                return;
            default:
                fragment.mainActivity.showFriendInvites = z;
                fragment.refreshList();
        }
    }
}
