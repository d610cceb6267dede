/*
 * Writes one game-list filter on MainActivity each time a spinner in GameFilterFragment selects an
 * item. The settingIndex given at construction picks the filter, and the selected position maps to
 * its value. Position 0 sets the filter to null in every setting except index 3. Index 1 may open
 * a game-mode chooser instead of storing a value. Each branch does nothing when the fragment has
 * lost its activity.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.game.GameMode;
import app.net.dispatch.RuleFileLoader;
import software.torrozo.nebulous.application.MainActivity;

public final class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int settingIndex;
    public final GameFilterFragment owner;

    public SettingsSpinnerListener(GameFilterFragment owner, int settingIndex) {
        this.settingIndex = settingIndex;
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (settingIndex) {
            case 0: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null) {
                    return;
                }
                // Positions 0, 1 and 2 map to null, true and false; any other position leaves the
                // filter unchanged.
                switch (position) {
                    case 0:
                        mainActivity.allowRecombineFilter = null;
                        break;
                    case 1:
                        mainActivity.allowRecombineFilter = true;
                        break;
                    case 2:
                        mainActivity.allowRecombineFilter = false;
                        break;
                }
                return;
            }
            case 1: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    if (position == 0) {
                        mainActivity.pendingView = null;
                    } else {
                        // A null item at a non-zero position opens the game-mode chooser through a
                        // RuleFileLoader built from this listener and 27, and pendingView is left
                        // untouched. A real mode is stored, and then the fragment restores its
                        // filter selections.
                        GameMode gameMode = owner.modeAdapter.getTypedItem(position);
                        if (gameMode == null) {
                            mainActivity.showGameModeSelect(new RuleFileLoader(this, 27));
                        } else {
                            mainActivity.pendingView = gameMode;
                            owner.restoreFilterSelections();
                        }
                    }
                }
                return;
            }
            case 2: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    // Positions 1 to 5 become codes 0 to 4; for example, position 3 gives 2.
                    // Position 0 and any position giving a code outside 0 to 4 store null.
                    byte code = (byte) (position - 1);
                    mainActivity.gameSizeFilter = (position == 0) ? null : ((code < 0 || code >= 5) ? null : code);
                }
                return;
            }
            case 3: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    // This setting has no null case: position 0 stores 5 and position 2 stores 7.
                    mainActivity.listCountFilter = position + 5;
                }
                return;
            }
            case 4: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    if (position == 0) {
                        mainActivity.minPlayersFilter = null;
                    } else {
                        // The position itself is the stored minimum, so position 3 means 3; the
                        // maximum below uses the same scheme.
                        mainActivity.minPlayersFilter = position;
                    }
                }
                return;
            }
            case 5: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    if (position == 0) {
                        mainActivity.maxPlayersFilter = null;
                    } else {
                        mainActivity.maxPlayersFilter = position;
                    }
                }
                return;
            }
            case 6: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    // Position 1 maps to false and 2 to true here, the reverse of the other
                    // three-way settings.
                    switch (position) {
                        case 0:
                            mainActivity.mayhemFilter = null;
                            break;
                        case 1:
                            mainActivity.mayhemFilter = false;
                            break;
                        case 2:
                            mainActivity.mayhemFilter = true;
                            break;
                    }
                }
                return;
            }
            case 7: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    byte code = (byte) (position - 1);
                    // Uses the same scheme as the size filter but with four codes: positions 1 to
                    // 4 become 0 to 3, and every other position stores null.
                    mainActivity.splitFilter = (position == 0) ? null : ((code < 0 || code >= 4) ? null : Byte.valueOf(code));
                }
                return;
            }
            case 8: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    switch (position) {
                        case 0:
                            mainActivity.allowClickFilter = null;
                            break;
                        case 1:
                            mainActivity.allowClickFilter = true;
                            break;
                        case 2:
                            mainActivity.allowClickFilter = false;
                            break;
                    }
                }
                return;
            }
            // Every index above 8 writes allowMassBoostFilter.
            default: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity != null) {
                    // Positions 0, 1 and 2 map to null, true and false, and other positions leave
                    // the filter as it was.
                    switch (position) {
                        case 0:
                            mainActivity.allowMassBoostFilter = null;
                            break;
                        case 1:
                            mainActivity.allowMassBoostFilter = true;
                            break;
                        case 2:
                            mainActivity.allowMassBoostFilter = false;
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // No setting reacts to an empty selection.
        switch (settingIndex) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
            default:
                break;
        }
    }
}
