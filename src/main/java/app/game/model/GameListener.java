/*
 * Callback contract for reporting list updates of a given type, messages, entity spawns with tier,
 * position and size, and removals by id.
 */
package app.game.model;

import app.game.GameLoop;

import java.util.ArrayList;

public interface GameListener
{
    void onUpdateList(final int type, final ArrayList entries);
    
    void onMessage(final GameLoop game);
    
    void onSpawn(final Tier tier, final int id, final int x, final int y, final int size);
    
    void onRemove(final int id);
}
