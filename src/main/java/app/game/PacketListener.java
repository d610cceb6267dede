/*
 * Callback contract with six handlers that receive player info, player state, match lists, chat,
 * session info and status as typed arguments such as Kind, Rank, Rotation, byte arrays and boolean
 * flags; implementers react to each call and return nothing.
 */
package app.game;

import java.util.ArrayList;
import group.GroupResult;
import social.PersonEventData;

public interface PacketListener {
    void onPlayerInfo(int playerId, int vx, String playerName, Kind kind, byte[] appearance, Rank rank, Rotation rotation, String petName, boolean isInvisible, boolean petVisible, boolean left, boolean right, boolean isMoving);

    void onPlayerState(int playerId, int state, String detailName, byte[] data, String personalName, boolean infoUnavailable, boolean trail, boolean boosting, boolean increment_animation, boolean poisoned);

    /**
     * items is a raw ArrayList, so the compiler does not check its element type.
     */
    void onMatchList(GroupResult listPayload, int index, ArrayList items);

    void onChat(PersonEventData event, String message, int playerCount);

    void onSessionInfo(int timedOut, String playerName, Kind kind, byte[] appearance, String label, int clanId, boolean isInvisible, boolean petVisible, boolean left, boolean right, boolean isMoving, boolean boosting, boolean poisoned);

    void onStatus(int listenerCount, int playerCount, int currentId, String currentName, byte[] currentAppearance, String petName, boolean wallsVisible, boolean eventsVisible, boolean pickupsVisible, boolean unitsVisible, boolean effectsVisible);
}
