/*
 * Request naming the ShopItem whose icon IconBitmapLoader decodes.
 */
package app.bitmap;

import app.game.ShopItem;

public final class IconRequest
{

    public final ShopItem icon;

    public IconRequest(final ShopItem icon)
    {
        this.icon = icon;
    }

}
