/*
 * Confirmation handler for AccountFragment. It leaves the current game through the activity, then
 * calls the network layer's signOut with the fragment and the flag given at construction. If the
 * fragment has no activity, it does nothing.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.application.MainActivity;

public final class ConfirmActionListener
        implements DialogInterface.OnClickListener {
    public final AccountFragment owner;
    public final boolean flag;

    public ConfirmActionListener(AccountFragment fragment, boolean signOut) {
        owner = fragment;
        flag = signOut;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountFragment fragment = owner;
        boolean signOut = flag;
        MainActivity mainActivity = fragment.mainActivity;
        if (mainActivity == null) {
            return;
        }
        mainActivity.leaveGame(true);
        fragment.mainActivity.networkExecutors.signOut(fragment, signOut);
    }
}
