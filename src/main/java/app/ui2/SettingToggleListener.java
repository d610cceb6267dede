/*
 * Routes CompoundButton check changes to one of twelve fragment types, picked by the kind given at
 * construction. Kinds 0 to 10 each cast target to a fixed fragment class, and any other kind
 * treats it as WriteMailFragment. Most branches write the new checked state into the activity's
 * playerSettings or a fragment field, and some also show or hide a view. A kind paired with the
 * wrong target class fails with ClassCastException on the first toggle.
 */
package app.ui2;

import android.view.View;
import android.widget.CompoundButton;

import java.util.HashMap;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final BaseFragment2 target;

    public SettingToggleListener(BaseFragment2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
        case 0:
        ArenaSetupFragment instance0 = (ArenaSetupFragment) target;

                    // Checked sets the entry cost to 0 and refreshes with mode 1; unchecked
                    // disables the practice box before requestArenaToken is called.
                    if (z)
                    {
                        instance0.entryCost = 0;
                        instance0.refreshOnUiThread(1);
                    }
                    else
                    {
                        instance0.practiceCheckBox.setEnabled(false);
                        instance0.requestArenaToken();
                    }
            break;
        case 1:
        BlobColorFragment instance1 = (BlobColorFragment) target;
        // Color mode 0 writes the shared gameSettings flag, modes 1 and 2 keep it only in
        // savedEnabled, and other modes store nothing; refreshView runs in every case.
        switch (instance1.colorMode)
                    {
                        case 0:
                            instance1.mainActivity.playerSettings.gameSettings.enabled = z;
                            break;

                        case 1:
                        case 2:
                            instance1.savedEnabled = z;
                            break;
                    }

                    instance1.refreshView();
            break;
        case 2:
        ((ClanWarSetupFragment) target).mainActivity.playerSettings.mayhem = z;
            break;
        case 3:
            applyCreateTeam(((CreateTeamFragment) target), z);
            break;
        case 4:
        ((GameFilterFragment) target).mainActivity.filterEnabled = z;
            break;
        case 5:
            applyGameMenu((GameMenuFragment) target, z);
            break;
        case 6:
            applyHome((HomeFragment) target, z);
            break;
        case 7:
            applyModMenu((ModMenuFragment) target, z);
            break;
        case 8:
            applyPlayer((PlayerFragment) target, z);
            break;
        case 9:
            applyPrivateGameSetup((PrivateGameSetupFragment) target, z);
            break;
        case 10:
            applyAdvancedSetup((AdvancedSetupFragment) target, z);
            break;
        default:
            // Unchecked refreshes the mail state with 1 and checked with 2.
            WriteMailFragment instance11 = (WriteMailFragment) target;
            if (!z)
            instance11.refreshState(1);
            else
            instance11.refreshState(2);
            break;
        }
    }

    /**
     * The mayhem flag and the power-up grid's visibility change together; GONE also removes the
     * grid from the layout while mayhem is off.
     */
    private static void applyAdvancedSetup(AdvancedSetupFragment advancedSetupFragment, boolean z) {
        if (advancedSetupFragment.mainActivity != null) {
            advancedSetupFragment.mainActivity.playerSettings.mayhem = z;
            advancedSetupFragment.mayhemPowerUpsGrid.setVisibility(z ? View.VISIBLE : View.GONE);
        }
    }

    private static void applyPrivateGameSetup(PrivateGameSetupFragment privateGameSetupFragment, boolean z) {
        if (privateGameSetupFragment.mainActivity != null) {
            privateGameSetupFragment.mainActivity.playerSettings.mayhem = z;
            privateGameSetupFragment.mayhemGrid.setVisibility(z ? View.VISIBLE : View.GONE);
        }
    }

    private static void applyPlayer(PlayerFragment playerFragment, boolean z) {
        if (playerFragment.mainActivity != null) {
            playerFragment.mainActivity.playerSettings.mayhem = z;
        }
    }

    /**
     * Only the notes field's visibility changes; no setting is stored.
     */
    private static void applyModMenu(ModMenuFragment modMenuFragment, boolean z) {
        if (z) {
            modMenuFragment.etNotes.setVisibility(View.VISIBLE);
        } else {
            modMenuFragment.etNotes.setVisibility(View.GONE);
        }
    }

    private static void applyHome(HomeFragment homeFragment, boolean z) {
        HashMap map = HomeFragment.timeStates;
        if (homeFragment.mainActivity != null) {
            homeFragment.mainActivity.playerSettings.mayhem = z;
        }
    }

    private static void applyGameMenu(GameMenuFragment gameMenuFragment, boolean z) {
        if (gameMenuFragment.mainActivity != null) {
            // Inverted: checking the box turns namesEnabled off.
            gameMenuFragment.mainActivity.playerSettings.namesEnabled = !z;
        }
    }

    private static void applyCreateTeam(CreateTeamFragment createTeamFragment, boolean z) {
        if (createTeamFragment.mainActivity != null) {
            createTeamFragment.mainActivity.playerSettings.mayhem = z;
        }
    }
}
