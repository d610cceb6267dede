/*
 * Handles the home screen dialog's buttons. Action 0 sends command 24, and any other action opens
 * a YouTube video chosen by screen orientation.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.res.Configuration;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Dispatches AlertDialog button clicks.
 */
public final class LinkDialogListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final HomeFragment owner;

    public LinkDialogListener(HomeFragment owner, int action)
    {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.action)
        {
            case 0:
                MainActivity main = owner.mainActivity;
                if (main != null)
                    main.sendCommand((byte) 24, (byte) 0);

                break;

            default:
                if (owner.mainActivity != null)
                {
                    // Landscape uses MainActivity.sharedTitle and portrait uses sharedLabel. A
                    // null or empty id falls back to the same command 24 that action 0 sends.
                    String videoId = owner.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? MainActivity.sharedTitle : MainActivity.sharedLabel;
                    if (videoId == null || videoId.isEmpty())
                        owner.mainActivity.sendCommand((byte) 24, (byte) 0);
                    else
                        owner.mainActivity.openYoutubeVideo(videoId);
                }

                break;
        }
    }
}
