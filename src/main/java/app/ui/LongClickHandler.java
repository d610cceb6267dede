/*
 * Handles long presses for three kinds of list rows. The kind passed at construction chooses the
 * branch and how owner and target are cast. Kind 0 opens player details for a history record. Kind
 * 1 asks whether to reject all friend invitations from a friend-list row. Any other kind sets
 * every flag of a MayhemPuAdapter at once.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import app.game.ItemKind;
import app.game.RelationState;
import app.game.Request;
import app.network2.UserRecord;

import java.util.Arrays;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class LongClickHandler implements View.OnLongClickListener{
    public final int kind;
    public final ArrayAdapter owner;
    public final Object target;


    public LongClickHandler(ArrayAdapter p, Object arg, int m){
        kind = m;
        owner = p; target = arg;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                MainActivity activity = ((HistoryAdapter)owner).activity;
                UserRecord item = (UserRecord)target;
                // Shows item.id unless it equals the clan id from networkExecutors; in that case
                // item.level is passed instead.
                activity.launcherCallback.showPlayerDetails(item.id != activity.networkExecutors.getClanId() ? item.id : item.level);
                return true;
            }
            case 1: {
                FriendListAdapter owner = (FriendListAdapter)this.owner;
                Request item = (Request)target;
                MainActivity activity = owner.activity;
                // Only REQUESTED rows get the confirmation. Its Yes button gets a listener built
                // from the adapter and 3, and the No label goes to UiUtils.showNegativeDialog with
                // a null listener.
                if (item.scope == RelationState.REQUESTED) {// REJECT_ALL
                    UiUtils.showNegativeDialog(activity, R.string.No, new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(activity.getString(R.string.Are_You_Sure_))
                        .setMessage(activity.getString(R.string.REJECT_ALL_FRIEND_INVITATIONS_))
                        .setPositiveButton(activity.getString(R.string.Yes), new com.facebook.login.g_2(owner, 3)), null);
                    return true;
                }
                // For other scopes the long press is not consumed.
                return false;
            }
            default: {
                // Every entry takes the inverse of the pressed entry's flag; for example, pressing
                // an enabled entry disables all. target.code must be a valid index into enabled.
                boolean[] enabled = ((MayhemPuAdapter)owner).enabled;
                Arrays.fill(enabled, !enabled[((ItemKind) target).code]);
                ((MayhemPuAdapter)owner).notifyDataSetChanged();
                return true;
            }
        }
    }
}
