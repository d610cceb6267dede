/*
 * Callback that receives a response code and a raw list of loaded items.
 */
package app.network2;

import java.util.ArrayList;

public interface ItemsListener
{
    void onItemsLoaded(int responseCode, ArrayList items);
}
