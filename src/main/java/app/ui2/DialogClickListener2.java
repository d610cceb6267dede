/*
 * Handles a button in an AvatarFragment dialog, with the action chosen by the kind set at
 * construction. Kinds 0, 1 and 2 send a two-byte command through the activity, and any other kind
 * resets the avatar grid's skin size and column width.
 */
package app.ui2;

import android.content.DialogInterface;
import android.util.TypedValue;

import app.network2.ItemCategory;

/**
 * Dialog button handler for AvatarFragment. kind picks the action, and every branch does nothing
 * once the fragment has no activity.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener
{
    public final int kind;
    public final AvatarFragment owner;

    public DialogClickListener2(AvatarFragment fragment, int slot)
    {
        this.kind = slot;
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind)
        {
        // Kind 0 sends command 12, while kinds 1 and 2 both send command 27; each uses a second
        // byte of 0.
        case 0: {
            ItemCategory category = AvatarFragment.pendingCategory;
            AvatarFragment self = this.owner;
            if (self.mainActivity != null)
                self.mainActivity.sendCommand((byte) 12, (byte) 0);
            break;
        }
        case 1: {
            ItemCategory category = AvatarFragment.pendingCategory;
            AvatarFragment self = this.owner;
            if (self.mainActivity != null)
                self.mainActivity.sendCommand((byte) 27, (byte) 0);
            break;
        }
        case 2: {
            ItemCategory category = AvatarFragment.pendingCategory;
            AvatarFragment self = this.owner;
            if (self.mainActivity != null)
                self.mainActivity.sendCommand((byte) 27, (byte) 0);
            break;
        }
        // Any other kind stores a skin size of 40 and sets the column width to 50
        // density-independent pixels in pixels (unit 1 is dip), for example 100 px at density 2.
        // Notifying the adapter then redraws the grid.
        default: {
            ItemCategory category = AvatarFragment.pendingCategory;
            AvatarFragment self = this.owner;
            if (self.mainActivity != null)
            {
                self.mainActivity.playerSettings.skinSizeDP = 40.0f;
                self.avatarGrid.setColumnWidth((int) TypedValue.applyDimension(1, 50.0f, self.mainActivity.getResources().getDisplayMetrics()));
                self.skinAdapter.notifyDataSetChanged();
            }
            break;
        }
        }
    }
}
