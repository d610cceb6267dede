/*
 * Routes a dialog button press to an action through the owning clan fragment's activity. The kind
 * fixed at construction picks the action, not the button that was pressed. Each branch first
 * checks that the fragment still has an activity and returns without doing anything if it is null,
 * so a press that arrives after the fragment has lost its activity is dropped.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.network2.AccountApi;
import app.network2.Audience;
import app.ui3.AppUtils;

public final class DialogButtonListener3 implements DialogInterface.OnClickListener {
    public final int kind;
    public final MyClanFragment owner;

    public DialogButtonListener3(MyClanFragment clanFragment, int kind) {
        this.kind = kind;
        this.owner = clanFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int clickedIndex) {
        // Only the stored kind selects the branch; clickedIndex is never read, so every button of
        // the dialog runs the same action.
        int index = this.kind;
        MyClanFragment fragment = this.owner;
        switch (index) {
            case 0:
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // The three static fields on ManageCustomSkinsFragment are set before the
                    // command is sent, so they already hold the clan values when the command is
                    // handled.
                    ManageCustomSkinsFragment.uploadTarget = 3;
                    ManageCustomSkinsFragment.filterType = 2;
                    ManageCustomSkinsFragment.skinKind = Audience.CLAN;
                    activity.sendCommand((byte) 45, (byte) 0);
                    return;
                }
                return;
            case 1:
                MainActivity activity2 = fragment.mainActivity;
                if (activity2 != null) {
                    activity2.sendCommand((byte) 27, (byte) 0);
                    return;
                }
                return;
            case 2:
                MainActivity activity3 = fragment.mainActivity;
                if (activity3 != null) {
                    activity3.sendCommand((byte) 27, (byte) 0);
                    return;
                }
                return;
            case 3:
                if (fragment.mainActivity == null) {
                    return;
                }
                AccountApi accountApi = fragment.mainActivity.networkExecutors;
                // The Saved confirmation is shown as soon as sendRequest returns; nothing here
                // waits for or checks a reply.
                accountApi.sendRequest("UpdateClanProfile", AccountApi.singletonMap(0, "customSkinID"), false, null);
                AppUtils.showDialog(fragment.mainActivity, owner.getString(R.string.Information), owner.getString(R.string.Saved_), owner.getString(R.string.OK), null);
                return;
            default:
                MainActivity activity4 = fragment.mainActivity;
                if (activity4 != null) {
                    // Any kind other than 0 to 3, negative values included, ends up here and calls
                    // joinClan with -1.
                    activity4.networkExecutors.joinClan(-1);
                    return;
                }
                return;
        }
    }
}
