/*
 * Defines fixed GameMode instances in three categories told apart by the category field: 0 for
 * game modes in MODES, 1 for the win, loss and draw outcomes in TEAM_COUNTS, and 2 for room sizes
 * in SIZES. The lookups match a label against MODES or SIZES and return the shared instance, so
 * results can be compared by reference. Some constants are also array elements, while the
 * remaining entries exist only inside the arrays.
 */
package app.game.model;

public final class GameMode
{
    public static final GameMode ALL;
    public static final GameMode FFA_TIME;
    public static final GameMode CTF;
    public static final GameMode SURVIVAL;
    public static final GameMode SOCCER;
    public static final GameMode DOMINATION;
    public static final GameMode FFA_ULTRA;
    public static final GameMode[] MODES;
    public static final GameMode[] TEAM_COUNTS;
    public static final GameMode TINY;
    public static final GameMode SMALL;
    public static final GameMode NORMAL;
    public static final GameMode DUO;
    public static final GameMode[] SIZES;
    public final byte id;
    public final String label;
    /**
     * Selects the table an instance belongs to; ids repeat across categories, so an id alone
     * doesn't identify an instance.
     */
    public final int category;
    
    static {
        ALL = new GameMode((byte)0, "ALL", 0);
        FFA_TIME = new GameMode((byte)1, "FFA_TIME", 0);
        CTF = new GameMode((byte)4, "CTF", 0);
        SURVIVAL = new GameMode((byte)5, "SURVIVAL", 0);
        SOCCER = new GameMode((byte)6, "SOCCER", 0);
        DOMINATION = new GameMode((byte)9, "DOMINATION", 0);
        FFA_ULTRA = new GameMode((byte)10, "FFA_ULTRA", 0);
        // Each entry sits at the index equal to its id, 0 through 19, so MODES[id] recovers a mode
        // from its id.
        MODES = new GameMode[] { GameMode.ALL, GameMode.FFA_TIME, new GameMode((byte)2, "TEAMS", 0), new GameMode((byte)3, "TEAMS_TIME", 0), GameMode.CTF, GameMode.SURVIVAL, GameMode.SOCCER, new GameMode((byte)7, "FFA_CLASSIC", 0), new GameMode((byte)8, "FFA", 0), GameMode.DOMINATION, GameMode.FFA_ULTRA, new GameMode((byte)11, "ZA", 0), new GameMode((byte)12, "PAINT", 0), new GameMode((byte)13, "TEAM_DEATHMATCH", 0), new GameMode((byte)14, "X", 0), new GameMode((byte)15, "X2", 0), new GameMode((byte)16, "X3", 0), new GameMode((byte)17, "X4", 0), new GameMode((byte)18, "X5", 0), new GameMode((byte)19, "SPLIT_16X", 0) };
        TEAM_COUNTS = new GameMode[] { new GameMode((byte)0, "WIN", 1), new GameMode((byte)1, "LOSS", 1), new GameMode((byte)2, "DRAW", 1) };
        TINY = new GameMode((byte)0, "TINY", 2);
        SMALL = new GameMode((byte)1, "SMALL", 2);
        NORMAL = new GameMode((byte)2, "NORMAL", 2);
        DUO = new GameMode((byte)3, "DUO", 2);
        SIZES = new GameMode[] { GameMode.TINY, GameMode.SMALL, GameMode.NORMAL, GameMode.DUO };
    }
    
    public GameMode(byte id, String label, int category) {
        this.category = category;
        this.id = id;
        this.label = label;
    }
    
    @Override
    public final String toString() {
        switch (this.category) {
            case 0: {
                return this.label;
            }
            case 1: {
                return this.label;
            }
            default: {
                return this.label;
            }
        }
    }
    
    /**
     * Case-sensitive exact match against the MODES labels; e.g. "CTF" returns the CTF constant,
     * while "ctf" or null returns null.
     */
    public static GameMode fromName(final String s) {
        // The bound 20 equals the current length of MODES, so it must track that array.
        for (int i = 0; i < 20; ++i) {
            final GameMode gameMode = GameMode.MODES[i];
            if (gameMode.label.equals(s)) {
                return gameMode;
            }
        }
        return null;
    }
    
    /**
     * Same lookup over the four SIZES labels, returning null when none matches.
     */
    public static GameMode fromSizeName(final String s) {
        for (int i = 0; i < 4; ++i) {
            final GameMode gameMode = GameMode.SIZES[i];
            if (gameMode.label.equals(s)) {
                return gameMode;
            }
        }
        return null;
    }
}
