/*
 * Reacts to OK on a GameMenuFragment dialog whose EditText holds a number, chosen by action.
 * Action 0 opens the player details for that number and action 1 opens the clan screen for it with
 * a null second argument. Any other action sets it as the game server's target. Actions 0 and 1
 * report parse or call failures in an error dialog showing the exception message, while the last
 * branch drops them. Nothing happens once the fragment has no activity.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import app.ui3.AppUtils;
import software.torrozo.nebulous.R;

public final class NumberInputDialogListener implements DialogInterface.OnClickListener {

    public final int action;

    public final GameMenuFragment owner;

    public final EditText input;

    public NumberInputDialogListener(GameMenuFragment owner, EditText item, int m) {
        this.action = m;
        this.owner = owner;
        this.input = item;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int action = this.action;

        EditText input = this.input;
        GameMenuFragment owner = this.owner;

        switch (action){
            case 0: {
                if (owner.mainActivity != null) {
                    try {
                        // An empty or non-numeric entry makes parseInt throw
                        // NumberFormatException, and its message becomes the dialog text.
                        int x = Integer.parseInt(input.getText().toString());
                        owner.mainActivity.launcherCallback.showPlayerDetails(x);
                    } catch (Exception e) {
                        AppUtils.showDialog(owner.mainActivity, owner.getString(R.string.ERROR), e.getMessage(), owner.getString(R.string.OK), null);
                    }
                }
                break;
            }

            case 1: {
                if (owner.mainActivity != null) {
                    try {
                        int x = Integer.parseInt(input.getText().toString());
                        owner.mainActivity.launcherCallback.openClanScreen(x, null);
                    } catch (Exception e) {
                        AppUtils.showDialog(owner.mainActivity, owner.getString(R.string.ERROR), e.getMessage(), owner.getString(R.string.OK), null);
                    }
                }
                break;
            }

            default: {
                if (owner.mainActivity != null) {
                    try {
                        int x = Integer.parseInt(input.getText().toString());
                        // Unlike the two cases above, a failure here gives the user no feedback
                        // because the catch only reads the message.
                        owner.mainActivity.gameServer.setTarget(x);
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                    }
                }
                break;
            }
        }

    }
}
