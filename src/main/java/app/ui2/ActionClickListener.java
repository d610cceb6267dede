/*
 * Each click reads the owning fragment's mail field at that moment, so it uses whichever mail is
 * shown when tapped, not the one shown when the listener was built.
 */
package app.ui2;

import android.view.View;

import app.network2.ChatMessage2;

// opens the player details of one of the mail's two players, depending on `kind`
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final ReadMailFragment owner;

    public ActionClickListener(ReadMailFragment context, int kind) {
        this.kind = kind;
        this.owner = context;
    }
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ChatMessage2 mail = owner.mail;
                // A click before any mail is loaded does nothing instead of failing.
                if (mail == null) {
                    break;
                }
                owner.mainActivity.launcherCallback.showPlayerDetails(mail.fromId);
                break;
            }
            // Any kind other than 0, not only 1, lands here and uses the recipient id.
            default: {
                ChatMessage2 mail = owner.mail;
                if (mail == null) {
                    break;
                }
                owner.mainActivity.launcherCallback.showPlayerDetails(mail.toId);
                break;
            }
        }
    }
}
