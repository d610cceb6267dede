/*
 * Handles a dialog button for an XmasPackFragment; kind 0 sends command (12, 0) and any other kind
 * acts as a back press. Both do nothing once the fragment has no activity.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DialogActionListener3 implements DialogInterface.OnClickListener {

    public final int kind;
    public final XmasPackFragment owner;

    public DialogActionListener3(XmasPackFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        XmasPackFragment owner = this.owner;

        switch (kind) {
            case 0:
            {
                if (owner.mainActivity != null)
                    owner.mainActivity.sendCommand((byte) 12, (byte) 0);

                break;
            }

            default: {
                if (owner.mainActivity != null)
                    owner.mainActivity.onBackPressed();

                break;
            }
        }
    }
}
