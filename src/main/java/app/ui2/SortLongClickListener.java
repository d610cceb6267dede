/*
 * Long-pressing the sort button resets the mod menu to its first tab and sort mode 0, then labels
 * the button from the mode the adapter reports.
 */
package app.ui2;

import android.view.View;

public final class SortLongClickListener implements View.OnLongClickListener {
    public final ModMenuFragment controller;

    public SortLongClickListener(ModMenuFragment controller) {
        this.controller = controller;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        ModMenuFragment fragment = this.controller;
        fragment.selectedTab = 0;
        int idSort = fragment.adapter.setSortMode(0);
        int primitiveOrdinal = androidx.fragment.app.x0_2.g(idSort);
        if (primitiveOrdinal == 0) {
            fragment.bSort.setText("ID Sort");
            return true;
        }
        if (primitiveOrdinal == 1) {
            fragment.bSort.setText("Level Sort");
            return true;
        }
        // An ordinal above 2 leaves the label as it was; true is still returned so the long press
        // counts as consumed.
        if (primitiveOrdinal != 2) {
            return true;
        }
        fragment.bSort.setText("Last Played Sort");
        return true;
    }
}
