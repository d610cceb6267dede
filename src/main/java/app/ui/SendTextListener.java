/*
 * Sends text typed in a friend-list dialog to the game session, for the friend held in item. Kind
 * 0 passes the text to joinRoom, and any other kind passes it to sendRematch with the remaining
 * arguments fixed at -1, 0 and -1. Both calls run while holding the session's lock. The text is
 * read when the button is pressed, not when the listener is built.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.game.GameSession;
import app.game.Request;

public final class SendTextListener implements DialogInterface.OnClickListener {
    public final FriendListAdapter adapter;
    public final EditText input;
    public final Request item;
    public final int kind;

    public SendTextListener(FriendListAdapter adapter, EditText input, Request item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.input = input;
        this.item = item;
    }

    private void submitText(DialogInterface di, int i) {
        FriendListAdapter adapter = this.adapter;
        EditText editText = this.input;
        Request friendRequest = this.item;
        String text = editText.getText().toString();
        GameSession session = adapter.activity.gameServer;
        synchronized (session) {
            session.joinRoom(text, -1, friendRequest);
        }
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Any non-zero kind takes the rematch path. Only kind 0 reaches submitText.
        if (this.kind != 0) {
            FriendListAdapter adapter = this.adapter;
            EditText editText = this.input;
            Request friendRequest = this.item;
            String text = editText.getText().toString();
            GameSession session = adapter.activity.gameServer;
            synchronized (session) {
                session.sendRematch(text, -1, friendRequest, -1, (byte) 0, -1);
            }
            return;
        }
        submitText(dialog, which);
    }
}
