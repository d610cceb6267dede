/*
 * Handles spinner selections on the game menu for saved blob configurations, with the index given
 * at construction choosing the behaviour. Index 0 loads the chosen saved config from the
 * activity's private preferences into playerSettings, requests five bitmaps from the bitmap cache
 * into GameView's static fields, each with a numbered BitmapCallback, then refreshes the skin
 * images. Any other index opens a name dialog prefilled with the config's display name, whose OK
 * button hands the edited field to a ConfirmDialogListener. Both paths ignore position 0,
 * positions above 15 and a fragment with no activity.
 */
package app.ui2;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.network2.PlayerSettings;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.views.GameView;
import app.ui.ConfirmDialogListener;

public final class BlobConfigSpinnerListener implements AdapterView.OnItemSelectedListener {

    /**
     * Chooses the branch in onItemSelected: 0 loads a config, any other value opens the rename
     * dialog.
     */
    public final int index;
    public final GameMenuFragment screen;

    public BlobConfigSpinnerListener(final GameMenuFragment s, final int i) {
        index = i;
        screen = s;
    }

    private void onEmptySelectionOne(final AdapterView<?> parent) {}

    private void onEmptySelectionTwo(final AdapterView<?> parent) {}

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (index) {
            case 0:
                // Position 0 is skipped, so spinner entries 1 to 15 map to saved slots 0 to 14; a
                // null mainActivity means the fragment has no activity to read preferences from.
                if (screen.mainActivity == null || position == 0 || position > 15)
                    return;

                // The key is built from the shifted position, e.g. position 3 reads
                // "blobConfig[2]". gameSettings is replaced before the loads below read its level,
                // rank, score, wins and losses.
                screen.mainActivity.playerSettings.gameSettings = PlayerSettings.loadBlobConfig(screen.mainActivity.getPreferences(android.content.Context.MODE_PRIVATE), "blobConfig[" + (position - 1) + "]");

                // Each of the five loads gets a callback number from 0 to 4, in the order fifth to
                // ninth bitmap. The number must stay matched to its field.
                GameView.fifthBitmap = screen.mainActivity.bitmapCache.getBitmap(screen.mainActivity.playerSettings.gameSettings.level,
                        new BitmapCallback(this, 0));
                GameView.sixthBitmap = screen.mainActivity.bitmapCache.getBitmap(screen.mainActivity.playerSettings.gameSettings.rank,
                        new BitmapCallback(this, 1));
                GameView.seventhBitmap = screen.mainActivity.bitmapCache.getBitmap(screen.mainActivity.playerSettings.gameSettings.score,
                        new BitmapCallback(this, 2));
                GameView.eighthBitmap = screen.mainActivity.bitmapCache.getBitmap(screen.mainActivity.playerSettings.gameSettings.wins,
                        new BitmapCallback(this, 3));
                GameView.ninthBitmap = screen.mainActivity.bitmapCache.getBitmap(screen.mainActivity.playerSettings.gameSettings.losses,
                        new BitmapCallback(this, 4));
                // Runs after all five getBitmap calls so the images read the fields just assigned.
                screen.updateSkinImages();
                break;
            default:
                if (screen.mainActivity == null || position == 0 || position > 15)
                    return;

                // Same shift by one as the load branch; it indexes screen.blobConfigs, so position
                // 15 needs at least 15 entries there.
                final int configIndex = position - 1;
                AlertDialog.Builder builder = new AlertDialog.Builder(screen.mainActivity);
                builder.setTitle(screen.getString(R.string.Name_));

                final EditText configEditText = new EditText(screen.mainActivity);
                configEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                configEditText.setText(screen.blobConfigs[configIndex].displayName);
                // Selects the whole current name so typing replaces it rather than appending.
                configEditText.setSelection(0, configEditText.getText().toString().length());
                builder.setView(configEditText);
                builder.setPositiveButton(screen.getString(R.string.OK), new ConfirmDialogListener(screen, configEditText, configIndex, 2));
                // A null listener means Cancel only dismisses the dialog and nothing is saved.
                builder.setNegativeButton(screen.getString(R.string.CANCEL), null);
                AppUtils.showDialogFocusingInput(builder, configEditText);
                break;
        }
    }

    /**
     * Leaves the current settings unchanged when the selection is cleared.
     */
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
