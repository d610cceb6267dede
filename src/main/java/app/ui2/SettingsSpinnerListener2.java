/*
 * Turns spinner selections on the private-game setup screen into writes on
 * mainActivity.playerSettings, or into loading and saving preset slots. One class serves several
 * spinners: the index fixed at construction picks the branch in onItemSelected. Each branch reads
 * the selected position, writes one setting or preset, and then asks the owning
 * PrivateGameSetupFragment to refresh the controls that follow from it. Branches 0 to 2 do nothing
 * while the owner has no mainActivity.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.game.Difficulty;
import app.game.GameMode;
import app.game.MathUtil;
import app.network2.GamePreset;
import software.torrozo.nebulous.application.MainActivity;

public final class SettingsSpinnerListener2 implements AdapterView.OnItemSelectedListener {
    public final PrivateGameSetupFragment owner;
    /**
     * Picks the branch in onItemSelected: values 0 to 6 each have a case, and any other value
     * falls to the preset-save branch.
     */
    public final int index;

    public SettingsSpinnerListener2(PrivateGameSetupFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    private void onLanguageChanged(AdapterView<?> parent) {
    }

    private void onThemeChanged(AdapterView<?> parent) {
    }

    private void onSkinChanged(AdapterView<?> parent) {
    }

    private void onRegionChanged(AdapterView<?> parent) {
    }

    private void onModeChanged(AdapterView<?> parent) {
    }

    private void onSortChanged(AdapterView<?> parent) {
    }

    private void onFilterChanged(AdapterView<?> parent) {
    }

    private void onLayoutChanged(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PrivateGameSetupFragment fragment;
        switch (this.index) {
            case 0:
                fragment = owner;
                if (fragment.mainActivity != null) {
                    GameMode mode = fragment.gameModeAdapter.getTypedItem(position);
                    // A null entry from the mode adapter leaves gameMode unchanged and instead
                    // calls showGameModeSelect with a MultiCallback built from this listener and
                    // 3.
                    if (mode == null) {
                        fragment.mainActivity.showGameModeSelect(new MultiCallback(this, 3));
                        return;
                    }
                    fragment.mainActivity.playerSettings.gameMode = mode;
                    // loadSettingsFromGame runs after the write so it reads the new gameMode.
                    fragment.loadSettingsFromGame();
                    return;
                }
                return;
            case 1:
                MainActivity fragment3 = owner.mainActivity;
                if (fragment3 != null) {
                    // position indexes Difficulty.groupFiveAll directly, so the spinner entries
                    // must be in the same order as that array and no longer than it.
                    fragment3.playerSettings.difficulty = Difficulty.groupFiveAll[position];
                    return;
                }
                return;
            case 2:
                MainActivity fragment5 = owner.mainActivity;
                if (fragment5 != null) {
                    // The position is narrowed to a byte before clampIndex5, and the player-count
                    // spinners are refreshed after the write so they see the new gameSize.
                    fragment5.playerSettings.gameSize = MathUtil.clampIndex5((byte) position);
                    PrivateGameSetupFragment fragment6 = owner;
                    fragment6.updatePlayerCountSpinners();
                    return;
                }
                return;
            case 3:
                MainActivity fragment7 = owner.mainActivity;
                // Positions start at 0 but the codes passed to fromCode start at 1, so position 0
                // gives code 1 and position 2 gives code 3. This case and cases 4 and 5 need
                // mainActivity to be non-null.
                fragment7.playerSettings.arenaMode = app.ranking.GameMode.fromCode((byte) (position + 1));
                PrivateGameSetupFragment fragment8 = owner;
                fragment8.updateForArenaPractice(fragment8.arenaPracticeBox.isChecked());
                return;
            case 4:
                owner.mainActivity.playerSettings.splitPreference = MathUtil.clampIndex4((byte) position);
                return;
            case 5:
                owner.mainActivity.playerSettings.wallCount = position;
                return;
            case 6:
                // Position 0 is not a slot, and position n loads slot n-1, so position 1 reads
                // slot 0; a null snapshot leaves every control as it was.
                if (position != 0) {
                    MainActivity fragment9 = owner.mainActivity;
                    GamePreset settingsSnapshot = fragment9.playerSettings.loadGamePreset(fragment9.getPreferences(Context.MODE_PRIVATE), position - 1);
                    if (settingsSnapshot != null) {
                        PrivateGameSetupFragment fragment10 = owner;
                        fragment10.mayhemAdapter.enabled = settingsSnapshot.powerUpsEnabled;
                        // notifyDataSetChanged makes the adapter's views redraw with the new
                        // enabled flag.
                        fragment10.mayhemAdapter.notifyDataSetChanged();
                        owner.arenaPracticeBox.setChecked(settingsSnapshot.isArenaRules);
                        owner.hiddenBox.setChecked(settingsSnapshot.isHidden);
                        owner.adminBox.setChecked(settingsSnapshot.admin);
                        owner.allowClickBox.setChecked(settingsSnapshot.allowClick);
                        owner.allowMassBoostBox.setChecked(settingsSnapshot.allowMassBoost);
                        owner.rainbowHolesBox.setChecked(settingsSnapshot.rainbowHoles);
                        owner.allowRecombineBox.setChecked(settingsSnapshot.allowRecombine);
                        // Runs last, once every checkbox already holds the preset's value.
                        owner.loadSettingsFromGame();
                        return;
                    }
                    return;
                }
                return;
            default:
                // As in case 6, position n writes slot n-1 and position 0 writes nothing; the
                // argument order must match saveGamePreset's parameters, where adminBox comes
                // after rainbowHolesBox.
                if (position != 0) {
                    MainActivity fragment11 = owner.mainActivity;
                    fragment11.playerSettings.saveGamePreset(fragment11.getPreferences(Context.MODE_PRIVATE).edit(), position - 1, owner.nameEdit.getText().toString(), owner.mayhemAdapter.enabled, owner.arenaPracticeBox.isChecked(), owner.hiddenBox.isChecked(), owner.allowClickBox.isChecked(), owner.allowMassBoostBox.isChecked(), owner.rainbowHolesBox.isChecked(), owner.adminBox.isChecked(), owner.allowRecombineBox.isChecked());
                    return;
                }
                return;
        }
    }

    /**
     * Clearing the selection changes no setting.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
