/*
 * Plain mutable holder for a room's id, name, capacity, tier, mode and sub-mode, lock and hidden
 * flags, time and score limits, player list and raw map bytes.
 */
package app.game.model;

import java.util.ArrayList;

public final class RoomSettings
{
    public byte[] mapData;
    public String name;
    public ArrayList players;
    public int id;
    public int maxPlayers;
    public Tier tier;
    public GameMode mode;
    public GameMode subMode;
    public boolean locked;
    public boolean hidden;
    public int timeLimit;
    public int scoreLimit;
}
