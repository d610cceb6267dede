/*
 * Runnable that records a tile state's id as the pending profile state, then, if the avatar
 * fragment still has an activity, clears the game settings' dirty flag and navigates back.
 */
package app.ui2;

import app.game.BattleEngine;
import app.game.TileState;

public final class ResetAndExitTask
    implements Runnable
{

    public final int mode;
    public final AvatarFragment owner;
    public final TileState data;

    public ResetAndExitTask(AvatarFragment avatarfragment, TileState tilestate, int j)
    {
        mode = j;
        owner = avatarfragment;
        data = tilestate;
    }

    @Override
    public final void run()
    {
        // Both branches are identical, so mode does not change the result.
        switch (mode)
        {
        case 0:
            // The id is stored before the activity check, so it is recorded even when the fragment
            // has already detached.
            BattleEngine.pendingProfileState.set(data.id);
            if (owner.mainActivity != null)
            {
                owner.mainActivity.playerSettings.gameSettings.dirty = false;
                owner.mainActivity.onBackPressed();
            }
            return;

        default:
            BattleEngine.pendingProfileState.set(data.id);
            if (owner.mainActivity != null)
            {
                owner.mainActivity.playerSettings.gameSettings.dirty = false;
                owner.mainActivity.onBackPressed();
            }
            return;
        }
    }
}
