/*
 * Applies a checkbox change to the bound item. Modes 0 and 1 set one flag on a Request and push
 * all four of its permission flags through the network executors; other modes flip an enabled slot
 * in MayhemPuAdapter.
 */
package app.ui;

import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import app.game.ItemKind;
import app.game.Request;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ArrayAdapter adapter;
    public final Object item;

    public SettingToggleListener(ArrayAdapter adapter, Object item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.mode) {
            case 0: {
                ItemListAdapter itemListAdapter = ((ItemListAdapter)this.adapter);
                Request request = (Request)this.item;
                // The flag is stored before sending, and isChecked itself fills the pinned slot,
                // so the sent value is the new state while the other three are read from the
                // request.
                request.pinned = isChecked;
                itemListAdapter.activity.networkExecutors.setClanWarPermissions(request.tag, request.locked, request.hidden, isChecked, request.archived);
                return;
            }
            case 1: {
                ItemListAdapter itemListAdapter = ((ItemListAdapter)this.adapter);
                Request request = (Request)this.item;
                request.archived = isChecked;
                itemListAdapter.activity.networkExecutors.setClanWarPermissions(request.tag, request.locked, request.hidden, request.pinned, isChecked);
                return;
            }
            // Indexes the adapter's enabled array by the item's kind code, so a code outside the
            // array throws ArrayIndexOutOfBoundsException. Each cast in this method throws
            // ClassCastException if the adapter or item is another type.
            default: {
                ((MayhemPuAdapter)this.adapter).enabled[((ItemKind)this.item).code] = isChecked;
            }
        }
    }
}
