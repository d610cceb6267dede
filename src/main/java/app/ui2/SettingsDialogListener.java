/*
 * Each instance is bound to one AccountFragment dialog and runs one action when clicked. Every
 * branch reads owner.mainActivity at click time and stops if it is gone. It then either calls
 * networkExecutors, with the visibility changes passing owner to the call, or sends a command
 * through the activity.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.Kind;
import app.network2.Audience;
import app.ui3.AppUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

// positive-button actions of the account screen's dialogs, chosen by `action`
public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    /**
     * Action ids: 0 is Friends visibility, 1 opens skin management, 2 clears the picture, 3 resets
     * colors, 4 sends command 27, 5 is Public visibility, and any other value is Clan + Friends.
     * After detach, every action does nothing.
     */
    public final int action;
    public final AccountFragment owner;

    public SettingsDialogListener(AccountFragment context, int kind) {
        this.action = kind;
        this.owner = context;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null)
                    return;
                mainActivity.networkExecutors.setProfileVisibility(Audience.FRIENDS, owner);
                break; }
            case 1: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null)
                    return;
                // These static fields of ManageCustomSkinsFragment are written first, so they are
                // already in place when command 45 is handled.
                ManageCustomSkinsFragment.uploadTarget = 2;
                ManageCustomSkinsFragment.filterType = 1;
                ManageCustomSkinsFragment.skinKind = Audience.ACCOUNT;
                mainActivity.sendCommand((byte) 45, (byte) 0);
                break; }
            case 2: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null)
                    return;
                // The picture is cleared on the network side and locally, and the views are
                // refreshed. "Saved" is shown straight away, without waiting for any reply.
                mainActivity.networkExecutors.setPlayerProfile(0, null);
                owner.profilePicId = 0;
                owner.refreshViews();
                AppUtils.showDialog(owner.mainActivity, owner.getString(R.string.Information), owner.getString(R.string.Saved_), owner.getString(R.string.OK), null);
                break; }
            case 3: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null)
                    return;
                // Empty arrays plus 0 and Integer.MAX_VALUE are passed. The profile is then
                // requested again using getClanId with owner as the target, so the screen reloads.
                mainActivity.networkExecutors.setPlayerProfileColors(new byte[0], new Kind[0], 0, Integer.MAX_VALUE);
                owner.mainActivity.networkExecutors.getPlayerProfile(owner.mainActivity.networkExecutors.getClanId(), owner);
                break; }
            case 4: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null) {
                    return;
                }
                mainActivity.sendCommand((byte) 27, (byte) 0);
                break; }
            case 5: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null) {
                    return;
                }
                mainActivity.networkExecutors.setProfileVisibility(Audience.PUBLIC, owner);
                break; }
            default: {
                MainActivity mainActivity = owner.mainActivity;
                if (mainActivity == null) {
                    return;
                }
                mainActivity.networkExecutors.setProfileVisibility(Audience.CLAN_AND_FRIENDS, owner);
                break; }
        }
    }
}
