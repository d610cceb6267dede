/*
 * Reacts to OK on a PlayerListFragment text-input dialog, chosen by kind. Kind 0 parses the text
 * as an integer and sends a clan invite to it, and kind 1 adds that number as a friend. Any other
 * kind treats the text as a search: it stores it, re-selects the current menu and reloads the
 * list. Every kind does nothing once the fragment has no activity.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

public final class NumberInputConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PlayerListFragment owner;
    public final EditText input;

    public NumberInputConfirmListener(PlayerListFragment owner, EditText input, int type) {
        this.kind = type;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        EditText input = this.input;
        PlayerListFragment owner = this.owner;

        switch (kind) {
            case 0: {
                if (owner.mainActivity == null)
                    return;

                try {
                    // Text such as "42" becomes 42; empty or non-numeric text throws, and the
                    // catch below shows nothing, so no invite is sent.
                    int selection = Integer.parseInt(input.getText().toString());
                    owner.mainActivity.networkExecutors.sendClanInvite(selection);
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                break;
            }

            case 1: {
                if (owner.mainActivity == null)
                    return;

                try {
                    // The same parsing rule applies as for invites: any parse or send failure is
                    // caught and silently dropped.
                    int index = Integer.parseInt(input.getText().toString());
                    owner.mainActivity.networkExecutors.addFriend(index);
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                break;
            }

            default: {
                if (owner.mainActivity == null)
                    return;

                // Any text is accepted here, including empty, because it is stored as search text
                // rather than parsed.
                owner.searchText = input.getText().toString();
                owner.selectMenu(PlayerListFragment.menuMode);
                owner.refreshList();
                break;
            }
        }
    }
}
