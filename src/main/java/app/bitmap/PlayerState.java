/*
 * Holder for a player's name label: fifteen final fields set once in the constructor, covering the
 * text shown, the display switches, the ally, enemy and team sets, and the name and font byte
 * arrays.
 */
package app.bitmap;

import app.game.GameMode;
import app.game.Rank;
import java.util.Set;

/**
 * Kind 0 (the name label over a player): what the label shows and the values it is compared on.
 */
public final class PlayerState
{
    public final int level;
    public final int teamId;
    public final Rank rank;
    public final GameMode mode;
    public final String name;
    /**
     * The three sets are stored as the caller's references, so changes made to them afterwards
     * show through this state.
     */
    public final Set<String> allies;
    public final Set<String> enemies;
    public final Set<Integer> teamIds;
    public final boolean showName;
    public final boolean showLevel;
    public final boolean partner;
    public final boolean showClanIcons;
    public final boolean customFont;
    /**
     * The byte arrays are likewise stored uncopied.
     */
    public final byte[] nameBytes;
    public final byte[] fontBytes;

    /**
     * Five booleans run in a row, showName through customFont, so a swapped pair still compiles;
     * match arguments to fields by name.
     */
    public PlayerState(final int level, final int teamId, final Rank rank, final GameMode mode, final String name, final Set<String> allies, final Set<String> enemies, final Set<Integer> teamIds, final boolean showName, final boolean showLevel, final boolean partner, final boolean showClanIcons, final boolean customFont, final byte[] nameBytes, final byte[] fontBytes)
    {
        this.level = level;
        this.teamId = teamId;
        this.rank = rank;
        this.mode = mode;
        this.name = name;
        this.allies = allies;
        this.enemies = enemies;
        this.teamIds = teamIds;
        this.showName = showName;
        this.showLevel = showLevel;
        this.partner = partner;
        this.showClanIcons = showClanIcons;
        this.customFont = customFont;
        this.nameBytes = nameBytes;
        this.fontBytes = fontBytes;
    }
}
