/*
 * Callback that receives one game's full configuration in a single call: host, game id, allowed
 * kinds, room and level limits, mode and feature switches, and creator name. Each value is a
 * separate argument, so adding one changes every implementation.
 */
package app.network2;

import app.game.Kind;
import app.game.RelationState;

public interface GameConfigListener
{
    void onGameConfigured(String host, byte[] gameID, Kind[] allowedKinds, long gameArg,
                          boolean destroyWhenEmpty, boolean tdm, boolean copyPaste, RelationState relation,
                          int maxRoomCount, boolean isEco, boolean ip, boolean loadBalancing,
                          Audience audience, boolean deathMatch,
                          int minLevel, int maxLevel, boolean allowGlobalChat, boolean voiceChat,
                          boolean bots, boolean pvp, boolean isTournament, boolean recordHighlights, int customMapSize, boolean hasBoost, boolean hasAdvancedCosts, String creatorUserName,
                          boolean testVersion, boolean beta, boolean hidden, boolean blocksWelcome);
}
