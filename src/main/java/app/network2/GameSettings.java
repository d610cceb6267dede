/*
 * Holds one set of game and profile settings as public mutable fields and gives each a fixed
 * starting value in the constructor. Two static helpers assign the theme fields, and setVolume
 * stores a clamped volume.
 */
package app.network2;

import app.game.Cell;
import app.game.ItemKind2;
import app.game.NameValidator;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;

public final class GameSettings {
    public String displayName;
    public ShopItem mode;
    public ShopItem baseMode;
    public float volume;
    public Cell sortOrder;
    public TileType filter;
    public TileState shape;
    public ItemKind2 primaryTheme;
    public ItemKind2 secondaryTheme;
    public Wave style;
    public int level;
    public int rank;
    public int score;
    public int wins;
    public int losses;
    public int limit;
    public boolean enabled;
    public boolean muted;
    public boolean hidden;
    public boolean locked;
    public boolean visible;
    public boolean dirty;

    public GameSettings() {
        // baseMode is assigned first so that mode can start out as the same value.
        baseMode = ShopItem.DEFAULT;
        displayName = "---";
        mode = baseMode;

        volume = 0.0f;
        enabled = true;

        sortOrder = Cell.UNKNOWN;
        filter = TileType.NONE;
        shape = TileState.NONE;
        style = Wave.NONE;
        primaryTheme = ItemKind2.UNKNOWN;
        secondaryTheme = ItemKind2.UNKNOWN;

        level = 0;
        rank = 0;
        score = 0;
        wins = 0;
        limit = NameValidator.colorFor(-1);
        muted = false;
        hidden = false;
        locked = false;
        visible = false;
        losses = 0;
        dirty = false;
    }

    /**
     * Assigns without any check, so a null theme is stored as given.
     */
    public static void setPrimaryTheme(GameSettings settings, ItemKind2 theme) {
        settings.primaryTheme = theme;
    }

    public static void setSecondaryTheme(GameSettings settings, ItemKind2 theme) {
        settings.secondaryTheme = theme;
    }

    /**
     * Clamps into the range 0 to 10 before storing: -3 becomes 0, 12.5 becomes 10 and 4.2 stays
     * 4.2. A NaN input passes through unchanged, because both comparisons are false for NaN.
     */
    public final void setVolume(float volumeIn) {
        float volume = volumeIn;
        if (volume < 0)
            volume = 0;
        if (volume > 10)
            volume = 10;
        this.volume = volume;
    }
}
