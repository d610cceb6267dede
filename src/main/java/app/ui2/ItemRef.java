/*
 * Immutable holder that pairs a ManageCustomSkinsFragment with a slot and an index.
 */
package app.ui2;

public final class ItemRef
{
    public final int slot;
    public final int index;
    public final ManageCustomSkinsFragment owner;

    public ItemRef(ManageCustomSkinsFragment fragment, int slot, int index)
    {
        this.owner = fragment;
        this.slot = slot;
        this.index = index;
    }
}
