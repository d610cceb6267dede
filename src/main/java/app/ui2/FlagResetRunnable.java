/*
 * Deferred step that stores a tile type's typeId in BattleEngine.pendingMoveMode and then, if the
 * avatar fragment still has its mainActivity, goes back as if Back were pressed.
 */
package app.ui2;

import app.game.BattleEngine;
import app.game.TileType;
import app.network2.ItemCategory;

public final class FlagResetRunnable implements Runnable
{
    final int mode;
    final TileType request;
    final AvatarFragment owner;

    public FlagResetRunnable(AvatarFragment fragment, TileType tileType, int mode)
    {
        this.mode = mode;
        this.owner = fragment;
        this.request = tileType;
    }

    public final void run()
    {
        int mode = this.mode;
        TileType tileType = this.request;
        BaseFragment2 fragment = this.owner;
        // Every mode value takes the same steps; mode only picks which of two identical branches
        // runs.
        switch (mode)
        {
            default:
                ItemCategory pendingCategory = AvatarFragment.pendingCategory;
                // A null tileType throws here, before any navigation.
                BattleEngine.pendingMoveMode.set(tileType.typeId);
                if (fragment.mainActivity != null)
                    fragment.mainActivity.onBackPressed();
                return;
            case 0:
        }
        ItemCategory pendingCategory = AvatarFragment.pendingCategory;
        BattleEngine.pendingMoveMode.set(tileType.typeId);
        if (fragment.mainActivity != null)
            fragment.mainActivity.onBackPressed();
    }
}
