/*
 * Long-press handler whose type code picks one of four bulk actions, with target cast to the
 * matching owner. Codes 0, 1 and 2 open a confirmation dialog for an item list, a mail list or a
 * player list adapter. Each of those dialogs gets a g_2 handler built from that adapter and its
 * own code. Any other type changes the chat fragment's chat mode at once.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.facebook.login.g_2;

import app.game.Rotation;
import app.ui2.ChatFragment;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ActionLongClickListener implements View.OnLongClickListener {
    /**
     * Must agree with the target's class: 0 ItemListAdapter, 1 MailAdapter, 2 PlayerListAdapter,
     * anything else ChatFragment, or the cast throws ClassCastException.
     */
    public final int type;
    public final Object target;

    public ActionLongClickListener(Object target, int method)
    {
        this.type = method;
        this.target = target;
    }
    @Override
    public boolean onLongClick(View pullView) {
        // Every branch returns true, so the long press is consumed whatever the type.
        switch (this.type)
        {
            case 0:
            ItemListAdapter clanAdapter = (ItemListAdapter) this.target;
            final MainActivity clanActivity = clanAdapter.activity;
            // The message reads "<Reject_Invitation>: <ALL>!"; confirming runs g_2 with this
            // adapter and code 2.
            UiUtils.showNegativeDialog(clanActivity, R.string.No, new AlertDialog.Builder(clanActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(clanActivity.getString(R.string.Are_You_Sure_)).setMessage(clanActivity.getString(R.string.Reject_Invitation) + ": " + clanActivity.getString(R.string.ALL) + "!").setPositiveButton(clanActivity.getString(R.string.Yes), new g_2(clanAdapter, 2)), null);
            return true;

            case 1:
            MailAdapter mailAdapter = (MailAdapter) this.target;
            final MainActivity mailActivity = mailAdapter.activity;
            // Unlike the other branches, this dialog uses CANCEL and OK labels; confirming runs
            // g_2 with code 4.
            UiUtils.showNegativeDialog(mailActivity, R.string.CANCEL, new AlertDialog.Builder(mailActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(mailActivity.getString(R.string.Are_You_Sure_)).setMessage(mailActivity.getString(R.string.Delete_ALL_Messages_)).setPositiveButton(mailActivity.getString(R.string.OK), new g_2(mailAdapter, 4)), null);
            return true;

            case 2:
            PlayerListAdapter playerAdapter = (PlayerListAdapter) this.target;
            final MainActivity playerActivity = playerAdapter.activity;
            // The message is REMOVE and ALL joined by a space; confirming runs g_2 with code 5.
            UiUtils.showNegativeDialog(playerActivity, R.string.No, new AlertDialog.Builder(playerActivity).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(playerActivity.getString(R.string.Are_You_Sure_))
                    .setMessage(
                            UiUtils.appendResStringPair(playerActivity, R.string.REMOVE, new StringBuilder(), " ", R.string.ALL)
                    )
                    .setPositiveButton(playerActivity.getString(R.string.Yes), new g_2(playerAdapter, 5)), null);
            return true;

            default:
            final ChatFragment chatFragment = (ChatFragment) this.target;
            // No dialog here: the mode is written into the shared player settings before
            // updateChatMode runs, so the fragment reads the new value.
            chatFragment.mainActivity.playerSettings.chatMode = Rotation.NORTH;
            chatFragment.updateChatMode();
            return true;
        }
    }
}
