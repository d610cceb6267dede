/*
 * Callback receiving a received list of elements of any type.
 */
package app.network2;

import java.util.ArrayList;

public interface OnListReceived {
    void onListReceived(ArrayList<?> list);
}
