/*
 * Handles dialog button presses for the game menu, with the action chosen by the mode given at
 * construction. Every mode first checks that the fragment still has a mainActivity and does
 * nothing otherwise. Modes 0 and 1 open the blob config spinner for loading or saving, 2 hides the
 * boost button, 3 starts the game and 5 asks for an account ID. Mode 4 and the default set a
 * static mode on another fragment and then send a command through the activity.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 5 pick an action in onClick, and any other value runs the clanmate selection
     * branch.
     */
    public final int mode;
    public final GameMenuFragment fragment;

    public DialogClickListener3(GameMenuFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        GameMenuFragment fragment = this.fragment;
        switch (mode) {
            case 0: {
                if (fragment.mainActivity != null) {
                    ArrayAdapter adapter = fragment.buildBlobConfigAdapter();
                    // Apart from the prompt, load and save differ only in the
                    // BlobConfigSpinnerListener mode, 0 here and 1 below. The listener is cleared
                    // during the reset and attached after performClick opens the dropdown.
                    fragment.configSpinner.setPrompt(fragment.getString(R.string.LOAD));
                    fragment.configSpinner.setOnItemSelectedListener(null);
                    fragment.configSpinner.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    fragment.configSpinner.setSelection(0, false);
                    fragment.configSpinner.performClick();
                    fragment.configSpinner.setOnItemSelectedListener(new BlobConfigSpinnerListener(fragment, 0));
                }
                return;
            }
            case 1: {
                if (fragment.mainActivity != null) {
                    ArrayAdapter adapter = fragment.buildBlobConfigAdapter();
                    fragment.configSpinner.setPrompt(fragment.getString(R.string.SAVE));
                    fragment.configSpinner.setOnItemSelectedListener(null);
                    fragment.configSpinner.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    fragment.configSpinner.setSelection(0, false);
                    fragment.configSpinner.performClick();
                    fragment.configSpinner.setOnItemSelectedListener(new BlobConfigSpinnerListener(fragment, 1));
                }
                return;
            }
            case 2: {
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // Changes the setting first, so that updateVisibility redraws the menu from
                    // the new value.
                    activity.playerSettings.showBoostButton = false;
                    fragment.updateVisibility();
                }
                return;
            }
            case 3:
                if (fragment.mainActivity != null) {
                    fragment.startGame();
                }
                return;
            case 4: {
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // The static pick mode is set before sendCommand is called.
                    SelectFriendFragment.pickMode = 3;
                    activity.sendCommand((byte) 53, (byte) 0);
                }
                return;
            }
            case 5: {
                if (fragment.mainActivity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
                    builder.setTitle(fragment.getString(R.string.Specify_Account_ID));
                    EditText input = new EditText(fragment.mainActivity);
                    // Input type 2 is the plain number class, so a numeric keyboard is requested.
                    input.setInputType(2);
                    builder.setView(input);
                    // The OK button passes the same EditText to NumberInputDialogListener with
                    // mode 2, so that listener can reach the typed text.
                    builder.setPositiveButton(fragment.getString(R.string.OK), new NumberInputDialogListener(fragment, input, 2));
                    builder.setNegativeButton(fragment.getString(R.string.CANCEL), null);
                    // Shown through AppUtils together with the input field, rather than with
                    // builder.show().
                    AppUtils.showDialogFocusingInput(builder, input);
                }
                return;
            }
            default: {
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // Same order as mode 4: the static action mode is set before the command is
                    // sent.
                    ClanmateSelectFragment.actionMode = 4;
                    activity.sendCommand((byte) 44, (byte) 0);
                }
            }
        }
    }
}
