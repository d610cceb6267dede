/*
 * Lets an AlertDialogHost act as a KeyListener by passing each key event to its handleKeyEvent and
 * returning that boolean unchanged.
 */
package ui;

import android.view.KeyEvent;

import keys.KeyListener;

public final class KeyEventForwarder implements KeyListener {
    public final AlertDialogHost owner;

    public KeyEventForwarder(AlertDialogHost alertDialogHost) {
        this.owner = alertDialogHost;
    }

    @Override // keys.KeyListener
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        return this.owner.handleKeyEvent(keyEvent);
    }
}
