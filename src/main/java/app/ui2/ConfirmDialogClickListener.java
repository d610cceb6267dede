/*
 * Handles the confirm button of a ReadMailFragment dialog, with the variant choosing what to do
 * with the open mail. Variant 0 deletes it. Variant 1 reports its sender with reason MAIL, the
 * mail's id, its subject and the sender name. Any other value blocks the sender's account. Each
 * action disables its own button afterwards, and each is skipped when the fragment has no
 * activity.
 */
package app.ui2;

import android.content.DialogInterface;

import app.network2.ReportReason;
import software.torrozo.nebulous.application.MainActivity;

public final class ConfirmDialogClickListener
        implements DialogInterface.OnClickListener {
    public final int kind;
    public final ReadMailFragment owner;

    public ConfirmDialogClickListener(ReadMailFragment fragment, int variant) {
        kind = variant;
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReadMailFragment fragment = owner;
        switch (kind) {
            default:
                MainActivity mainActivity = fragment.mainActivity;
                if (mainActivity != null) {
                    mainActivity.playerSettings.blockAccount(fragment.mail.fromId, fragment.mail.senderName.toString(), fragment.mainActivity, true);
                    // The button is disabled only when the call was made; with no activity it
                    // stays enabled.
                    fragment.bBlock.setEnabled(false);
                }
                break;
            case 0:
                MainActivity mainActivity1 = fragment.mainActivity;
                if (mainActivity1 != null) {
                    mainActivity1.networkExecutors.deleteMail(true, fragment.mail.id);
                    fragment.bDelete.setEnabled(false);
                }
                break;
            case 1:
                MainActivity mainActivity2 = fragment.mainActivity;
                if (mainActivity2 != null) {
                    mainActivity2.networkExecutors.reportPlayer(fragment.mail.fromId, ReportReason.MAIL, fragment.mail.id, fragment.mail.subject, fragment.mail.senderName.toString());
                    fragment.bReport.setEnabled(false);
                }
                break;
        }
    }
}
