/*
 * Dialog button handler for HalloweenPackFragment. Variant 0 sends the activity a command with the
 * two bytes 12 and 0. Any other variant navigates back as if Back were pressed. Either action is
 * skipped when the fragment's activity reference is null.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.application.MainActivity;

public final class DialogActionListener
        implements DialogInterface.OnClickListener {
    public final int kind;
    public final HalloweenPackFragment owner;

    public DialogActionListener(HalloweenPackFragment fragment, int variant) {
        kind = variant;
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HalloweenPackFragment fragment = owner;
        switch (kind) {
            default:
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case 0:
                MainActivity mainActivity = fragment.mainActivity;
                if (mainActivity != null) {
                    mainActivity.sendCommand((byte) 12, (byte) 0);
                }
                break;
        }
    }
}
