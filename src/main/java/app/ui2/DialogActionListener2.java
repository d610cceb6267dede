/*
 * Handles the OK button of LobbyBrowserFragment's text-input dialogs and picks the action by mode.
 * Mode 0 adds a friend and mode 1 sends a clan invite, each using the input parsed as an account
 * ID. Mode 2 stores the input as the search text and refreshes the owner's list and buttons. Any
 * other mode joins a room named by the input. Every action is skipped when the owner's
 * mainActivity is null.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import app.model.ByteTag;
import app.game.GameSession;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;

public final class DialogActionListener2 implements DialogInterface.OnClickListener
{
    public final LobbyBrowserFragment owner;
    public final EditText input;
    /**
     * Fixed at construction, so one listener instance always performs the same action.
     */
    public final int mode;

    public DialogActionListener2(LobbyBrowserFragment owner, EditText input, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            case 0:
                BaseFragment2 fragment = owner;
                EditText et = input;
                if (fragment.mainActivity != null)
                {
                    // parseInt throws on empty, non-numeric or out-of-range text such as "12a",
                    // and the catch then sends nothing.
                    try
                    {
                        fragment.mainActivity.networkExecutors.addFriend(Integer.parseInt(et.getText().toString()));
                    }
                    catch (Exception ex)
                    {
                        // input is not a valid account id, nothing is sent
                    }
                }
                return;
            case 1:
                LobbyBrowserFragment fragment2 = owner;
                EditText et2 = input;
                if (fragment2.mainActivity != null)
                {
                    try
                    {
                        fragment2.mainActivity.networkExecutors.sendClanInvite(Integer.parseInt(et2.getText().toString()));
                    }
                    catch (Exception ex)
                    {
                        // input is not a valid account id, nothing is sent
                    }
                }
                return;
            case 2:
                LobbyBrowserFragment fragment3 = owner;
                EditText et3 = input;
                if (fragment3.mainActivity != null)
                {
                    // Text is stored as typed, so an empty search is kept too.
                    fragment3.searchText = et3.getText().toString();
                    fragment3.updateMenuButtons();
                    fragment3.refreshList();
                }
                return;
            default:
                LobbyBrowserFragment fragment4 = owner;
                EditText et4 = input;
                if (fragment4.mainActivity != null)
                {
                    String s = et4.getText().toString();
                    // An empty room name only puts an error on the field; no join is sent.
                    if (s.isEmpty())
                    {
                        et4.setError(fragment4.getResources().getString(R.string.Must_Specify_Name_));
                    }
                    else
                    {
                        int i = -1;
                        // With tag LARGE2 a join is sent with -1, under the gameServer lock.
                        // Otherwise the named room is joined with the player's alias, font and
                        // alias colours.
                        if (fragment4.mainActivity.lobbyMode == ByteTag.LARGE2)
                        {
                            GameSession gameServer = fragment4.mainActivity.gameServer;
                            // The join runs while holding the gameServer monitor.
                            synchronized (gameServer)
                            {
                                GameSession gameServer2 = fragment4.mainActivity.gameServer;
                                gameServer2.joinRoom(s, i, null);
                            }
                        }
                        else
                        {
                            GameSession gameServer3 = fragment4.mainActivity.gameServer;
                            PlayerSettings settings = fragment4.mainActivity.playerSettings;
                            gameServer3.joinNamedRoom(s, settings.playerAlias, settings.playerAliasFont, settings.getAliasBytes());
                        }
                        // The dialog is cancelled only after a join has been sent.
                        dialog.cancel();
                    }
                }
                return;
        }
    }
}
