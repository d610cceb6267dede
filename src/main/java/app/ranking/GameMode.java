/*
 * Describes game modes as byte-coded, labelled values, where VALUES is indexed by code so a mode
 * can be looked up by code or by label, and toString yields the label. RESULTS holds a separate
 * win/loss/draw set in group 1 whose codes 0 to 2 overlap the mode codes, so neither lookup ever
 * returns one of them.
 */
package app.ranking;

public final class GameMode
{
    public final byte code;
    public final String label;
    public final int group;

    public static final GameMode INVALID = new GameMode((byte) 0, "INVALID", 0);
    public static final GameMode FFA = new GameMode((byte) 1, "FFA", 0);
    public static final GameMode ONE_V_ONE = new GameMode((byte) 2, "ONE_V_ONE", 0);
    public static final GameMode ONE_V_ONE_U = new GameMode((byte) 3, "ONE_V_ONE_U", 0);
    public static final GameMode ONE_V_ONE_P = new GameMode((byte) 4, "ONE_V_ONE_P", 0);

    public static final GameMode[] VALUES = new GameMode[] { INVALID, FFA, ONE_V_ONE, ONE_V_ONE_U, ONE_V_ONE_P };
    public static final GameMode[] RESULTS = new GameMode[] {
        new GameMode((byte) 0, "WIN", 1),
        new GameMode((byte) 1, "LOSS", 1),
        new GameMode((byte) 2, "DRAW", 1)
    };

    public GameMode(byte code, String label, int flag)
    {
        this.group = flag;
        this.code = code;
        this.label = label;
    }

    public static GameMode fromCode(byte code)
    {
        // The bounds check guards the array index: code 2 gives ONE_V_ONE, while -1 or 7 give
        // INVALID.
        return (code < 0 || code >= 5) ? INVALID : VALUES[code];
    }

    public static GameMode fromName(String name)
    {
        for (int i = 0; i < 5; i++)
        {
            GameMode mode = VALUES[i];

            // The match is exact and case-sensitive, and a null or unknown name yields null.
            if (mode.label.equals(name))
                return mode;
        }

        return null;
    }

    @Override
    public String toString()
    {
        switch (this.group)
        {
            case 0:
                return this.label;
            default:
                break;
        }

        return this.label;
    }
}
