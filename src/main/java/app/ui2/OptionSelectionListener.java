/*
 * One listener instance serves each dropdown on OptionsFragment, and kind picks the branch. Kind 0
 * is language, 1 is theme slot, 2 is control layout, 3 is button mode, and anything else is
 * navigation button mode. Most branches write into mainActivity.playerSettings and then call
 * gameController.layoutButtons so the on-screen controls follow the change. Every branch first
 * checks that the fragment still has its activity. Nothing-selected events go to empty handlers
 * and change nothing.
 */
package app.ui2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.network2.PlayerSettings;
import app.network2.SlotType;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

// shared listener for several dropdown menus; `kind` selects which menu's actions run
public final class OptionSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int kind;
    public final OptionsFragment owner;

    public OptionSelectionListener(OptionsFragment context, int kind) {
        this.kind = kind;
        this.owner = context;
    }
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        switch (kind) {
            case 0: onUnusedSelectionA(parent); break;
            case 1: onUnusedSelectionB(parent); break;
            case 2: onUnusedSelectionC(parent); break;
            case 3: onUnusedSelectionD(parent); break;
            case 4: onUnusedSelectionE(parent); break;
            default: break;
        }
    }
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 0: {
                // Position 0 is ignored, so only picking another entry raises the warning. The
                // actual change is left to ActionClickListener3, which receives the chosen
                // position and 1 when OK is pressed, while Cancel does nothing.
                if (position == 0)
                    return;
                if (owner.mainActivity == null)
                    return;
                AlertDialog.Builder adb = new AlertDialog.Builder(owner.mainActivity);
                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.setTitle(owner.getString(R.string.Warning));
                adb.setMessage(owner.getString(R.string.language_change_warning));
                adb.setPositiveButton(owner.getString(R.string.OK), new ActionClickListener3(this, position, 1));
                adb.setNegativeButton(owner.getString(R.string.CANCEL), null);
                adb.show();
                break; }
            case 1: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null)
                    return;
                // owner.initialized acts as a one-shot flag: the first selection after it is set
                // only clears it and changes no setting.
                if (owner.initialized) {
                    owner.initialized = false;
                    return;
                }
                // position must be a valid index into SlotType.VALUES.
                SlotType slot = SlotType.VALUES[position];

                // Only one slot is written: theme3D while use3DMode is set, otherwise theme.
                if (mainActivity.playerSettings.use3DMode)
                    mainActivity.playerSettings.theme3D = slot;
                else
                    mainActivity.playerSettings.theme = slot;

                // The FOURTH slot shows the custom background controls and loads the stored image.
                // It publishes that image through GameView.screenshotRef as well as on the button,
                // and any other slot hides the controls.
                if (slot == SlotType.FOURTH) {
                    Bitmap currentImage = PlayerSettings.loadCustomBackground(mainActivity);
                    GameView.screenshotRef.set(currentImage);
                    owner.bgCustomizationLayout.setVisibility(View.VISIBLE);
                    owner.bgImageButton.setImageBitmap(currentImage);
                } else {
                    owner.bgCustomizationLayout.setVisibility(View.GONE);
                }
                break; }
            case 2: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null)
                    return;
                // This branch uses the row id, not the position. The id is cast to byte before the
                // range check, so id 7 becomes 0, and id 256 wraps to byte 0.
                byte layout = (byte) (int) id;
                mainActivity.playerSettings.controlMode = layout < 0 || layout >= 6 ? (byte) 0 : layout;
                mainActivity.gameController.layoutButtons();
                break; }
            case 3: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null)
                    return;
                // The same 0–5 clamp applies to the position. For example, position 300 casts to
                // byte 44, which is at least 6, so 0 is stored.
                byte mode = (byte) position;
                mainActivity.playerSettings.buttonMode = mode < 0 || mode >= 6 ? (byte) 0 : mode;
                mainActivity.gameController.layoutButtons();
                // Mode 5 also sends command 10 with 4, puts the controller into editMode 2 and
                // shows a toast asking the user to position the control stick.
                if (mainActivity.playerSettings.buttonMode == 5) {
                    mainActivity.sendCommand((byte) 10, (byte) 4);
                    mainActivity.gameController.editMode = 2;
                    Toast.makeText(mainActivity.gameController.activity, R.string.POSITION_CONTROL_STICK, Toast.LENGTH_SHORT).show();
                }
                break; }
            default: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null)
                    return;
                // Id 0 maps to navButtonMode 1, and every other id maps to 2.
                mainActivity.playerSettings.navButtonMode = (int) id == 0 ? 1 : 2;
                // The navigation layout is refreshed before the buttons are laid out again.
                mainActivity.updateNavLayout();
                mainActivity.gameController.layoutButtons();
                break; }
        }
    }
    /**
     * All five handlers are empty, so a nothing-selected event has no effect for any kind.
     */
    private void onUnusedSelectionA(AdapterView<?> parent) { }
    private void onUnusedSelectionB(AdapterView<?> parent) { }
    private void onUnusedSelectionC(AdapterView<?> parent) { }
    private void onUnusedSelectionD(AdapterView<?> parent) { }
    private void onUnusedSelectionE(AdapterView<?> parent) { }
}
