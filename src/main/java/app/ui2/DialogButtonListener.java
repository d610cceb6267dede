/*
 * Dialog button handler for VdayPackFragment, chosen by kind. Kind 0 sends command bytes 12 and 0
 * through the activity, and any other kind goes back. Both paths read the fragment's mainActivity
 * at click time and do nothing when it is null, so a click after the activity reference is cleared
 * is ignored.
 */
package app.ui2;

import android.content.DialogInterface;

import androidx.activity.ComponentActivity;

import software.torrozo.nebulous.application.MainActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final VdayPackFragment owner;

    public DialogButtonListener(VdayPackFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
        case 0:
            sendScreenCommand(owner, dialogInterface, i);
            break;
        default:
            ComponentActivity instance1 = owner.mainActivity;
            if (instance1 != null) {
            instance1.onBackPressed();
            }
            break;
        }
    }

    /**
     * The dialog and button index are accepted to match the onClick signature, but only the
     * fragment's activity is consulted.
     */
    private static void sendScreenCommand(VdayPackFragment vdayPackFragment, DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = vdayPackFragment.mainActivity;
        if (mainActivity != null) {
            mainActivity.sendCommand((byte) 12, (byte) 0);
        }
    }
}
