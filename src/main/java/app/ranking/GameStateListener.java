/*
 * Callbacks for a refreshed list and for changes in player count, cell type or status.
 */
package app.ranking;

import java.util.List;

public interface GameStateListener
{
    void onListUpdated(List list, int count, CellType type, boolean flag);

    void onStateChanged(int playerCount, CellType type, Status2 status);
}
