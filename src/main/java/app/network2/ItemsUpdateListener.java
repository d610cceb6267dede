/*
 * Callback that receives a response code and the updated list of Rarity values.
 */
package app.network2;

import java.util.ArrayList;

public interface ItemsUpdateListener
{
    void onItemsUpdated(int responseCode, ArrayList<app.game.Rarity> items);
}
