/*
 * Callback interface that takes a whole list of save entries in one call.
 */
package app.network2;

import java.util.ArrayList;

public interface ListCallback {
    void onList(final ArrayList<app.game.SaveEntry> entries);
}
