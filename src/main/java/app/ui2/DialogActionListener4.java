/*
 * Button handler for a ColorNameFragment dialog: index 0 starts a purchase of the colour key at
 * screen.price with LobbyCallbacks on the screen, and any other index sends command byte 27 with
 * argument 0. Both do nothing when the fragment has no activity.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DialogActionListener4 implements DialogInterface.OnClickListener {

    public final int index;
    public final ColorNameFragment screen;

    public DialogActionListener4(final ColorNameFragment s, final int i) {
        index = i;
        screen = s;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (index) {
            case 0:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.startPurchase(ColorNameFragment.getColorTypeKey(), 0, screen.price, new LobbyCallbacks(screen));
                break;
            default:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
        }
    }
}
