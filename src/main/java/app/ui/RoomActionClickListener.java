/*
 * Forwards a click on a row to the adapter's remove-member confirmation, passing the filter's name
 * and minimum level along with the entry's key and label.
 */
package app.ui;

import android.view.View;

import app.network2.ClanSearchFilter;
import app.network2.RefEntry;

public final class RoomActionClickListener implements View.OnClickListener {
    public final int mode;
    public final MultiTypeAdapter adapter;
    public final ClanSearchFilter filter;
    public final RefEntry entry;

    public RoomActionClickListener(MultiTypeAdapter adapter, ClanSearchFilter filter, RefEntry entry, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.filter = filter;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0, 1 and every other value take the same path, so the mode value has no effect on
        // what is sent; a change to one branch affects only that mode.
        switch (this.mode) {
            case 0: {
                MultiTypeAdapter adapter = this.adapter;
                ClanSearchFilter filter = this.filter;
                int minLevel = filter.minLevel;
                RefEntry entry = this.entry;
                int key = entry.key;
                // Arguments go in the order name, minimum level, key, label. A null filter or
                // entry throws NullPointerException at the field reads before the adapter is
                // reached.
                adapter.confirmRemoveMember(filter.name, minLevel, key, entry.label);
                return;
            }
            case 1: {
                MultiTypeAdapter adapter = this.adapter;
                ClanSearchFilter filter = this.filter;
                int minLevel = filter.minLevel;
                RefEntry entry = this.entry;
                int key = entry.key;
                adapter.confirmRemoveMember(filter.name, minLevel, key, entry.label);
                return;
            }
            default: {
                MultiTypeAdapter adapter = this.adapter;
                ClanSearchFilter filter = this.filter;
                int minLevel = filter.minLevel;
                RefEntry entry = this.entry;
                int key = entry.key;
                adapter.confirmRemoveMember(filter.name, minLevel, key, entry.label);
                return;
            }
        }
    }
}
