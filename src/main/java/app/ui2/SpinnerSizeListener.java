/*
 * Handles selections on the two clan-war setup spinners of ClanWarSetupFragment. Mode 0 is the
 * game-mode spinner: it stores the chosen mode in playerSettings.cwMode, then rebuilds the size
 * spinner's entries to match that mode. Any other mode is the size spinner and stores the chosen
 * size in cwSize. Spinner positions 0 to 3 map to fixed GameMode values; a position outside that
 * range leaves the stored setting unchanged.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.game.model.GameMode;
import software.torrozo.nebulous.R;

public final class SpinnerSizeListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final ClanWarSetupFragment owner;

    public SpinnerSizeListener(ClanWarSetupFragment owner, int m) {
        mode = m;
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                ClanWarSetupFragment frag = owner;

                // Positions map as 0 ALL, 1 FFA_TIME, 2 SURVIVAL, 3 FFA_ULTRA.
                switch (position) {
                    case 0: {
                        frag.mainActivity.playerSettings.cwMode = GameMode.ALL;
                        break;
                    }

                    case 1: {
                        frag.mainActivity.playerSettings.cwMode = GameMode.FFA_TIME;
                        break;
                    }

                    case 2: {
                        frag.mainActivity.playerSettings.cwMode = GameMode.SURVIVAL;
                        break;
                    }

                    case 3: {
                        frag.mainActivity.playerSettings.cwMode = GameMode.FFA_ULTRA;
                        break;
                    }
                }

                // The old size position must be read before setAdapter replaces the adapter, so it
                // can be restored afterwards.
                int previous = frag.gameSizeSpinner.getSelectedItemPosition();

                String[] sizes = frag.getResources().getStringArray(R.array.clan_war_sizes);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(frag.mainActivity, R.layout.spinner_item);

                // The first four entries of clan_war_sizes are offered, or only three when cwMode
                // is SOCCER, CTF or DOMINATION; the array must hold at least that many entries.
                int count = 4;
                GameMode selectedMode = frag.mainActivity.playerSettings.cwMode;
                if (selectedMode == GameMode.SOCCER || selectedMode == GameMode.CTF || selectedMode == GameMode.DOMINATION)
                    count = 3;

                for (int i = 0; i < count; i++) {
                    adapter.add(sizes[i]);
                }

                frag.gameSizeSpinner.setAdapter(adapter);
                // Clamps the old choice to the new list: a previous position 3 with count 3
                // becomes 2, so setSelection always gets a valid index.
                if (previous > count - 1) previous = count - 1;
                frag.gameSizeSpinner.setSelection(previous);
                break;
            }

            default: {
                ClanWarSetupFragment frag = owner;

                // Positions map as 0 DUO, 1 TINY, 2 SMALL, 3 NORMAL, stored in cwSize.
                switch (position) {
                    case 0: {
                        frag.mainActivity.playerSettings.cwSize = GameMode.DUO;
                        break;
                    }

                    case 1: {
                        frag.mainActivity.playerSettings.cwSize = GameMode.TINY;
                        break;
                    }

                    case 2: {
                        frag.mainActivity.playerSettings.cwSize = GameMode.SMALL;
                        break;
                    }

                    case 3: {
                        frag.mainActivity.playerSettings.cwSize = GameMode.NORMAL;
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection changes no setting in either mode.
        switch (mode) {
            case 0: {
                break;
            }

            case 1: {
                break;
            }
        }
    }
}
