/*
 * Dialog button handler for ClanProfileFragment. Variant 0 asks the network layer to join the clan
 * with the fragment's clanId. Any other variant sends the fragment's profileText as a clan profile
 * update, with an empty byte array and an empty Kind array. Both do nothing once the fragment's
 * activity reference is null.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.Kind;
import software.torrozo.nebulous.application.MainActivity;

public final class ChoiceDialogListener
        implements DialogInterface.OnClickListener {
    public final int kind;
    public final ClanProfileFragment owner;

    public ChoiceDialogListener(ClanProfileFragment fragment, int variant) {
        kind = variant;
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ClanProfileFragment fragment = owner;
        switch (kind) {
            default:
                MainActivity mainActivity1 = fragment.mainActivity;
                if (mainActivity1 != null) {
                    mainActivity1.networkExecutors.updateClanProfile(fragment.profileText, new byte[0], new Kind[0], fragment);
                }
                break;
            case 0:
                MainActivity mainActivity = fragment.mainActivity;
                if (mainActivity != null) {
                    mainActivity.networkExecutors.joinClan(fragment.clanId);
                }
                break;
        }
    }
}
