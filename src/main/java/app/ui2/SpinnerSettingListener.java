/*
 * Writes a single-player setup spinner's selection into playerSettings, the index given at
 * construction choosing the setting: difficulty, game size, game duration or split preference.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.game.Difficulty;
import app.game.MathUtil;

public final class SpinnerSettingListener implements AdapterView.OnItemSelectedListener {

    public final int index;
    public final SinglePlayerSetupFragment screen;

    public SpinnerSettingListener(final SinglePlayerSetupFragment s, final int i) {
        index = i;
        screen = s;
    }

    private void onEmptySelectionOne(final AdapterView<?> parent) {}

    private void onEmptySelectionTwo(final AdapterView<?> parent) {}

    private void onEmptySelectionThree(final AdapterView<?> parent) {}

    private void onEmptySelectionFour(final AdapterView<?> parent) {}

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (index) {
            case 0:
                // position indexes groupFiveAll directly, so the spinner must not list more
                // entries than that array holds.
                screen.mainActivity.playerSettings.difficulty = Difficulty.groupFiveAll[position];
                break;
            case 1:
                screen.mainActivity.playerSettings.gameSize = MathUtil.clampIndex5((byte) position);
                // Called after gameSize is stored so the max-player choices are rebuilt from the
                // new size.
                screen.populateMaxPlayers();
                break;
            case 2:
                // Duration grows by 60 per entry: position 0 gives 60, position 4 gives 300.
                screen.mainActivity.playerSettings.gameDuration = (short) (60 * (position + 1));
                break;
            default:
                // Index 3 and any higher index set the split preference.
                screen.mainActivity.playerSettings.splitPreference = MathUtil.clampIndex4((byte) position);
                break;
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
