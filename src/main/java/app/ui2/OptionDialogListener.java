/*
 * Applies a chat moderation choice to the account selected in the owning ChatFragment. Choice 0
 * blocks it, 1 reports the selected message, and 2, 3 and the default mute it with values -1, 5
 * and 60. Every branch is skipped when the fragment has no activity.
 */
package app.ui2;

import android.content.DialogInterface;

import app.network2.ReportReason;
import software.torrozo.nebulous.application.MainActivity;

public final class OptionDialogListener implements DialogInterface.OnClickListener {

    public final int which;
    public final ChatFragment owner;

    public OptionDialogListener(ChatFragment owner, int which) {
        this.which = which;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dia, int item) {
        switch (this.which) {
            case 0 -> {
                int groupColor = ChatFragment.groupColor;
                MainActivity activity = this.owner.mainActivity;

                if (activity != null)
                    activity.playerSettings.blockAccount(this.owner.selectedAccountId, this.owner.selectedName.toString(), activity, true);
            }
            case 1 -> {
                int groupColor = ChatFragment.groupColor;
                MainActivity activity = this.owner.mainActivity;
                if (activity != null) {
                    // Reports under ReportReason.CHAT with 0L as the third argument, including the
                    // selected message text and name.
                    activity.networkExecutors.reportPlayer(this.owner.selectedAccountId, ReportReason.CHAT, 0L, this.owner.selectedMessage, this.owner.selectedName.toString());
                }
            }
            case 2 -> {
                int groupColor = ChatFragment.groupColor;
                MainActivity activity = this.owner.mainActivity;
                if (activity != null) {
                    // The value passed to sendMute (-1, 5 or 60) is the only difference between
                    // this case and the two below.
                    activity.gameServer.sendMute(this.owner.selectedAccountId, -1);
                }
            }
            case 3 -> {
                int groupColor = ChatFragment.groupColor;
                MainActivity activity = this.owner.mainActivity;
                if (activity != null) {
                    activity.gameServer.sendMute(this.owner.selectedAccountId, 5);
                }
            }
            default -> {
                int groupColor = ChatFragment.groupColor;
                MainActivity activity = this.owner.mainActivity;
                if (activity != null) {
                    activity.gameServer.sendMute(this.owner.selectedAccountId, 60);
                }
            }
        }
    }
}
