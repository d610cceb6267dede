/*
 * Runnable that, when run, calls AvatarFragment.onPetClicked with the stored item and category.
 * Both mode branches behave the same, and reading pendingCategory has no effect on the call.
 */
package app.ui2;

import app.game.ItemKind2;
import app.network2.ItemCategory;

public final class DelayedTask implements Runnable
{
    public final AvatarFragment owner;
    public final ItemKind2 item;
    public final ItemCategory callback;
    public final int mode;

    public DelayedTask(AvatarFragment avatarFragment, ItemKind2 itemKind, ItemCategory iTVListener, int i)
    {
        mode = i;
        owner = avatarFragment;
        item = itemKind;
        callback = iTVListener;
    }

    @Override
    public final void run()
    {
        int i = mode;
        ItemCategory iTVListener = callback;
        ItemKind2 itemKind = item;
        AvatarFragment avatarFragment = owner;
        switch (i)
        {
            case 0:
            {
                ItemCategory pending = AvatarFragment.pendingCategory;
                // Running this later instead of calling onPetClicked directly lets the caller post
                // the click to a handler or thread.
                avatarFragment.onPetClicked(itemKind, iTVListener);
                return;
            }
            default:
            {
                ItemCategory pending = AvatarFragment.pendingCategory;
                avatarFragment.onPetClicked(itemKind, iTVListener);
            }
        }
    }
}
