/*
 * Callback receiving a list together with an integer index.
 */
package app.network2;

import java.util.ArrayList;

public interface OnIndexedListReceived {
    void onIndexedListReceived(int index, ArrayList<?> list);
}
