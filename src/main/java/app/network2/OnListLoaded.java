/*
 * Callback receiving a loaded list of elements of any type.
 */
package app.network2;

import java.util.ArrayList;

public interface OnListLoaded {
    void onListLoaded(ArrayList<?> list);
}
