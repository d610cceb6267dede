/*
 * Callback receiving a loaded list of items of any type.
 */
package app.network2;

import java.util.ArrayList;

public interface OnItemsLoaded {
    void onItemsLoaded(ArrayList<?> list);
}
