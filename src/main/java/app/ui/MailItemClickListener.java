/*
 * Handles taps on a mail row. Action 0 asks for confirmation and then hands the delete to
 * DialogClickListener code 4 with the adapter and message; any other action opens the message by
 * storing its id on the activity and sending command 52.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.network2.ChatMessage2;

public final class MailItemClickListener implements View.OnClickListener {
    public final ChatMessage2 mail;
    public final int action;
    public final MailAdapter mailAdapter;

    public MailItemClickListener(final MailAdapter mailAdapter, final ChatMessage2 mail, final int action) {
        this.action = action;
        this.mailAdapter = mailAdapter;
        this.mail = mail;
    }

    @Override
    public final void onClick(View v) {
        MailAdapter adapter = mailAdapter;
        ChatMessage2 mail = this.mail;
        switch (action) {
            case 0:
                MainActivity mainActivity = adapter.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(mainActivity.getString(R.string.Are_You_Sure_))
                        .setMessage(mainActivity.getString(R.string.Delete_Message))
                        .setPositiveButton(mainActivity.getString(R.string.OK),
                                new DialogClickListener(4, adapter, mail));
                UiUtils.showNegativeDialog(mainActivity, R.string.CANCEL, builder, null);
                break;
            default:
                MainActivity mainActivity2 = adapter.activity;
                // The id is stored on the activity before the command, because sendCommand itself
                // receives only two byte codes.
                mainActivity2.selectedMailId = mail.id;
                mainActivity2.sendCommand((byte) 52, (byte) 0);
                break;
        }
    }
}
