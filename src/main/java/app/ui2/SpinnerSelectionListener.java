/*
 * Applies a spinner choice on the advanced setup screen to the player settings, and spinnerType
 * tells which spinner the listener serves. Types 0 to 6 cover game mode, difficulty, game size,
 * duration, arena mode, split preference and wall count. Type 7 loads a saved preset, and any
 * other type saves the current setup as one. Each choice maps the position to a value written into
 * mainActivity.playerSettings, and some cases then refresh the screen. Both preset cases ignore
 * position 0 and use position - 1 as the slot. onNothingSelected changes nothing for any type.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.game.Difficulty;
import app.game.GameMode;
import app.game.MathUtil;
import app.network2.GamePreset;
import software.torrozo.nebulous.R;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final int spinnerType;
    public final AdvancedSetupFragment screen;

    public SpinnerSelectionListener(AdvancedSetupFragment screen, int spinnerType) {
        this.spinnerType = spinnerType;
        this.screen = screen;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {   
        AdvancedSetupFragment fragment;
        switch (spinnerType)
        {
            case 0:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                // A null item opens the game mode picker, whose result comes back through
                // MultiCallback with type 6. A real mode is stored and loadSettings reloads the
                // screen.
                GameMode mode = fragment.gameModeAdapter.getTypedItem(position);
                if (mode == null)
                    fragment.mainActivity.showGameModeSelect(new MultiCallback(this, 6));
                else
                {
                    fragment.mainActivity.playerSettings.gameMode = mode;
                    fragment.loadSettings();
                }
                break;

            case 1:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                // position indexes groupFiveAll directly, so the spinner entries must follow that
                // array's order.
                fragment.mainActivity.playerSettings.difficulty = Difficulty.groupFiveAll[position];
                break;
        
            case 2:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                // position is cast to byte and passed through clampIndex5 before storing, and
                // refreshSpinners runs afterwards.
                fragment.mainActivity.playerSettings.gameSize = MathUtil.clampIndex5((byte)position);
                fragment.refreshSpinners();
                break;

            case 3:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                // Each entry adds one minute: position 0 gives 60 seconds and position 4 gives
                // 300, stored as a short.
                fragment.mainActivity.playerSettings.gameDuration = (short)((position + 1) * 60);
                break;

            case 4:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                // Arena codes start at 1, so position 0 maps to code 1. From the next case on there
                // is no mainActivity null check.
                fragment.mainActivity.playerSettings.arenaMode = app.ranking.GameMode.fromCode((byte)(position + 1));
                // After the arena mode changes, setArenaPracticeMode is called again with the
                // checkbox's current state.
                fragment.setArenaPracticeMode(fragment.arenaPracticeCheckBox.isChecked());
                break;

            case 5:
                fragment = screen;
                fragment.mainActivity.playerSettings.splitPreference = MathUtil.clampIndex4((byte)position);
                break;

            case 6:
                fragment = screen;
                // The raw position is stored as the wall count, so position 0 means zero walls.
                fragment.mainActivity.playerSettings.wallCount = position;
                break;

            case 7:
                // Entry 0 is the header; saved presets start at 1
                if (position != 0)
                {
                    AdvancedSetupFragment advSetup = screen;
                    
                    // For example, position 2 loads slot 1 from the activity's private
                    // preferences. A null result leaves the screen untouched.
                    GamePreset saved_row = advSetup.mainActivity.playerSettings.loadGamePreset(advSetup.mainActivity.getPreferences(Context.MODE_PRIVATE), position - 1);  
                    if (saved_row == null)
                        break;

                    advSetup.mayhemAdapter.enabled = saved_row.powerUpsEnabled;
                    // The power-up list is redrawn after its enabled flag changes, and
                    // loadSettings runs only after all five checkboxes are restored.
                    advSetup.mayhemAdapter.notifyDataSetChanged();
                    advSetup.arenaPracticeCheckBox.setChecked(saved_row.isArenaRules);
                    advSetup.allowClickCheckBox.setChecked(saved_row.allowClick);      
                    advSetup.allowMassBoostCheckBox.setChecked(saved_row.allowMassBoost);             
                    advSetup.allowRecombineCheckBox.setChecked(saved_row.allowRecombine);
                    advSetup.rainbowHolesCheckBox.setChecked(saved_row.rainbowHoles);
                    advSetup.loadSettings();
                }
                break;

            default:
                if (position != 0)
                {
                    AdvancedSetupFragment advSetup = screen;
                    // Saves the current checkboxes to slot position - 1, named with the
                    // SINGLE_PLAYER text, a space and the next requestCounter value. A counter of
                    // 5 gives that text followed by " 5", and getAndIncrement gives each save a
                    // new number. Two of the flags are always saved as false.
                    advSetup.mainActivity.playerSettings.saveGamePreset(
                        advSetup.mainActivity.getPreferences(Context.MODE_PRIVATE).edit(), position - 1,
                        advSetup.getString(R.string.SINGLE_PLAYER) + " " + advSetup.mainActivity.requestCounter.getAndIncrement(),
                        advSetup.mayhemAdapter.enabled, advSetup.arenaPracticeCheckBox.isChecked(), false,
                        advSetup.allowClickCheckBox.isChecked(), advSetup.allowMassBoostCheckBox.isChecked(),
                        advSetup.rainbowHolesCheckBox.isChecked(), false, advSetup.allowRecombineCheckBox.isChecked());
                }
                break;
        }
    }
        
    @Override
    public final void onNothingSelected(AdapterView parent)
    {
        // Every type returns without changing anything, so the last applied setting stays in
        // effect.
        switch (spinnerType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                return;
        }
    }

    private final void enableSpinner(AdapterView spinner)
    {}

    private final void disableSpinner(AdapterView spinner)
    {}

    private final void showSpinner(AdapterView spinner)
    {}

    private final void hideSpinner(AdapterView spinner)
    {}

    private final void unlockSpinner(AdapterView spinner)
    {}

    private final void lockSpinner(AdapterView spinner)
    {}

    private final void refreshSpinnerState(AdapterView spinner)
    {}

    private final void resetSpinnerState(AdapterView spinner)
    {}
  
    private final void clearSpinnerState(AdapterView spinner)
    {}
}
