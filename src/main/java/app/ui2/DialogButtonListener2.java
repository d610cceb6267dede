/*
 * Handles a lobby browser dialog button, and the mode given at construction picks the action. Mode
 * 0 cancels the dialog. Mode 1 sets a static colour target and sends command 54. Any other value
 * resets blob colour state from the player's settings and sends command 64. No action runs once
 * the fragment has lost its activity.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.NameValidator;

public final class DialogButtonListener2 implements DialogInterface.OnClickListener
{
    public final int mode;
    public final LobbyBrowserFragment owner;

    public DialogButtonListener2(LobbyBrowserFragment owner, int n)
    {
        mode = n;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n)
    {
        int action = mode;
        LobbyBrowserFragment fragment = owner;

        switch (action)
        {
            case 0:
                if (fragment.mainActivity != null)
                {
                    dialogInterface.cancel();
                    return;
                }

                break;
            case 1:
                if (fragment.mainActivity != null)
                {
                    // colorTarget is static, so this value stays in place for every
                    // ColorNameFragment until something else sets it.
                    ColorNameFragment.colorTarget = 4;
                    fragment.mainActivity.sendCommand((byte) 54, (byte) 0);
                    return;
                }

                break;
            default:
                if (fragment.mainActivity != null)
                {
                    BlobColorFragment.colorMode = 0;
                    // Holds the current blob colour, set before the command is sent.
                    BlobColorFragment.selectedColor = NameValidator.toColorInt(fragment.mainActivity.playerSettings.gameSettings.limit);
                    fragment.mainActivity.sendCommand((byte) 64, (byte) 0);
                }
        }
    }
}
