/*
 * Callback contract for events coming from the game connection: incoming messages, player list
 * updates, joining a room, connecting, status changes and bulk game-state updates. An implementer
 * receives each event as one call. For the larger events, all of the data arrives as plain
 * parameters rather than a wrapper object.
 */
package app.network2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import account.AccountInfo;
import app.game.BattleStats;
import app.game.Kind;
import app.game.Rank;

public interface GameEventListener {
    void onMessageReceived(int key, String text);
    void onPlayersUpdated(ArrayList<?> players, boolean override);
    /**
     * Parameters are positional and many share a type, so both callers and implementers must keep
     * the exact order.
     */
    void onRoomJoined(String passwordHash, byte[] uuid, String token, String name, byte[] bytes, Kind[] blocks, int splitMode, int mapId, long seed, Rank sessionId, long challenge, int role, boolean teams, Rank friendStateFlags, int teamMode, int flags, String description, byte[] banner, Date mapLastModified, Rank lastRank, int chatFilter, boolean chatFilterBad, int option);
    void onConnected();
    void onStatusChanged(int status);
    /**
     * Several HashSet<Integer> parameters sit side by side, and swapping two of them still
     * compiles.
     */
    void onGameStateUpdated(BattleStats stats, AccountInfo currentUserKey, HashSet<Integer> playerId, String playerName, String chatMessage, byte[] chatMessageType, boolean chatMessageBool, HashSet<Integer> types, boolean roomAdded, HashSet<Integer> dynamicMapId, HashMap<Integer, Byte> masteryCurrent, HashSet<Integer> masteryMax, HashSet<Integer> masteryStatus, HashSet<Integer> accountId, HashSet<Integer> detected, boolean friendStateFlags, HashSet<Integer> dangerous, boolean enabled);
}
