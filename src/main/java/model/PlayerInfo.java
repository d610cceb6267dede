package model;

import app.game.TileType;
import app.game.Wave;
import app.game.Kind;
import app.game.Rank;

/**
 * One player of a world state (WorldStatePacket, type 75), in the order the packet carries the
 * fields. state, region and badgeType stay the raw codes the server sends.
 */
public final class PlayerInfo {
    public byte slot;
    public short number;
    public byte state;
    public int score;
    public int experience;
    public byte primaryTier;
    public short primaryLevel;
    public String primaryName;
    public TileType primaryClass;
    public Wave secondaryClass;
    public byte secondaryTier;
    public short secondaryLevel;
    public String secondaryName;
    public int teamId;
    public int clanId;
    public Rank clanRole;
    public byte[] clanColors;
    public byte region;
    public short ping;
    public float speed;
    public int accountId;
    public int rating;
    public byte rankLevel;
    public String alias;
    public Kind style;
    public byte[] aliasColors;
    public int titleId;
    public short badge;
    public String title;
    public byte[] titleColors;
    public byte badgeType;
    public byte side;
}
