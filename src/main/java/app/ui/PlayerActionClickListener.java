/*
 * Turns a click on a player row into either a yes/no confirmation dialog or a player-details view.
 * Modes 0 to 3 each build a dialog whose message is a localized action label, a colon and the
 * request's text resolved against the player's friendly names. The Yes button hands the same
 * adapter and request to ConfirmDialogClickListener with a mode that picks the server call, and No
 * passes a null listener. Any other mode opens details directly without asking.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.game.Request;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class PlayerActionClickListener implements View.OnClickListener {
    public final int mode;
    public final PlayerListAdapter adapter;
    public final Request request;

    public PlayerActionClickListener(PlayerListAdapter adapter, Request request, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.adapter.activity;
                StringBuilder builder = new StringBuilder();
                // The message starts as the INVITE label plus ": ". Yes maps to confirm mode 0,
                // which marks the request's tag as REQUESTING.
                UiUtils.appendStringResWithSuffix(activity, R.string.INVITE, builder, ": ");
                UiUtils.showNegativeDialog(activity, R.string.No, new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.Are_You_Sure_)).setMessage(builder.append((Object) this.request.resolveText(activity.playerSettings.friendlyNames)).toString()).setPositiveButton(activity.getString(R.string.Yes), new app.ui.ConfirmDialogClickListener(this.adapter, this.request, 0)), null);
                return;
            }
            case 1: {
                MainActivity activity = this.adapter.activity;
                StringBuilder builder = new StringBuilder();
                // Join maps to confirm mode 1, which joins the server for this request.
                UiUtils.appendStringResWithSuffix(activity, R.string.JOIN, builder, ": ");
                UiUtils.showNegativeDialog(activity, R.string.No, new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.Are_You_Sure_)).setMessage(builder.append((Object) this.request.resolveText(activity.playerSettings.friendlyNames)).toString()).setPositiveButton(activity.getString(R.string.Yes), new app.ui.ConfirmDialogClickListener(this.adapter, this.request, 1)), null);
                return;
            }
            case 2: {
                MainActivity activity = this.adapter.activity;
                StringBuilder builder = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.SPECTATE, builder, ": ");
                // Spectate passes confirm mode 3, which ConfirmDialogClickListener has no case
                // for, so it lands in that listener's default branch and rejoins the server.
                UiUtils.showNegativeDialog(activity, R.string.No, new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.Are_You_Sure_)).setMessage(builder.append((Object) this.request.resolveText(activity.playerSettings.friendlyNames)).toString()).setPositiveButton(activity.getString(R.string.Yes), new app.ui.ConfirmDialogClickListener(this.adapter, this.request, 3)), null);
                return;
            }
            case 3: {
                MainActivity activity = this.adapter.activity;
                StringBuilder builder = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.REMOVE, builder, ": ");
                // Remove passes confirm mode 2, not 3, because that is the confirm case that
                // deletes the tag from the current watch list and the adapter. The two listeners
                // number their modes differently, so both must change together.
                UiUtils.showNegativeDialog(activity, R.string.No, new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.Are_You_Sure_)).setMessage(builder.append((Object) this.request.resolveText(activity.playerSettings.friendlyNames)).toString()).setPositiveButton(activity.getString(R.string.Yes), new app.ui.ConfirmDialogClickListener(this.adapter, this.request, 2)), null);
                return;
            }
            default: {
                MainActivity activity = this.adapter.activity;
                // Details get the tag, a null argument, the name colorized from the payload
                // together with whether it appears in the activity's marked and flagged name sets,
                // and a zero byte.
                activity.launcherCallback.showPlayerDetails(this.request.tag, null, UiHelper.colorizeText(this.request.name, this.request.payload, activity.markedNames.contains(this.request.name), activity.flaggedNames.contains(this.request.name)), ((byte) 0));
                return;
            }
        }
    }
}
