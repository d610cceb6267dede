/*
 * Handles a button press in a purchase dialog by branching on the mode fixed at construction. Mode
 * 1 starts a purchase through the host's activity, and every other mode shows the host's trial
 * dialog with a ReturnToMainRunnable built from the same host and cell.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.Cell;
import software.torrozo.nebulous.application.MainActivity;

public final class PurchaseDialogListener2 implements DialogInterface.OnClickListener {

    public final int mode;
    public final AvatarFragment host;
    public final Cell target;

    public PurchaseDialogListener2(AvatarFragment host, Cell target, int mode) {
        this.mode = mode;
        this.host = host;
        this.target = target;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int mode = this.mode;
        final Cell target = this.target;
        final AvatarFragment host = this.host;

        // Mode 0 passes 0 to ReturnToMainRunnable, while the default branch passes 1 for any mode
        // other than 0 and 1.
        switch (mode) {
            default:
                host.showTrialDialog(new ReturnToMainRunnable(host, target, 1));
                break;
            case 0: {
                host.showTrialDialog(new ReturnToMainRunnable(host, target, 0));
                break;
            }
            case 1: {
                final MainActivity mainActivity = host.mainActivity;
                // When the host has no activity attached, the click does nothing.
                if (mainActivity != null) {
                    mainActivity.startPurchase("EJECT_SKIN", target.code, target.status, host);
                }
                break;
            }

        }
    }
}
