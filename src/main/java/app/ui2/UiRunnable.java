/*
 * Runs on behalf of the avatar screen for one shop item and calls onItemSeen with it. Every
 * actionType, 0, 1 and any other value, takes that same call, so the value does not change the
 * outcome.
 */
package app.ui2;

import app.game.ShopItem;

public final class UiRunnable implements Runnable
{
    public final int actionType;
    public final AvatarFragment owner;
    public final ShopItem payload;

    public UiRunnable(AvatarFragment owner, ShopItem payload, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        int actionType = this.actionType;
        ShopItem payload = this.payload;
        AvatarFragment owner = this.owner;

        switch (actionType)
        {
        case 0:
            owner.onItemSeen(payload);
            break;

        case 1:
            owner.onItemSeen(payload);
            break;

        default:
            owner.onItemSeen(payload);
            break;
        }
    }
}
