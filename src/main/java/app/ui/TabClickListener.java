/*
 * A single click handler for two kinds of owner. Mode 0 applies an emote chosen from
 * EmoteGridAdapter's grid, then always hides the grid and resets the emote button's icon. Any
 * other mode switches the tab in ModMenuFragment's player list: it re-sorts that tab's ids,
 * refreshes the adapter, and then updates the fragment's tabs and accounts.
 */
package app.ui;

import android.view.View;

import java.util.Objects;

import java.util.Collections;

import app.network2.Audience;
import app.ui2.ManageCustomSkinsFragment;
import app.ui2.ModMenuFragment;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class TabClickListener implements View.OnClickListener {

    public final int mode;
    public final Object owner;
    public final int value;

    public TabClickListener(Object owner, int value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                final EmoteGridAdapter a = (EmoteGridAdapter) owner;
                final int n = value;
                final MainActivity activity = a.activity;
                // Codes 80 and 88 choose custom slots 1 and 2. For example, 88 gives slotIndex 2
                // and reads customEmoteId2.
                if (n != 80 && n != 88) {
                    final int respawn = n;
                    // Any other code is stored both as lastError and as the game's pending state
                    // code.
                    activity.gameServer.lastError = respawn;
                    activity.gameServer.currentGame.pendingStateCode.set(respawn);
                } else {
                    final int slotIndex = (n == 80) ? 1 : 2;

                    final int petId = (slotIndex == 1) ? activity.playerSettings.customEmoteId : activity.playerSettings.customEmoteId2;
                    if (petId == 0) {
                        // nothing set for this slot yet: open the upload screen for it
                        ManageCustomSkinsFragment.uploadTarget = 4;
                        ManageCustomSkinsFragment.petSlotIndex = slotIndex;
                        ManageCustomSkinsFragment.filterType = 1;
                        ManageCustomSkinsFragment.skinKind = Audience.PET;
                        activity.sendCommand((byte) 45, (byte) 0);
                    } else {
                        // For a filled slot, its id is queued as pendingRespawn before the slot's
                        // code is stored, in the same two places an ordinary emote uses.
                        activity.gameServer.currentGame.pendingRespawn = petId;
                        activity.gameServer.lastError = n;
                        activity.gameServer.currentGame.pendingStateCode.set(n);
                    }
                }
                // This runs after both branches, including the upload case, so the grid always
                // closes after a pick.
                activity.emotesGrid.setVisibility(View.GONE);
                activity.emotesButton.setImageResource(R.drawable.emote_icon);
                return;
            }
            default: {
                final ModMenuFragment a = (ModMenuFragment) owner;
                final int tab = value;
                final PlayerListAdapter playerListAdapter = a.adapter;
                // currentTab is static, so the choice is shared by every PlayerListAdapter.
                PlayerListAdapter.currentTab = tab;
                // requireNonNull throws when no id list is stored for this tab. Otherwise the list
                // is sorted in place with comparator mode 2 before the adapter is told to redraw.
                Collections.sort(Objects.requireNonNull(playerListAdapter.idsByTab.get(tab)), new SortComparator(playerListAdapter, 2));
                playerListAdapter.notifyDataSetChanged();
                a.updateTabs();
                a.refreshAccounts();
            }
        }
    }
}
